/*
 * Hosts three booking-history fragments in a ViewPager under three text tabs, with a cursor image
 * sliding under the active tab. Tab taps and page swipes both end in tabBarMove. tabBarMove
 * animates the cursor from the old tab to the new one, records currIndex, selects the page,
 * colours the active tab, and posts an ObjectEvent with id 2 or 3 when tab 1 or 2 becomes active.
 * refresh forwards replies for task codes 6, 67, 69, 70 and 71 to EventBus subscribers as
 * ObjectEvents carrying the code and body. init must run before initFragments, because tabBarMove
 * uses the pager, the cursor and the tab views.
 */
package com.syritix.coachapp.main.calendar;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.main.calendar.adapter.AdapterBookingHistoryViewPager;
import com.syritix.coachapp.service.ObjectEvent;
import com.syritix.coachapp.utils.ContentSize;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityBookingHistory extends BasicActivity implements IActivity {

    private TextView cmGuidTv1, cmGuidTv2, cmGuidTv3;
    private ImageView image;
    private ViewPager viewPager;
    private AdapterBookingHistoryViewPager adapterBookingHistory;
    private List<Fragment> fragments;
    /**
     * 页卡切换
     */
    private int currIndex;// 当前页卡编号
    private int bmpW;// 横线图片宽度
    private int offset;// 图片移动的偏移量
    /**
     * Pixel distance the cursor moves per tab: offset on both sides plus the image width.
     */
    private int one;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_booking_history);

        setTitle("预约历史");

        // Must come first, because initFragments calls tabBarMove, which needs the views found
        // here.
        init();
        initFragments();
    }

    @Override
    public void init() {
        super.init();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cmGuidTv1 = (TextView) findViewById(R.id.cmGuidTv1);
        cmGuidTv2 = (TextView) findViewById(R.id.cmGuidTv2);
        cmGuidTv3 = (TextView) findViewById(R.id.cmGuidTv3);

        cmGuidTv1.setOnClickListener(new TabChangeLintener(0));
        cmGuidTv2.setOnClickListener(new TabChangeLintener(1));
        cmGuidTv3.setOnClickListener(new TabChangeLintener(2));

        initImage();
        // Computed after initImage because it needs offset. With a 1080 px screen and bmpW 0,
        // offset is 180 and one is 360, a third of the screen.
        one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // tabBarMove updates currIndex before calling setCurrentItem. The callback that
                // follows therefore sees equal values and skips a second animation and event.
                if (position != currIndex) {
                    tabBarMove(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);

        // All five codes are forwarded the same way, as the code and body as strings. Any other
        // code is ignored.
        switch (Integer.parseInt(param[0].toString())) {
            case 6:
                ObjectEvent objectEvent = new ObjectEvent(param[0].toString(), param[1].toString());
                EventBus.getDefault().post(objectEvent);
                break;
            case 67:
                objectEvent = new ObjectEvent(param[0].toString(), param[1].toString());
                EventBus.getDefault().post(objectEvent);
                break;
            case 69:
                objectEvent = new ObjectEvent(param[0].toString(), param[1].toString());
                EventBus.getDefault().post(objectEvent);
                break;
            case 70:
                objectEvent = new ObjectEvent(param[0].toString(), param[1].toString());
                EventBus.getDefault().post(objectEvent);
                break;
            case 71:
                objectEvent = new ObjectEvent(param[0].toString(), param[1].toString());
                EventBus.getDefault().post(objectEvent);
                break;

        }
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // 进行中
        fragments.add(new FragmentBookingHistoryRunning());
        // 已结束
        fragments.add(new FragmentBookingHistoryFinished());
        // 已取消
        fragments.add(new FragmentBookingHistoryCancel());

        List<String> titles = new ArrayList<String>();
        // List order sets page order: running, finished, then cancelled, matching tabs 0, 1 and 2.
        adapterBookingHistory = new AdapterBookingHistoryViewPager(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapterBookingHistory);

        // Selects the first page and colours tab 0. The animation goes from 0 to 0, because
        // currIndex starts at 0.
        tabBarMove(0);
    }

    public void initImage() {
        image = (ImageView) findViewById(R.id.cmCursor);
        ViewGroup.LayoutParams para;
        para = image.getLayoutParams();
        // The cursor is a third of the content width, one tab wide.
        para.width = ContentSize.getContentSizeWidth(this) / 3;
        image.setLayoutParams(para);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // Centres the image inside one third of the screen width.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        image.setImageMatrix(matrix);
    }

    /**
     * @param index 移动到第几页
     */
    private void tabBarMove(final int index) {
        // The start position must use the old currIndex before it is overwritten. With one at 360,
        // moving from tab 0 to tab 2 slides from 0 to 720 px. setFillAfter keeps the cursor there.
        Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
        currIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        image.startAnimation(animation);

        int i = currIndex + 1;
        viewPager.setCurrentItem(index);
        // Selecting tab 0 posts no event. Tabs 1 and 2 post ids 2 and 3.
        switch (index) {
            case 0:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.green_btn_background));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.green_btn_background));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.black));

                ObjectEvent objectEvent = new ObjectEvent();
                objectEvent.setEventId(2);
                EventBus.getDefault().post(objectEvent);
                break;
            case 2:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.green_btn_background));

                objectEvent = new ObjectEvent();
                objectEvent.setEventId(3);
                EventBus.getDefault().post(objectEvent);
                break;
        }
    }

    /**
     * Each instance is bound to one fixed tab index and moves the pager and cursor to it.
     */
    public class TabChangeLintener implements View.OnClickListener {
        private int index = 0;

        public TabChangeLintener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            tabBarMove(index);
        }

    }
}
