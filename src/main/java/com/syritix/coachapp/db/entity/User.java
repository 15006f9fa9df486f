/*
 * ORMLite entity for the user table that holds the coach's profile. LoginActivity fills it from
 * the login reply with Gson and saves it. The two profile screens then update it through UserDao
 * after their server calls succeed.
 */
package com.syritix.coachapp.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The signed-in coach. id is the local key; userId is the server's id.
 */
@DatabaseTable(tableName = "user")
public class User {

	/**
	 * Generated by ORMLite. LoginActivity copies the server's id into userId.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String signature;
	/** 0 男, 1 女 */
	@DatabaseField
	private int gender;
	@DatabaseField
	private Date birthday;
	/**
	 * Holds whole numbers only; ImprovePersonalInfoActivity fills height and targetWeight with
	 * Integer.parseInt of the typed text.
	 */
	@DatabaseField
	private int height;
	@DatabaseField
	private int targetWeight;
	@DatabaseField
	private String gymName;
	/**
	 * Has a setter but no getter; ImproveGymInfoActivity stores it from the picked gym's id
	 * string.
	 */
	@DatabaseField
	private long gymId;
	@DatabaseField
	private String address;
	/**
	 * Has no setter here; it is filled by reflection when Gson or ORMLite builds the object.
	 */
	@DatabaseField
	private float level;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getTargetWeight() {
		return targetWeight;
	}

	public void setTargetWeight(int targetWeight) {
		this.targetWeight = targetWeight;
	}

	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}

	public void setGymId(long gymId) {
		this.gymId = gymId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLevel() {
		return level;
	}
}
