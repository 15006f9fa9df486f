/*
 * Shows a paged list of one coach's calendar orders with status 2, fetched over HTTP and driven by
 * EventBus events. Event 3 triggers the first load. HttpHelper replies tagged with task id 71 go
 * to refresh, which parses the JSON and fills the list. Scrolling to the last row asks for the
 * next page of 10 while canRefresh holds. Event 6 puts one order at the top. Event 7 resets paging
 * and reloads from page 0.
 */
package com.syritix.coachapp.main.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarOrder;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.calendar.adapter.AdapterBookingHistory;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FragmentBookingHistoryCancel extends Fragment {
    private final String TAG = "HistoryCancel";

    private User user;

    private RecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private View loadView;

    private AdapterBookingHistory adapterBookingHistory;

    /**
     * Makes event 3 start a request at most once for the life of this fragment.
     */
    private boolean isFirst = true;

    /**
     * Page index, not an item offset; doGetOrderHistoryRequest multiplies it by limit.
     */
    private int start;
    private int limit;

    private List<CalendarOrder> calendarOrderList = null;
    /**
     * Cleared when a page comes back short, which stops scroll-triggered loads until event 7 sets
     * it again.
     */
    private boolean canRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_history, container, false);

        init(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册监听消息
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
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // When the view is rebuilt after data has loaded, the adapter is recreated on the kept
        // list so rows show again without a new request.
        if (calendarOrderList != null) {
            adapterBookingHistory = new AdapterBookingHistory(calendarOrderList);
            recyclerView.setAdapter(adapterBookingHistory);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Fetches only once scrolling stops with the last row visible; e.g. with
                        // 10 rows loaded, last visible position 9 equals 10 - 1.
                        if (linearLayoutManager.findLastVisibleItemPosition() == adapterBookingHistory.getItemCount() - 1
                                && canRefresh) {
                            //获取更多
                            start++;
                            showLoadView();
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
     * args[0] is the task id and args[1] the response body holding a JSON array of orders.
     */
    private void refresh(Object... args) {
        try {
            Log.i(TAG, args[1].toString());
            List<CalendarOrder> tempList = null;

            // The list and adapter are created on the first response, which makes
            // calendarOrderList non-null for init and for the event 3 check.
            if (calendarOrderList == null) {
                calendarOrderList = new ArrayList<CalendarOrder>();
                adapterBookingHistory = new AdapterBookingHistory(calendarOrderList);
                recyclerView.setAdapter(adapterBookingHistory);
            }

            tempList = new ArrayList<CalendarOrder>();
            Type listType = new TypeToken<List<CalendarOrder>>() {}.getType();
            // Date fields in the JSON are parsed with this pattern.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            tempList = gson.fromJson(args[1].toString(), listType);

            // Page 0 replaces the list instead of appending, as on the first load and on the
            // reload after event 7.
            if (start == 0) {
                calendarOrderList.clear();
            }

            if (tempList != null && tempList.size() > 0) {
                calendarOrderList.addAll(tempList);
                adapterBookingHistory.notifyDataSetChanged();
            }

            // A short page means nothing more to fetch: with limit 10, a reply of 7 orders sets
            // canRefresh false.
            if (tempList == null || tempList.size() == 0 || tempList.size() < limit) {
                canRefresh = false;
            }

            removeLoadView();
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the scroll listener's increment so the same page is asked for next time; e.g.
            // start went from 1 to 2 and parsing failed, so it goes back to 1.
            if (start > 0) {
                start--;
            }
            removeLoadView();
        }
    }

    private void showLoadView() {
        removeLoadView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(loadView, layoutParams);
    }

    private void removeLoadView() {
        // showLoadView calls this first, so this class never has more than one footer added.
        if (loadView != null) {
            mainLayout.removeView(loadView);
        }
    }

    private void doGetOrderHistoryRequest(int start, int limit) {
        RequestParams params = new RequestParams();
        // Offset is start * limit: start 2 with limit 10 asks for 10 orders from offset 20.
        String reqUrl = String.format("calendar/order/coach/%d/status/%d/%d/%d", user.getUserId(), 2, start * limit, limit);

        // Task id 71 tags this request; its result comes back through EventBus to
        // onEventMainThread, which hands it to refresh.
        HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + reqUrl, params, 71, "");
    }

    /**
     * EventBus calls this on the main thread; the chain checks task id 71 before any event id.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof ObjectEvent && Integer.parseInt(((ObjectEvent) object).getTaskId().toString()) == 71) {
            ObjectEvent objectEvent = (ObjectEvent) object;
            refresh(objectEvent.getTaskId(), objectEvent.getObj());
        } else if (object instanceof ObjectEvent && ((ObjectEvent) object).getEventId() == 3) {
            // Starts the first load only if no data exists yet and no earlier event 3 has started
            // one.
            if (calendarOrderList == null && isFirst) {
                isFirst = false;

                doGetOrderHistoryRequest(start, limit);
            }
        } else if (object instanceof ObjectEvent && ((ObjectEvent) object).getEventId() == 6) {
            ObjectEvent objectEvent = (ObjectEvent) object;
            // Adds the order carried by event 6 at the top without a server call; the list and
            // adapter must already exist from refresh.
            calendarOrderList.add(0, (CalendarOrder) objectEvent.getObj());
            adapterBookingHistory.notifyDataSetChanged();
        } else if (object instanceof ObjectEvent && ((ObjectEvent) object).getEventId() == 7) {
            // Resets paging and turns load-more back on before refetching page 0; refresh clears
            // the old rows when the reply arrives.
            start = 0;
            canRefresh = true;
            doGetOrderHistoryRequest(start, limit);
        }
    }
}
