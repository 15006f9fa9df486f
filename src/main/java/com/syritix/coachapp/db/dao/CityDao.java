/*
 * Reads the child regions of a parent id from the region database file that DBManager installs.
 * Each call opens its own connection and closes it after the cursor has been read.
 */
package com.syritix.coachapp.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syritix.coachapp.db.DBManager;
import com.syritix.coachapp.db.entity.Region;

import java.util.ArrayList;

public class CityDao {

	public static ArrayList<Region> getCity(String parent_id) {

		ArrayList<Region> city_list = null;

		String db_name = DBManager.DB_PATH + "/" + DBManager.DB_NAME;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db_name,
				null);
		Cursor cur = database.rawQuery(
				"SELECT region_id, region_name FROM region where parent_id=?",
				new String[] { String.valueOf(parent_id) });
		// The result is null only when the cursor is null; a parent with no children gives an
		// empty list.
		if (cur != null) {
			// The row count presizes the list, so no regrowth happens while rows are added.
			int NUM_CITY = cur.getCount();
			city_list = new ArrayList<Region>(NUM_CITY);
			if (cur.moveToFirst()) {
				do {

					// region_id, region_name
					String name = cur.getString(cur
							.getColumnIndex("region_name"));
					int id = cur.getInt(cur.getColumnIndex("region_id"));
					Region city = new Region();
					System.out.println(name);
					city.setRegionName(name);
					city.setRegionId(id);
					city_list.add(city);

				} while (cur.moveToNext());
			}
			cur.close();
			database.close();
		}

		return city_list;
	}
}
