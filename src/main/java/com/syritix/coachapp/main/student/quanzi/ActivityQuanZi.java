/*
 * Shows one user's blog posts in a pull-to-refresh list that is fetched from the server five items
 * at a time. The automatic first refresh and each pull-down reset the offset to 0, and scrolling
 * to the bottom requests the next page starting at the current list size. Server replies come back
 * through refresh by task id: 302 fills mForms and binds the adapter, while 303 and 404 are
 * rebroadcast inside the app to the inner Receiver. EventBus events on the main thread replace,
 * insert or delete entries in mForms, or reload the list from offset 0.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityQuanZi extends BasicActivity implements IActivity {
    private final String TAG = "FragmentCircle";

    private final int GET_PHOTO_FROM_ALBUM = 0;
    private final int GET_PHOTO_FROM_CAMERA = 1;

    /**
     * Gates loading more on scroll: cleared when a load-more request starts, set again by a 302
     * reply with a non-empty page or by a 302 service error.
     */
    private boolean canRefresh = true;
    private boolean firstRequest = true;
    /**
     * True between a pull-down refresh request and its reply, so that refresh knows to clear the
     * old list and close the header.
     */
    private boolean isDownRefresh = false;
    /**
     * Created on the first 302 reply; the scroll listener, Receiver and onEventMainThread all read
     * and mutate this same list.
     */
    private List<BlogForm> mForms;
    private AdapterCircleListView adapterCircleListView;
    private ListView circleLv;
    private TextView leftNumTv;
    private ImageView alertWhite;
    private RelativeLayout mainLayout;

    private BottomDialog dialog;

    /**
     * The constant is a static compile-time value, so it is already set when this instance field
     * is initialized even though it is declared below.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";

    private View loadView;

    private PtrClassicFrameLayout mPtrFrame;

    User me;

    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_activity_quan_zi);

        me = UserDao.findUser(this);
        this.mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        //注册事件
        EventBus.getDefault().register(this);

        // Listens for the two actions that refresh rebroadcasts for task ids 303 and 404;
        // onDestroy unregisters it together with EventBus.
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Daka.like");
        intentFilter.addAction("Left.Num");
        registerReceiver(receiver, intentFilter);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and goes straight into the request path.
        userId = intent.getLongExtra("userId", 0);
        String userName = intent.getStringExtra("userName");

        // String.format renders a missing userName as the text null before the suffix.
        setTitle(String.format("%s动态", userName));

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    private void initView() {
        this.circleLv = (ListView) this.findViewById(R.id.circleLv);
        this.leftNumTv = (TextView) this.findViewById(R.id.leftNumTv);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pulling feels 1.7 times heavier, and the header must be dragged to 1.2 times its height;
        // with pull-to-refresh off, the refresh starts on release rather than mid-pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Starts the first load as a pull-down refresh, so it goes through updateData and sets
        // isDownRefresh like a manual pull.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        this.circleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 0 is the idle scroll state; the next page is requested only once scrolling
                    // stops on the last row and no load-more is pending.
                    case 0:
                        if (circleLv.getLastVisiblePosition() == circleLv.getCount() - 1 && canRefresh) {
                            // With 10 posts already shown, the next request asks for offset 10
                            // with limit 5.
                            start = mForms.size();
                            canRefresh = false;
                            // 请求数据
                            doGetCircleInfoRequest();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * start is the offset of the next requested page; it is set to 0 by refreshes and to
     * mForms.size() by load-more. limit is the page size.
     */
    private int start = 0;
    private int limit = 5;

    protected void updateData() {
        start = 0;
        isDownRefresh = true;
        doGetCircleInfoRequest();
       // Closes the header after 2 seconds if no reply has arrived yet; if the 302 reply came
       // first, isDownRefresh is already false and nothing happens.
       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDownRefresh)
                    mPtrFrame.refreshComplete();
            }
        }, 2000);
    }

    private void doGetCircleInfoRequest() {
        //请求该用户动态的请求
        RequestParams requestParams = new RequestParams();
        // For userId 42 and start 0 this builds blog/by/user/42/0/5.
        String url = String.format("blog/by/user/%d/%d/%d",userId,start, limit);

        // 302 is the task id handed back as param[0] to refresh or onServiceError when the request
        // completes.
        HttpHelper.doGetRequest(this, this.getString(R.string.request_url) + url, requestParams, 302, "");
    }

    private void initData() {
        // The adapter is built once around the shared mForms list, so later changes to that list
        // show after notifyDataSetChanged.
        if (adapterCircleListView == null) {
            adapterCircleListView = new AdapterCircleListView(this, mForms);
            this.circleLv.setAdapter(adapterCircleListView);
        }
        adapterCircleListView.notifyDataSetChanged();
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            // param[0] carries the task id and param[1] the response body; any parse or cast
            // failure is only printed.
            int taskId = Integer.parseInt(param[0].toString());
            switch (taskId) {
                case 302: {
                    removeLoadView();
                    // 处理动态消息
                    Type type = new TypeToken<List<BlogForm>>() {
                    }.getType();

                    Gson gson = new GsonBuilder()
                            //自定义格式
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    List<BlogForm> forms = gson.fromJson(param[1].toString(), type);

                    if (mForms == null) {
                        mForms = new ArrayList<BlogForm>();
                    }

                    // A pull-down reply replaces the list instead of appending to it.
                    if (isDownRefresh) {
                        isDownRefresh = false;
                        mForms.clear();
                        mPtrFrame.refreshComplete();
                    }

                    if (forms != null) {
                        mForms.addAll(forms);
                        initData();
                    }

                    // An empty or missing page turns off loading more when scrolling reaches the
                    // bottom; a non-empty page turns it back on.
                    canRefresh = forms != null && forms.size() > 0;
                }
                break;
                case 303: {
                    //点赞的请求
                    Intent intent = new Intent("Daka.like");
                    intent.putExtra("jsonStr", param[1].toString());
                    // Restricting the broadcast to this app's package keeps it internal; the
                    // Receiver toggles the like state for the blogId in the JSON.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                }
                break;
                case 404: {
                    //剩余次数的请求
                    Intent intent = new Intent("Left.Num");
                    intent.putExtra("jsonStr", param[1].toString());
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceError(Object... param) {
        // A failed page request re-enables load-more; the refresh header is left to the 2-second
        // timer in updateData.
        if (Integer.parseInt(param[0].toString()) == 302) {
            canRefresh = true;
        }
    }

    private void showLoadView() {
        //动态的加载一个view
        loadView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_load, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mainLayout.addView(loadView, params);
    }

    private void removeLoadView() {
        if (loadView != null) {
            this.mainLayout.removeView(loadView);
        }
    }

    /**
     * EventBus 会将特定的方法抓过去调用，需要在目标类里定义一个方法，并且此方法一个参数，类型是需要抓过来的类型
     *
     * @param obj
     */
    public void onEventMainThread(Object obj) {
        // Events that are not ObjectEvent get -1 so they fall through to the Integer and other
        // checks below.
        int taskId = obj instanceof ObjectEvent ? Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) : -1;
        // These task ids carry one BlogForm that replaces any entry with the same blogId, or is
        // put at the top of the list if none matches.
        if (taskId == 307 || taskId == 303 || taskId == 305) {
            BlogForm blogForm = (BlogForm) ((ObjectEvent) obj).getObj();
            boolean exist = false;
            // The loop does not stop at the first match, so every entry with that blogId is
            // replaced.
            for (int i = 0; i < mForms.size(); i++) {
                //已经存在此项了，直接替换
                if (blogForm.getBlogId() == mForms.get(i).getBlogId()) {
                    mForms.remove(i);
                    mForms.add(i, blogForm);
                    exist = true;
                }
            }
            //不存在直接添加到头部
            if (!exist)
                mForms.add(0, blogForm);
            adapterCircleListView.notifyDataSetChanged();
        } else {
            if (obj instanceof Integer) {
                // An Integer 0 triggers a fetch only while no page has been loaded yet.
                if (((Integer) obj).intValue() == 0) {
                    if (this.mForms == null) {
                        // 请求数据
                        doGetCircleInfoRequest();
                    }
                }
            } else {
                if (obj instanceof ObjectEvent) {
                    // 重新刷新列表
                    if (Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) == 304) {
                        // Task 304 reloads from offset 0 without setting isDownRefresh, so the
                        // reply is appended to the list that was just cleared.
                        this.mForms.clear();
                        start = 0;
                        doGetCircleInfoRequest();
                    }
                    //删除动态
                    else if (Integer.parseInt(((ObjectEvent) obj).getTaskId().toString()) == 403) {
                        BlogForm blogForm = (BlogForm) ((ObjectEvent) obj).getObj();
                        // Iterates backwards so that removing an item does not skip the one after
                        // it.
                        for (int i = mForms.size() - 1; i >= 0; i--) {
                            if (blogForm.getBlogId() == mForms.get(i).getBlogId()) {
                                mForms.remove(i);
                            }
                        }
                        adapterCircleListView.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    Receiver receiver;

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Daka.like".equals(intent.getAction())) {
                //去更新界面
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonStr"));
                    long id = jsonObject.getLong("blogId");

                    // Toggles the like on each matching post: pointPraise 0 becomes 1 and likeNum
                    // goes from 3 to 4; otherwise pointPraise becomes 0 and likeNum drops by one.
                    for (int i = 0; i < mForms.size(); i++) {
                        if (mForms.get(i).getBlogId() == id) {
                            if (mForms.get(i).getPointPraise() == 0) {
                                mForms.get(i).setPointPraise(1);
                                mForms.get(i).setLikeNum(mForms.get(i).getLikeNum() + 1);
                            } else {
                                mForms.get(i).setPointPraise(0);
                                mForms.get(i).setLikeNum(mForms.get(i).getLikeNum() - 1);
                            }
                        }
                    }
                    initData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if ("Left.Num".equals(intent.getAction())) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonStr"));
                    int count = jsonObject.getInt("count");
                    // Shows the remaining count as a number only when it is positive, and hides
                    // the badge for zero or less.
                    if (count > 0) {
                        leftNumTv.setText(String.format("%d", count));
                        leftNumTv.setVisibility(View.VISIBLE);
                    } else {
                        leftNumTv.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
