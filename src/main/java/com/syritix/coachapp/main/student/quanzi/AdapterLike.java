package com.syritix.coachapp.main.student.quanzi;

import android.app.Activity;

import java.util.List;

/**
 * 点赞消息列表: the rows of the comment notices, with "赞了你的动态" as the text.
 */
public class AdapterLike extends AdapterCommentNotice {

    public AdapterLike(Activity context, List<NoticePointForm> list) {
        super(context, list);
    }

    @Override
    protected String getContent(NoticeCommentForm form) {
        return "赞了你的动态";
    }
}
