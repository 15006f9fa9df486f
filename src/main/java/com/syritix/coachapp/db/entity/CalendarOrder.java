package com.syritix.coachapp.db.entity;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * A student's booking request. id is the local key, or the server's id as Gson reads it; orderId
 * is the server's id. The nested student is not stored.
 */
@DatabaseTable(tableName = "calendar_order")
public class CalendarOrder implements Serializable {

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long orderId;
	@DatabaseField
	private Date beginTime;
	@DatabaseField
	private Date endTime;
	/** 0 待处理, 1 已接受, 2 已拒绝 */
	@DatabaseField
	private int status;
	@DatabaseField
	private long studentId;
	private Student student;

	private static Dao<CalendarOrder, Long> dao(Context context) throws SQLException {
		return DatabaseHelper.getHelper(context).getDao(CalendarOrder.class);
	}

	/**
	 * Orders that begin between beginTime and endTime, in time order.
	 */
	public static List<CalendarOrder> getOrdersBetween(Context context, Date beginTime, Date endTime) {
		try {
			return dao(context).queryBuilder().orderBy("beginTime", true)
					.where().between("beginTime", beginTime, endTime).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True when an order other than orderId overlaps beginTime to endTime.
	 */
	public static boolean checkConflict(Context context, Date beginTime, Date endTime, long orderId) {
		try {
			Where<CalendarOrder, Long> where = dao(context).queryBuilder().where();
			where.lt("beginTime", endTime).and().gt("endTime", beginTime)
					.and().ne("orderId", orderId);
			return where.queryForFirst() != null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Overwrites the stored order with the same orderId, if there is one.
	 */
	public static void updateOrder(Context context, CalendarOrder order) {
		try {
			CalendarOrder old = dao(context).queryBuilder().where().eq("orderId", order.getOrderId()).queryForFirst();
			if (old != null) {
				order.setId(old.getId());
				dao(context).update(order);
			}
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

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStudentId() {
		return studentId;
	}

	public Student getStudent() {
		return student;
	}
}
