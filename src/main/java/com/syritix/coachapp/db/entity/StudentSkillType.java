/*
 * ORMLite entity for table studentSkillType, linking a skill-type id (typeId) to an owner
 * (ownerId). Rows are read and deleted by owner or by typeId. Unlike SkillType, adds do not check
 * for existing rows, so the same typeId and owner pair can be stored more than once. DAO failures
 * are printed and swallowed, leaving reads with an empty list or null.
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

@DatabaseTable(tableName = "studentSkillType")
public class StudentSkillType {
	@DatabaseField(generatedId = true)
	private long id;
	/**
	 * 技能迭代id
	 */
	@DatabaseField
	private long typeId;

	/**
	 * Groups rows per owner; queryByOwnerId and deleteSkillByOwnerId filter on it.
	 */
	@DatabaseField
	private long ownerId;
	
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
	
 


	public long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * w.query() runs the query built by qb with this filter. An empty list comes back when nothing
	 * matches or the call fails.
	 */
	public static List<StudentSkillType> queryByOwnerId(Context context, long ownerId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<StudentSkillType> ansList = new ArrayList<StudentSkillType>();

		try {
			Dao<StudentSkillType, Long> dao = helper.getDao(StudentSkillType.class);
			
			QueryBuilder<StudentSkillType, Long> qb = dao.queryBuilder();
			Where<StudentSkillType, Long> w = qb.where();
			w.eq("ownerId", ownerId );
			
			ansList = w.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ansList;
	}
	/**
	 * No existence check here. A new object has id 0, so createOrUpdate inserts it, and calling
	 * twice with fresh objects for typeId 5 stores two rows.
	 */
	public static void addSkillType(Context context,StudentSkillType skillType) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			helper.getDao(StudentSkillType.class).createOrUpdate(skillType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The typeId filter is not limited to one owner. When any row has this typeId, the delete
	 * removes all such rows for every owner.
	 */
	public static void deleteSkillType(Context context,long typeId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			StudentSkillType one = queryById(context, typeId);
			if (one != null) {
				Dao<StudentSkillType, Long> dao = helper.getDao(StudentSkillType.class);
				DeleteBuilder<StudentSkillType, Long> db = dao.deleteBuilder();
				db.where().eq("typeId", typeId);
				db.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * queryByOwnerId returns a list and never null, so the delete runs on every call. If no row
	 * has this owner, it removes nothing.
	 */
	public static void deleteSkillByOwnerId(Context context,long ownerId) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			List<StudentSkillType> ansList = queryByOwnerId(context, ownerId);
			if (ansList != null) {
				Dao<StudentSkillType, Long> dao = helper.getDao(StudentSkillType.class);
				DeleteBuilder<StudentSkillType, Long> db = dao.deleteBuilder();
				db.where().eq("ownerId", ownerId);
				db.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * No where clause, so rows for all owners are deleted.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<StudentSkillType, Long> dao = helper.getDao(StudentSkillType.class);
			DeleteBuilder<StudentSkillType, Long> db = dao.deleteBuilder();
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on typeId across all owners and returns the first row, or null when none matches or
	 * the query fails.
	 */
	public static StudentSkillType queryById(Context context, long id) throws SQLException {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		StudentSkillType aType = null;
		try {
			Dao<StudentSkillType, Long> dao = helper.getDao(StudentSkillType.class);
			QueryBuilder<StudentSkillType, Long> qb = dao.queryBuilder();
			Where<StudentSkillType, Long> w = qb.where();
			w.eq("typeId", id);
			List<StudentSkillType> ansList = qb.query();
			aType = ansList.size() > 0 ? ansList.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return aType;
	}
	
	
	/**
	 * Writes through createOrUpdate exactly as addSkillType does, with the same insert-on-id-0
	 * behaviour.
	 */
	public static void addStudentSkillType(Context context,StudentSkillType skillType) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			helper.getDao(StudentSkillType.class).createOrUpdate(skillType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selection flags, the same values as SkillType.SelectType: 0 is unselected and 1 is selected.
	 */
	public interface SelectType {
		int  unSelected    = 0;
		int  Selected    = 1;
	}	
	
}
