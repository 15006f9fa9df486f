/*
 * Action strings for app-wide broadcast intents. A receiver matches only when its filter uses
 * exactly the same string, case included, so changing a value affects every sender and receiver
 * that uses the constant. BasicActivity.toForeground sends ToForeground each time the app returns
 * to the foreground. The values follow no single case or separator style. For example,
 * CalendarChange ends in lowercase "change" while CalendarTimeChanged ends in "Changed", so copy
 * values through these constants rather than retyping them.
 */
package com.syritix.coachapp.basic;

public interface IntentConstants {

    /**
     * 课程变更添加
     */
    String CalendarAdd = "Calendar.Add";
    /**
     * 课程变更删除
     */
    String CalendarDelete = "Calendar.Delete";
    /**
     * 课程结束
     */
    String CalendarFinish = "Calendar.Finish";
    /**
     * 课程时间变更
     */
    String CalendarTimeChanged = "Calendar.Time.Changed";
    /**
     * 课程状态改变
     */
    String CalendarChange = "Calendar.change";

    /**
     * Unlike the other Calendar actions, this value starts with lowercase "calendar". Exact
     * matching keeps it distinct from them.
     */
    String CalendarNameChanged = "calendar.info.changed";

    /**
     * 购买推送
     */
    String OrderAdd = "Order.Add";

    /**
     * 剩余次数
     */
    String LeftNum = "Left.Num";

    /**
     * 用户资料修改
     */
    String UserInfoChanged = "User.Info.changed";

    /**
     * 学员证书修改、添加、删除
     */
    String CertificateChanged = "Certificate.Changed";

    /**
     * 签到打卡：点赞
     */
    String DakaLike = "Daka.like";
    /**
     * 签到打卡：列表刷新
     */
    String DakaList = "Daka.list";
    /**
     * 签到打卡：列表刷新失败
     */
    String DakaListRefreshError = "daka.list.refresh.error";

    /**
     * 增值服务变更
     */
    String PartChanged = "Part.Changed";

    /**
     * 应用切回前台
     */
    String ToForeground = "to.foreground";

    /**
     * 接到推送，各个相关页面刷新
     */
    String StudentChanged = "student.changed";

    /**
     * 有朋友开卡，刷新关注动态消息列表页面
     */
    String FriendChanged = "friend.changed";
    /**
     * request列表刷新
     */
    String RequestChanged = "request.changed";

    /**
     * 检测到新版本
     */
    String VersionChanged = "Version.Changed";

    /**
     * 通知首页订阅的增值服务项目
     */
    String MotionChanged = "motion.changed";

    /**
     * 删除日志里的指定的图片
     */
    String StudentPhotoDel = "student.photo.del";

    /**
     * 关闭日志查看大图界面
     */
    String PhotoActivityFinish = "photo.activity.finish";

    /**
     * 总数刷新
     */
    String BadgeChanged = "badge.changed";
}
