/*
 * Shows a swipeable pager of class-history pages, one page per CalendarCommentForm. onCreate
 * decodes a JSON list passed in the intent and builds the pager at the requested index. When the
 * screen is opened from a friend's profile it also requests that friend's calendar. The response
 * comes back through refresh under request code 113, and refresh rebuilds the pager from the
 * returned array. Each request method here uses the same code 113, so every load ends in the same
 * rebuild.
 */
package com.syritix.coachapp.main.student;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.calendar.WeekClassPageAdapter;
import com.syritix.coachapp.component.history.ClassHistory;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityStudentHistoryClass extends BasicActivity {
    /**
     * Sort direction read from the "order" extra. It defaults to 0, which is Order.desc, and is
     * turned into the "asc"/"desc" word or the number placed in request paths.
     */
    int order;
    /**
     * Page selected after every pager build, taken from the "index" extra (default 0). Because it
     * is reapplied in buildPager, a rebuild after a network response opens the same position
     * again.
     */
    private int currentIndex;
    /**
     * Values compared against the "source" intent extra; in this class only FriendDetail triggers
     * a load.
     */
    public static interface SourceActvity {
        public static final int StudentDetail = 0;
        public static final int TagStudentDetail = 1;
        public static final int FriendDetail = 2;
        public static final int StudentSelf = 4;

    }

    /**
     * Numeric sort codes; desc is 0, so a missing "order" extra means descending.
     */
    public static interface Order {
        public static final int desc = 0;
        public static final int asc = 1;
    }

    Student student;

    Friend friend;

    /**
     * List decoded from the intent; it stays null when no list was passed.
     */
    private List<CalendarCommentForm> calendarCommentFormList;

    ViewPager historyPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_student_history_class);
        historyPager = (ViewPager)findViewById(R.id.history_pager);
        title_tv.setText(getString(R.string.class_detail));
        Gson gson = new Gson();
        Type listtype = new TypeToken<List<CalendarCommentForm>>() {
        }.getType();
        // Gson returns null for a missing extra, and buildPager treats null as an empty list. So
        // the friend path first shows an empty pager until the response arrives.
        calendarCommentFormList = (List<CalendarCommentForm>) gson.fromJson(getIntent().getStringExtra("calendarCommentFormList"), listtype);
        currentIndex = getIntent().getIntExtra("index", 0);
        order = getIntent().getIntExtra("order", 0);
        buildPager(calendarCommentFormList);
        // A friend's profile passes no list: the friend's classes are loaded instead.
        if (getIntent().getIntExtra("source", -1) == SourceActvity.FriendDetail) {
            friend = (Friend) getIntent().getSerializableExtra("friend");
            doRequestGetFriendCalendar();
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // 113 is the request code every doRequest method here passes to HttpHelper, so only those
        // responses are parsed.
        if (Integer.parseInt(param[0].toString()) == 113) {
            Log.i("refresh", param[1].toString());
            JSONObject jsonCalendars = (JSONObject) param[1];
            // The server sends timestamps as "yyyy-MM-dd HH:mm:ss", so this Gson needs that
            // pattern to fill date fields.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            Type listType = new TypeToken<List<CalendarCommentForm>>() {
            }.getType();
            // A missing "calendarCommentForm" array or a bad element is only logged, and the pager
            // keeps its previous pages.
            try {
                String json = jsonCalendars.getJSONArray("calendarCommentForm").toString();
                List<CalendarCommentForm> cs = gson.fromJson(json, listType);
                buildPager(cs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one page per form in list order and installs a new adapter each call, which replaces
     * all earlier pages. For example, three forms with currentIndex 1 show the second form first.
     */
    private void buildPager(List<CalendarCommentForm> cs) {
        List<View> views = new ArrayList<View>();
        if (cs != null) {
            for(int i=0, len=cs.size() ;i<len;i++) {
                CalendarCommentForm item = cs.get(i);
                View classHistory = getPageItemView(item);
                views.add(classHistory);
            }
        }
        WeekClassPageAdapter adapter = new WeekClassPageAdapter(views);
        historyPager.setAdapter(adapter);
        historyPager.setCurrentItem(currentIndex);
    }

    /**
     * Each page is a fresh inflation of the history layout whose ClassHistory view is filled from
     * one form.
     */
    private View getPageItemView(CalendarCommentForm form) {
        View view = LayoutInflater.from(ActivityStudentHistoryClass.this).inflate(R.layout.component_class_history,null);
        ClassHistory classHistory = (ClassHistory)view.findViewById(R.id.class_history);
        classHistory.setForm(form);
        return view;
    }

    /**
     * Path carries the student's user id, the logged-in coach's user id, then 0 and 8, then the
     * order word. With order 1 the last segment is "asc"; any other value gives "desc".
     */
    private void doRequestGetStudentCalendar() {
        User u = UserDao.findUser(this);
        String desc = "desc";
        if (order == Order.asc) {
            desc = "asc";
        }
        String path = String.format("user/load/%d/calendar/coach/%d/%d/%d/%s",
                student.getUserId(), u.getUserId(), 0, 8, desc);
        Log.i("path", path);
        String url = getString(R.string.request_url) + path;
        HttpHelper.doGetRequest(this, url, null, 113, getString(R.string.reading));
    }

    /**
     * Unlike the student request, this path ends with the numeric order itself (0 or 1), not a
     * word.
     */
    private void doRequestGetTagStudentCalendar() {
        String path = String.format("user/%d/mark/calendar/all/%d/%d/%d",
                student.getStudentId(), 0, 8, order);
        Log.i("path", path);
        String url = getString(R.string.request_url) + path;
        HttpHelper.doGetRequest(this, url, null, 113, getString(R.string.reading));
    }

    /**
     * The path is filled with the friend id and then 0 and 8.
     */
    private void doRequestGetFriendCalendar() {
        String path = String.format("user/%d/calendar/all/%d/%d/1.4",
                friend.getFriendId(), 0, 8, order);
        Log.i("path", path);
        String url = getString(R.string.request_url) + path;
        HttpHelper.doGetRequest(this, url, null, 113, getString(R.string.reading));
    }

    /**
     * Path uses the student's user id followed by 0 and 8.
     */
    private void doRequestGetStudentSelfCalendar() {
        String path = String.format("user/class/%d/%d/%d/1.4",
                student.getUserId(), 0, 8);
        String url = getString(R.string.request_url) + path;
        Log.i("url", url);
        HttpHelper.doGetRequest(this, url, null ,113, getString(R.string.reading));
    }

}
