/*
 * Maps the class_setting_part table through ORMLite and offers static helpers to add, delete,
 * query and copy the parts chosen for a calendar entry. Every helper takes a Context, gets the
 * DatabaseHelper and a Dao for this class, and catches database errors by printing them. As a
 * result, a failed write returns normally and a failed query returns null. Rows are tied to a
 * calendar entry only through calendarId.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "class_setting_part")
public class ClassSettingPart implements Serializable{
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long calendarId;
	@DatabaseField
	private long partId;
	@DatabaseField
	private String name;

	/**
	 * Inserts the part unless a row with its id already exists; after an insert, ORMLite writes
	 * the generated id back into the object.
	 */
	public static void addPart(Context context, ClassSettingPart classSettingPart) {
		Log.i("ClassSettingPart","addPart");
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingPart, Long> calendarDao = databaseHelper
					.getDao(ClassSettingPart.class);
			
			calendarDao.createIfNotExists(classSettingPart);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by the part's id, so the object has to carry the id of a stored row.
	 */
	public static void deletePart(Context context, ClassSettingPart classSettingPart) {
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingPart, Long> calendarDao = databaseHelper
					.getDao(ClassSettingPart.class);
			calendarDao.delete(classSettingPart);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every part of one calendar entry in a single DELETE filtered on calendarId; rows of
	 * other calendar entries are untouched.
	 */
	public static void deleteByCalendarId(Context context, long calendarId) {
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingPart, Long> calendarDao = databaseHelper
					.getDao(ClassSettingPart.class);
			DeleteBuilder<ClassSettingPart, Long> deleteBuilder = calendarDao
					.deleteBuilder();
			Where<ClassSettingPart, Long> where = deleteBuilder.where();
			where.eq("calendarId", calendarId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the target first means that copying twice does not duplicate rows. New objects are
	 * built so that each copy gets a fresh generated id instead of the source row's id. If fromId
	 * equals toId, the delete runs before the read, so the entry ends up with no parts.
	 */
	public static void copy(Context context, long fromId, long toId) {
		deleteByCalendarId(context, toId);
		List<ClassSettingPart> fromParts = partsByCalendarId(context, fromId);
		for (ClassSettingPart part : fromParts) {
			ClassSettingPart newPart = new ClassSettingPart();
			newPart.setCalendarId(toId);
			newPart.setName(part.getName());
			newPart.setPartId(part.getPartId());
			addPart(context, newPart);
		}
	}

	/**
	 * Returns the matching parts, or an empty list if there are none; it returns null only when
	 * the query throws.
	 */
	public static List<ClassSettingPart> partsByCalendarId(Context context,
			long calendarId) {
		List<ClassSettingPart> settingPartList = null;
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingPart, Long> dao = databaseHelper
					.getDao(ClassSettingPart.class);
			QueryBuilder<ClassSettingPart, Long> queryBuilder = dao
					.queryBuilder();
			Where<ClassSettingPart, Long> where = queryBuilder.where();
			where.eq("calendarId", calendarId);
			settingPartList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return settingPartList;
	}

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

	/**
	 * Deletes every row in the table, across all calendar entries; unlike the other helpers, it
	 * catches any Exception.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingPart, Long> dao = helper.getDao(ClassSettingPart.class);
			DeleteBuilder<ClassSettingPart, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
