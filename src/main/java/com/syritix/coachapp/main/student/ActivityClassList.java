/*
 * Shows a student's courses under three tabs (global, coach-defined and student-defined), each a
 * fragment declared in the layout. Clicking a tab runs tabBarMove, which slides the cursor image,
 * shows that tab's fragment through showFragment and highlights its label. Fragments register
 * themselves as refresh listeners in onAttachFragment. refresh then forwards each network reply to
 * one fragment by request code pair. The static fragmentIndex records the tab shown last.
 */
package com.syritix.coachapp.main.student;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.utils.ContentSize;

import java.util.ArrayList;
import java.util.List;

public class ActivityClassList extends BasicActivity
        implements IActivity {

    //当前索引
    private int currIndex = 0;// 当前页卡编号
    //偏移量
    private int offset = 0;
    /**
     * The cursor image width, used by initImage for the centring offset and by init for the
     * per-tab step.
     */
    private int bmpW;
    private ImageView image;
    private FragmentManager fragmentManager;
    private TextView cmGuidTv1;
    private TextView cmGuidTv2;
    private TextView cmGuidTv3;
    //课程点
    private LinearLayout linearLayout1;
    /**
     * Taken from the "student" serializable extra. Its userId decides whether the course-dot row
     * and cursor appear.
     */
    private Student student;

    /**
     * 标签切换时显示的Fragment集合
     */
    private List<Fragment> fragments;

    /**
     * ID为classAllFragment的Fragment
     */
    private FragmentAllClassList fragmentAllClassList;

    /**
     * ID为classCoachFragment的Fragment
     */
    private FragmentCoachClassList fragmentCoachClassList;

    /**
     * ID为classSelfFragment的Fragment
     */
    private FragmentSelfClassList fragmentSelfClassList;



    /**
     * 当前点击的fragment索引
     */
    public static int fragmentIndex;

    /**
     * One tab's width of cursor travel is offset * 2 + bmpW. On a 1080-pixel screen with bmpW 0,
     * offset is 180 and the step is 360.
     */
    private int one;// 单个水平动画位移

    /**
     * 自定义接口，用于活动的刷新调用
     */
    public interface RefreshAllClassListListener {
        /**
         * Each fragment class implements the matching interface, and onAttachFragment casts it on
         * that basis.
         */
        public void refreshClassList(Object... param);
    }

    //申明刷新接口的实例
    //全局
    private RefreshAllClassListListener refreshAllClassListListener;
    public interface RefreshCoachClassListListener {
        public void refreshClassList(Object... param);
    }

    //申明刷新接口的实例
    //教练
    private RefreshCoachClassListListener refreshCoachClassListListener;
    public interface RefreshSelfClassListListener {
        public void refreshClassList(Object... param);
    }

    //申明刷新接口的实例
    private RefreshSelfClassListListener refreshSelfClassListListener;


    /**
     * Activity开启时
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_class_list);
        title_tv.setText("课程列表(已完成)");

        /**
         * 初始化view
         */
        init();


        // init runs first, then the manager is fetched. initFragments must fill the list before
        // showFragment(0) reads it.
        fragmentManager = getFragmentManager();

        initFragments();
        showFragment(0);
    }

    @Override
    public void init() {
        super.init();
        cmGuidTv1 = (TextView) findViewById(R.id.cmGuidTv1);
        cmGuidTv2 = (TextView) findViewById(R.id.cmGuidTv2);
        cmGuidTv3 = (TextView) findViewById(R.id.cmGuidTv3);
        // The indices 0, 1 and 2 match the order of the fragments list built in initFragments.
        cmGuidTv1.setOnClickListener(new TabChangeLintener(0));
        cmGuidTv2.setOnClickListener(new TabChangeLintener(1));
        cmGuidTv3.setOnClickListener(new TabChangeLintener(2));

        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

        initImage();
        // This runs after initImage, because offset is only set there.
        one = offset * 2 + bmpW;// 两个相邻页面的偏移量
        student = (Student) getIntent().getSerializableExtra("student");
        // A userId of 0 hides the course-dot row and the tab cursor. Any other value shows both.
        if (student.getUserId() == 0) {
            linearLayout1.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        } else {
            linearLayout1.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }



    }

    /**
     * used to refresh the activity
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("ActivityRefresh", param[1]+"");
        // Codes come in pairs per tab. A listener is set only when its fragment attaches, so a
        // reply reaches a tab only after onAttachFragment has run for it.
        switch (Integer.parseInt(param[0].toString())) {
            //全局课程
            case 55:
            case 56:
                // Only the code and response text are forwarded, even if more params arrive.
                refreshAllClassListListener.refreshClassList(param[0], param[1]);
                break;
            //教练自定课程
            case 57:
            case 58:
                refreshCoachClassListListener.refreshClassList(param[0], param[1]);
                break;
            //学员自定义课程
            case 59:
            case 60:
                refreshSelfClassListListener.refreshClassList(param[0], param[1]);
                break;
        }
    }



    /**
     * 监听fragment加载
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments of any other class attach without being registered as listeners.
        if (fragment instanceof FragmentAllClassList) {
            refreshAllClassListListener = (RefreshAllClassListListener) fragment;
        } else if (fragment instanceof FragmentCoachClassList) {
            refreshCoachClassListListener = (RefreshCoachClassListListener) fragment;
        } else if (fragment instanceof FragmentSelfClassList) {
            refreshSelfClassListListener = (RefreshSelfClassListListener) fragment;
        }

    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // The list order fixes the tab indices: 0 is global, 1 is coach and 2 is student-defined.
        fragments = new ArrayList<Fragment>();
        fragmentAllClassList = (FragmentAllClassList) fragmentManager
                .findFragmentById(R.id.classAllFragment);
        fragmentCoachClassList = (FragmentCoachClassList) fragmentManager
                .findFragmentById(R.id.classCoachFragment);
        fragmentSelfClassList = (FragmentSelfClassList) fragmentManager
                .findFragmentById(R.id.classSelfFragment);
        fragments.add(fragmentAllClassList);
        fragments.add(fragmentCoachClassList);
        fragments.add(fragmentSelfClassList);
    }

    /**
     * 隐藏所有的Fragment并展现选择的Fragment
     */
    private void showFragment(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        //隐藏所有Fragment
        int fragmentSize = fragments.size();
        // Every fragment is hidden and then the chosen one is shown in the same transaction, so
        // one tab is visible after the commit.
        for (int i = 0; i < fragmentSize; i++) {
            fragmentTransaction.hide(fragments.get(i));
        }
        //展现选择的Fragment
        fragmentTransaction.show(fragments.get(index));
        //提交
        fragmentTransaction.commit();
        final Fragment fragment = fragments.get(index);
        // This field is static, so it is shared by every instance of this activity and holds the
        // index shown last.
        fragmentIndex = index;
    }

    public void initImage() {
        image = (ImageView) findViewById(R.id.cmCursor);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The cursor is one third of the content width, so it covers one tab.
        params.width = ContentSize.getContentSizeWidth(this) / 3;
        image.setLayoutParams(params);
        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // This centres the cursor within one third of the screen. A width of 1080 with bmpW 0
        // gives (360 - 0) / 2 = 180.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量，使游标位于中间位置
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 顶部点击时滚动条移动
     */
    private void tabBarMove(int position) {
        Animation animation;
        // The animation runs from the old tab's step to the new one. Going from tab 0 to tab 2
        // with a step of 360 moves 0 to 720. currIndex is updated only after the start point is
        // read.
        animation = new TranslateAnimation(one * currIndex, one * position, 0,
                0);
        currIndex = position;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        image.startAnimation(animation);
        int i = currIndex + 1;
        //移动显示内容
        showFragment(position);
        // The selected tab's label turns green and the other two turn black.
        switch (position) {
            case 0:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.green_btn_background));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.green_btn_background));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                cmGuidTv1.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(R.color.green_btn_background));
                break;
        }

    }

    /**
     * Each instance holds one fixed tab index and passes it to tabBarMove on click.
     */
    public class TabChangeLintener implements View.OnClickListener {
        private int index = 0;

        public TabChangeLintener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            tabBarMove(index);
        }
    }
}
