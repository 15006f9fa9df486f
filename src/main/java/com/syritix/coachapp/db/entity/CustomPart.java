/*
 * Keeps the names of user-defined parts in the ORMLite table custom_part, each row keyed for
 * lookup by partId. Its static helpers list all rows, fetch or delete by partId, and save through
 * update or createOrUpdate; each gets a DAO from DatabaseHelper on every call. Errors are printed
 * and swallowed: parts then yields an empty list, getByPartId null, and the writes report nothing.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "custom_part")
public class CustomPart implements Serializable {

	/**
	 * The generated key used by update and createOrUpdate; partId is the separate value that the
	 * lookup and delete helpers filter on.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long partId;
	@DatabaseField
	private String name;

	/**
	 * Returns every stored part, with no filter and no ordering; on SQLException it returns an
	 * empty list instead of null.
	 */
	public static List<CustomPart> parts(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<CustomPart> customParts = null;
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			QueryBuilder<CustomPart, Long> queryBuilder = dao.queryBuilder();
			customParts = queryBuilder.query();
		} catch (SQLException e) {
			customParts = new ArrayList<CustomPart>();
			e.printStackTrace();
		}

		return customParts;
	}

	/**
	 * Removes all rows carrying this partId; if none match, nothing changes.
	 */
	public static void removeByPartId(Context context, long partId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			DeleteBuilder<CustomPart, Long> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().eq("partId", partId);

			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row with this partId, or null if there is none or the query throws.
	 */
	public static CustomPart getByPartId(Context context, long partId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		CustomPart customPart = null;
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			QueryBuilder<CustomPart, Long> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("partId", partId);

			customPart = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return customPart;
	}

	/**
	 * Matches the stored row by generated id, so an object whose id is unset updates nothing.
	 */
	public static void update(Context context, CustomPart customPart) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			dao.update(customPart);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createOrUpdate inserts when the object's id matches no row and otherwise overwrites the
	 * matching row.
	 */
	public static void add(Context context, CustomPart customMotion) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			dao.createOrUpdate(customMotion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row in custom_part.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomPart, Long> dao = helper.getDao(CustomPart.class);
			DeleteBuilder<CustomPart, Long> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPartId() {
		return partId;
	}

	public void setPartId(long partId) {
		this.partId = partId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
