/*
 * Pages through the coach's booking orders with status 0 from the server, lists them in a
 * RecyclerView, and lets the coach accept or refuse one through a dialog. Requests go out through
 * HttpHelper tagged with a task id (69 for a page of orders, 67 for a status change). Replies come
 * back as EventBus events, and onEventMainThread routes them into refresh. The shared fields
 * start, canRefresh, calendarOrderList and mCalendarOrder carry the paging position, the
 * end-of-data flag, the adapter's backing list and the order being updated between these calls.
 */
package com.syritix.coachapp.main.calendar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.calendar.adapter.AdapterBookingHistory;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class FragmentBookingHistoryRunning extends Fragment implements AdapterBookingHistory.OnBookingItemClickListener {

    private final String TAG = "HistoryRunning";

    /**
     * Order picked in the dialog; the 67 reply removes it from the list and posts it with event 5
     * or 6.
     */
    private CalendarOrder mCalendarOrder;

    private RecyclerView recyclerView;
    private User user;
    private AdapterBookingHistory adapterBookingHistory;
    /**
     * Stays null until the first 69 reply arrives. Because it outlives the view, onCreateView
     * skips the network fetch when it is already filled.
     */
    private List<CalendarOrder> calendarOrderList = null;

    /**
     * Page index, not a row offset: the request offset is start * limit, e.g. start 2 with limit
     * 10 asks from row 20.
     */
    private int start;
    private int limit;
    private View loadView;
    private RelativeLayout mainLayout;
    /**
     * Cleared once a page comes back shorter than limit, which stops scroll paging; only event 7
     * sets it back to true.
     */
    private boolean canRefresh = true;

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since that field counts Sunday as 1.
     */
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_history, container, false);
        init(view);
        if (calendarOrderList == null) {
            // This runs after init, so limit is already 10 here.
            doGetOrderHistoryRequest(start, limit);
        }
        Log.i("RUNNING", "11111111");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view keeps replies arriving across view
        // recreation until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init(View view) {
        limit = 10;
        user = UserDao.findUser(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //获取主父窗体，用于加载“加载更多”布局
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On view recreation the kept list is attached to the new RecyclerView, so no reload is
        // needed.
        if (calendarOrderList != null) {
            adapterBookingHistory = new AdapterBookingHistory(calendarOrderList);
            recyclerView.setAdapter(adapterBookingHistory);
            refreshList();
        }

        //监听recyclerView的滑动事件
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Fires only once scrolling stops with the last row visible and more pages
                        // are expected. Start is advanced before the request; a failed reply rolls
                        // it back in refresh's catch block.
                        if (lastVisibleItemPosition == adapterBookingHistory.getItemCount() - 1 && canRefresh) {
                            //开始下一页数据的加载
                            start++;
                            //显示加载更布局
                            showLoadView();
                            //获取下一页数据
                            doGetOrderHistoryRequest(start, limit);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * param[0] is the task id and param[1] is the reply body, taken as a string.
     */
    private void refresh(Object... param) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            switch (Integer.parseInt(param[0].toString())) {
                case 69://预约列表数据返回
                    Log.i(TAG, param[1].toString());
                    if (calendarOrderList == null) {
                        calendarOrderList = new ArrayList<>();
                        adapterBookingHistory = new AdapterBookingHistory(calendarOrderList);
                        recyclerView.setAdapter(adapterBookingHistory);
                    }
                    List<CalendarOrder> tempList = new ArrayList<>();
                    Type type = new TypeToken<List<CalendarOrder>>() {
                    }.getType();
                    // The Gson date format must match the server's timestamps for begin and end
                    // times to parse.
                    tempList = gson.fromJson(param[1].toString(), type);
                    // Start 0 means a first or restarted load, so rows from earlier pages are
                    // dropped first.
                    if (start == 0) {
                        calendarOrderList.clear();
                        refreshList();
                    }
                    //填充数据
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            // The dialog sends orderId in the status update, so it is copied from
                            // the parsed id.
                            tempList.get(i).setOrderId(tempList.get(i).getId());
                        }
                        calendarOrderList.addAll(tempList);
                        refreshList();
                    }
                    // A short page marks the end of the data, e.g. limit 10 with 7 rows returned
                    // sets canRefresh to false.
                    if (tempList == null || tempList.size() == 0 || tempList.size() < limit) {
                        canRefresh = false;
                    }
                    removeLoadView();
                    break;
                case 67://改变预约状态
                    Log.i("Booking Data", param[1].toString());
                    JSONObject jsonObject = new JSONObject(param[1].toString());
                    // A missing or false "success" counts as failure: the list and mCalendarOrder
                    // are left unchanged.
                    if (jsonObject == null || (jsonObject.isNull("success") || false == jsonObject.getBoolean("success"))) {
                        Toast.makeText(getActivity(), "更改约课状态失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(getActivity(), "约课状态修改成功", Toast.LENGTH_SHORT).show();


                    // Event 5 is posted for an accepted order (status 1) and 6 otherwise. Event 7
                    // is also handled by this fragment itself, which reloads from page 0.
                    ObjectEvent objectEvent = new ObjectEvent();
                    objectEvent.setEventId(0);
                    EventBus.getDefault().post(objectEvent);
                    if (mCalendarOrder != null && mCalendarOrder.getStatus() == 1) {
                        ObjectEvent addEvent = new ObjectEvent();
                        addEvent.setEventId(5);
                        addEvent.setObj(mCalendarOrder);
                        EventBus.getDefault().post(addEvent);
                    } else {
                        ObjectEvent addEvent = new ObjectEvent();
                        addEvent.setEventId(6);
                        addEvent.setObj(mCalendarOrder);
                        EventBus.getDefault().post(addEvent);
                    }
                    //移除列表项
                    calendarOrderList.remove(mCalendarOrder);
                    //刷新视图
                    refreshList();
                    ObjectEvent refreshEvent = new ObjectEvent();
                    refreshEvent.setEventId(7);
                    EventBus.getDefault().post(refreshEvent);

                    ObjectEvent refreshNumEvent = new ObjectEvent();
                    refreshNumEvent.setEventId(8);
                    EventBus.getDefault().post(refreshNumEvent);
                    break;
                // Reply to adding a schedule: its JSON fields are copied into a CalendarModel and
                // stored through CalendarModel.addCalendar.
                case 6:
                    Log.i("booking", "添加排期返回"+param[1].toString());
                    JSONObject jb = new JSONObject(param[1].toString());
                    CalendarModel c = new CalendarModel();
                    c.setContent(jb.getString("content"));
                    c.setCalendarId(jb.getInt("id"));
                    c.setTitle(jb.getString("title"));
                    c.setStatus(jb.getInt("status"));
                    c.setStudentId(jb.getLong("studentId"));
                    c.setBeginTime(sdf.parse(jb.getString("beginTime")));
                    c.setEndTime(sdf.parse(jb.getString("endTime")));
                    c.setEventType(jb.getInt("eventType"));
                    c.setRemind(jb.getInt("remind"));
                    CalendarModel.addCalendar(getActivity(), c);
                    break;
            }
        } catch (Exception e) {
            // For a failed 69 reply the page increment is undone, so the next scroll asks for the
            // same page again, e.g. start 3 goes back to 2 and the next scroll requests 3.
            e.printStackTrace();
            if ("69".equals(param[0].toString()) && start > 0) {
                start--;
            }
            removeLoadView();
        }
    }

    /**
     * The click listener is set again on each refresh because the adapter may have been replaced
     * by a new instance.
     */
    private void refreshList() {
        adapterBookingHistory.notifyDataSetChanged();
        adapterBookingHistory.setmOnBookingItemClickListener(this);
    }

    private void showLoadView() {
        // Any earlier load view is removed before a new one is added.
        removeLoadView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(loadView, params);
    }

    private void removeLoadView() {
        if (loadView != null) {
            mainLayout.removeView(loadView);
        }
    }

    /**
     * Shows the student and time for the tapped order, with buttons that send the refuse or accept
     * update.
     */
    @Override
    public void onBookingItemClick(View view, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_booking, null);
        TextView refuseTv = (TextView) popView.findViewById(R.id.refuseTv);
        TextView commitTv = (TextView) popView.findViewById(R.id.commitTv);
        HeadButton headButton = (HeadButton) popView.findViewById(R.id.headButton);
        TextView nameTv = (TextView) popView.findViewById(R.id.nameTv);
        TextView phoneTv = (TextView) popView.findViewById(R.id.phoneTv);
        TextView dateTv = (TextView) popView.findViewById(R.id.dateTv);
        TextView timeTv = (TextView) popView.findViewById(R.id.timeTv);

        // The position indexes calendarOrderList directly, since it is the same list the adapter
        // shows.
        final CalendarOrder calendarOrder = calendarOrderList.get(position);
        ImageLoader.getInstance().displayImage(calendarOrder.getStudent().getAvatar(), headButton, CoachApplication.options);
        nameTv.setText(calendarOrder.getStudent().getName());
        if (calendarOrder.getStudent().getPhone() != null) {
            phoneTv.setText(calendarOrder.getStudent().getPhone());
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(calendarOrder.getBeginTime());
        // For example, a Monday gives DAY_OF_WEEK 2, which maps to index 1.
        dateTv.setText(dateFormat.format(calendarOrder.getBeginTime()) + " " + weekDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeTv.setText(timeFormat.format(calendarOrder.getBeginTime()) + "-" + timeFormat.format(calendarOrder.getEndTime()));
        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("拒绝", "" + calendarOrder.getOrderId());
                mCalendarOrder = calendarOrder;
                //标记为拒绝
                mCalendarOrder.setStatus(2);
                doPostBookingUpdateRequest(calendarOrder.getOrderId(), 2);
                dialog.dismiss();
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("同意", "" + calendarOrder.getOrderId());
                mCalendarOrder = calendarOrder;
                //标记为同意
                mCalendarOrder.setStatus(1);
                doPostBookingUpdateRequest(calendarOrder.getOrderId(), 1);
                dialog.dismiss();
            }
        });
        // The dialog's height is fixed at 230 dp, converted to pixels.
        dialog.addContentView(popView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ContentSize.Dp2Px(getActivity(), 230)));
        dialog.show();
    }

    private void doGetOrderHistoryRequest(int start, int limit) {
        RequestParams requestParams = new RequestParams();
        // Path segments are coach id, status 0, row offset and page size, e.g. start 1 with limit
        // 10 ends in /0/10/10.
        String url = String.format("calendar/order/coach/%d/status/%d/%d/%d", user.getUserId(), 0, start * limit, limit);
        // Task id 69 tags the reply so onEventMainThread can send it to refresh's order-list
        // branch.
        HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, requestParams, 69, "");
    }

    private void doPostBookingUpdateRequest(long orderId, int status) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("status", status);
        // Task id 67 routes the reply to refresh's status-change branch.
        HttpHelper.doPostRequest(getActivity(), getString(R.string.request_url) + "calendar/order/status", requestParams, 67, "预约处理中，请稍候...");
    }

    /**
     * Every ObjectEvent has its task id parsed as an integer. Ids 69, 67 and 6 are forwarded to
     * refresh, and event id 7 restarts paging.
     */
    public void onEventMainThread(Object obj) {
        if ((obj instanceof ObjectEvent) && (Integer.parseInt((((ObjectEvent) obj).getTaskId()).toString()) == 69)) {
            ObjectEvent oe = (ObjectEvent) obj;
            this.refresh(oe.getTaskId(), oe.getObj());
        } else if ((obj instanceof ObjectEvent) && (Integer.parseInt((((ObjectEvent) obj).getTaskId()).toString()) == 67)) {
            ObjectEvent oe = (ObjectEvent) obj;
            this.refresh(oe.getTaskId(), oe.getObj());
        } else if ((obj instanceof ObjectEvent) && (Integer.parseInt((((ObjectEvent) obj).getTaskId()).toString()) == 6)) {
            ObjectEvent oe = (ObjectEvent) obj;
            this.refresh(oe.getTaskId(), oe.getObj());
        } else if ((obj instanceof ObjectEvent) && (((ObjectEvent) obj).getEventId() == 7)) {
            // Resetting to page 0 makes refresh clear the old rows when the reply arrives, and
            // lets scroll paging run again.
            start = 0;
            canRefresh = true;
            doGetOrderHistoryRequest(start, limit);
        }
    }
}
