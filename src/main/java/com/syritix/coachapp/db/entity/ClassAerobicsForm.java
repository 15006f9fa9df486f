/*
 * Carries one aerobics entry for a calendar entry: the motion by id and name, a sportTimes count,
 * a heartQuotiety value and an int status. The numeric fields start at 0 and motionName starts at
 * null until their setters run.
 */
package com.syritix.coachapp.db.entity;

public class ClassAerobicsForm {
	private long id;  
	private long calendarId; 
	/**
	 * motionId and motionName are set independently; nothing here keeps them consistent.
	 */
	private long motionId;  
	private String motionName;
	private int sportTimes;
	private int heartQuotiety; 
	private int status; 
	
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getCalendarId() {
		return calendarId;
	}
	
	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}
	
	public long getMotionId() {
		return motionId;
	}
	
	public void setMotionId(long motionId) {
		this.motionId = motionId;
	}
	
	public String getMotionName() {
		return motionName;
	}
	
	public void setMotionName(String motionName) {
		this.motionName = motionName;
	}
	
	public int getSportTimes() {
		return sportTimes;
	}
	
	public void setSportTimes(int sportTimes) {
		this.sportTimes = sportTimes;
	}
	
	public int getHeartQuotiety() {
		return heartQuotiety;
	}
	
	public void setHeartQuotiety(int heartQuotiety) {
		this.heartQuotiety = heartQuotiety;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
		
	
}
