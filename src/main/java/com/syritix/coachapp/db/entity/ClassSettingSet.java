/*
 * Stores a weight and a rep count for one motion within one body part on one calendar, as rows of
 * the ORMLite table class_setting_set. Every static helper gets a DAO from DatabaseHelper on each
 * call, runs a single query or write, and prints any SQLException without rethrowing it, so the
 * query helpers return null when the database call fails. copy combines deleteByCalendarId,
 * setsByCalendarId and updateSet to replace one calendar's sets with a copy of another's.
 * recentSetsForMotion skips the DAO: it reads rows through a raw cursor on the calendar that
 * CalendarModel returns.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

/**
 * The raw SQL in recentSetsForMotion spells out this table name, so a rename here must also be
 * made in that query string.
 */
@DatabaseTable(tableName = "class_setting_set")
public class ClassSettingSet implements Serializable {

	/**
	 * Filled in by the database on insert; copy builds new objects that leave this unset, so
	 * createOrUpdate finds no matching row and inserts instead of overwriting the source row.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * The where clauses in this class name the calendarId, partId and motionId columns as string
	 * literals, so renaming any of these fields means changing those strings too.
	 */
	@DatabaseField
	private long calendarId;
	@DatabaseField
	private long partId;
	@DatabaseField
	private long motionId;
	@DatabaseField
	private int weight;
	@DatabaseField
	private int reps;

