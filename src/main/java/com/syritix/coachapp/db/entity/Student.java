/*
 * ORMLite entity for the student table that is also a Gson target, since the same fields carry
 * @DatabaseField and one carries @SerializedName. Values come from server replies or local edits
 * and are stored through the DAO from DatabaseHelper. removeAll clears the whole table.
 * Serializable lets a student be passed whole between screens in an Intent.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * A student of the coach. id is the local key; studentId is the server's id; userId is the
 * student's own account (0 for a student without one). sortLetters is not stored.
 */
@DatabaseTable(tableName = "student")
public class Student implements Serializable {

	/**
	 * Assigned by ORMLite on insert; 0 until the object is inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long studentId;
	@DatabaseField
	private long userId;
	@DatabaseField
	private long ownerId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String remark;
	@DatabaseField
	private String avatar;
	/** 1 男, 2 女 */
	@DatabaseField
	private int gender;
	@DatabaseField
	private float height;
	@DatabaseField
	private float weight;
	/**
	 * Gson maps the JSON key targetWeight here, while the column keeps the field's own name,
	 * targetweight, because no columnName is given.
	 */
	@SerializedName("targetWeight")
	@DatabaseField
	private float targetweight;
	@DatabaseField
	private float currentlyWeight;
	@DatabaseField
	private int skillType;
	/** 1: 明星学员 */
	@DatabaseField
	private int type;
	/**
	 * Written through setDeleted only; this class has no getter for it.
	 */
	@DatabaseField
	private int deleted;
	@DatabaseField
	private int birthdayRemind;
	/**
	 * setBirthday also writes here, so either JSON key lands in this one column.
	 */
	@DatabaseField
	private Date studentBirhday;
	/**
	 * remainCount and finishCount are plain stored numbers; nothing in this class keeps them in
	 * step with any other table.
	 */
	@DatabaseField
	private long remainCount;
	@DatabaseField
	private long finishCount;
	private String sortLetters;

	/**
	 * 清空学生
	 */
	public static void removeAll(Context context) {
		// Gets the shared helper for this Context, which supplies the student DAO.
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			// A DeleteBuilder with no where clause deletes every row of the table, whatever its
			// ownerId.
			DeleteBuilder deleteBuilder = helper.getDao(Student.class).deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			// The error is printed and swallowed, so the caller gets no sign that the table may
			// still hold rows.
			e.printStackTrace();
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getTargetweight() {
		return targetweight;
	}

	public void setTargetweight(float targetweight) {
		this.targetweight = targetweight;
	}

	public float getCurrentlyWeight() {
		return currentlyWeight;
	}

	public void setCurrentlyWeight(float currentlyWeight) {
		this.currentlyWeight = currentlyWeight;
	}

	public int getSkillType() {
		return skillType;
	}

	public void setSkillType(int skillType) {
		this.skillType = skillType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getBirthdayRemind() {
		return birthdayRemind;
	}

	public void setBirthdayRemind(int birthdayRemind) {
		this.birthdayRemind = birthdayRemind;
	}

	public Date getStudentBirhday() {
		return studentBirhday;
	}

	public void setStudentBirhday(Date studentBirhday) {
		this.studentBirhday = studentBirhday;
	}

	/**
	 * The birthday under the server's other key ("birthday"); it is the same date.
	 */
	public void setBirthday(Date birthday) {
		this.studentBirhday = birthday;
	}

	public long getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(long remainCount) {
		this.remainCount = remainCount;
	}

	public long getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(long finishCount) {
		this.finishCount = finishCount;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
