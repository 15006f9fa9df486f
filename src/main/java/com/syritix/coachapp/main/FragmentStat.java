/*
 * Shows a coach's lesson statistics screen: a calendar where tapping a day lists that day's
 * lessons, split into upcoming and finished ones, and where changing the month shows per-day
 * lesson counts. Each tap or month change first draws from the local store, then sends a GET
 * request (code 11 for a day, 12 for a month). Passing a nonzero type to statDataInit or
 * CountListInit upserts the list into the local store, re-reads it and redraws through the type 0
 * path. The field downDate holds the tapped day, and both the server merge and the
 * "Calendar.change" broadcast receiver read it.
 */
package com.syritix.coachapp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.component.calendar.CalendarView;
import com.syritix.coachapp.db.dao.ClassCountDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassCount;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;
import com.syritix.coachapp.main.stat.ActivityMonthStat;
import com.syritix.coachapp.main.stat.StatListViewAdapter;
import com.syritix.coachapp.service.HttpHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentStat extends BasicFragment implements MainActivity.StatDataInitLintener {

    private TextView calendarCenter;
    private ImageButton calendarLeft;
    private ImageButton calendarRight;
    private CalendarView mCalendarView;
    Receiver receiver;
    private LinearLayout statButtomLayout;
    private TextView statCalendarTv;
    private TextView statCalendarFinishTv;
    private ListView statCalendarLv;
    private ListView statCalendarFinishLv;
    private LinearLayout statCalendarLine;
    private LinearLayout statCalendarFinishLine;
    private StatListViewAdapter statAdapter;
    private StatListViewAdapter finishAdapter;
    /**
     * Backing list of statAdapter, holding lessons whose status is 0; it is cleared in place so
     * the adapter keeps the same list object.
     */
    private List<CalendarModel> statList = new ArrayList<CalendarModel>();
    /**
     * Backing list of finishAdapter, holding lessons whose status is 1 or 2.
     */
    private List<CalendarModel> finishStatList = new ArrayList<CalendarModel>();
    private List<ClassCount> countList = new ArrayList<ClassCount>();
    private SimpleDateFormat format;
    /**
     * Last day tapped on the calendar, or today once the receiver has fired; null until one of
     * those happens.
     */
    private Date downDate;
    private ViewTreeObserver vto;
    /**
     * Formats dates as yyyy-MM-dd path segments for the request URLs.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Lessons done in the displayed month, shown on the title bar's right button; rebuilt from
     * zero on each nonzero-type CountListInit.
     */
    private int monthSum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("FragmentStat init", "init");
        // 标题
        TextView title_tv = (TextView) getActivity().findViewById(R.id.tv_title);
        title_tv.setText(this.getString(R.string.navigation_title_stat));

        View view = inflater.inflate(R.layout.fragment_stat, container);
        statButtomLayout = (LinearLayout) view.findViewById(R.id.statButtomLayout);
        // 待上listView
        statCalendarTv = (TextView) view.findViewById(R.id.statCalendarTv);
        statCalendarLv = (ListView) view.findViewById(R.id.statCalendarLv);
        statCalendarLine = (LinearLayout) view.findViewById(R.id.statCalendarLine);
        statCalendarLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("item click", statList.size() + "");
                Intent intent = new Intent(getActivity(), ActivityEditClassMain.class);
                Bundle bundle = new Bundle();
                // position indexes statList directly because statList is the list given to the
                // adapter set on this view.
                bundle.putSerializable("calendarModel", (Serializable) statList.get(position));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // 已完成listView
        statCalendarFinishTv = (TextView) view.findViewById(R.id.statCalendarFinishTv);
        statCalendarFinishLv = (ListView) view.findViewById(R.id.statCalendarFinishLv);
        statCalendarFinishLine = (LinearLayout) view.findViewById(R.id.statCalendarFinishLine);
        statCalendarFinishLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityEditClassMain.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("calendarModel", (Serializable) finishStatList.get(position));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        format = new SimpleDateFormat("yyyy-MM-dd");

        mCalendarView = (CalendarView) view.findViewById(R.id.statCalendar);
        // With multi-select off, OnItemClick below does its work and the tapped day is used as a
        // single-day range.
        mCalendarView.setSelectMore(false);
        Log.i("startDate", mCalendarView.getSelectedStartDate() + "");
        Log.i("endDate", mCalendarView.getSelectedEndDate() + "");
        mCalendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                Log.i("进入日历监听", "");
                if (!mCalendarView.isSelectMore()) {
                    FragmentStat.this.downDate = downDate;
                    // Start and end are both the tapped day, so only that day's lessons are read,
                    // from the local store first.
                    List<CalendarModel> tempList = CalendarModel.getCalendarsBetween(getActivity(), downDate, downDate);
                    if (tempList != null) {
                        statDataInit(tempList, 0);
                    }
                    // The reply to this request is keyed by code 11.
                    searchClass(sdf.format(downDate));
                }
            }

            @Override
            public void OnMonthChangeListener(Date startDate, Date endDate) {
                // 查询本地是否有
                List<ClassCount> classCountList = ClassCountDao.getClassCountsBetween(getActivity(), startDate, endDate);
                if (classCountList != null) {
                    CountListInit(classCountList, 0);
                }

                // The reply to this request is keyed by code 12.
                searchCalendarModelBetweenDate(sdf.format(startDate), sdf.format(endDate));
            }
        });
        // Before any tap, the lists show today's lessons from the local store.
        List<CalendarModel> tempList = CalendarModel.getCalendarsBetween(getActivity(), new Date(), new Date());
        if (tempList != null) {
            statDataInit(tempList, 0);
        }
        // The receiver is registered on the hosting activity, and onDestroy unregisters it from
        // that same activity.
        IntentFilter intentFilter = new IntentFilter("Calendar.change");
        receiver = new Receiver();
        this.getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives focus to the calendar on every resume.
        mCalendarView.setFocusable(true);
        mCalendarView.setFocusableInTouchMode(true);
        mCalendarView.requestFocus();
        mCalendarView.requestFocusFromTouch();
    }

    private void searchClass(String date){
        // Code 11 lets the response handler tell a day lookup apart from a month count request.
        HttpHelper.doGetRequest(this.getActivity(), getString(R.string.request_url) + "calendar/by/date/" + date, null, 11, "");
    }

    // 初始化日历界面数据 0代表初始化调用 其他代表 服务器端获取后调用
    @Override
    public void statDataInit(List<CalendarModel> list, int type) {
        Log.i("接受到的statList===", list + "");
        if (type == 0) {
            // 待排队列表
            statList.clear();
            // Both lists are emptied and their adapters notified before the rebuild, so a list
            // view never draws rows from a list that has just been cleared.
            if (statAdapter != null) {
                statAdapter.notifyDataSetChanged();
            }
            finishStatList.clear();
            if (finishAdapter != null) {
                finishAdapter.notifyDataSetChanged();
            }
            statButtomLayout.setVisibility(View.VISIBLE);
            for (CalendarModel calendarModel : list) {
                // Models with studentId 0 or below are skipped, and so is any status other than 0,
                // 1 or 2; such models appear in neither list.
                if( calendarModel.getStudentId() > 0 ) {
                    // 已结束
                    if (calendarModel.getStatus() == 1 || calendarModel.getStatus() == 2) {
                        finishStatList.add(calendarModel);
                    // 未开始
                    } else if (calendarModel.getStatus() == 0) {
                        statList.add(calendarModel);
                    }
                }
            }
            if (statList.size() > 0) {
                statCalendarTv.setVisibility(View.VISIBLE);
                statCalendarLv.setVisibility(View.VISIBLE);
                statCalendarLine.setVisibility(View.VISIBLE);
                // Header reads the label, four spaces, the count and a unit string, for example
                // the ordered label, then "    3" and the jie string for three lessons.
                statCalendarTv.setText(getString(R.string.ordered) + "    " + statList.size() + getString(R.string.jie));
                // A fresh adapter is built on each refresh, and the list view is then resized to
                // fit every row, so it does not scroll by itself.
                statAdapter = new StatListViewAdapter(getActivity(), statList);
                statCalendarLv.setAdapter(statAdapter);
                setListViewHeightBasedOnChildren(statCalendarLv, statAdapter);
            } else {
                statCalendarTv.setVisibility(View.GONE);
                statCalendarLv.setVisibility(View.GONE);
                statCalendarLine.setVisibility(View.GONE);
            }

            if (finishStatList.size() > 0) {
                statCalendarFinishTv.setVisibility(View.VISIBLE);
                statCalendarFinishLv.setVisibility(View.VISIBLE);
                statCalendarFinishLine.setVisibility(View.VISIBLE);
                statCalendarFinishTv.setText(getString(R.string.finished) + "    " + finishStatList.size() + getString(R.string.jie));
                finishAdapter = new StatListViewAdapter(getActivity(), finishStatList);
                statCalendarFinishLv.setAdapter(finishAdapter);
                setListViewHeightBasedOnChildren(statCalendarFinishLv, finishAdapter);
            } else {
                statCalendarFinishTv.setVisibility(View.GONE);
                statCalendarFinishLv.setVisibility(View.GONE);
                statCalendarFinishLine.setVisibility(View.GONE);
            }
        } else {
            for (CalendarModel calendarModel : list) {
                // Upsert by calendarId: an existing local row is updated, otherwise the model is
                // added.
                CalendarModel tempModel = CalendarModel.getCalendarModel(getActivity(), calendarModel.getCalendarId());
                if (tempModel != null) {
                    CalendarModel.updateCalendar(getActivity(), calendarModel);
                } else {
                    CalendarModel.addCalendar(getActivity(), calendarModel);
                }
            }
            // After merging, the stored lessons for downDate are re-read and passed back with type
            // 0, so the lists show the merged local data rather than only the incoming list.
            List<CalendarModel> tempList = CalendarModel.getCalendarsBetween(getActivity(), downDate, downDate);
            if (tempList != null) {
                statDataInit(tempList, 0);
                for (CalendarModel model : tempList) {
                    Log.i("title===",model.getTitle());
                }
            }
        }
    }

    @Override
    public void CountListInit(List<ClassCount> countList, int type){
        if(type == 0){
            // The field now refers to the caller's list, which is also handed to the calendar view
            // for drawing.
            this.countList = countList;
            mCalendarView.setCountList(countList);
            mCalendarView.invalidate();
        }else{
            for(ClassCount classCount:countList){
                ClassCount tempCount = ClassCountDao.getClassCount(getActivity(),classCount.getCid());
                if (tempCount != null) {
                    ClassCountDao.updateCalendar(getActivity(), classCount);
                } else {
                    ClassCountDao.addClassCount(getActivity(), classCount);
                }
            }
            // 获取当前日期的月份
            Calendar nowCalendar = Calendar.getInstance();
            // The month is taken from the calendar's current date, or from today when that is
            // null.
            if(mCalendarView.curDate != null){
                nowCalendar.setTime(mCalendarView.curDate);
            }else{
                nowCalendar.setTime(new Date());
            }
            monthSum = 0;
            for(int i=0;i<countList.size();i++){
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.setTime(countList.get(i).getDate());
                Log.i("月份比较",tempCalendar.get(Calendar.MONTH)+"------------"+nowCalendar.get(Calendar.MONTH));
                // Only the Calendar.MONTH fields are compared. An entry with count 5 and unFinish
                // 2 adds 3 to monthSum.
                if(tempCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)){
                    monthSum += countList.get(i).getCount()-countList.get(i).getUnFinish();
                }
            }
            // The title bar is refreshed only when the stat tab is the one shown, since toMe
            // rewrites the shared title and buttons.
            if( MainActivity.fragmentIndex == 0 ) {
                toMe();
            }
            // Recurses with type 0 so the calendar receives the list and redraws.
            CountListInit(countList,0);
        }
    }

    /**
     * 动态获取listview高度
     * @param listView
     * @param adapter
     */
    public void setListViewHeightBasedOnChildren(ListView listView, StatListViewAdapter adapter) {
        if(adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built with no recycled view and measured with measure(0, 0), which
                // sets both measure specs to unspecified and gives each row's natural height.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (adapter.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void toMe() {
        super.toMe();

        // toMe sets up the activity's shared title bar for this tab: its title, a left icon button
        // and a right text button.
        mainActivity.setTitle(getString(R.string.navigation_title_stat));
        mainActivity.showLeftButtonWithImage(R.drawable.tongji);

        // The left button opens the month statistics screen for the calendar's current month.
        mainActivity.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMonthStat(view);
            }
        });

        // The right button shows the finished label, monthSum and a unit string, and its click
        // listener does nothing.
        mainActivity.showRightButtonWithText(getString(R.string.finished)+monthSum+getString(R.string.classCount));
        mainActivity.setRightTextSize(14);
        mainActivity.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
        });
        // Sets the badge count on the main activity to zero whenever this tab is shown.
        mainActivity.setBadgeCount(0);
    }

    private void searchCalendarModelBetweenDate(String startDate, String endDate) {
        // The URL carries both range ends as yyyy-MM-dd segments; the reply is keyed by code 12.
        HttpHelper.doGetRequest(getActivity(), getActivity().getString(R.string.request_url) + "calendar/num/between/date/" + startDate + "/" + endDate, null, 12, "");
    }

    private void goMonthStat(View view) {
        Intent intent = new Intent(getActivity(), ActivityMonthStat.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Passes the displayed month's date, falling back to today, as a yyyy-MM-dd string.
        if( mCalendarView.curDate != null ) {
            intent.putExtra("monthDate", sdf.format(mCalendarView.curDate));
        }else{
            intent.putExtra("monthDate", sdf.format(new Date()));
        }
        startActivity(intent);
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onReceiveonReceive","");
            // On a calendar change broadcast, the tapped day is re-requested. If no day has been
            // tapped, today is used and stored in downDate, so the later server merge has a day to
            // re-read.
            if(downDate != null){
                Log.i("onReceiveonReceive1","");
                searchClass(sdf.format(downDate));
            }else{
                downDate = new Date();
                Log.i("onReceiveonReceive2","");
                searchClass(sdf.format(new Date()));
            }
            // The calendar view is also told to refresh along with the request.
            mCalendarView.refresh();
        }
    }
}
