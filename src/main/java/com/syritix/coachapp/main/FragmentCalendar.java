/*
 * Shows the coach's calendar week view and turns taps on it into add or edit class screens, then
 * stores the returned entry locally and broadcasts a change. It keeps a pending-booking count
 * fetched from the server under task id 68 and shows it as the title bar badge and in a top menu.
 * Foreground broadcasts and EventBus events re-request or adjust that count. A bottom sheet shares
 * a link to the calendar with a WeChat friend, and a menu toggles zoom or jumps back to the
 * current week.
 */
package com.syritix.coachapp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.component.calendar.Calendar;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.dialog.TopDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.calendar.ActivityBookingCalendar;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;
import com.syritix.coachapp.main.calendar.CalendarClassAddMainActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FragmentCalendar extends BasicFragment implements View.OnClickListener {
    private final String Tag = "FragmentCalendar";

    /**
     * Each constant is both the request code sent with startActivityForResult and the result code
     * that onActivityResult expects back, so a reply counts only when the two match.
     */
    private final int CODE_ADD_CLASS = 0;
    private final int CODE_EDIT_CLASS = 1;

    /**
     * Tracks the zoom state: 1 means normal and 0.5 means reduced; doScale and doRefresh read it
     * to pick the next step or the button label.
     */
    float scale;
    /**
     * Set to true only while toCurrentWeek runs in doToCurrentWeek.
     */
    boolean refreshing;
    /**
     * Keeps showCurrentTime to the first foreground broadcast after the view is created;
     * onCreateView resets it.
     */
    boolean showed;
    private Calendar calendar;
    private BottomDialog dialog;
    private TopDialog topDialog;
    /**
     * Pending-booking count from the last count reply, shown in the badge and the top menu, and
     * lowered locally by EventBus events with eventId 0.
     */
    private int mBookingNum;

    public static FragmentCalendar fragmentCalendar;

    Receiver receiver;
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container);

        initCalendar(view);

        // Resetting these on each new view makes the next foreground broadcast scroll to the
        // current time again, at normal zoom.
        showed = false;
        refreshing = false;
        scale = 1f;
        // The static field points at the most recently created view of this fragment until it is destroyed.
        fragmentCalendar = this;

        // 微信分享
        api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
        // The API must be created and registered here, before wechatShare calls sendReq from the
        // share sheet.
        api.registerApp(APP_ID);

        // 请求预约数量
        doGetOrderNumRequest(0);

        return view;
    }

    /**
     * Sets up the shared title bar whenever this tab is shown: the left text button opens the
     * share sheet, the right image button opens the top menu, and the badge gets the stored count.
     */
    @Override
    public void toMe() {
        super.toMe();
        mainActivity.setTitle(getString(R.string.navigation_title_calendar));

        // The label is fixed text; its click opens the share sheet rather than any booking screen.
        mainActivity.showLeftButtonWithTitle("发起约课");
        mainActivity.setLeftTextSize(14);
        mainActivity.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });

        mainActivity.showRightButtonWithImage(R.drawable.calendar_more_white);
        mainActivity.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopMenu();
            }
        });

        // 显示预约数量
        mainActivity.setBadgeCount(mBookingNum);
    }

    /**
     * 分享
     */
    private void showShareView(){
        // Builds the share bottom sheet from its layout and anchors it to the home layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_calendar_share, null);
        ImageButton sharedCircleOfFriend = (ImageButton)view.findViewById(R.id.sharedCircleOfFriend);
        ImageButton shareFriend = (ImageButton)view.findViewById(R.id.shareFriend);
        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);

        // With the friend-circle button hidden, only the friend button remains, and it calls
        // wechatShare with flag 1, the one-to-one chat scene.
        sharedCircleOfFriend.setVisibility(View.GONE);
        shareFriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 分享给微信好友
                wechatShare(1);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Kept in the field so the cancel listener, which runs later, can dismiss this same
        // dialog.
        dialog = new BottomDialog(view, getActivity());
        dialog.setTitle("日历排期分享");
        dialog.setTitleImageGone();
        dialog.show(getActivity().findViewById(R.id.home_layout));
    }



    /**
     * 分享。
     *
     * @param silent  是否直接分享。
     * @param plat    指定直接分享的平台名称。
     */
    private void showShare(boolean silent, String plat) {
        // Opens the ShareSDK one-key share panel; a null plat leaves the platform choice to the
        // user, otherwise only that platform is offered.
        OnekeyShare oks = new OnekeyShare();
        if(plat!=null){
            oks.setPlatform(plat);
        }
        User user = UserDao.findUser(getActivity());
        oks.setTitle("分享自口袋教练");
        Date date = new Date();
        Log.i("时间", System.currentTimeMillis() / 1000 + "－－－－");

        Log.i("时间2", date.getTime() + "－－－－");
        // The path ends with the user id and the current time in milliseconds.
        String Url = getActivity().getString(R.string.request_url)
                + "share/calendar/by/user/"
                + user.getUserId()
                + "/" + date.getTime();
        oks.setUrl(Url);
        oks.setSiteUrl(Url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("教练" + user.getUserName() + "的日历");
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon, getString(R.string.app_name));

        // 启动分享
        oks.show(getActivity());
    }


    /**
     * 微信分享，flag为1时分享给好友，否则分享到朋友圈
     */
    private void wechatShare(int flag) {
        // Sends a web page message to WeChat with the app icon as thumbnail; the request goes
        // through the api registered in onCreateView.
        WXWebpageObject webpage = new WXWebpageObject();
        User user= UserDao.findUser(getActivity());
        Date date = new Date();
        Log.i("时间", System.currentTimeMillis() / 1000 + "－－－－");

        Log.i("时间2", date.getTime() / 1000 + "－－－－");
        // The path ends with the user id and the current time in seconds, e.g. user id 42 at 1000
        // seconds gives request_url + share/calendar/by/user/42/1000.
        String Url = getActivity().getString(R.string.request_url) + "share/calendar/by/user/" + user.getUserId()
                + "/" + System.currentTimeMillis() / 1000;
        webpage.webpageUrl = Url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "分享自口袋教练";
        msg.description = "教练"+user.getUserName()+"的日历";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =String.valueOf( System.currentTimeMillis());
        req.message = msg;
        // Flag 1 picks the one-to-one chat scene; any other value picks the timeline.
        req.scene = flag == 1?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }


    /**
     * Shows an action sheet whose first button toggles zoom and whose second returns to the
     * current week; each choice dismisses the sheet.
     */
    public void doRefresh() {
        View tempView = LayoutInflater.from(getActivity()).inflate(R.layout.action_sheet_calendar, null);

        Button cameraBtn = (Button) tempView.findViewById(R.id.popCameraBtn);
        Button photoBtn = (Button) tempView.findViewById(R.id.popPhotoBtn);
        Button cancelBtn = (Button) tempView.findViewById(R.id.popCancelBtn);
        // When the view is already reduced (scale 0.5) the first button gets the other label,
        // since pressing it will enlarge.
        if(scale < 1.0f){
            cameraBtn.setText(getString(R.string.action_sheet_scale_2));
        }
        // A local final dialog, separate from the share sheet's field, so the listeners below
        // close only this sheet.
        final BottomDialog dialog = new BottomDialog(tempView, mainActivity);
        dialog.setTitleGone();
        dialog.show(mainActivity.findViewById(R.id.home_layout));

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                doScale();
                dialog.dismiss();
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                doToCurrentWeek();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches between the two zoom states: from 0.5 it passes 2.0 to the calendar and records
     * 1.0, otherwise it passes 0.5 and records 0.5.
     */
    private void doScale(){
        if (scale < 1.0f) {
            // 放大
            calendar.setScale(2.0f);
            scale = 1.0f;
        } else {
            // 缩小
            calendar.setScale(0.5f);
            scale = 0.5f;
        }
    }

    private void doToCurrentWeek(){
        // The flag is true only for the duration of the synchronous toCurrentWeek call.
        refreshing = true;
        calendar.toCurrentWeek();
        refreshing = false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for the to.foreground broadcast; registered on the activity here and
        // unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("to.foreground");
        this.receiver = new Receiver();
        this.getActivity().registerReceiver(this.receiver, intentFilter);
        // Registering makes onEventMainThread receive posted events, which is how count replies
        // and booking events reach this fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregistrations mirror onCreate, so no broadcast or event reaches this fragment
        // after it is destroyed.
        this.getActivity().unregisterReceiver(this.receiver);
        EventBus.getDefault().unregister(this);
        // Clearing only when the reference is this instance keeps a newer instance's reference in
        // place.
        if (fragmentCalendar == this) {
            fragmentCalendar = null;
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    // 初始化时间表
    private void initCalendar(View view) {
        calendar = (Calendar) view.findViewById(R.id.calendar);
        // A tap on a slot arrives with the slot's model, or null for an empty slot, plus the
        // tapped time.
        calendar.setCalendarListener(new Calendar.CalendarListener() {
            @Override
            public void onCalendarClick(CalendarModel calendarModel, Date currentDate) {

                Log.i("model", calendarModel + "");
                // 如果没有课则添加课，如果有课则编辑
                if (calendarModel != null) {
                    Intent intent = new Intent();

                    // Event type 0 opens the edit screen with only the model; type 1 opens the add
                    // screen with the model and the tapped time.
                    if (calendarModel.getEventType() == 0) {          //跳转到编辑日历页面
                        intent.setClass(getActivity(), ActivityEditClassMain.class);

                    } else if (calendarModel.getEventType() == 1) {
                        intent.setClass(getActivity(), CalendarClassAddMainActivity.class);
                        intent.putExtra("calendar_date",
                                new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(currentDate));
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendarModel", calendarModel);
                    intent.putExtras(bundle);
                    // Both model cases expect CODE_EDIT_CLASS back, so their results go through
                    // the update branch of onActivityResult.
                    startActivityForResult(intent, CODE_EDIT_CLASS);
                } else {
                    // An empty slot opens the add screen with only the tapped time, formatted with
                    // hyphens between hours, minutes and seconds.
                    Intent intent = new Intent(getActivity(), CalendarClassAddMainActivity.class);
                    intent.putExtra("calendar_date", new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(currentDate));

                    startActivityForResult(intent, CODE_ADD_CLASS);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("calendar", "onResult");
        if(data != null){
            // The request and result codes must both be 0 to store a new entry, or both be 1 to
            // update one.
            if (requestCode == CODE_ADD_CLASS && resultCode == CODE_ADD_CLASS) {
                Log.i("calendar", "添加排期返回");

                // The returned entry is read from the extras under the key calendar.
                CalendarModel addCalendarModel = (CalendarModel) data.getExtras().get("calendar");
                CalendarModel.addCalendar(getActivity(), addCalendarModel);

            } else if(requestCode == CODE_EDIT_CLASS && resultCode == CODE_EDIT_CLASS){
                Log.i("editCalendar","编辑课程成功");
                CalendarModel entity = (CalendarModel) data.getExtras().get("calendar");
                CalendarModel.updateCalendar(getActivity(), entity);
            }
            // The week grids read the local store, so they reload once the entry is stored.
            getActivity().sendBroadcast(new Intent("Calendar.change"));
        }
    }

    /**
     * Runs on each foreground broadcast: it scrolls to the current time only the first time,
     * always moves the time line, and re-requests the count.
     */
    private void toForeground() {
        if (!showed) {
            calendar.showCurrentTime();
            showed = true;
        }
        calendar.updateTimeline();
        doGetOrderNumRequest(0);
    }

    /**
     * 接收前台切换事件的广播
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            toForeground();
        }
    }

    public void refresh(Object... param){
        Log.i("Booking Data", param[1].toString());

        try {
            // The first argument is the task id; only 68, the booking-count request, is handled,
            // and any parse error is caught and printed.
            switch(Integer.parseInt(param[0].toString())){
                case 68:       //获取预约数量
                    if(param[1] != null){
                        JSONObject jsonObject = new JSONObject(param[1].toString());
                        mBookingNum = jsonObject.getInt("count");
                        // The badge changes right away only when MainActivity.fragmentIndex is 1;
                        // otherwise the stored count is shown when toMe next runs.
                        if( MainActivity.fragmentIndex == 1){
                            mainActivity.setBadgeCount(mBookingNum);
                        }
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a menu dropping from the top with three rows (booking list, zoom, back to current
     * week), anchored to the content view.
     */
    private void showTopMenu(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_calendar_menu, null);

        RelativeLayout ringLayout = (RelativeLayout) view.findViewById(R.id.ringLayout);
        RelativeLayout smallLayout = (RelativeLayout) view.findViewById(R.id.smallLayout);
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.backLayout);
        ImageView ringIv = (ImageView) view.findViewById(R.id.ringIv);
        TextView bookingNumTv = (TextView) view.findViewById(R.id.bookingNumTv);

        // The count is shown only when above zero, so 0 or a negative count hides the label.
        if( mBookingNum >0 ){
            bookingNumTv.setVisibility(View.VISIBLE);
            bookingNumTv.setText("" + mBookingNum );
        }else{
            bookingNumTv.setVisibility(View.GONE);
        }

        // The fragment itself is the listener for all three rows, so their handling lives in
        // onClick.
        ringLayout.setOnClickListener(this);
        smallLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        topDialog = new TopDialog(view, getActivity());
        topDialog.setTitleImageGone();
        topDialog.setTitleGone();
        topDialog.show(getActivity().findViewById(R.id.content));
    }

    @Override
    public void onClick(View v) {
        // The zoom and current-week rows reuse the action sheet's methods, so both menus behave
        // the same.
        switch ( v.getId()){
            case R.id.ringLayout:
                Intent intent = new Intent(getActivity(),ActivityBookingCalendar.class);
                startActivity(intent);
                break;
            case R.id.smallLayout:
                doScale();
                break;
            case R.id.backLayout:
                doToCurrentWeek();
                break;
            default:
                break;
        }

        // Dismisses the top menu after every click, whatever the row.
        if( topDialog != null ){
            topDialog.dismiss();
        }
    }

    /**
     * EventBus calls this on the main thread for every posted object, so each branch first checks
     * the type.
     */
    public void onEventMainThread(Object obj) {
        // A task id of 68 takes this branch first, so such an event never reaches the eventId
        // checks below.
        if (obj instanceof ObjectEvent && Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) == 68) {
                ObjectEvent obj2 = (ObjectEvent) obj;
                Log.i("eventBus", obj2.getObj().toString());
                refresh(obj2.getTaskId(), obj2.getObj());
        }else if (obj instanceof  ObjectEvent && ((ObjectEvent)obj).getEventId() == 0 		//预约减一
                 ){
            // Lowers the count by one locally without asking the server and updates the badge
            // whatever tab is shown.
            mBookingNum--;
            mainActivity.setBadgeCount(mBookingNum);
        }
        else if(obj instanceof ObjectEvent && ( (ObjectEvent)obj).getEventId() == 8){
            // Event id 8 fetches a fresh count from the server instead.
            doGetOrderNumRequest(0);
        }
    }

    private void doGetOrderNumRequest(int category) {
        RequestParams requestParams = new RequestParams();
        // The category is placed in the path, e.g. 0 gives calendar/order/count/status/0.
        String url = String.format("calendar/order/count/status/%d",category);
        // Task id 68 is the value that onEventMainThread and refresh match on to read the count.
        HttpHelper.doGetRequest(getActivity(),getActivity().getString(R.string.request_url) + url,
                requestParams,68,"");
    }
}
