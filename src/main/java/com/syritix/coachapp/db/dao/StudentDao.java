/*
 * Manages local Student rows through the ORMLite Dao and applies server change logs to them.
 * updateStudentFromLogs walks a JSON array and dispatches each entry on its operationType. Add and
 * modify entries both go through addStudentFromLog, which loads any row with the same studentId,
 * merges the JSON fields into it and saves it with createOrUpdate. Delete entries remove rows by
 * studentId. Lookups return the first match, and errors are printed and swallowed.
 */
package com.syritix.coachapp.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syritix.coachapp.db.DatabaseHelper;
import com.syritix.coachapp.db.entity.Student;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDao {

    /**
     * 操作类型
     */
    public static interface OperationType {
        /**
         * Values matched against each log entry's operationType field; other values are ignored.
         */
        int StudentAdd = 0;
        int StudentModify = 1;
        int StudentDelete = 2;
    }

    /**
     * 根据手机号查找学生
     */
    public static Student findStudentByPhone(Context context, String phone) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        Student student = null;
        List<Student> students = new ArrayList<Student>();
        try {
            Dao dao = helper.getDao(Student.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("phone", phone);
            // queryForFirst gives null when no phone matches.
            student = (Student) queryBuilder.queryForFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return student;
    }

    /**
     * 根据日志中的操作类型对student进行增加、修改或删除的DB操作
     */
    public static void updateStudentFromLogs(Context context, JSONArray logs) {
        int length = logs.length();
        JSONObject student;
        Log.i("studentObject=", "" + logs);
        // Each entry has its own try, so a malformed entry is skipped and later entries are still
        // applied.
        for (int i = 0; i < length; i++) {
            try {
                student = logs.getJSONObject(i);
                int operationType = student.getInt("operationType");
                if (operationType == OperationType.StudentAdd) {
                    addStudentFromLog(context, student);
                } else if (operationType == OperationType.StudentModify) {
                    addStudentFromLog(context, student);
                } else if (operationType == OperationType.StudentDelete) {
                    // Delete entries must carry a nested student object with an id.
                    JSONObject jsonObject = student.getJSONObject("student");
                    deleteByStudentId(context, jsonObject.getLong("id"));
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    private static void addStudentFromLog(Context context, JSONObject student) throws JSONException{
        JSONObject studentObject = student.getJSONObject("student");
        Log.i("studentObject=", "" + studentObject);
        // Reusing the stored row keeps its ORM id, so createOrUpdate updates that row instead of
        // inserting a duplicate student.
        Student avoidDuplicateStudent = StudentDao.findStudentById(context, studentObject.getLong("id"));
        if (null == avoidDuplicateStudent) {
            avoidDuplicateStudent = new Student();
        }
        avoidDuplicateStudent.setStudentId(studentObject.getLong("id"));
        avoidDuplicateStudent.setPhone(studentObject.getString("phone"));
        avoidDuplicateStudent.setName(studentObject.getString("name"));


        // An empty remark, or the text null that a JSON null gives through getString, leaves the
        // stored remark unchanged.
        if (!"".equals(studentObject.getString("remark")) && !"null".equals(studentObject.getString("remark"))) {
            avoidDuplicateStudent.setRemark(studentObject.getString("remark"));
        }
        Log.i("(remark)=", studentObject.getString("remark"));
        avoidDuplicateStudent.setUserId(studentObject.getLong("userId"));

        if (studentObject.has("remainCount")) {
            avoidDuplicateStudent.setRemainCount(studentObject.getInt("remainCount"));

        }

        if (studentObject.has("finishCount")) {
            avoidDuplicateStudent.setFinishCount(studentObject.getInt("finishCount"));

        }

        // The birthday must be in yyyy-MM-dd form, for example 1990-05-12; a parse failure
        // silently keeps the previous value.
        if (studentObject.has("studentBirhday")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                avoidDuplicateStudent.setStudentBirhday(sdf.parse(studentObject.getString("studentBirhday")));
            } catch (Exception e) {
            }

        }
        // isNull is true for a missing key or a JSON null. Because this runs after the top-level
        // counts, the classInfo counts overwrite them.
        if (!studentObject.isNull("classInfo")) {
            JSONObject classInfo = studentObject.getJSONObject("classInfo");
            avoidDuplicateStudent.setRemainCount(classInfo.getInt("remainCount"));
            avoidDuplicateStudent.setFinishCount(classInfo.getInt("finishCount"));

        }
        // createOrUpdate updates when the ORM id matches a stored row and inserts otherwise.
        StudentDao.addStudent(avoidDuplicateStudent, context);
    }

    /**
     * 根据id删除student
     */
    public static void deleteByStudentId(Context context, long student_id) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            DeleteBuilder deleteBuilder = helper.getDao(Student.class).deleteBuilder();
            // Every row with this studentId is deleted, not only the first.
            deleteBuilder.where().eq("studentId", student_id);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除学生信息
     */
    public static void deleteStudent(Student student, Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            // Deletion matches the row by the object's ORM id.
            helper.getDao(Student.class).delete(student);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加学生信息
     */

    public static void addStudent(Student student, Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        try {
            helper.getDao(Student.class).createOrUpdate(student);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新学生信息
     */
    public static void updateStudent(Student student, Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        // The student must already be stored: the stored row's ORM id is copied over so that
        // update overwrites that row.
        Student old_student = StudentDao.findStudentById(context, student.getStudentId());
        student.setId(old_student.getId());
        try {
            helper.getDao(Student.class).update(student);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询所有学生信息
     */
    public static List<Student> searchStudent(Context context) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        List<Student> temp_list = new ArrayList<Student>();
        try {
            // An empty list is returned on failure, never null.
            temp_list = helper.getDao(Student.class).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp_list;
    }

    /**
     * 据学生id查询学生信息
     */
    public static Student findStudentById(Context context, long student_id) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        // A blank Student comes back when the query throws, and null when no row matches.
        Student student = new Student();
        try {
            student = (Student) helper.getDao(Student.class).queryBuilder().where().eq("studentId", student_id)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return student;
    }
    /**
     * Gets the first student linked to the user id; null when none match or the query fails.
     */
    public static Student findStudentByUserId(Context context, long userId){
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        Student student = null;
        try {
            student =(Student) helper.getDao(Student.class)
                    .queryBuilder()
                    .where()
                    .eq("userId",userId)
                    .queryForFirst();
        } catch (Exception e ){
            e.printStackTrace();
        }
        return student;
    }
}
