/*
 * Stores and queries ClassCount rows through the ORMLite Dao from the shared DatabaseHelper.
 * getClassCountsBetween first widens its two dates to whole days and then runs an inclusive
 * between query on the date column. Lookups return null when nothing matches or a SQLException is
 * caught. updateCalendar reports success as true only when no exception occurred.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.ClassCount;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClassCountDao {

    public static void addClassCount(Context context, ClassCount classCount) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            Dao dao = helper.getDao(ClassCount.class);
            // createIfNotExists inserts only when no row with the same id is already stored, so
            // repeated calls with one object add one row.
            dao.createIfNotExists(classCount);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the first row whose cid matches; null when none match or the query fails.
     */
    public static ClassCount getClassCount(Context context, long cid) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        ClassCount count = null;
        try {
            Dao dao = helper.getDao(ClassCount.class);
            QueryBuilder qb = dao.queryBuilder();
            Where where = qb.where();
            where.eq("cid", cid);
            List<ClassCount> models = qb.query();
            if (models.size() > 0) {
                count = models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count ;
    }

    /**
     * Widens the range to whole days. For example, a begin time of 14:30 becomes 00:00:00.000 that
     * day, and an end time of 09:10 becomes 23:59:59.999 that day.
     */
    public static List<ClassCount> getClassCountsBetween(Context context, Date beginTime, Date endTime) {
    	Log.i("begintime===", ""+beginTime);
    	Log.i("endtime===", ""+endTime);
        // The calendar uses the default time zone, so the day boundaries are local midnight; one
        // instance is reused for both ends.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);//小时
        calendar.set(Calendar.MINUTE, 0);//分钟
        calendar.set(Calendar.SECOND, 0);//秒
        calendar.set(Calendar.MILLISECOND, 0);//毫秒
        beginTime = calendar.getTime();
        
        // An end date earlier than the begin date is not swapped, so such a range matches no rows.
        calendar.setTime(endTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);//小时
        calendar.set(Calendar.MINUTE, 59);//分钟
        calendar.set(Calendar.SECOND, 59);//秒
        // Milliseconds are set to 999, so a date at 23:59:59.500 falls inside the range.
        calendar.set(Calendar.MILLISECOND, 999);//毫秒
        endTime = calendar.getTime();
        
        
        List<ClassCount> classCounts = null;
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            Dao dao = helper.getDao(ClassCount.class);
            QueryBuilder qb = dao.queryBuilder();
            // SQL BETWEEN includes both bounds, so rows at exactly 00:00:00.000 or 23:59:59.999
            // are returned.
            qb.where().between("date", beginTime, endTime);
            classCounts = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null is returned on a SQLException, not an empty list, so callers must check for null.
        return classCounts;
    }

    public static boolean updateCalendar(Context context, ClassCount classCount) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        boolean flag = false;
        try {
            Dao dao = helper.getDao(ClassCount.class);
            // The update targets the row with the object's id; the number of rows changed is
            // ignored, so true can mean no row matched.
            dao.update(classCount);
            flag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
