/*
 * Plain holder with no ORMLite annotations, so it is never a table row: a createTime string, an
 * array of photo URLs and a weeks string.
 */
package com.syritix.coachapp.db.entity;

/**
 * The photos of one day in a student's photo history.
 */
public class Photo {

	private String createTime;
	private String[] photos;
	private String weeks;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String[] getPhotos() {
		return photos;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
}
