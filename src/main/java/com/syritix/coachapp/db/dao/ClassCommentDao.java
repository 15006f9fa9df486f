/*
 * Provides static ClassComment operations through the ORMLite Dao that the shared DatabaseHelper
 * supplies. Each method catches its own exception and prints the stack trace. Failure then shows
 * as a null result, a false result, or nothing at all for the insert.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.ClassComment;

import java.util.List;

public class ClassCommentDao {
    public static void addClassComment(Context context, ClassComment classcomment) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            // create always inserts a new row, so several comments can share one calendarId.
            helper.getDao(ClassComment.class).create(classcomment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets only the first row with the given calendarId; returns null when none match or the query
     * throws.
     */
    public static ClassComment findClassCommentByCalendarId(Context context, long calendarId){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        ClassComment classComment = null;
        try {
            List<ClassComment> classComments = helper.getDao(ClassComment.class)
                    .queryBuilder()
                    .where()
                    .eq("calendarId",calendarId)
                    .query();
            if (classComments.size()>0){
                classComment = classComments.get(0);
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        return classComment;
    }

    /**
     * Returns true when the update completes, and false when it throws.
     */
    public static boolean updateClassComment(Context context,ClassComment classComment){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            Dao dao = helper.getDao(ClassComment.class);
            dao.update(classComment);


        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
        return true;
    }

    public static boolean checkTableIsExist(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            // Returns false both when the table is absent and when the check throws, so callers
            // cannot tell the two apart.
            return helper.getDao(ClassComment.class).isTableExists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
