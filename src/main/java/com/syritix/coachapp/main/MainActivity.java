/*
 * The app's main tabbed screen. It holds five fragments declared in the layout and switches
 * between them by hiding all of them and showing one. It receives HTTP results through refresh,
 * keyed by an integer code in param[0]. It parses some of these into models for the stat fragment
 * and relays others over EventBus or as broadcasts limited to this app's package. On every resume
 * it asks the server whether the session for this device's push token is still valid. A failed
 * check, or an EventBus event with id 9, shows a dialog whose only button logs out, clears local
 * tables and opens LoginActivity.
 */
package com.syritix.coachapp.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassCount;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.entry.LoginActivity;
import com.syritix.coachapp.manager.BadgeManager;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushConfig;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BasicActivity implements View.OnClickListener, IActivity {

    /**
     * Static, so it is not tied to one instance; showFragment sets it before calling toMe, so the
     * fragment being shown can already read its own index.
     */
    public static int fragmentIndex;


    private TextView badge;

    /**
     * Paired by position with tabs: index i in both lists is the same tab, in the order stat,
     * calendar, active, student, more. onClick and changeButtonImage both depend on this order.
     */
    private List<BasicFragment> fragments;
    private List<ImageView> tabs;
    /**
     * Buffer for code 11, cleared before each refill; the same list instance is handed to the stat
     * listener every time.
     */
    private List<CalendarModel> statList = new ArrayList<>();
    /**
     * Set only in onAttachFragment when FragmentStat attaches; refresh codes 11 and 12 call it, so
     * they depend on that attach having happened first.
     */
    private StatDataInitLintener mStatDataInitLintener;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_main);

        badge = (TextView) findViewById(R.id.badge);

        fragmentManager = getFragmentManager();
        // Both lists must be filled before showFragment, which reads them; the first tab shown is
        // index 1, the calendar.
        initFragment();
        initTabbar();

        showFragment(1);

        // The same instance is unregistered in onDestroy, so it is created once here and kept in a
        // field.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("badge.changed");
        registerReceiver(receiver, filter);

        // Registering makes onEventMainThread receive posted events, including the ones refresh
        // posts for code 68.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    private Receiver receiver;

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is read again from BadgeManager instead of the intent; zero or negative
            // hides the badge, and INVISIBLE keeps its layout space.
            int count = BadgeManager.getCount(context);
            if (count > 0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(count + "");
            } else {
                badge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty, so the default back handling does not finish the activity; exiting is done in
     * onKeyDown with a double press.
     */
    @Override
    public void onBackPressed() {
    }



    /**
     * Fragments come from the inflated layout by ID and are not created here; each is cast to
     * BasicFragment, and the order of the adds sets the tab indices.
     */
    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add((BasicFragment) fragmentManager
                .findFragmentById(R.id.fragment_stat));
        fragments.add((BasicFragment) fragmentManager
                .findFragmentById(R.id.fragment_calendar));
        fragments.add((BasicFragment) fragmentManager
                .findFragmentById(R.id.fragmen_active));
        fragments.add((BasicFragment) fragmentManager
                .findFragmentById(R.id.fragment_student));
        fragments.add((BasicFragment) fragmentManager
                .findFragmentById(R.id.fragment_more));
    }

    private void initTabbar() {
        tabs = new ArrayList<>();

        ImageView iv_stat = (ImageView) findViewById(R.id.tab_stat);
        tabs.add(iv_stat);

        ImageView iv_calendar = (ImageView) findViewById(R.id.tab_calendar);
        tabs.add(iv_calendar);

        ImageView iv_active = (ImageView) findViewById(R.id.tab_active);
        tabs.add(iv_active);

        ImageView iv_student = (ImageView) findViewById(R.id.tab_student);
        tabs.add(iv_student);

        ImageView iv_more = (ImageView) findViewById(R.id.tab_more);
        tabs.add(iv_more);
    }

    /**
     * Hides all five fragments, then shows one, in a single transaction. commitAllowingStateLoss
     * still commits after state has been saved. Example: showFragment(3) shows the student
     * fragment, highlights tab 3, sets fragmentIndex to 3 and calls its toMe. An index outside
     * 0..4 throws from fragments.get.
     */
    private void showFragment(int index) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            f.hide(fragments.get(i));
        }
        f.show(fragments.get(index));
        f.commitAllowingStateLoss();
        changeButtonImage(index);
        BasicFragment to_me = fragments.get(index);
        fragmentIndex = index;
        to_me.toMe();
    }

    private void changeButtonImage(int index) {
        // Every icon is first reset to its unselected image, so only the chosen tab ends up
        // highlighted.
        tabs.get(0).setImageResource(R.drawable.tab1);
        tabs.get(1).setImageResource(R.drawable.tab2);
        tabs.get(2).setImageResource(R.drawable.active_gray);
        tabs.get(3).setImageResource(R.drawable.tab3);
        tabs.get(4).setImageResource(R.drawable.tab4);
        switch (index) {
            case 0:
                tabs.get(index).setImageResource(R.drawable.tab1s);
                break;
            case 1:
                tabs.get(index).setImageResource(R.drawable.tab2s);
                break;
            case 2:
                tabs.get(index).setImageResource(R.drawable.active_blue);
                break;
            case 3:
                tabs.get(index).setImageResource(R.drawable.tab3s);
                break;
            case 4:
                tabs.get(index).setImageResource(R.drawable.tab4s);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab ID maps to its fragment index; clicks on views with other IDs do nothing.
        switch (v.getId()) {
            case R.id.tab_stat:
                showFragment(0);
                break;
            case R.id.tab_calendar:
                showFragment(1);
                break;
            case R.id.tab_active:
                showFragment(2);
                break;
            case R.id.tab_student:
                showFragment(3);
                break;
            case R.id.tab_more:
                showFragment(4);
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the stat fragment is kept, since it is the only receiver of the parsed lists.
        if (fragment instanceof FragmentStat) {
            mStatDataInitLintener = (StatDataInitLintener) fragment;
        }

        super.onAttachFragment(fragment);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            JSONObject jsonObject;
            SimpleDateFormat sdf;
            JSONArray jsonArray;
            JSONArray countArray;
            List<ClassCount> countList;
            // param[0] is the result code, parsed from its string form, and param[1] is the
            // response body. Any exception, such as a missing JSON key, a date that fails to parse
            // or an unset listener, is caught and printed, and the listener is then not called.
            switch (Integer.parseInt(param[0].toString())) {
                case 11:
                    // Cleared first so rows from earlier responses do not pile up.
                    statList.clear();
                    jsonArray = new JSONArray(param[1] + "");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        CalendarModel c = new CalendarModel();
                        c.setContent(jsonObject.getString("content"));
                        c.setCalendarId(jsonObject.getInt("id"));
                        c.setTitle(jsonObject.getString("title"));
                        c.setStatus(jsonObject.getInt("status"));
                        c.setStudentId(jsonObject.getLong("studentId"));
                        // Both times must match the pattern yyyy-MM-dd HH:mm:ss, or parse throws
                        // and the rest of the batch is skipped.
                        sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        c.setBeginTime(sdf.parse(jsonObject
                                .getString("beginTime")));
                        c.setEndTime(sdf.parse(jsonObject.getString("endTime")));
                        c.setEventType(jsonObject.getInt("eventType"));
                        c.setRemind(jsonObject.getInt("remind"));
                        statList.add(c);
                    }
                    // The list is handed over with state 1.
                    mStatDataInitLintener.statDataInit(statList, 1);
                    break;
                case 12:
                    countArray = new JSONArray(param[1] + "");
                    countList = new ArrayList<>();
                    sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    for (int i = 0; i < countArray.length(); i++) {
                        jsonObject = countArray.getJSONObject(i);
                        ClassCount classCount = new ClassCount();
                        classCount.setCount(jsonObject.getInt("count"));
                        classCount.setDate(sdf.parse(jsonObject
                                .getString("date")));
                        // cid is the same date string turned into epoch milliseconds, so two rows
                        // with the same date get the same cid.
                        classCount.setCid(sdf.parse(jsonObject.getString("date"))
                                .getTime());
                        classCount.setUnFinish(jsonObject.getInt("unFinish"));
                        countList.add(classCount);
                    }
                    mStatDataInitLintener.CountListInit(countList, 1);
                    break;
                case 68:
                    // Code and body are wrapped together and posted on EventBus without being
                    // parsed here.
                    ObjectEvent objectEvent = new ObjectEvent(param[0], param[1]);
                    EventBus.getDefault().post(objectEvent);
                    break;
                case 302:// 打卡列表
                    Intent dakaIntent = new Intent("Daka.list");
                    dakaIntent.putExtra("jsonStr", param[1].toString());
                    // setPackage limits the broadcast to receivers inside this app.
                    dakaIntent.setPackage(getPackageName());
                    sendBroadcast(dakaIntent);
                    break;
                case 303:// 点赞的returnCode
                    Intent likeIntent = new Intent("Daka.like");
                    likeIntent.putExtra("jsonStr", param[1].toString());
                    likeIntent.setPackage(getPackageName());
                    sendBroadcast(likeIntent);
                    break;
                case 404://获取剩余人数的returnCode
                    Intent numIntent = new Intent("Left.Num");
                    numIntent.putExtra("jsonStr",param[1].toString());
                    numIntent.setPackage(getPackageName());
                    sendBroadcast(numIntent);
                    break;
                // 406 is the code that sendCheckLoginOutRequest passes; success false shows the
                // logout dialog, and true does nothing.
                case 406:
                    jsonObject = new JSONObject(param[1] + "");
                    boolean success = jsonObject.getBoolean("success");
                    if(!success){
                        showLoginOutAlert();
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现首页的数据初始化统计统计图数据
     */
    public interface StatDataInitLintener {

        void statDataInit(List<CalendarModel> statList, int state);

        void CountListInit(List<ClassCount> countList, int state);
    }

    /**
     * Time of the last first back press; it starts at 0, so the first press always shows the
     * toast.
     */
    long exitTime;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at t and t+1500 ms exit the app; a second press at t+2500 only
            // shows the toast again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish is followed by System.exit, which ends the whole process and not just
                // this screen.
                System.exit(0);
            }
            // Returning true consumes the back key, so it is not passed on to the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a login elsewhere is found when the user
        // comes back to the app.
        sendCheckLoginOutRequest();
    }

    public void sendCheckLoginOutRequest() {
        RequestParams params = new RequestParams();
        // The push token is put into the URL path, and 406 tells refresh which response this is.
        String token = XGPushConfig.getToken(this);
        String url = String.format("user/check/%s/1", token);
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + url, params, 406, "");
    }

    public void logout() {
        String url = getString(R.string.request_url) + "user/loginOut/1";
        AsyncHttpClient client = new AsyncHttpClient();
        // The server logout is sent with an empty handler, and local clearing does not wait for
        // its reply.
        client.get(this, url, new JsonHttpResponseHandler());
        // Local tables are cleared before LoginActivity starts, so the next account does not see
        // this user's data.
        KeyValues.removeAll(this);
        Student.removeAll(this);
        Friend.removeAll(this);
        UserDao.removeAll(this);
        CalendarModel.removeAll(this);
        SkillType.removeAll(this);

        IdentifyDao.removeAll(this);
        CustomMotion.removeAll(this);
        CustomPart.removeAll(this);
        ClassSettingPart.removeAll(this);
        ClassSettingMotion.removeAll(this);
        ClassSettingSet.removeAll(this);

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // CLEAR_TOP, together with finish, takes this screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Called on the main thread for every object posted on the bus; only an ObjectEvent with id 9
     * opens the dialog.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof ObjectEvent) {
            ObjectEvent objectEvent = (ObjectEvent) obj;
            if (objectEvent.getEventId() == 9) {
                showLoginOutAlert();
            }
        }
    }

    /**
     * Kept in a field so that a new call and the button can both dismiss the current dialog.
     */
    private AlertDialog loginOutAlert;

    /**
     * Each call dismisses a dialog still shown and shows a new one.
     */
    private void showLoginOutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage("当前账号在其他设备上登录，若非本人操作，你的登录密码可能已经泄露，请及时修改密码!");
        // The only button; since the dialog cannot be cancelled, closing it always runs logout.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loginOutAlert != null) {
                    loginOutAlert.dismiss();
                }
                logout();
            }
        });
        builder.setCancelable(false);
        // The old dialog is dismissed before the field is replaced, so no dialog is left shown
        // with nothing referring to it.
        if (loginOutAlert != null && loginOutAlert.isShowing()) {
            loginOutAlert.dismiss();
        }
        loginOutAlert = builder.create();
        loginOutAlert.show();
    }
}
