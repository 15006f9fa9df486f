/*
 * Describes a user-defined motion as a row in the ORMLite table custom_motion, and implements
 * IMotion so the same getters serve code that reads motions through that interface. Rows are
 * looked up and removed by the motionId and partId columns, not by the generated id. Every static
 * helper gets a fresh DAO from DatabaseHelper and prints any error without rethrowing it. On
 * failure, motions returns an empty list and motionByMotionId returns null; add and update cannot
 * be told apart from a success.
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

@DatabaseTable(tableName = "custom_motion")
public class CustomMotion implements Serializable,IMotion {
	
	/**
	 * This generated key is separate from motionId; lookups and deletes in this class go through
	 * motionId, while update and createOrUpdate match rows on this id.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long motionId;
	@DatabaseField
	private long userId;
	@DatabaseField
	private int trainType;
	@DatabaseField
	private int equipmentType;
	@DatabaseField
	private String name;
	@DatabaseField
	private int valueType;
	@DatabaseField
	private int valueStep;
	@DatabaseField
	private int defaultValue;
	@DatabaseField
	private int defaultTimes;
	@DatabaseField
	private int type;
	@DatabaseField
	private long partId;

    /**
     * Returns the first row with this motionId, or null when there is none or the query throws; no
     * ordering is set, so if several rows share a motionId, which one comes back is left to the
     * database.
     */
    public static CustomMotion motionByMotionId(Context context,long motionId){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);

        CustomMotion motion = null;
        try {
            Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
            QueryBuilder<CustomMotion, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("motionId", motionId);
            motion = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return motion;
    }

	/**
	 * Returns every custom motion under one part. On SQLException it falls back to an empty list,
	 * so callers can iterate the result without a null check.
	 */
	public static List<CustomMotion> motions(Context context,long partId){
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		List<CustomMotion> customMotions = null;
		try {
			Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
			QueryBuilder<CustomMotion, Long> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("partId",partId);
			customMotions = queryBuilder.query();
		} catch (SQLException e) {
			customMotions = new ArrayList<CustomMotion>();
			e.printStackTrace();
		}

		return customMotions;
	}
	
	/**
	 * Through createOrUpdate, an object whose id matches a stored row updates that row, and one
	 * with an unset id is inserted; saving a previously loaded object therefore does not duplicate
	 * it.
	 */
	public static void add(Context context, CustomMotion customMotion) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
			dao.createOrUpdate(customMotion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ORMLite's update matches the row by id, so the object must carry the generated id of a
	 * stored row; with an unset id no row changes, and no error is reported.
	 */
	public static void update(Context context,CustomMotion motion){
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
			dao.update(motion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row with this motionId, whether there are none, one or several.
	 */
	public static void removeByMotionId(Context context,long motionId){
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
			DeleteBuilder<CustomMotion, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("motionId", motionId);
			
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the whole custom_motion table.
	 */
	public static void removeAll(Context context){
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<CustomMotion, Long> dao = helper.getDao(CustomMotion.class);
			DeleteBuilder<CustomMotion, Long> deleteBuilder = dao.deleteBuilder();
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
	public long getMotionId() {
		return motionId;
	}
	public void setMotionId(long motionId) {
		this.motionId = motionId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getTrainType() {
		return trainType;
	}
	public void setTrainType(int trainType) {
		this.trainType = trainType;
	}
	public int getEquipmentType() {
		return equipmentType;
	}
	public void setEquipmentType(int equipmentType) {
		this.equipmentType = equipmentType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getValueType() {
		return valueType;
	}
	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	public int getValueStep() {
		return valueStep;
	}
	public void setValueStep(int valueStep) {
		this.valueStep = valueStep;
	}
	public int getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	public int getDefaultTimes() {
		return defaultTimes;
	}
	public void setDefaultTimes(int defaultTimes) {
		this.defaultTimes = defaultTimes;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getPartId() {
		return partId;
	}
	public void setPartId(long partId) {
		this.partId = partId;
	}
	
}
