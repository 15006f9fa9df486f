/*
 * ORMLite entity for table o2, holding one aerobic-session record per calendar entry, with a plan
 * id, duration, heart-rate factor, status, heart-rate strap state and owning student. createO2
 * upserts by calendarId: it asks findO2 for an existing row with that calendarId, inserts when
 * there is none, and otherwise overwrites that row. Lookup failures make findO2 return null, which
 * sends createO2 down the insert path.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "o2")
public class O2 implements Serializable {
	@DatabaseField(generatedId = true)
	private long   id;
	/**
	 * Serves as the lookup key for createO2 and findO2, although the column is not declared
	 * unique.
	 */
	@DatabaseField
	private long   calendarId; //日历id
	/**计划id*/
	@DatabaseField
	private long   motionId; 
	/**o2类型名称**/
	@DatabaseField
	private String o2TypeName; 
	/**运动时长**/
	@DatabaseField
	private float sportTimes; 
	/**心率系数**/
	@DatabaseField
	private float heartQuotiety;
	/**运动状态**/
	@DatabaseField
	private long status;
	/**佩戴心率带是否连接状态**/
	@DatabaseField
	private int    isOpen;
	/**所属学员**/
	@DatabaseField
	private long   studentId;

	/**按日历id新增或更新**/
    public static void createO2(Context context,O2 o2){
    	// Exceptions are logged here, but callers still get no signal that the write
    	// failed.
    	DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			// A null result, whether from no match or from a failed query, leads to an insert.
			O2 o = O2.findO2(context, o2.getCalendarId());
			if (o == null) {
				Dao<O2, Integer> dao = helper.getDao(O2.class);
				// On create, ORMLite fills the generated id back into o2.
				dao.create(o2);
			} else {
				// Copying the stored row's id into the caller's object makes the update replace
				// that row. As a result, the caller's o2 carries the row id after the call.
				o2.setId(o.getId());
				Dao<O2, Integer> dao = helper.getDao(O2.class);
				dao.update(o2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Returns the first row whose calendarId matches, or null when none matches or the query
	 * throws. With several matching rows, which one is returned depends on query order.
	 */
	public static O2 findO2(Context context, long calendarId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<O2, Integer> dao = helper.getDao(O2.class);
			List<O2> ansList = dao.queryForEq("calendarId", calendarId);
			return (ansList.size() > 0) ? ansList.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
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

	public long getMotionId() {
		return motionId;
	}

	public void setMotionId(long motionId) {
		this.motionId = motionId;
	}

	public float getSportTimes() {
		return sportTimes;
	}

	public void setSportTimes(float sportTimes) {
		this.sportTimes = sportTimes;
	}

	public float getHeartQuotiety() {
		return heartQuotiety;
	}

	public void setHeartQuotiety(float heartQuotiety) {
		this.heartQuotiety = heartQuotiety;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getO2TypeName() {
		return o2TypeName;
	}

	public void setO2TypeName(String o2TypeName) {
		this.o2TypeName = o2TypeName;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

}
