/*
 * Keeps app settings as string key/value rows in the ORMLite table key_values. Every typed setter
 * turns its value into text and goes through addString. Every typed getter reads through
 * stringForKey and parses the text back. SQLExceptions are printed and swallowed, so reads fall
 * back to the caller's default and writes are dropped.
 */
package com.syritix.coachapp.db.entity;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "key_values")
public class KeyValues {
	
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField
	private String key;
	
	@DatabaseField
	private String value;

	/**
	 * Deletes every row except the one keyed "firstLoad", so that flag survives a full reset.
	 */
	public static void removeAll(Context context) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<KeyValues, Long> dao = helper.getDao(KeyValues.class);
			DeleteBuilder<KeyValues, Long> db = dao.deleteBuilder();
			db.where().ne("key", "firstLoad");
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeKey(Context context,String key) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<KeyValues, Long> dao = helper.getDao(KeyValues.class);
			DeleteBuilder<KeyValues, Long> db = dao.deleteBuilder();
			db.where().eq("key", key);
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reusing the row found by objForKey keeps its generated id, so createOrUpdate updates that
	 * row instead of adding a second row for the same key. Only SQLException is caught here.
	 */
	public static void addString(Context context, String key, String value) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			KeyValues aValues = objForKey(context, key);
			if (aValues != null) {
				aValues.setValue(value);
			} else {
				aValues = new KeyValues();
				aValues.setKey(key);
				aValues.setValue(value);
			}
			Dao<KeyValues, Long> dao = helper.getDao(KeyValues.class);
			dao.createOrUpdate(aValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Stores the decimal text of the number, for example 42 becomes "42".
	 */
	public static void addInt(Context context, String key, int value) {
		String aValue = "" + value;
		addString(context, key, aValue);
	}
	
	/**
	 * Stores "true" or "false".
	 */
	public static void addBoolean(Context context, String key, boolean value) {
		String aValue = "" + value;
		addString(context, key, aValue);
	}
	
	/**
	 * Returns the first row with this key. It returns null when there is none or the query fails.
	 * The key column is not declared unique, so with duplicates the first row returned wins.
	 */
	public static KeyValues objForKey(Context context, String key) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<KeyValues, Long> dao = helper.getDao(KeyValues.class);
			QueryBuilder<KeyValues, Long> qb = dao.queryBuilder();
			qb.where().eq("key", key);
			return qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns def when no row matches or the query fails. A row whose stored value is null returns
	 * null, not def.
	 */
	public static String stringForKey(Context context, String key, String def) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			Dao<KeyValues, Long> dao = helper.getDao(KeyValues.class);
			QueryBuilder<KeyValues, Long> qb = dao.queryBuilder();
			qb.where().eq("key", key);
			KeyValues aValues = (KeyValues) qb.queryForFirst();
			if (aValues != null) {
				def = aValues.getValue();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return def;
	}
	
	/**
	 * Null or empty text gives def. Text such as "42" parses to 42. Text that is not an integer
	 * makes Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	public static int intForKey(Context context, String key, int def) {
		String value = stringForKey(context, key, null);
		if (value != null && !value.isEmpty()) {
			return Integer.parseInt(value);
		}
		return def;
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true", ignoring case. Any other non-empty text,
	 * such as "1", returns false rather than def.
	 */
	public static boolean booleanForKey(Context context, String key, boolean def) {
		String value = stringForKey(context, key, null);
		Log.i("KeyValues:","Key:" + key + ",Value:" + value);
		if (value != null && !value.isEmpty()) {
			return Boolean.parseBoolean(value);
		}
		return def;
	}
	
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Names of shared keys, used instead of literal strings.
	 */
	public interface Key {
		String ServerVersion = "server.version";

	}
}
