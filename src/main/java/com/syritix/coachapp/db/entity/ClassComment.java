/*
 * ORMLite entity for the class_comment table. It holds one feedback record, tied to a calendar
 * entry through calendarId, with two float scores, a weight and the photo URLs joined into one
 * string. It is Serializable, so a whole record can be put into an Intent extra or a Bundle.
 */
package com.syritix.coachapp.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The coach's feedback on one calendar entry. photos holds the URLs joined by commas.
 */
@DatabaseTable(tableName = "class_comment")
public class ClassComment implements Serializable {

	/**
	 * ORMLite fills this on create; it stays 0 on an object that has not been inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long calendarId;
	@DatabaseField
	private String comment;
	@DatabaseField
	private float spriteScore;
	@DatabaseField
	private float motionScore;
	/**
	 * A single column, so a caller splits it on commas to get the separate URLs back.
	 */
	@DatabaseField
	private String photos;
	@DatabaseField
	private float weight;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCalendarId() {
		return calendarId;
	}

	public String getComment() {
		return comment;
	}

	public float getSpriteScore() {
		return spriteScore;
	}

	public float getMotionScore() {
		return motionScore;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public float getWeight() {
		return weight;
	}

	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSpriteScore(float spriteScore) {
		this.spriteScore = spriteScore;
	}

	public void setMotionScore(float motionScore) {
		this.motionScore = motionScore;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
