/*
 * Gives each kind of server request an int code, and wraps one code with its RequestParams (from
 * the loopj Android async HTTP library) in a small mutable holder. A caller builds a Task from a
 * code constant and its parameters. Whatever consumes the Task reads both back through the
 * getters, and either can be replaced later through the setters. The codes are plain int constants
 * rather than an enum, so the constructor and setTaskID accept any int, including values not
 * declared here.
 */
package com.syritix.coachapp.service;

import com.loopj.android.http.RequestParams;

public class Task {

    /**
     * The first block numbers request kinds from 0 to 34, then resumes at 38 and runs to 73. The
     * values 35 to 37 are not assigned anywhere in this class.
     */
    public static final int LOGIN = 0;              //login
    public static final int REGISTER = 1;           //register
    public static final int SEND_CODE = 2;          //send sms code
    public static final int SEARCH_GYM = 3;         //search gym by key word
    public static final int USER_COMPLETE = 4;      //user info complete
    public static final int ADD_STUDENT = 5;        //add student
    public static final int ADD_CLASS = 6;          // add class
    public static final int UPDATE_TIME = 7;        // update time of the class
    public static final int UPDATE_COMMENT = 8;     // post comment
    public static final int ADD_CALSS_PHOTO = 9;    // post image of the class
    public static final int FINISH_CLASS = 10;
    public static final int CALENDAR_BY_DATE_GET = 11;
    public static final int CALENDAR_NUM_BETWEEN_DATE = 12;
    public static final int UPLOAD_HEAD_PHOTO = 13;
    public static final int UPDATE_BIRTHDAY = 14;
    public static final int UPDATE_SEX = 15;
    public static final int UPDATE_SIGN = 16;
    public static final int GET_IMAGE_PHOTO = 17;
    public static final int POST_PERSONAL_PHOTO = 18;
    public static final int DELETE_PERSONAL_PHOTO = 19;
    public static final int UPDATE_HEIGHT = 20;
    public static final int UPDATE_TARGET_WIGHT = 21;
    public static final int ADD_CERTIFICATE = 22;
    public static final int ADD_SKILL = 23;
    public static final int LIST_STUDENT = 24;
    public static final int STAR_STUDENT_DETAIL_GET = 25;
    public static final int LIST_RECENTLY_CLASS_FROM_STAR_STUDENT = 26;
    public static final int GET_COACH_POINT = 27;
    public static final int UPDATE_ADDRESS = 28;
    public static final int UPDATE_GYM = 29;
    public static final int DELETE_COMMENT_PHOTO = 30;
    public static final int ADD_O2 = 31;
    public static final int UPDATE_O2_STATUS = 32;
    public static final int UPDATE_PERSONAL_EVENT = 33;
    public static final int GET_COACH_INFO_BY_ID = 34;
    public static final int COUNT_WEIGHT = 38;
    public static final int GET_STUDENT_COMMENT = 39;
    public static final int FRIEND_INFO_GET = 40;
    public static final int NEW_REGISTER = 41;
    public static final int GET_LABEL_STUDENT_PHOTO_INFO = 42;
    public static final int GET_USER_PHOTO_INFO = 43;
    public static final int NEW_PHOTO_POST = 44;
    public static final int FIND_PASSWORD = 45;
    public static final int RESET_PW_SEND_CODE = 46;
    public static final int FEEDBACK = 47;
    public static final int MONTH_STAT_GET = 48;
    public static final int UPDATE_STUDENT_SKILL_TYPE = 49;
    public static final int UPDATE_STUDENT_SEX = 50;
    public static final int UPDATE_STUDENT_PHONE = 51;
    public static final int UPDATE_STUDENT_BIRTHDAY = 52;
    public static final int UPDATE_STUDENT_BIRTHDAY_NOTICE = 53;
    public static final int GET_MOTION_WEIGHTS_INFO = 54;
    public static final int GET_CLASS_LIST_FROM_FRIEND_ALL = 55;
    public static final int GET_CLASS_LIST_FROM_STUDENT_ALL = 56;
    public static final int GET_CLASS_LIST_FROM_FRIEND_COACH = 57;// 会员预约记录（所有）
    public static final int GET_CLASS_LIST_FROM_STUDENT_COACH = 58;//会员预约记录
    public static final int GET_CLASS_LIST_FROM_FRIEND_SELF = 59;// 会员课程记录（所有）
    public static final int GET_CLASS_LIST_FROM_STUDENT_SELF = 60; // 会员课程记录
    public static final int PHOTO_UPLOAD = 61;
    public static final int NEW_V2_PHOTO_POST = 62;
    public static final int PHOTO_UPLOAD_PERSONAL = 63;//个人照片上传
    public static final int UPDATE_STUDENT_CURRENT_WEIGHT = 64;  //上传体重
    public static final int POST_THIRD_LOGIN =65;       //第三方登录
    public static final int GET_BOOKING_DATA = 66;      //获取约课信息
    public static final int POST_UPDATE_BOOKING_STATE = 67; //处理预约信息
    public static final int GET_ORDER_NUM = 68;         //获取未处理的约课信息
    public static final int GET_ORDER_HISTORY_RUNNING = 69;    //获取未处理的约课历史（未处理）
    public static final int GET_ORDER_HISTORY_FINISHED = 70;   //获取未处理的约课历史（已处理）
    public static final int GET_ORDER_HISTORY_CANCEL = 71;   //获取未处理的约课历史（已拒绝）
    public static final int Order_Accept = 72;   //接受约课（同意）
    public static final int Order_Reject = 73;   //拒绝约课（拒绝）

