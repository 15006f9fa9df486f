/*
 * Gathers what is shown for one calendar entry into a single Serializable object. It holds the
 * calendar, its class comment, a user's details, the aerobics entry, the part, set and motion
 * settings, student comments, scores and user-defined items. There is no logic here. Each setter
 * stores the reference it is given, and each getter hands that same reference back, so a caller
 * that edits a returned list changes this form's contents.
 */
package com.syritix.coachapp.db.entity;

import java.io.Serializable;
import java.util.List;

public class CalendarCommentForm implements Serializable {
	private CalendarModel calendar;
	private ClassComment comment;
	private UserDetail userDetail;
	private ClassAerobicsForm classAerobics;
	/**
	 * Uses the same element types as the three lists in ClassSettingForm.
	 */
	private List<ClassSettingPart> parts;
	private List<ClassSettingSet> sets;
	private List<ClassSettingMotion> motions;
	/**
	 * Lists that are never set stay null; nothing here replaces them with empty lists.
	 */
	private List<StudentComment> studentComment;
	private List<CalendarScore> calendarScore;
	/**
	 * Holds CalendarUserDefined rows; each row carries its own calendarId.
	 */
	private List<CalendarUserDefined> classDiy;

	public CalendarModel getCalendar() {
		return calendar;
	}

	public void setCalendar(CalendarModel calendar) {
		this.calendar = calendar;
	}

	public ClassComment getComment() {
		return comment;
	}

	public void setComment(ClassComment comment) {
		this.comment = comment;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public ClassAerobicsForm getClassAerobics() {
		return classAerobics;
	}

	public void setClassAerobics(ClassAerobicsForm classAerobics) {
		this.classAerobics = classAerobics;
	}

	public List<ClassSettingPart> getParts() {
		return parts;
	}

	public void setParts(List<ClassSettingPart> parts) {
		this.parts = parts;
	}

	public List<ClassSettingSet> getSets() {
		return sets;
	}

	public void setSets(List<ClassSettingSet> sets) {
		this.sets = sets;
	}

	public List<ClassSettingMotion> getMotions() {
		return motions;
	}

	public void setMotions(List<ClassSettingMotion> motions) {
		this.motions = motions;
	}

	public List<StudentComment> getStudentComment() {
		return studentComment;
	}

	public void setStudentComment(List<StudentComment> studentComment) {
		this.studentComment = studentComment;
	}

	public List<CalendarScore> getCalendarScore() {
		return calendarScore;
	}

	public void setCalendarScore(List<CalendarScore> calendarScore) {
		this.calendarScore = calendarScore;
	}

	public List<CalendarUserDefined> getClassDiy() {
		return classDiy;
	}

	public void setClassDiy(List<CalendarUserDefined> classDiy) {
		this.classDiy = classDiy;
	}
}
