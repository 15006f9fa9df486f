/*
 * Maps one post comment to the student_active_comment table through ORMLite, and serves as the
 * Serializable object the feed adapter reads names and text from. The static helpers each get the
 * DAO from DatabaseHelper: one inserts a comment, one lists a post's comments by blogId, and one
 * deletes every row. SQL errors are printed and swallowed, so callers get either no effect or a
 * null list rather than an exception.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "student_active_comment")
public class BlogCommentForm implements Serializable {

    @DatabaseField
    private long blogCommentId;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private long userId;
    @DatabaseField
    private String name;
    @DatabaseField
    private long blogId;
    @DatabaseField
    private String content;
    @DatabaseField
    private Date ctime;
    /**
     * ORMLite fills this local primary key on insert. blogCommentId is a separate stored field
     * with no unique constraint, so several rows can share it.
     */
    @DatabaseField(generatedId = true)
    private long id;


    /**
     * ORMLite builds objects through this no-argument constructor when reading rows, so it must
     * stay.
     */
    public BlogCommentForm(){

    }

    /**
     * Leaves name, avatar and blogCommentId at their defaults; a comment shown in the feed needs
     * its name set separately.
     */
    public BlogCommentForm(long blogId,
    String content,
    Date ctime,
    long userId){

        this.blogId = blogId;
        this.content = content;
        this.ctime = ctime;
        this.userId = userId;

    }

    public long getBlogCommentId() {
        return blogCommentId;
    }

    public void setBlogCommentId(long blogCommentId) {
        this.blogCommentId = blogCommentId;
    }

    public long getBlogId() {
        return blogId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 添加
     * @param blogComment
     */
    public static void addBlogCommentForm(Context context, BlogCommentForm blogComment)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try
        {
            Dao<BlogCommentForm, Integer> blogCommentDao = dbHelper.getDao(BlogCommentForm.class);
            // createIfNotExists inserts only when no row with this object's id exists; otherwise
            // the table is left unchanged.
            blogCommentDao.createIfNotExists(blogComment);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    public static List<BlogCommentForm> getListByBlogId(Context context,long blogId)
    {
        List<BlogCommentForm> blogComments = null;

        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);

        try
        {
            Dao<BlogCommentForm, Integer> blogCommentDao = dbHelper.getDao(BlogCommentForm.class);
            QueryBuilder<BlogCommentForm, Integer> queryBuilder = blogCommentDao.queryBuilder();

            // Filters on the column named blogId, which ORMLite takes from the field name because
            // no columnName is given.
            Where<BlogCommentForm, Integer> where = queryBuilder.where();
            where.eq("blogId", blogId);
            blogComments = queryBuilder.query();

            // An empty result is turned into null, the same as a failed query, so callers must
            // check for null rather than for an empty list.
            if(blogComments.size() <= 0)
            {
                blogComments = null;
            }
        } catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }

        return blogComments;
    }

    public static void removeAll(Context context)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);

        try
        {
            Dao<BlogCommentForm, Integer> blogCommentDao = dbHelper.getDao(BlogCommentForm.class);
            DeleteBuilder<BlogCommentForm, Integer> deleteBuilder = blogCommentDao.deleteBuilder();
            // A delete builder with no where clause removes every comment row.
            deleteBuilder.delete();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
