package com.syritix.coachapp.main.student.quanzi;

/**
 * 点赞消息: who liked which of my posts (blog/list/page/notice/2); same keys as a comment notice.
 */
public class NoticePointForm extends NoticeCommentForm {
}
