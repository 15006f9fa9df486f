/*
 * Stores, lists and deletes Identify rows through the ORMLite Dao from the shared DatabaseHelper.
 * Every method catches its own exception and prints the stack trace. Callers get an empty list or
 * nothing back on failure.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.Identify;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IdentifyDao {
    public static void addIdentify(Context context, Identify identify) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            Dao dao = helper.getDao(Identify.class);
            // Inserts only when no row with the same id exists, so re-adding a stored Identify
            // changes nothing.
            dao.createIfNotExists(identify);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<Identify> queryAllIdentify(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        List<Identify> identifies = new ArrayList<Identify>();
        try {
            Dao dao = helper.getDao(Identify.class);

            // On failure the empty list made before the query is returned, never null.
            identifies = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return identifies;
    }

    /**
     * 移除identify
     */
    public static void remove(Context context, Identify identify) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {

            // Deletion matches the row by the object's id, not by its other fields.
            helper.getDao(Identify.class).delete(identify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空identify
     */
    public static void removeAll(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            // A DeleteBuilder with no where clause deletes every row in the table.
            DeleteBuilder deleteBuilder = helper.getDao(Identify.class).deleteBuilder();
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
