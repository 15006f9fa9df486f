/*
 * An ORMLite entity for calendar entries, with static helpers that run the queries. Rows have a
 * generated local key but are found by calendarId. addCalendar and updateCalendar copy the stored
 * key onto the incoming object, so update overwrites the matched row. Other helpers read day
 * ranges, a student's history, time conflicts and the latest use of a motion. On an SQLException
 * each helper prints the trace and returns null, false or an empty list, depending on the method.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One calendar entry (a class or a personal event). id is the local key, or the server's id as
 * Gson reads it; calendarId is always the server's id, and rows are matched by it.
 */
@DatabaseTable(tableName = "calendar")
public class CalendarModel implements Serializable {

	/**
	 * Local row key; ORMLite's update matches on it, so it must come from the stored row.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * The lookup key used by every query in this class.
	 */
	@DatabaseField
	private long calendarId;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	/** 0 未完成, 1 待确认, 2 已完成 */
	@DatabaseField
	private int status;
	@DatabaseField
	private long studentId;
	@DatabaseField
	private Date beginTime;
	@DatabaseField
	private Date endTime;
	/** 0 课程, 1 个人记事 */
	@DatabaseField
	private int eventType;
	@DatabaseField
	private int remind;
	@DatabaseField
	private int coachScore;
	@DatabaseField
	private int studentScore;
	@DatabaseField
	private String studentComment;

	/**
	 * Gets the DAO through the application-wide DatabaseHelper.
	 */
	private static Dao<CalendarModel, Long> dao(Context context) throws SQLException {
		return DatabaseHelper.getHelper(context).getDao(CalendarModel.class);
	}