	/**
	 * Deletes every row in the table, with no filter; unlike the other helpers, it catches any
	 * Exception rather than only SQLException.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			DeleteBuilder<ClassSettingSet, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all sets on one calendar, whatever the row count; a failure is only printed, so the
	 * caller cannot tell whether anything was deleted.
	 */
	public static void deleteByCalendarId(Context context, long calendarId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			DeleteBuilder<ClassSettingSet, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("calendarId", calendarId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting the destination first means repeated copies never pile up duplicate rows. When src
	 * equals dst, say both are 5, the delete empties calendar 5 before it is read, so the loop
	 * gets an empty list and calendar 5 is left with no sets.
	 */
	public static void copy(Context context, long srcCalendarId, long dstCalendarId) {
		deleteByCalendarId(context, dstCalendarId);

		List<ClassSettingSet> settingSets = setsByCalendarId(context, srcCalendarId);
		for (ClassSettingSet classSettingSet : settingSets) {
			// A new object is built rather than changing the source's calendarId, so the source
			// row stays in place and the copy gets a fresh generated id.
			ClassSettingSet newSet = new ClassSettingSet();
			newSet.setPartId(classSettingSet.getPartId());
			newSet.setMotionId(classSettingSet.getMotionId());
			newSet.setCalendarId(dstCalendarId);
			newSet.setReps(classSettingSet.getReps());
			newSet.setWeight(classSettingSet.getWeight());
			updateSet(context, newSet);
		}
	}

	/**
	 * ORMLite's createIfNotExists inserts only when no row with this object's id already exists;
	 * otherwise it leaves the stored row unchanged.
	 */
	public static void adSet(Context context, ClassSettingSet classSettingSet) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			dao.createIfNotExists(classSettingSet);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * createOrUpdate updates the row whose id matches this object and inserts a new row when none
	 * does.
	 */
	public static void updateSet(Context context, ClassSettingSet classSettingSet) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			dao.createOrUpdate(classSettingSet);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ORMLite matches the row to delete by the object's id, so the other field values play no
	 * part.
	 */
	public static void deleteSet(Context context, ClassSettingSet classSettingSet) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			dao.delete(classSettingSet);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every listed set in a single DAO call, each matched by its id.
	 */
	public static void deleteSets(Context context, List<ClassSettingSet> classSettingSets) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<ClassSettingSet, Long> dao = helper.getDao(ClassSettingSet.class);
			dao.delete(classSettingSets);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns sets whose calendar, part and motion ids all equal the motion's; the list is empty
	 * when nothing matches and null if the query throws.
	 */
	public static List<ClassSettingSet> setsByMotion(Context context, ClassSettingMotion motion) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<ClassSettingSet> classSettingSets = null;
		try {
			Dao<ClassSettingSet, Long> partDao = helper.getDao(ClassSettingSet.class);
			QueryBuilder<ClassSettingSet, Long> queryBuilder = partDao.queryBuilder();

			queryBuilder.where().eq("calendarId", motion.getCalendarId())
					.and().eq("partId", motion.getPartId())
					.and().eq("motionId", motion.getMotionId());

			classSettingSets = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return classSettingSets;
	}

	/**
	 * Filters on the part's calendarId and partId, so the result holds the sets of every motion
	 * under that part on that calendar; it is null if the query throws.
	 */
	public static List<ClassSettingSet> setsByPart(Context context, ClassSettingPart part) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<ClassSettingSet> classSettingSets = null;
		try {
			Dao<ClassSettingSet, Long> partDao = helper.getDao(ClassSettingSet.class);
			QueryBuilder<ClassSettingSet, Long> queryBuilder = partDao.queryBuilder();

			queryBuilder.where().eq("calendarId", part.getCalendarId())
					.and().eq("partId", part.getPartId())
					.and().eq("partId", part.getPartId());

			classSettingSets = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return classSettingSets;
	}

	/**
	 * Asks CalendarModel for a calendar using the student, motion and calendar ids, then reads the
	 * weight and reps stored for this motion on that calendar. The result is never null: it is
	 * empty when no calendar is found or no rows match. The returned objects are detached, with no
	 * id.
	 */
	public static List<ClassSettingSet> recentSetsForMotion(Context context, ClassSettingMotion motion, long studentId, long calendarId) {
		List<ClassSettingSet> settingSets = new ArrayList<ClassSettingSet>();

		DatabaseHelper sqLiteOpenHelper = DatabaseHelper.getHelper(context);
		SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
		CalendarModel calendarModel = CalendarModel.calendarModelByMotionId(context, studentId, motion.getMotionId(), calendarId);

		if (calendarModel != null) {
			Cursor cur = database.rawQuery("select * from class_setting_set where motionId=" + motion.getMotionId() + " and calendarId=" + calendarModel.getCalendarId(), null);
			// moveToFirst is false on an empty result, which skips the do-while; without this
			// check the loop body would read a cursor with no current row.
			if (cur != null && cur.moveToFirst()) {
				do {
					ClassSettingSet classSettingSet = new ClassSettingSet();
					classSettingSet.setReps(cur.getInt(cur.getColumnIndex("reps")));
					// partId comes from the motion argument, not from the row, and calendarId
					// comes from the found calendar rather than the calendarId argument.
					classSettingSet.setPartId(motion.getPartId());
					classSettingSet.setMotionId(motion.getMotionId());
					classSettingSet.setCalendarId(calendarModel.getCalendarId());
					classSettingSet.setWeight(cur.getInt(cur.getColumnIndex("weight")));

					settingSets.add(classSettingSet);
				} while (cur.moveToNext());
			}
			// Only the cursor is closed here; the readable database obtained above stays open.
			if (cur != null) {
				cur.close();
			}
		}

		return settingSets;
	}

	/**
	 * Feeds copy; when the query throws, this returns null rather than an empty list.
	 */
	public static List<ClassSettingSet> setsByCalendarId(Context context, long calendarId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<ClassSettingSet> classSettingSets = null;
		try {
			Dao<ClassSettingSet, Long> setsDao = helper.getDao(ClassSettingSet.class);
			QueryBuilder<ClassSettingSet, Long> queryBuilder = setsDao.queryBuilder();
			queryBuilder.where().eq("calendarId", calendarId);

			classSettingSets = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return classSettingSets;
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

	public long getMotionId() {
		return motionId;
	}

	public void setMotionId(long motionId) {
		this.motionId = motionId;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getReps() {
		return reps;
	}

	public void setReps(int reps) {
		this.reps = reps;
	}
}
