/*
 * Holds one user-defined item for a calendar entry, keyed by calendarId. It has a motion text, a
 * content text and an operateTime, with no logic beyond the accessors.
 */
package com.syritix.coachapp.db.entity;

import java.util.Date;

public class CalendarUserDefined {
	private long id;
	private String motionDiy;
	private String contentDiy;
	private Date operateTime;
	private long calendarId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMotionDiy() {
		return motionDiy;
	}

	public void setMotionDiy(String motionDiy) {
		this.motionDiy = motionDiy;
	}

	public String getContentDiy() {
		return contentDiy;
	}

	public void setContentDiy(String contentDiy) {
		this.contentDiy = contentDiy;
	}

	public long getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * Returns the stored Date itself, so changing that Date also changes this object's
	 * operateTime.
	 */
	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

}