	/**
	 * Inserts the entry, or overwrites the row with the same calendarId.
	 */
	public static void addCalendar(Context context, CalendarModel calendarModel) {
		// An existing calendarId takes the update path, so adding the same entry twice leaves one
		// row.
		if (getCalendarModel(context, calendarModel.getCalendarId()) != null) {
			updateCalendar(context, calendarModel);
			return;
		}
		try {
			dao(context).create(calendarModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a synced entry: updates the row with the same calendarId, or inserts one.
	 */
	public static void addCalendarForSync(Context context, CalendarModel calendarModel) {
		// Same behaviour as addCalendar.
		addCalendar(context, calendarModel);
	}

	/**
	 * Overwrites the row with the same calendarId.
	 */
	public static void updateCalendar(Context context, CalendarModel calendarModel) {
		CalendarModel old = getCalendarModel(context, calendarModel.getCalendarId());
		if (old == null) {
			return;
		}
		// The incoming id may be 0 or the server's id; taking the stored key makes update hit the
		// matched row.
		calendarModel.setId(old.getId());
		try {
			dao(context).update(calendarModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static CalendarModel getCalendarModel(Context context, long calendarId) {
		try {
			// Returns the first match if several rows share a calendarId, or null when none does
			// or the query fails.
			return dao(context).queryBuilder().where().eq("calendarId", calendarId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Entries that begin on the days from beginTime to endTime, in time order.
	 */
	public static List<CalendarModel> getCalendarsBetween(Context context, Date beginTime, Date endTime) {
		try {
			QueryBuilder<CalendarModel, Long> qb = dao(context).queryBuilder();
			// A half-open range of whole days: begin on day D at 15:00 and end on day E at 09:00
			// give from D at 00:00 up to, but not including, E+1 at 00:00.
			qb.where().ge("beginTime", dayStart(beginTime, 0)).and().lt("beginTime", dayStart(endTime, 1));
			return qb.orderBy("beginTime", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null on failure, so callers must check before iterating.
		return null;
	}

	/**
	 * The start of the day of date, days later.
	 */
	private static Date dayStart(Date date, int days) {
		// Midnight is taken in the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Adding DAY_OF_YEAR rolls across month and year ends.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return calendar.getTime();
	}

	public static List<CalendarModel> getCalendarModelByStudentId(Context context, long studentId) {
		try {
			return dao(context).queryForEq("studentId", studentId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Unlike most queries here, a failure gives an empty list, not null.
		return new ArrayList<CalendarModel>();
	}

	/**
	 * The student's entry that begins last, or null.
	 */
	public static CalendarModel getLastCalendarModelByStudentId(Context context, long studentId) {
		try {
			// Sorting by beginTime descending and taking the first row gives the latest entry.
			return dao(context).queryBuilder().orderBy("beginTime", false)
					.where().eq("studentId", studentId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The student's classes before this one, latest first.
	 */
	public static List<CalendarModel> getHistoryForCalendar(Context context, CalendarModel calendarModel, long offset, long maxRows) {
		try {
			QueryBuilder<CalendarModel, Long> qb = dao(context).queryBuilder();
			// Pages through the history: offset 10 and maxRows 10 give the 11th to 20th newest
			// entries.
			qb.orderBy("beginTime", false).offset(offset).limit(maxRows);
			// Only classes (eventType 0) of the same student that begin strictly earlier count,
			// and the entry itself is excluded by calendarId.
			qb.where().eq("studentId", calendarModel.getStudentId())
					.and().eq("eventType", 0)
					.and().ne("calendarId", calendarModel.getCalendarId())
					.and().lt("beginTime", calendarModel.getBeginTime());
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the parts, motions and sets of one entry to another.
	 */
	public static void copySettings(Context context, long fromCalendarId, long toCalendarId) {
		// Parts, motions and sets are copied in that order.
		ClassSettingPart.copy(context, fromCalendarId, toCalendarId);
		ClassSettingMotion.copy(context, fromCalendarId, toCalendarId);
		ClassSettingSet.copy(context, fromCalendarId, toCalendarId);
	}

	public static boolean checkConflict(Context context, Date beginTime, Date endTime) {
		// Passing 0 excludes only rows whose calendarId is 0.
		return checkConflict(context, beginTime, endTime, 0);
	}

	/**
	 * True when an entry other than excludeCalendarId overlaps beginTime to endTime.
	 */
	public static boolean checkConflict(Context context, Date beginTime, Date endTime, long excludeCalendarId) {
		try {
			Where<CalendarModel, Long> where = dao(context).queryBuilder().where();
			where.lt("beginTime", endTime).and().gt("endTime", beginTime)
					.and().ne("calendarId", excludeCalendarId);
			return where.queryForFirst() != null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The student's latest entry, other than calendarId, whose plan holds the motion.
	 */
	public static CalendarModel calendarModelByMotionId(Context context, long studentId, long motionId, long calendarId) {
		try {
			Dao<ClassSettingMotion, Long> motionDao = DatabaseHelper.getHelper(context).getDao(ClassSettingMotion.class);
			QueryBuilder<ClassSettingMotion, Long> motions = motionDao.queryBuilder();
			// Subquery for the calendarIds of plan rows that use this motion.
			motions.selectColumns("calendarId").where().eq("motionId", motionId);
			QueryBuilder<CalendarModel, Long> qb = dao(context).queryBuilder();
			qb.orderBy("beginTime", false).where().eq("studentId", studentId)
					.and().ne("calendarId", calendarId)
					.and().in("calendarId", motions);
			// The latest by beginTime among the matches, or null.
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteCalendar(Context context, long calendarId) {
		try {
			DeleteBuilder<CalendarModel, Long> deleteBuilder = dao(context).deleteBuilder();
			// Removes every row with this calendarId; plan rows in other tables are not touched
			// here.
			deleteBuilder.where().eq("calendarId", calendarId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void removeAll(Context context) {
		try {
			DeleteBuilder<CalendarModel, Long> deleteBuilder = dao(context).deleteBuilder();
			// Without a where clause, the delete empties the table.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public void setCoachScore(int coachScore) {
		this.coachScore = coachScore;
	}

	public void setStudentScore(int studentScore) {
		this.studentScore = studentScore;
	}

	public void setStudentComment(String studentComment) {
		this.studentComment = studentComment;
	}
}
