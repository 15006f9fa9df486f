/*
 * Pages through calendar comment entries of type 101 for a friend or a student and lists them with
 * a loading footer. onCreateView inflates the layout, init wires views and listeners, and
 * searchClassData asks for page 0. Replies come back through refreshClassList, the
 * ActivityClassList callback, which passes them to refresh; refresh appends the page, rebuilds the
 * adapter and restores the scroll position. Reaching the last row while idle loads the next page
 * until a reply shorter than pageNum clears canRefresh and removes the footer. Tapping a row opens
 * ActivityStudentHistoryClass with the whole list as JSON and the tapped index.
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

/**
 * 教练点评Fragment
 */
public class FragmentCoachClassList extends Fragment implements ActivityClassList.RefreshCoachClassListListener {

    private ClickListView classLv;
    private AdapterClassList adapter;
    private User user;
    private Student student;
    private View footView;
    private ProgressBar bottomPb;
    private TextView bottomTv;
    private Friend friend;

    /**
     * Accumulates every loaded page and is never cleared.
     */
    private List<CalendarCommentForm> calendarCommentFormList = new ArrayList<>();
    /**
     * Zero-based page number placed in the request URL and raised before each further request.
     */
    private int currentPage = 0;
    /**
     * Last nonzero first-visible row, used to move back to the same place after the adapter is
     * replaced.
     */
    private int showPosition = 0;
    /**
     * Page size of 20, also the threshold below which a reply is taken as the last page.
     */
    private int pageNum = 20;
    private boolean canRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container);
        init(view);
        searchClassData();
        return view;
    }

    private void init(View view) {
        classLv = (ClickListView) view.findViewById(R.id.classLv);
        classLv = (ClickListView) view.findViewById(R.id.classLv);

        user = UserDao.findUser(getActivity());

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
        bottomPb = (ProgressBar) footView.findViewById(R.id.bottomPb);
        bottomTv = (TextView) footView.findViewById(R.id.bottomTv);
        // The footer is added as not selectable, so ListView treats its row as disabled. It still
        // counts in getCount, which the scroll check below relies on.
        classLv.addFooterView(footView, null, false);

        classLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full list is serialized each time, so the detail screen receives every
                // loaded entry and the tapped index.
                Intent intent = new Intent(getActivity(), ActivityStudentHistoryClass.class);
                Gson tempGson = new Gson();
                intent.putExtra("calendarCommentFormList", tempGson.toJson(calendarCommentFormList));
                intent.putExtra("index", position);
                getActivity().startActivity(intent);
            }
        });

        classLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // With 20 entries the count is 21 including the footer, so the next page
                        // is requested once row 20 is the last one visible.
                        if (classLv.getLastVisiblePosition() == classLv.getCount()
                                - 1 && canRefresh) {
                            currentPage++;
                            bottomPb.setVisibility(View.VISIBLE);
                            bottomTv.setVisibility(View.VISIBLE);
                            searchClassData();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Zero is skipped, so showPosition keeps the most recent nonzero first row.
                if (firstVisibleItem != 0) showPosition = firstVisibleItem;
            }
        });

    }

    @Override
    public void refreshClassList(Object... param) {
        refresh(param[0], param[1]);
    }

    private void refresh(Object... param) {
        // param[1] holds the reply object; param[0] is only forwarded by refreshClassList.
        JSONObject jsonObject = (JSONObject) param[1];
        // The date pattern must match the server's timestamps, or parsing throws and the catch
        // discards the page.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        Type type = new TypeToken<List<CalendarCommentForm>>() {
        }.getType();
        try {
            // A reply without "calendarCommentForm" throws here. The list stays as it was and the
            // footer spinner stays shown.
            String json = jsonObject.getJSONArray("calendarCommentForm")
                    .toString();
            List<CalendarCommentForm> tempList = gson.fromJson(json, type);
            // A page of fewer than 20 entries, e.g. 7, ends paging. Exactly 20 allows another
            // request.
            if (tempList.size() == 0 || tempList.size() < pageNum)
                canRefresh = false;
            calendarCommentFormList.addAll(tempList);

            Log.i("list size=", "" + calendarCommentFormList.size());
            // The adapter is rebuilt over the whole list, which resets the scroll. For later
            // pages, setSelection(showPosition + 1) restores it, e.g. showPosition 12 selects row
            // 13.
            adapter = new AdapterClassList(getActivity(),
                    calendarCommentFormList);
            classLv.setAdapter(adapter);
            if (currentPage > 0) {
                classLv.setSelection(showPosition + 1);
                adapter.notifyDataSetChanged();
            }
            // GONE hides the spinner and text and frees their space, while the footer row itself
            // stays until it is removed below.
            bottomPb.setVisibility(View.GONE);
            bottomTv.setVisibility(View.GONE);
            if (!canRefresh) classLv.removeFooterView(footView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchClassData() {
        // 101 selects the coach comment type
        if (getActivity().getIntent().getBooleanExtra("isFromFriend", false)) {
            // Friend path: the friend's id and type 101 go into the URL, e.g.
            // user/<friendId>/calendar/all/0/20/101/desc for the first page. Request code 57 tags
            // the reply.
            friend = (Friend) getActivity().getIntent().getSerializableExtra("friend");
            String url = String.format("user/%d/calendar/all/%d/%d/%d/desc", friend.getFriendId(), currentPage, pageNum, 101);
            HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, null, 57, getString(R.string.reading));

        } else {
            // Student path: the URL carries the logged-in user's id from init plus the student's
            // id. Request code 58 keeps this reply apart from the friend one.
            student = (Student) getActivity().getIntent().getSerializableExtra("student");
            String url = String.format("user/%d/%d/calendar/all/%d/%d/%d/desc", user.getUserId(), student.getStudentId(), currentPage, pageNum, 101);
            HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, null, 58, getString(R.string.reading));
        }


    }

}
