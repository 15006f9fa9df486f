/*
 * Stores post authors in the local student_active_user table through ORMLite, so a post's author
 * can be looked up by blog id. Each row gets a generated localId, while id keeps the server user
 * id, so one user may fill several rows. Each static helper gets the DAO from DatabaseHelper on
 * every call, and it prints database errors instead of passing them on.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 动态作者: id is the author's server user id; localId is the local generated key.
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "student_active_user")
public class UserInfoForm implements Serializable {
    /**
     * This is the generated primary key. ORMLite sets it when the row is created, so it tells
     * stored objects from new ones.
     */
    @DatabaseField(generatedId = true)
    private long localId;
    @DatabaseField
    private long id;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private long blogId;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    public static void removeAll(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            Dao<UserInfoForm, Integer> userDao = dbHelper.getDao(UserInfoForm.class);
            DeleteBuilder<UserInfoForm, Integer> deleteBuilder = userDao.deleteBuilder();
            // The delete builder has no where clause, so this empties the whole table.
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addUserInfo(Context context, UserInfoForm userInfoForm) {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            Dao<UserInfoForm, Integer> userDao = dbHelper.getDao(UserInfoForm.class);
            // createIfNotExists looks the object up by its localId. An object not yet stored is
            // inserted and its localId filled in, so a second call with the same object adds no
            // row. A new object with the same author and blog is still inserted again.
            userDao.createIfNotExists(userInfoForm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据博客获取作者
     */
    public static UserInfoForm getUserInfoByBlogId(Context context, long blogId) {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            Dao<UserInfoForm, Integer> userDao = dbHelper.getDao(UserInfoForm.class);
            // Returns the first row with this blogId, or null when none matches or the query
            // fails.
            return userDao.queryBuilder().where().eq("blogId", blogId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
