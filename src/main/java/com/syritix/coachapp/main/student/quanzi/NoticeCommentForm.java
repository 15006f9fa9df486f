/*
 * Holds one comment notice as read-only data: who acted, their avatar, the text, the time and the
 * cover path of the post. NoticePointForm reuses all of these fields for like notices.
 */
package com.syritix.coachapp.main.student.quanzi;

import java.util.Date;

/**
 * 评论消息: who commented on which of my posts (blog/list/page/notice/1).
 */
public class NoticeCommentForm {
    private String userName;
    private String avatar;
    private String content;
    private Date ctime;
    private String coverPath;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public Date getCtime() {
        return ctime;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
