/*
 * ORMLite entity for the class_count table, keyed by cid, holding a count, an unFinish number and
 * the day's Date.
 */
package com.syritix.coachapp.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Number of entries on one day; cid (the day's time in ms) is the key.
 */
@DatabaseTable(tableName = "class_count")
public class ClassCount {

	/**
	 * id = true, not generated: the caller must set cid before saving, and objects sharing a cid
	 * map to the same row.
	 */
	@DatabaseField(id = true)
	private long cid;
	@DatabaseField
	private int count;
	@DatabaseField
	private Date date;
	@DatabaseField
	private int unFinish;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getUnFinish() {
		return unFinish;
	}

	public void setUnFinish(int unFinish) {
		this.unFinish = unFinish;
	}
}
