/*
 * Shows the user's like notices in a list paged ten at a time. Requests go out tagged with task id
 * 401, and the reply arrives through EventBus as an ObjectEvent. refresh parses it into mList
 * before the adapter redraws. Scrolling to the bottom advances start and loads the next page under
 * a footer while canRefresh holds. When a FragmentEvent selects index 1, the list is redrawn and
 * fetched again if it is still empty.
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
 * 我的点赞
 */
public class FragmentLike extends BasicFragment {
    private final String TAG = "FragmentLike";
    private ListView listView;
    private AdapterLike adapterComment;
    private List<NoticePointForm> mList = new ArrayList<>();
    /**
     * Zero-based page index. The request offset is start * limit, so start 3 requests from offset
     * 30.
     */
    private int start = 0;
    private int limit = 10;
    /**
     * Cleared once a page returns fewer than limit items, which ends scroll loading for good.
     */
    private boolean canRefresh = true;

    private RelativeLayout mainLayout;
    private View loadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container);
        init(view);
        // The guard keeps a repeated onCreateView from registering twice, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        doGetCommentRequest();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView, so events stop arriving after destruction.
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
                        // True only when scrolling has stopped, the final row is visible, and more
                        // pages may exist.
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1 && canRefresh) {
                            // The counter advances first so the request below uses the next
                            // offset. It is rolled back if parsing fails.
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
     * @param param
     */
    public void refresh(Object... param) {
        switch (Integer.parseInt(param[0].toString())) {
            case 401:
                Log.i(TAG,param[1].toString());
                try {
                    JSONObject jsonObject = new JSONObject(param[1].toString());
                    Type type = new TypeToken<List<NoticePointForm>>() {
                    }.getType();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<NoticePointForm> tmpList = gson.fromJson(jsonObject.getString("noticePointForms"), type);
                    // Page 0 replaces the list, and later pages append to it.
                    if (start == 0) {
                        mList.clear();
                    }
                    // A JSON null parses to a null list. It is skipped here, and the check below
                    // then ends paging.
                    if (tmpList != null) {
                        mList.addAll(tmpList);
                    }
                    if(mList!=null){
                        refreshCommentListView();
                    }
                    // For example, a page of 4 items against a limit of 10 means no further pages
                    // are requested.
                    if(tmpList==null||tmpList!=null&&tmpList.size()==0||tmpList.size()<limit){
                        canRefresh = false;
                    }
                    removeLoadView();
                }catch (Exception e){
                    e.printStackTrace();
                    // Stepping back lets the next bottom scroll retry the same page.
                    if (start > 0) {
                        start = start - 1;
                    }
                    removeLoadView();
                }
                break;
        }
    }

    /**
     * 点赞列表刷新
     */
    private void refreshCommentListView(){
        if (adapterComment == null) {
            // The adapter holds mList itself, so the list must be mutated in place for redraws to
            // show new rows.
            adapterComment = new AdapterLike(getActivity(), mList);
            listView.setAdapter(adapterComment);
        }
        adapterComment.notifyDataSetChanged();
    }

    /**
     * 加载数据时加载数据到底部
     */
    private void showLoadView() {
        // Clearing the previous footer first keeps only one loading footer attached.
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
     * 获取点赞信息
     */
    private void doGetCommentRequest(){

        RequestParams params = new RequestParams();
        // For example, start 2 gives blog/list/page/notice/2/20/10.
        String url = String.format("blog/list/page/notice/%d/%d/%d",2,start*limit, limit);
        // Task id 401 is how onEventMainThread recognises this reply.
        HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url) + url, params, 401, "");
    }

    /**
     * Receives every posted event on the main thread. It acts only on ObjectEvents with task id
     * 401 and FragmentEvents for index 1.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof ObjectEvent && Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) == 401) {
            ObjectEvent e = (ObjectEvent) obj;
            refresh(e.getTaskId(), e.getObj());
        } else if (obj instanceof FragmentEvent) {
            FragmentEvent e = (FragmentEvent) obj;
            if (1 == e.getIndex()) {
                refreshCommentListView();
                if(mList.size()==0){
                    doGetCommentRequest();
                }
            }
        }
    }
}
