/*
 * Loads motion definitions from the motion table of the motion.db file under DBManager.DB_PATH and
 * exposes them through IMotion's getters. Both lookups open the database, run one query, turn each
 * row into an object with dbToMotion, and close the cursor and the database before returning, so
 * no connection outlives a call. They differ when nothing matches: the single lookup gives a blank
 * object, or null, while the list lookup always gives a list.
 */
package com.syritix.coachapp.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syritix.coachapp.db.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassMotion implements Serializable, IMotion {

	/**
	 * Interface constants are implicitly static and final, so ValueType.Time can be compared
	 * directly with getValueType().
	 */
	public interface ValueType {  
		/** 计数次数 */
        int Number = 0;
        /** 计时*/
        int Time = 0x01;
    }

    /**
     * Not filled in by dbToMotion; only setId changes it.
     */
    private long id;
    
    private long partId;

    private long motionId;

    private long userId;

    private int trainType;
    /** 器械*/
    private int equipmentType;

    private String name;
    /** 计数或计时 */
    private int valueType;

    private int valueStep;

    private int defaultValue;

    private int defaultTimes;
    /** 可以是basic，即:基础级别；motion，即：动作级别。 */
    private int type;

/**
 * If several rows share the motionId, the last row read wins. When the query finds no row, this
 * returns a new ClassMotion with every field 0 or null rather than null; null comes back only if
 * rawQuery itself returns null. Example: motionId 42 with no matching row gives an object whose
 * getName() is null.
 */
public static ClassMotion getMotionByMotionId(long motionId){
    ClassMotion classMotion=null;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/motion.db", null);
        Cursor cur = db.rawQuery("select * from motion where motionId="+motionId, null);
        if (cur != null) {
            classMotion = new ClassMotion();
            if (cur.moveToFirst()) {
                do {
                        classMotion=dbToMotion(cur);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } else {
            db.close();
        }
        return classMotion;
}
/**
 * Returns motions in whatever order the query yields them, since no ordering is asked for; a part
 * with no motions gives an empty list.
 */
public static List<ClassMotion> getMotionsByPartId(long partId) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/motion.db", null);
        Cursor cur = db.rawQuery("select * from motion where partId="+partId, null);
        List<ClassMotion> re = null;
        if (cur != null) {
            re = new ArrayList<ClassMotion>();
            if (cur.moveToFirst()) {
                do {
                        ClassMotion motion =dbToMotion(cur);
                    re.add(motion);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } else {
            db.close();
            re = new ArrayList<ClassMotion>();
        }
        return re;
    }
    /**
     * Reads each column by name, so the column order in the table does not matter. id and userId
     * are never set here, so motions loaded through these queries report 0 for both.
     */
    private static ClassMotion dbToMotion(Cursor cur){
        ClassMotion motion=new ClassMotion();
        // motionId is read as an int and widened into the long field, while partId further down is
        // read as a long.
        motion.setMotionId(cur.getInt(cur.getColumnIndex("motionId")));
        motion.setTrainType(cur.getInt(cur.getColumnIndex("trainType")));
        motion.setEquipmentType(cur.getInt(cur.getColumnIndex("equipmentType")));
        motion.setName(cur.getString(cur.getColumnIndex("name")));
        motion.setValueType(cur.getInt(cur.getColumnIndex("valueType")));
        motion.setValueStep(cur.getInt(cur.getColumnIndex("valueStep")));
        motion.setDefaultValue(cur.getInt(cur.getColumnIndex("defaultValue")));
        motion.setDefaultTimes(cur.getInt(cur.getColumnIndex("defaultTimes")));
        motion.setTrainType(cur.getInt(cur.getColumnIndex("trainType")));
        motion.setType(cur.getInt(cur.getColumnIndex("type")));
        motion.setPartId(cur.getLong(cur.getColumnIndex("partId")));
        return motion;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getPartId() {
        return partId;
    }

    public void setPartId(long partId) {
        this.partId = partId;

    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getMotionId() {
        return motionId;
    }

    public void setMotionId(long motionId) {
        this.motionId = motionId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int getTrainType() {
        return trainType;
    }

    public void setTrainType(int trainType) {
        this.trainType = trainType;
    }

    @Override
    public int getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    @Override
    public int getValueStep() {
        return valueStep;
    }

    public void setValueStep(int valueStep) {
        this.valueStep = valueStep;
    }

    @Override
    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public int getDefaultTimes() {
        return defaultTimes;
    }

    public void setDefaultTimes(int defaultTimes) {
        this.defaultTimes = defaultTimes;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
