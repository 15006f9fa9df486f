/*
 * Maps one feed post to the student_active_blog table through ORMLite and carries the data
 * AdapterCircleListView binds to each row. Only the annotated fields are stored. The author info,
 * tag list and comment list are plain fields that the object's builder must set, and getBlogList
 * does not restore them. Static helpers get the DAO from DatabaseHelper to insert a post, read
 * every post or delete all posts. Any SQL error is printed instead of thrown.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.syritix.coachapp.db.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "student_active_blog")
public class BlogForm implements Serializable {
    /**
     * This is a local key generated on insert. blogId is the value used for like requests, detail
     * screens and share links.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long blogId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    /**
     * The adapter shows the play overlay only when this is 1.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private String coverPath;
    @DatabaseField
    private String resourcePath;
    @DatabaseField
    private long userId;
    /**
     * The adapter subtracts this from the current time to build the relative time label, so it
     * must be set on any post that is bound.
     */
    @DatabaseField
    private Date ctime;
    @DatabaseField
    private int source;
    @DatabaseField
    private int likeNum;
    /**
     * This is the total shown on the row and in the view-all text, independent of how many entries
     * blogComments holds.
     */
    @DatabaseField
    private int commentCount;
    /**
     * A value of 0 means not yet liked, and the adapter then allows a like request; any other
     * value shows the liked icon.
     */
    @DatabaseField
    private int pointPraise;

    /**
     * Not annotated, so it is not persisted. The adapter reads the avatar, name and id from it, so
     * a bound post needs it set.
     */
    private UserInfoForm userInfoForm;

    /**
     * A null or empty list makes the adapter hide the label area.
     */
    private List<TagForm> tagFroms;

    /**
     * The adapter previews at most the first four entries and shows the view-all link when there
     * are more.
     */
    private List<BlogCommentForm> blogComments;

    public long getBlogId() {
        return blogId;
    }

    public void setBlogId(long blogId) {
        this.blogId = blogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public UserInfoForm getUserInfoForm() {
        return userInfoForm;
    }

    public void setUserInfoForm(UserInfoForm userInfoForm) {
        this.userInfoForm = userInfoForm;
    }

    public List<TagForm> getTagFroms() {
        return tagFroms;
    }

    public void setTagFroms(List<TagForm> tagFroms) {
        this.tagFroms = tagFroms;
    }

    public List<BlogCommentForm> getBlogComments() {
        return blogComments;
    }

    public void setBlogComments(List<BlogCommentForm> blogComments) {
        this.blogComments = blogComments;
    }

    public int getPointPraise() {
        return pointPraise;
    }

    public void setPointPraise(int pointPraise) {
        this.pointPraise = pointPraise;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public static void removeAll(Context context)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);

        try
        {
            Dao<BlogForm, Integer> blogDao = dbHelper.getDao(BlogForm.class);
            DeleteBuilder<BlogForm, Integer> deleteBuilder = blogDao.deleteBuilder();
            // A delete builder with no where clause removes every post row.
            deleteBuilder.delete();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /***
     *  获取全部动态
     * @param context
     * @return
     */
    public static List<BlogForm> getBlogList(Context context)
    {
        List<BlogForm> blogForms = null;

        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);

        try
        {
            Dao<BlogForm, Integer> activeDao = dbHelper.getDao(BlogForm.class);
            QueryBuilder<BlogForm, Integer> queryBuilder = activeDao.queryBuilder();

            // Reads every row with no filter or ordering, so the order is whatever the database
            // returns; an empty result becomes null, as an error does.
            blogForms = queryBuilder.query();

            if(blogForms.size() <= 0)
            {
                blogForms = null;
            }
        } catch (SQLException sqle)
        {
            sqle.printStackTrace();
        }

        return blogForms;
    }

    /**
     * 添加
     * @param blogForm
     */
    public static void addBlogForm(Context context, BlogForm blogForm)
    {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try
        {
            Dao<BlogForm, Integer> blogDao = dbHelper.getDao(BlogForm.class);
            // createIfNotExists inserts only when no row with this object's id already exists.
            blogDao.createIfNotExists(blogForm);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }
}
