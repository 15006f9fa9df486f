/*
 * ORMLite entity for the identify table holding a certificate's name and path under the id given
 * by the server.
 */
package com.syritix.coachapp.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A certificate of the coach; identifyId is the server's id and the key.
 */
@DatabaseTable(tableName = "identify")
public class Identify {

	/**
	 * Not generated, so it must be set before create; path has a setter but no getter.
	 */
	@DatabaseField(id = true)
	private int identifyId;
	@DatabaseField
	private String identifyName;
	@DatabaseField
	private String path;

	public int getIdentifyId() {
		return identifyId;
	}

	public void setIdentifyId(int identifyId) {
		this.identifyId = identifyId;
	}

	public String getIdentifyName() {
		return identifyName;
	}

	public void setIdentifyName(String identifyName) {
		this.identifyName = identifyName;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
