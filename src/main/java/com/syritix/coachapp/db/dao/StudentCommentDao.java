/*
 * Provides static StudentComment operations through the ORMLite Dao from the shared
 * DatabaseHelper, keyed for lookup by calendarId. Each method catches its own exception and prints
 * it. Failure shows as null or false.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.StudentComment;

import java.util.List;

public class StudentCommentDao {
    public static void addStudentComment(Context context, StudentComment studentComment) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            // create inserts unconditionally, so a second comment for the same calendarId adds a
            // row rather than replacing the first.
            helper.getDao(StudentComment.class).create(studentComment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static StudentComment findStudentCommentByCalendarId(Context context, long calendarId){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        StudentComment studentComment = null;
        try {
            Dao dao = helper.getDao(StudentComment.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("calendarId", calendarId);
            // When several rows share the calendarId, only the first returned is used; none gives
            // null.
            List<StudentComment> studentComments = queryBuilder.query();
            if (studentComments.size()>0){
                studentComment = studentComments.get(0);
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        return studentComment;
    }

    /**
     * Returns true when the update completes, and false when it throws.
     */
    public static boolean updateStudentComment(Context context,StudentComment studentComment){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            Dao dao = helper.getDao(StudentComment.class);
            // The row is chosen by the object's id, so the passed comment must already carry the
            // id of the stored row.
            dao.update(studentComment);


        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
        return true;
    }
}
