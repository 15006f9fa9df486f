/*
 * ORMLite entity for table skillType, a flat set of skill-type ids. addSkillType and
 * deleteSkillType both look up by typeId through queryById first, so typeId, not the generated row
 * id, is the working key. Failures are printed and swallowed: reads return an empty list or null,
 * and writes do nothing.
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "skillType")
public class SkillType{
	/**
	 * Generated row id. The methods here never query by it.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long typeId;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTypeId() {
		return typeId;
	}


	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	/**
	 * Returns an empty list if the DAO call fails.
	 */
	public static List<SkillType> queryAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<SkillType> ansList = new ArrayList<SkillType>();

		try {
			Dao<SkillType, Long> dao = helper.getDao(SkillType.class);
			ansList = dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ansList;
	}
	/**
	 * Inserts only when no row has this typeId. Adding typeId 5 twice leaves one row, and an
	 * existing row is not changed. A failed lookup returns null, which leads to an insert.
	 */
	public static void addSkillType(Context context,SkillType skillType) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			SkillType one = queryById(context, skillType.getTypeId());
			if (one == null) {
				helper.getDao(SkillType.class).createOrUpdate(skillType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The lookup only checks that a row exists; the delete then removes every row with this
	 * typeId.
	 */
	public static void deleteSkillType(Context context,long typeId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			SkillType one = queryById(context, typeId);
			if (one != null) {
				Dao<SkillType, Long> dao = helper.getDao(SkillType.class);
				DeleteBuilder<SkillType, Long> db = dao.deleteBuilder();
				db.where().eq("typeId", typeId);
				db.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * No where clause, so every row in the table is deleted.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<SkillType, Long> dao = helper.getDao(SkillType.class);
			DeleteBuilder<SkillType, Long> db = dao.deleteBuilder();
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter is matched against the typeId column, not the generated id. SQLException is
	 * caught inside, so a failed query returns null.
	 */
	public static SkillType queryById(Context context, long id) throws SQLException {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		SkillType aType = null;
		try {
			Dao<SkillType, Long> dao = helper.getDao(SkillType.class);
			QueryBuilder<SkillType, Long> qb = dao.queryBuilder();
			Where<SkillType, Long> w = qb.where();
			w.eq("typeId", id);
			List<SkillType> ansList = qb.query();
			aType = ansList.size() > 0 ? ansList.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return aType;
	}
	/**
	 * Integer flags for selection state: 0 is unselected and 1 is selected.
	 */
	public interface SelectType {
		int  unSelected    = 0;
		int  Selected    = 1;
	}
}
