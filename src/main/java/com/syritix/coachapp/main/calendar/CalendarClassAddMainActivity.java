/*
 * Runs a three-tab screen for adding or viewing a class. It has three label TextViews, a cursor
 * image that slides under the selected label, and a fragment that hears of each tab change through
 * ClassTabChangeLintener. When the launching intent carries a "calendarModel", init jumps straight
 * to the third tab, gives the labels no click handlers and may add a menu button; otherwise each
 * label switches tabs through txListener. Every tab move calls onFragmentChange (animate the
 * cursor, notify the fragment) and then showFragment (hide all, show one). Server replies arrive
 * in refresh and onServiceError, keyed by the request code in param[0], with a JSON body in
 * param[1].
 */
package com.syritix.coachapp.main.calendar;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.utils.ContentSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class CalendarClassAddMainActivity extends BasicActivity implements IActivity {

    /**
     * Result codes handed to setResult by refresh: this one after reply code 6, the next after
     * reply code 33. Both results carry the parsed CalendarModel under "calendar".
     */
    public static final int CODE_ADD_CLASS_RESPONSE = 0;
    public static final int UPDATE_PERSONAL_EVENT_RESPONSE = 1;
    private CalendarModel calendar = new CalendarModel();
    private int offset;// 动画图片偏移量
    private int currIndex;// 当前页卡编号
    private int one;// 单个水平动画位移
    private FragmentManager fragmentManager;
    private ImageView image;
    private ArrayList<Fragment> fragmentList;
    private TextView add_class_guid_tv1, add_class_guid_tv2, add_class_guid_tv3;
    /**
     * Set from whichever fragment attached last, through onAttachFragment. onFragmentChange calls
     * it without a null check, so a fragment must be attached before any tab change.
     */
    private ClassTabChangeLintener tabChangeLintener;
    /**
     * Non-null only when the intent carried a "calendarModel"; initNavigationBar reads it, so it
     * runs only on that path.
     */
    private CalendarModel calendarModel;
    /**
     * Subtracted when centring the cursor. Nothing in this class assigns it, so it stays 0 and the
     * formulas reduce to offset = screenW / 6 and one = 2 * offset.
     */
    private int bmpW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.calendar_add_class_main);
        init();
        // On the new-entry path this is the first time one is set. Label clicks can only come
        // after onCreate returns, so they always see this value.
        one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
    }

    @Override
    public void init() {
        title_tv.setText(getString(R.string.add_class_title));
        fragmentManager = getFragmentManager();
        add_class_guid_tv1 = (TextView) findViewById(R.id.add_class_guid_tv1);
        add_class_guid_tv2 = (TextView) findViewById(R.id.add_class_guid_tv2);
        add_class_guid_tv3 = (TextView) findViewById(R.id.add_class_guid_tv3);
        // The extra picks the mode: if present, an existing entry opens on the third tab and its
        // labels have no click handlers.
        if (getIntent().getSerializableExtra("calendarModel") != null) {
            calendarModel = (CalendarModel) getIntent().getSerializableExtra("calendarModel");
            InitImage();
            Initfragment();
            // one must be set here, before onFragmentChange(2), because onCreate sets it only
            // after init returns. With one still 0, the cursor would animate to x = 0.
            one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            onFragmentChange(2);
            showFragment(2);
            add_class_guid_tv1.setTextColor(getResources().getColor(R.color.black));
            add_class_guid_tv2.setTextColor(getResources().getColor(R.color.black));
            add_class_guid_tv3.setTextColor(getResources().getColor(R.color.green_btn_background));
            initNavigationBar();
        } else {
            add_class_guid_tv1.setOnClickListener(new txListener(0));
            add_class_guid_tv2.setOnClickListener(new txListener(1));
            add_class_guid_tv3.setOnClickListener(new txListener(2));
            InitImage();
            Initfragment();
        }
    }

    private void initNavigationBar() {
        // Only status 0 gets the three-dot button. It opens ActivityEditClassMainMore with the
        // model under "calendar", a different key from the "calendarModel" this activity reads.
        if (calendarModel.getStatus() == 0) {
            showRightButtonWithImage(R.drawable.three_point);
            setRightButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CalendarClassAddMainActivity.this, ActivityEditClassMainMore.class);
                    intent.putExtra("calendar", calendarModel);
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    public void onServiceError(Object... param) {
        Log.i("ActivityBookingCalendar", "onServiceError=====");
        // Only reply code 6 (the add request) is handled; other codes are ignored. param[1] must
        // be JSON with a "msg" string, or the exception is printed and no dialog appears.
        if (Integer.parseInt(param[0].toString()) == 6) {
            try {
                JSONObject jsonObject = new JSONObject(param[1].toString());
                String msg = jsonObject.getString("msg");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(msg);
                // The positive button opens ActivityBookingCalendar; the negative one only lets
                // the dialog close.
                builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CalendarClassAddMainActivity.this, ActivityBookingCalendar.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void refresh(Object... param) {
        // param must hold at least two entries. param[1].toString() runs here, outside the try, so
        // a missing or null body throws instead of being caught.
        Log.i("add class", param[1].toString());
        try {
            CalendarModel c = new CalendarModel();
            Gson g = new Gson();
            // Both reply codes send beginTime and endTime in this pattern. A mismatch throws a
            // ParseException, caught below, and the activity then stays open with no result set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // param[0] is the request code; codes other than 6 and 33 match no case and the
            // activity stays open.
            switch (Integer.parseInt(param[0].toString())) {
                case 6:
                    JSONObject jsonObject = new JSONObject(param[1].toString());
                    c.setContent(jsonObject.getString("content"));
                    c.setCalendarId(jsonObject.getInt("id"));
                    c.setTitle(jsonObject.getString("title"));
                    c.setStatus(jsonObject.getInt("status"));
                    c.setStudentId(jsonObject.getLong("studentId"));
                    c.setBeginTime(sdf.parse(jsonObject.getString("beginTime")));
                    c.setEndTime(sdf.parse(jsonObject.getString("endTime")));
                    c.setEventType(jsonObject.getInt("eventType"));
                    c.setRemind(jsonObject.getInt("remind"));
                    bundle.putSerializable("calendar", c);
                    intent.putExtras(bundle);
                    // setResult must come before finish so the caller receives the model. The
                    // "Calendar.change" broadcast lets other receivers know the calendar changed.
                    setResult(CODE_ADD_CLASS_RESPONSE, intent);
                    Intent broadcastIntent = new Intent("Calendar.change");
                    sendBroadcast(broadcastIntent);
                    finish();
                    break;
                case 33:
                    Log.i("update personal event", "" + param[1]);
                    // Parses the same fields as case 6; only the result code differs, so the
                    // caller can tell a new entry from an edited one.
                    JSONObject jobj = new JSONObject(param[1].toString());
                    c.setContent(jobj.getString("content"));
                    c.setCalendarId(jobj.getInt("id"));
                    c.setTitle(jobj.getString("title"));
                    c.setStatus(jobj.getInt("status"));
                    c.setStudentId(jobj.getLong("studentId"));
                    c.setBeginTime(sdf.parse(jobj.getString("beginTime")));
                    c.setEndTime(sdf.parse(jobj.getString("endTime")));
                    c.setEventType(jobj.getInt("eventType"));
                    c.setRemind(jobj.getInt("remind"));
                    broadcastIntent = new Intent("Calendar.change");
                    sendBroadcast(broadcastIntent);
                    bundle.putSerializable("calendar", c);
                    intent.putExtras(bundle);
                    setResult(UPDATE_PERSONAL_EVENT_RESPONSE, intent);
                    finish();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InitImage() {
        image = (ImageView) findViewById(R.id.add_class_cursor);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The cursor is sized to one third of the content width so it spans one label.
        layoutParams.width = ContentSize.getContentSizeWidth(this) / 3;
        image.setLayoutParams(layoutParams);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // This uses the full screen width, not the content width. Example: with bmpW 0 and a
        // 1080-pixel screen, offset = (360 - 0) / 2 = 180 and one = 180 * 2 + 0 = 360, one tab
        // width per step.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * All three entries are the same fragment found by R.id.fragment_add_class, so showFragment
     * hides and shows that one fragment. The tab index reaches it only through onTabChange.
     */
    public void Initfragment() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(fragmentManager.findFragmentById(R.id.fragment_add_class));
        fragmentList.add(fragmentManager.findFragmentById(R.id.fragment_add_class));
        fragmentList.add(fragmentManager.findFragmentById(R.id.fragment_add_class));
    }

    /**
     * 页卡切换
     *
     * @param index
     */
    private void showFragment(int index) {
        // index must be 0 to 2. Hiding every entry first leaves only the chosen one visible after
        // the single commit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int size = fragmentList.size();
        for (int i = 0; i < size; i++) {
            fragmentTransaction.hide(fragmentList.get(i));
        }
        fragmentTransaction.show(fragmentList.get(index));
        fragmentTransaction.commit();
    }

    private void onFragmentChange(int position) {
        // The start is built from the old currIndex before it is replaced below, so the cursor
        // slides from its current tab. Example: with one at 360, going from tab 0 to tab 2
        // animates x from 0 to 720 over 200 ms.
        Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
        currIndex = position;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        image.startAnimation(animation);
        int le = currIndex + 1;
        // The fragment is told after the cursor starts moving, and at both call sites before
        // showFragment runs.
        tabChangeLintener.onTabChange(position);
    }

    @Override
    public void onAttachFragment(Fragment f) {
        // Any attached fragment must implement ClassTabChangeLintener, or this cast throws
        // ClassCastException. Each later attach replaces the earlier listener.
        tabChangeLintener = (ClassTabChangeLintener) f;
        super.onAttachFragment(f);

    }

    public interface ClassTabChangeLintener {
        public void onTabChange(int indexPosition);
    }

    /**
     * Bound to one label with a fixed tab index; only the new-entry path installs these.
     */
    public class txListener implements View.OnClickListener {

        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            onFragmentChange(index);
            showFragment(index);
            // The selected label turns green and the other two turn black.
            switch (index) {
                case 0:

                    add_class_guid_tv1.setTextColor(getResources().getColor(R.color.green_btn_background));
                    add_class_guid_tv2.setTextColor(getResources().getColor(R.color.black));
                    add_class_guid_tv3.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    add_class_guid_tv1.setTextColor(getResources().getColor(R.color.black));
                    add_class_guid_tv2.setTextColor(getResources().getColor(R.color.green_btn_background));
                    add_class_guid_tv3.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    add_class_guid_tv1.setTextColor(getResources().getColor(R.color.black));
                    add_class_guid_tv2.setTextColor(getResources().getColor(R.color.black));
                    add_class_guid_tv3.setTextColor(getResources().getColor(R.color.green_btn_background));
                    break;
            }
        }


    }

}
