/*
 * Reads parts from the part table of motion.db under DBManager.DB_PATH, either one by partId or
 * all of them, and copies only name and partId into each ClassPart. Each call opens the database,
 * runs its query, and closes the cursor and the database before returning.
 */
package com.syritix.coachapp.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syritix.coachapp.db.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassPart implements Serializable {
    /**
     * Neither loader sets this, so loaded parts report id 0.
     */
    private long id;
    private long partId;
    private String name;
/**
 * Returns null when no row matches or when rawQuery returns null. If several rows share the
 * partId, the last one read wins.
 */
public static ClassPart classPartByPartId(long partId){
    ClassPart classPart =null;
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/motion.db", null);
    Cursor cur = db.rawQuery("select * from part where partId="+partId, null);
    if (cur != null) {
        if (cur.moveToFirst()) {
            do {

                    classPart = new ClassPart();
                    String name = cur.getString(cur.getColumnIndex("name"));
                    int id = cur.getInt(cur.getColumnIndex("partId"));
                    classPart.setName(name);
                    classPart.setPartId(id);

            } while (cur.moveToNext());
        }
        cur.close();
        db.close();
    } else {
        db.close();
    }
    return classPart;
}
    /**
     * Never returns null: a null cursor and an empty table both give an empty list. Rows come in
     * the order the query returns them.
     */
    public static List<ClassPart> getAllParts() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/motion.db", null);
        Cursor cur = db.rawQuery("select * from part", null);
        List<ClassPart> parts = null;
        if (cur != null) {
            parts = new ArrayList<ClassPart>();
            if (cur.moveToFirst()) {
                do {

                    String name = cur.getString(cur.getColumnIndex("name"));
                    int partId = cur.getInt(cur.getColumnIndex("partId"));
                    ClassPart classPart = new ClassPart();
                    classPart.setName(name);
                    classPart.setPartId(partId);
                    parts.add(classPart);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } else {
            db.close();
            parts = new ArrayList<ClassPart>();
        }
        return parts;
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
