/*
 * Shows the user's comment notices in a list loaded ten at a time. onCreateView registers with
 * EventBus and sends the first request. The reply comes back as an ObjectEvent with task id 309,
 * which onEventMainThread routes to refresh; refresh parses the JSON into mList and redraws the
 * adapter. Scrolling to the bottom advances the page counter and fetches the next page under a
 * footer, while canRefresh stays true. A FragmentEvent with index 0 redraws the list and refetches
 * if it is empty.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的评论
 */
public class FragmentComment extends BasicFragment {
    private final String TAG = "FragmentComment";
    private ListView listView;
    private AdapterCommentNotice adapterComment;
    private List<NoticeCommentForm> mList = new ArrayList<>();
    /**
     * Zero-based page index. The request offset is start * limit, so page 2 asks for items from
     * offset 20.
     */
    private int start = 0;
    private int limit = 10;
    /**
     * Set to false once a page comes back shorter than limit, which stops further scroll loads.
     * Nothing here sets it back to true.
     */
    private boolean canRefresh = true;
    private View loadView;
    private RelativeLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container);
        init(view);
        // The guard stops a repeated onCreateView from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        doGetCommentRequest();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void toMe() {

    }

    public void init(View v) {
        listView = (ListView) v.findViewById(R.id.listView);
        mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when scrolling stops with the last row showing. For example,
                        // with 10 rows the last visible position 9 equals getCount() - 1.
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1 && canRefresh) {
                            // The counter advances before the request is built, so
                            // doGetCommentRequest uses the new offset. The catch in refresh steps
                            // it back on failure.
                            start = start + 1;
                            showLoadView();
                            doGetCommentRequest();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * 接受消息
     *
     * @param param
     */
    public void refresh(Object... param) {
        switch (Integer.parseInt(param[0].toString())) {
            case 309:
                Log.i(TAG, param[1].toString());
                try {
                    JSONObject jsonObject = new JSONObject(param[1].toString());
                    Type type = new TypeToken<List<NoticeCommentForm>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<NoticeCommentForm> tmpList = gson.fromJson(jsonObject.getString("noticeCommentForms"), type);
                    // Page 0 replaces the list, and later pages append, so mList holds every page
                    // loaded so far.
                    if (start == 0) {
                        mList.clear();
                    }
                    mList.addAll(tmpList);
                    if (mList != null) {
                        refreshCommentListView();
                    }
                    // A short page means there is nothing more to load. For example, 7 items
                    // against a limit of 10 ends paging, and the size check alone already covers
                    // an empty page.
                    if (tmpList == null || tmpList != null && tmpList.size() == 0 || tmpList.size() < limit) {
                        canRefresh = false;
                    }
                    removeLoadView();
                } catch (Exception e) {
                    // Any JSON or parse error lands here. Stepping start back makes the next
                    // bottom scroll request the same page again.
                    e.printStackTrace();
                    removeLoadView();
                    if (start > 0) {
                        start = start - 1;
                    }
                }
                break;
        }
    }

    /**
     * 评论刷新
     */
    private void refreshCommentListView() {
        if (adapterComment == null) {
            // The adapter wraps mList itself. mList must therefore be changed in place, never
            // reassigned, for notifyDataSetChanged to show new rows.
            adapterComment = new AdapterCommentNotice(getActivity(), mList);
            listView.setAdapter(adapterComment);
        }
        adapterComment.notifyDataSetChanged();
    }


    /**
     * 加载数据时加载数据到底部
     */
    private void showLoadView() {
        // Removing the old footer first keeps at most one on screen when loads overlap.
        removeLoadView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(loadView, params);
    }

    /**
     * 移除底部加载视图
     */
    private void removeLoadView() {
        if (this.loadView != null) {
            this.mainLayout.removeView(loadView);
        }
    }

    /**
     * 获取评论信息
     */
    private void doGetCommentRequest() {
        Log.i(TAG, "doGetCommentRequest");
        RequestParams params = new RequestParams();
        // The first path number is 1 here and 2 in the like list. For example, start 1 builds
        // blog/list/page/notice/1/10/10.
        String url = String.format("blog/list/page/notice/%d/%d/%d", 1, start * limit, limit);
        // Task id 309 tags the reply so onEventMainThread can pick it out from other ObjectEvents.
        HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, params, 309, "");
    }

    /**
     * Because this takes Object, EventBus delivers every posted event here on the main thread. It
     * keeps only ObjectEvents with task id 309 and FragmentEvents for index 0.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof ObjectEvent && Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) == 309) {
            ObjectEvent e = (ObjectEvent) obj;
            refresh(e.getTaskId(), e.getObj());
        } else if (obj instanceof FragmentEvent) {
            Log.i(TAG, "onEventMainThread" + mList.size());
            FragmentEvent e = (FragmentEvent) obj;
            if (0 == e.getIndex()) {
                refreshCommentListView();
                if (mList.size() == 0) {
                    doGetCommentRequest();
                }
            }
        }
    }
}