    /**
     * The next block uses the 300 and 400 ranges, jumping from 309 straight to 401. Like every
     * code here these are compile-time int constants, so they can serve as case labels in a switch
     * over getTaskID().
     */
    public static final int Upload_Image = 300;//上传圈子照片
    public static final int Upload_Image_Info = 301;//上传圈子照片说明
    public static final int GET_CIRCLE_INDEX = 302;//查看圈子首页
    public static final int GET_LIKE = 303;//点赞
    public static final int GET_ATTENTION_ACTION = 304;// 取消或关注 用户
    public static final int POST_COMMENT = 305;//评论
    public static final int GET_CIRCLE_DETAIL = 306;//圈子详情
    public static final int POST_BLOG_PUBLISH = 307;//发表圈子
    public static final int GET_TAG = 308;//消息获取标签信息
    public static final int GET_MESSAGE_COMMENT = 309;//评论消息
    public static final int GET_MESSAGE_LIKE = 401;//点赞消息
    public static final int GET_MESSAGE_FAN = 402;//关注消息
    public static final int Delete_Blog = 403;//删除圈子
    public static final int GET_LEFT_NUM = 404;//获取消息剩余点
    public static final int DELETE_STUDENT_PHOTO = 405;//删除学员对应照片
    public static final int CHECK_LOGINOUT_REQUEST = 406;//检查退出的时候是否还有未办完事宜
    public static final int GET_BIND_INFO = 407;//获取第三方绑定信息
    public static final int POST_THIRD_BIND = 408;//第三方绑定

    /**
     * This block covers 100 to 123 but is declared out of numeric order. Scan the whole block, not
     * just the neighbouring lines, before choosing a number for a new constant.
     */
    public static final int Get_User_Info = 105;//根据phone获取用户信息
    public static final int Search_User_By_Phone = 121;//搜索号码
    public static final int Get_Student_Self_Calendar = 117;//获取本两个日期之间我的课程
    public static final int Student_Delete = 111;//移除学员
    public static final int Friend_Delete = 113;//移除好友
    public static final int Delete_Calendar = 122;//删除课程
    public static final int Accept_Request = 109;//同意好友申请
    public static final int Reject_Request = 110;//拒绝好友申请
    public static final int Clear_Request = 112;//清除所有申请
    public static final int Update_Nickname = 118;//修改昵称
    public static final int Check_Contact = 104;//检查号码
    public static final int Add_Part = 101;//添加Part
    public static final int Delete_Part = 115;//删除Part
    public static final int Add_Motion = 102;//添加动作
    public static final int Delete_Motion = 116;//删除动作
    public static final int Send_Request_Friend = 106;//发送好友申请
    public static final int Sync_Calendar = 103;//同步课程
    public static final int Load_Request = 108;//线下加载好友申请
    public static final int Load_Log = 107;//记录操作日志
    public static final int Get_Student_Calendars = 113;//获取学员课程
    public static final int Add_Class_Setting = 100;//添加课程设置
    public static final int Update_Person_Class_Remain_Count = 119;//增加私教课余课数
    public static final int Ad_Request = 119;
    public static final int Update_Student_Height = 116;//修改学员身高
    public static final int Update_Student_Weight = 117;//修改学员体重
    public static final int Update_Student_Target_Weight = 118;//修改学员目标体重
    public static final int Update_Student_Remark = 115;//修改学员备注
    public static final int Get_Tag_Student_Info = 114;//获取标签学员信息
    public static final int Inbody_Add = 120;//增加活力秀
    public static final int Inbody_List = 121;//获取个人活力秀列表
    public static final int Inbody_Delete = 122;//删除活力秀
    public static final int Mark_Student_Famous = 120;//设置成名人
    public static final int Inbody_Edit = 123;//编辑活力秀


    /**
     * Meant to hold one of the codes above, though nothing in this class checks that it does.
     */
    private int taskID;
    /**
     * Holds the same reference that was passed in. Changes that other holders make to that
     * RequestParams object are therefore visible through this Task too.
     */
    private RequestParams taskParam;

    /**
     * Stores both arguments as given, with no validation or copying. A Task built with null params
     * returns null from getTaskParam.
     */
    public Task(int taskID, RequestParams taskParam){
        this.taskID = taskID;
        this.taskParam = taskParam;
    }

    public int getTaskID() {
        return taskID;
    }

    /**
     * Lets a Task be pointed at another request kind after creation. If the object is shared, code
     * that read getTaskID earlier can see a different value on a later read.
     */
    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public RequestParams getTaskParam() {
        return taskParam;
    }

    /**
     * Replaces the parameter reference outright; nothing merges the old and new parameters.
     */
    public void setTaskParam(RequestParams taskParam) {
        this.taskParam = taskParam;
    }
}
