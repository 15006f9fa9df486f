/*
 * Plain holder for the scores of one calendar entry, linked by calendarId: a basic, motion, weight
 * and comment score, all ints and 0 until set.
 */
package com.syritix.coachapp.db.entity;

public class CalendarScore {
	private int id;
	private long calendarId;
	private int basicScore;
	private int motionScore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

	public int getBasicScore() {
		return basicScore;
	}

	public void setBasicScore(int basicScore) {
		this.basicScore = basicScore;
	}

	public int getMotionScore() {
		return motionScore;
	}

	public void setMotionScore(int motionScore) {
		this.motionScore = motionScore;
	}

	public int getWeightScore() {
		return weightScore;
	}

	public void setWeightScore(int weightScore) {
		this.weightScore = weightScore;
	}

	public int getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(int commentScore) {
		this.commentScore = commentScore;
	}

	/**
	 * These fields are declared after the accessors; Java lets the getters and setters above use
	 * them wherever they sit in the class.
	 */
	private int weightScore;
	private int commentScore;

}
