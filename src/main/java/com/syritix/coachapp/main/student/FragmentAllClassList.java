/*
 * Pages through calendar comment entries of type 100 for a friend or a student and shows them in a
 * ClickListView with a loading footer. onCreateView inflates the layout, init wires views and
 * listeners, then searchClassData requests page 0. Replies reach refreshClassList, the
 * ActivityClassList callback this fragment implements, which hands them to refresh; refresh
 * appends the page and rebuilds the adapter. When scrolling stops on the last row, the next page
 * is requested, until a short page clears canRefresh and removes the footer. Tapping an entry
 * sends the whole list as JSON plus its index to ActivityStudentHistoryClass.
 */
package com.syritix.coachapp.main.student;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.component.ClickListView;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.student.adapter.AdapterClassList;
import com.syritix.coachapp.service.HttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentAllClassList extends Fragment implements ActivityClassList.RefreshAllClassListListener {

    private ClickListView classLv;
    private AdapterClassList adapter;
    private User user;
    private Student student;
    private View footView;
    private ProgressBar bottomPb;
    private TextView bottomTv;
    private Friend friend;

    /**
     * Grows by one page per reply and is never cleared, so it holds every entry loaded so far.
     */
    private List<CalendarCommentForm> calendarCommentFormList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Zero-based page index written into the request URL.
     */
    private int currentPage = 0;
    /**
     * Last nonzero first-visible row. It restores the scroll position after refresh replaces the
     * adapter.
     */
    private int showPosition = 0;
    /**
     * Page size sent to the server. A reply shorter than this marks the last page.
     */
    private int pageNum = 20;
    /**
     * Cleared once a short page arrives, which stops further page requests.
     */
    private boolean canRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container);
        init(view);
        searchClassData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init(View view) {
        classLv = (ClickListView) view.findViewById(R.id.classLv);
        classLv = (ClickListView) view.findViewById(R.id.classLv);
        user = UserDao.findUser(getActivity());
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
        bottomPb = (ProgressBar) footView.findViewById(R.id.bottomPb);
        bottomTv = (TextView) footView.findViewById(R.id.bottomTv);
        // The footer counts as the last list row, so getCount is the entry count plus one while it
        // is attached.
        classLv.addFooterView(footView);

        classLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the entry count belong to the footer, so taps there are
                // ignored.
                if (position >= calendarCommentFormList.size()) return;
                Intent intent = new Intent(getActivity(), ActivityStudentHistoryClass.class);
                intent.putExtra("calendarCommentFormList", gson.toJson(calendarCommentFormList));
                intent.putExtra("index", position);
                getActivity().startActivity(intent);
            }
        });

        classLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // With 20 entries plus the footer, getCount is 21, so loading starts when
                        // row 20 (the footer) is the last one visible. The increment happens
                        // before the request, so searchClassData reads the new page number.
                        if (classLv.getLastVisiblePosition() == classLv.getCount() - 1 && canRefresh) {
                            currentPage++;
                            bottomPb.setVisibility(View.VISIBLE);
                            bottomTv.setVisibility(View.VISIBLE);
                            searchClassData();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A value of 0 is never stored, so showPosition keeps the last nonzero value.
                if (firstVisibleItem != 0)
                    showPosition = firstVisibleItem;
            }
        });


    }

    @Override
    public void refreshClassList(Object... param) {
        refresh(param[0], param[1]);
    }

    private void refresh(Object... param) {
        // param[1] is the JSON reply object; param[0] is only passed through.
        Log.i("refresh", "class List fragment refresh=" + param[1]);
        JSONObject jsonObject = (JSONObject) param[1];
        // The date pattern must match the server's timestamp format, or parsing fails and the
        // catch below drops the whole page.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Type type = new TypeToken<List<CalendarCommentForm>>() {
        }.getType();
        try {
            // A missing "calendarCommentForm" key throws here. The catch leaves the list unchanged
            // and the footer spinner visible.
            String json = jsonObject.getJSONArray("calendarCommentForm").toString();
            List<CalendarCommentForm> tempList = gson.fromJson(json, type);
            // A full page of 20 keeps paging on; a page of 7 marks the end.
            if (tempList.size() == 0 || tempList.size() < pageNum) canRefresh = false;
            calendarCommentFormList.addAll(tempList);

            Log.i("list size=", "" + calendarCommentFormList.size());
            // A new adapter is built over the full accumulated list each time, which resets the
            // scroll to the top. For later pages the selection is moved back: showPosition 15
            // selects row 16.
            adapter = new AdapterClassList(getActivity(), calendarCommentFormList);
            classLv.setAdapter(adapter);
            if (currentPage > 0) {
                classLv.setSelection(showPosition + 1);
                adapter.notifyDataSetChanged();
            }
            // INVISIBLE hides the footer's spinner and text but keeps its space until the footer
            // is removed.
            bottomPb.setVisibility(View.INVISIBLE);
            bottomTv.setVisibility(View.INVISIBLE);
            if (!canRefresh) classLv.removeFooterView(footView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchClassData() {
        Log.i("send search", "");
        // 100 selects the common comment type
        if (getActivity().getIntent().getBooleanExtra("isFromFriend", false)) {
            // Friend path: the URL uses the friend's id, e.g. page 2 gives
            // user/<friendId>/calendar/all/2/20/100/desc. Request code 55 tags the reply.
            friend = (Friend) getActivity().getIntent().getSerializableExtra("friend");
            String url = String.format("user/%d/calendar/all/%d/%d/%d/desc", friend.getFriendId(), currentPage, pageNum, 100);
            HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, null, 55, getString(R.string.reading));

        } else {
            // Student path: the URL carries the logged-in user's id from init and the student's
            // id. Request code 56 distinguishes this reply from the friend one.
            student = (Student) getActivity().getIntent().getSerializableExtra("student");
            String url = String.format("user/%d/%d/calendar/all/%d/%d/%d/desc", user.getUserId(), student.getStudentId(), currentPage, pageNum, 100);
            HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, null, 56, getString(R.string.reading));
        }

    }


}
