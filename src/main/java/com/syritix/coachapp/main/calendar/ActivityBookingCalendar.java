/*
 * Shows the coach's calendar of scheduled entries and booking orders, loads both from the server,
 * and lets the coach accept or reject a pending order from a dialog. refresh switches on a numeric
 * task code in param[0]. Codes 66, 72 and 73 are the ones this class's request methods pass to
 * HttpHelper: 66 fills the calendar view, 72 and 73 report accept and reject results, and a reply
 * for code 6 stores one calendar entry locally. mCalendarOrder holds the order last acted on, so
 * that a failed accept or reject can set its status back to 0. Data is reloaded in onCreate, on
 * each "to.foreground" broadcast, after each successful accept or reject, and on an ObjectEvent
 * with id 7.
 */
package com.syritix.coachapp.main.calendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.booking.Calendar;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ActivityBookingCalendar extends BasicActivity implements IActivity {

    private IWXAPI api;
    private final String Tag = "FragmentCalendar";

    private final int CODE_ADD_CLASS = 0;
    private final int CODE_EDIT_CLASS = 1;

    private Calendar calendar;

    /**
     * Makes showCurrentTime run only on the first toForeground of this instance. Later calls only
     * update the timeline and reload.
     */
    boolean showed;
    Receiver receiver;
    /**
     * True only while toCurrentWeek runs inside doToCurrentWeek.
     */
    boolean refreshing;

    /**
     * Tracks the zoom toggled by doScale. It holds either 1 or 0.5.
     */
    float scale;

    /**
     * Points at the live instance. onCreate sets it, and onDestroy clears it only if it still
     * refers to that same instance.
     */
    public static ActivityBookingCalendar activityBookingCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册页面切换广播接收器
        IntentFilter intentFilter = new IntentFilter("to.foreground");
        // Every "to.foreground" broadcast calls toForeground, which reloads the data. The receiver
        // is unregistered in onDestroy.
        receiver = new Receiver();
        registerReceiver(receiver, intentFilter);

        setChildContentView(R.layout.activity_booking_calendar);

        title_tv.setText("课程预约");

        // Runs before the first load, so calendar is already set when a code 66 reply calls
        // setCalendarData.
        initCalendar();
        showed = false;
        refreshing = false;
        scale = 1f;

        activityBookingCalendar = this;
        doGetBookingDataRequest();

        showRightButtonWithImage(R.drawable.booking_history);
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBookingCalendar.this, ActivityBookingHistory.class);
                startActivity(intent);
            }
        });

        // Subscribes onEventMainThread. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            // Orders and calendars in a code 66 reply carry dates as "yyyy-MM-dd HH:mm:ss". Gson
            // and sdf both use that pattern.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Intent intent = null;
            Bundle bundle = null;
            // param[1] is the reply body. Any exception (bad JSON, missing key, unparsable date)
            // is caught and only printed, so steps already done before the failure stay done.
            switch (Integer.parseInt(param[0].toString())) {
                case 6:
                    Log.i("booking", "添加排期返回" + param[1].toString());
                    // Builds one CalendarModel field by field from the reply, stores it with
                    // addCalendar, and broadcasts "Calendar.change" so listeners can redraw.
                    JSONObject j2 = new JSONObject(param[1].toString());
                    CalendarModel c = new CalendarModel();
                    c.setContent(j2.getString("content"));
                    c.setCalendarId(j2.getInt("id"));
                    c.setTitle(j2.getString("title"));
                    c.setStatus(j2.getInt("status"));
                    c.setStudentId(j2.getLong("studentId"));
                    c.setBeginTime(sdf.parse(j2.getString("beginTime")));
                    c.setEndTime(sdf.parse(j2.getString("endTime")));
                    c.setEventType(j2.getInt("eventType"));
                    c.setRemind(j2.getInt("remind"));
                    CalendarModel.addCalendar(this, c);
                    bundle = new Bundle();
                    intent = new Intent("Calendar.change");
                    this.sendBroadcast(intent);

                    break;
                case 72:
                    Log.i("Booking Data", param[1].toString());
                    JSONObject jsonAccept = new JSONObject(param[1].toString());
                    // Counts as success only when "success" is present, not null and true. A
                    // missing key or a false value takes the failure branch.
                    if (jsonAccept != null && !jsonAccept.isNull("success") && true == jsonAccept.getBoolean("success")) {
                        showToast("接受课程预约成功");

                        // The reload and the event with id 0 are sent before "calendar" is read.
                        // If that key is missing, getJSONObject throws and only the local store
                        // and broadcast are skipped.
                        doGetBookingDataRequest();
                        ObjectEvent objectEvent = new ObjectEvent();
                        objectEvent.setEventId(0);
                        EventBus.getDefault().post(objectEvent);

                        JSONObject jsonCalendar =  jsonAccept.getJSONObject("calendar");
                        CalendarModel calendarModel = new CalendarModel();
                        calendarModel.setContent(jsonCalendar.getString("content"));
                        calendarModel.setCalendarId(jsonCalendar.getInt("id"));
                        calendarModel.setTitle(jsonCalendar.getString("title"));
                        calendarModel.setStatus(jsonCalendar.getInt("status"));
                        calendarModel.setStudentId(jsonCalendar.getLong("studentId"));
                        calendarModel.setBeginTime(sdf.parse(jsonCalendar.getString("beginTime")));
                        calendarModel.setEndTime(sdf.parse(jsonCalendar.getString("endTime")));
                        calendarModel.setEventType(jsonCalendar.getInt("eventType"));
                        calendarModel.setRemind(jsonCalendar.getInt("remind"));
                        CalendarModel.addCalendar(this, calendarModel);
                        //Calendar的所有刷新
                        Intent i = new Intent("Calendar.change");
                        this.sendBroadcast(i);
                    } else {
                        showToast("接受课程预约失败，请检查您的网络...");
                        // The click handler set the status to 1 before sending the request.
                        // Putting it back to 0 makes the order pending again, so tapping it
                        // reopens the dialog.
                        if (mCalendarOrder != null) {
                            mCalendarOrder.setStatus(0);
                        }
                    }
                    break;
                case 66:
                    Log.i("Booking Data", param[1].toString());
                    if (param[1] != null) {
                        JSONObject jsonObject = new JSONObject(param[1].toString());
                        Type tModel = new TypeToken<List<CalendarModel>>() {
                        }.getType();
                        Type tOrder = new TypeToken<List<CalendarOrder>>() {
                        }.getType();
                        // Both "calendars" and "orders" must be present in the reply, or getString
                        // throws and the view keeps its old data.
                        List<CalendarModel> infos = gson.fromJson(jsonObject.getString("calendars"), tModel);
                        List<CalendarOrder> orderModels = gson.fromJson(jsonObject.getString("orders"), tOrder);
                        // Copies each order's id into orderId, because the accept and reject
                        // handlers send getOrderId() to the server.
                        for(int i = 0; i < orderModels.size(); i++) {
                            orderModels.get(i).setOrderId(orderModels.get(i).getId());
                        }
                        // Replaces everything the calendar view shows with the freshly loaded
                        // lists.
                        calendar.setCalendarData(infos, orderModels);
                    }
                    break;
                case 73:
                    JSONObject j3 = new JSONObject(param[1].toString());
                    // Same success test as code 72. A successful reject reloads and posts the id 0
                    // event, but stores nothing locally.
                    if (j3 != null && !j3.isNull("success") && true == j3.getBoolean("success")) {
                        showToast("拒绝课程预约成功");
                        doGetBookingDataRequest();
                        ObjectEvent objectEvent = new ObjectEvent();
                        objectEvent.setEventId(0);
                        EventBus.getDefault().post(objectEvent);
                    } else {
                        showToast("拒绝课程预约失败");
                        if (mCalendarOrder != null) {
                            mCalendarOrder.setStatus(0);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between two zoom states. Starting from scale 1, the view is set to 0.5 and scale
     * becomes 0.5. The next call sets the view to 2.0 and scale back to 1.
     */
    private void doScale() {
        if (scale < 1.0f) {
            calendar.setScale(2.0f);
            scale = 1.0f;
        } else {
            calendar.setScale(0.5f);
            scale = 0.5f;
        }
    }

    private void doToCurrentWeek() {
        refreshing = true;
        calendar.toCurrentWeek();
        refreshing = false;
    }

    @Override
    public void onServiceError(Object... param) {
        // A failed accept or reject leaves the order open, so its dialog opens again.
        int task = Integer.parseInt(param[0].toString());
        if ((task == 72 || task == 73) && mCalendarOrder != null) {
            mCalendarOrder.setStatus(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Checking identity stops an older instance being destroyed late from clearing a newer
        // instance's reference.
        if (activityBookingCalendar == this) {
            activityBookingCalendar = null;
        }

        EventBus.getDefault().unregister(this);
    }

    // ----------------------------------------------------------------
    // ---------------------------- Calendar --------------------------
    // ----------------------------------------------------------------

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(com.syritix.coachapp.component.booking.Calendar calendar) {
        this.calendar = calendar;
    }

    private BottomDialog dialog;

    private void initCalendar() {
        /** 初始化日历 **/
        this.calendar = (Calendar) findViewById(R.id.calendar);
        List<CalendarModel> infos = new ArrayList<CalendarModel>();
        List<CalendarOrder> orderModels = new ArrayList<CalendarOrder>();
        calendar.setCalendarData(infos, orderModels);
        calendar.setCalendarListener(new com.syritix.coachapp.component.booking.Calendar.CalendarListener() {
            @Override
            public void onCalendarClick(final CalendarOrder calendarOrder, Date beginTime) {
                if (calendarOrder != null) {
                    // Accept and reject set the status to 1 or 2 before the request. Later taps on
                    // that order are ignored until a failure resets it to 0.
                    if(calendarOrder.getStatus() == 0) {
                        final Dialog dialog = new Dialog(ActivityBookingCalendar.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        View view = LayoutInflater.from(ActivityBookingCalendar.this).inflate(R.layout.pop_booking, null);
                        TextView refuseTv = (TextView) view.findViewById(R.id.refuseTv);
                        TextView commitTv = (TextView) view.findViewById(R.id.commitTv);
                        HeadButton headButton = (HeadButton) view.findViewById(R.id.headButton);
                        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
                        TextView phoneTv = (TextView) view.findViewById(R.id.phoneTv);
                        TextView dateTv = (TextView) view.findViewById(R.id.dateTv);
                        TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
                        ImageLoader.getInstance().displayImage(calendarOrder.getStudent().getAvatar(), headButton, CoachApplication.options); // 设置头像
                        nameTv.setText(calendarOrder.getStudent().getName());
                        // The phone number is optional. When it is null, phoneTv keeps its layout
                        // text.
                        if(calendarOrder.getStudent().getPhone() != null) {
                            phoneTv.setText(calendarOrder.getStudent().getPhone());
                        }
                        SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        c.setTime(calendarOrder.getBeginTime());
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1
                        // indexes weekDays from 0. For example, a Wednesday gives 4, which is
                        // index 3.
                        dateTv.setText(sdfStart.format(calendarOrder.getBeginTime()) + " " + weekDays[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
                        SimpleDateFormat sdfStartM = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat sdfEndM = new SimpleDateFormat("HH:mm");
                        // Shows the slot as start and end time, for example 09:00-10:30.
                        timeTv.setText(sdfStartM.format(calendarOrder.getBeginTime()) + "-" + sdfEndM.format(calendarOrder.getEndTime()));
                        refuseTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("拒绝", "" + calendarOrder.getOrderId());
                                // Remembered so that a failed reject can restore status 0 in
                                // refresh or onServiceError.
                                mCalendarOrder = calendarOrder;
                                mCalendarOrder.setStatus(2);
                                doPostBookingUpdateRequest(calendarOrder.getOrderId(), 2);
                                dialog.dismiss();
                            }
                        });
                        commitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("同意", "" + calendarOrder.getOrderId());
                                // Same as reject, but with status 1, which sends the request to
                                // the accept endpoint.
                                mCalendarOrder = calendarOrder;
                                mCalendarOrder.setStatus(1);
                                doPostBookingUpdateRequest(calendarOrder.getOrderId(), 1);
                                dialog.dismiss();
                            }
                        });
                        // The dialog content wraps its width and has a fixed height of 230 dp,
                        // converted to pixels.
                        dialog.addContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ContentSize.Dp2Px(ActivityBookingCalendar.this, 230.0F)));
                        dialog.show();
                    }
                }
            }
        });
    }

    private CalendarOrder mCalendarOrder;
    /**
     * Sunday comes first, to match the DAY_OF_WEEK - 1 indexing in the click dialog.
     */
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void toForeground() {
        if (!showed) {
            calendar.showCurrentTime();
            showed = true;
        }

        // 更新时间线
        calendar.updateTimeline();
        doGetBookingDataRequest();
    }

    /**
     * 获取预约数据请求
     */
    private void doGetBookingDataRequest() {
        RequestParams requestParams = new RequestParams();
        // Builds "calendar/load/<userId>" for the stored user and appends it to the base URL
        // resource. It needs UserDao.findUser to return a user.
        String url = String.format("calendar/load/%d", UserDao.findUser(this).getUserId());
        // Task code 66 routes the reply to the branch of refresh that fills the calendar. No
        // progress text is passed.
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + url, requestParams, 66, "");
    }

    /**
     * 处理预约请求
     * status 1为接受 其他为拒绝
     */
    private void doPostBookingUpdateRequest(long orderId, int status) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);

        // Both endpoints take only the orderId. Status 1 posts to accept with code 72, and any
        // other value posts to reject with code 73.
        if (status == 1) {
            HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendar/order/accept", requestParams, 72, "预约处理中，请稍候..");
        } else {
            HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendar/order/reject", requestParams, 73, "预约处理中，请稍候..");
        }
    }

    /**
     * EventBus delivers to this method on the main thread. It accepts any object, but only an
     * ObjectEvent with id 7 triggers a reload.
     */
    public void onEventMainThread(Object obj) {
        if(obj instanceof ObjectEvent) {
            if(((ObjectEvent) obj).getEventId() == 7) {
                doGetBookingDataRequest();
            }
        }
    }

    /**
     * 页面切换广播接收器
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast matching the filter registered in onCreate goes through the same path
            // as a foreground switch.
            toForeground();
        }
    }
}
