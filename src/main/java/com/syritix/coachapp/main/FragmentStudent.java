/*
 * Shows a coach's students and friends as two swipeable pages with an animated tab cursor,
 * first-letter sort groups and a strip for pending friend notices. onCreateView first wires the
 * notice strip and the WeChat API, then sizes the cursor and inflates both pages. Each page loads
 * its list from the database, tags every entry with a sort letter and sorts it before wrapping it
 * in an adapter. The current page index is shared state: the pager listener and the tab listener
 * move the cursor from it, toMe picks the title from it, and the empty-student view appears only
 * while it is 0. A broadcast receiver, registered in onCreateView and removed in onDestroyView,
 * rebuilds the student or friend list or refreshes the notice strip, and sharing opens a bottom
 * dialog that sends a download-page link to a WeChat chat.
 */
package com.syritix.coachapp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicFragment;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.sortlistview.CharacterParser;
import com.syritix.coachapp.component.sortlistview.SideBar;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.more.ActivityCoachMain;
import com.syritix.coachapp.main.student.ActivityFriendDetail;
import com.syritix.coachapp.main.student.ActivityRequestList;
import com.syritix.coachapp.main.student.ActivityStudentMain;
import com.syritix.coachapp.main.student.PinyinComparatorFriend;
import com.syritix.coachapp.main.student.PinyinComparatorStudent;
import com.syritix.coachapp.main.student.StudentAddSearchActivity;
import com.syritix.coachapp.main.student.adapter.FriendAdapter;
import com.syritix.coachapp.main.student.adapter.StudentAdapter;
import com.syritix.coachapp.main.student.quanzi.ActivityQuanZi;
import com.syritix.coachapp.manager.BadgeManager;
import com.syritix.coachapp.utils.ContentSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 学员主Fragment
 */
public class FragmentStudent extends BasicFragment {

    /**
     * Passed both to WXAPIFactory.createWXAPI and to registerApp in onCreateView, so the same
     * value identifies the app in both calls.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private ListView studentListView;
    private List<Student> student_list;
    private TextView noticeTipTextView;
    private RelativeLayout noticeLayout;
    private TextView badgeCountTextView;
    private CharacterParser characterParser;
    private PinyinComparatorStudent pinyinComparator;
    private StudentAdapter studentAdapter;
    private TextView studentDialog;
    private SideBar studentSiderbar;
    private ListView friendListView;
    private SideBar friendSiderbar;
    private TextView friendDialog;
    private FriendAdapter friendAdapter;
    private List<Friend> friendList;
    private RelativeLayout noStudentView;

    private ViewPager studentViewPager; // 页卡视图
    private TextView studentGuidTv1, studentGuidTv2; // 页卡头标
    private ImageView image; // 动画图片
    /**
     * Left margin of the cursor within its half of the screen, set in initImage; for a 1080-pixel
     * screen and a 200-pixel cursor bitmap it would be (540 - 200) / 2 = 170.
     */
    private int offset = 0; // 动画图片偏移量
    /**
     * 0 for the student page, 1 for the friend page; read by toMe for the title and by
     * showNoStudentOrNot, and overwritten by both the pager listener and TabChangeLintener once
     * they have started the cursor animation.
     */
    private int currIndex = 0; // 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Distance between the cursor's positions on neighbouring tabs, offset * 2 + bmpW; with the
     * numbers above, 170 * 2 + 200 = 540, half the screen, so page n sits at one * n.
     */
    private int one; // 单个水平动画位移
    private List<View> pageList;
    /**
     * Kept as a field so the cancel button's listener can dismiss the dialog that showShareView
     * created last.
     */
    private BottomDialog dialog;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay paired
     * on the same activity.
     */
    Receiver receiver;

    @Override
    public void toMe() {
        super.toMe();
        // The title follows the page currently shown, which is why the pager listener calls toMe
        // again after each page change.
        if (currIndex == 0) {
            mainActivity.setTitle(getString(R.string.navigation_title_student));
        } else {
            mainActivity.setTitle(getString(R.string.friend_list));
        }
        mainActivity.showRightButtonWithImage(R.drawable.add);
        // The add button opens the student add/search screen whichever page is shown.
        mainActivity.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goAdd();
            }
        });
        // Clears the badge count on the host activity each time this fragment is brought to the
        // front.
        mainActivity.setBadgeCount(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_student, container);
        noticeLayout = (RelativeLayout) mainView
                .findViewById(R.id.notice_layout);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClick(noticeLayout);
            }
        });
        badgeCountTextView = (TextView) mainView.findViewById(R.id.badge_count);
        noticeTipTextView = (TextView) mainView.findViewById(R.id.notice_tip);
        noStudentView = (RelativeLayout) mainView.findViewById(R.id.included_no_student);
        // The API object is kept in a field because wechatShare later sends its request through
        // it.
        api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
        api.registerApp(APP_ID);
        Button shareButton = (Button) mainView.findViewById(R.id.student_no_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });

        // Runs only after noticeLayout, badgeCountTextView and noticeTipTextView are found, since
        // it writes to all three.
        setNotice();
        initImage(mainView);
        // Needs the offset computed by initImage, so these two lines must keep this order, and
        // both must come before the pager listener can use one.
        one = offset * 2 + bmpW;
        initViewPager(mainView);
        Log.i("fragment in","");
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        // Each action here maps to one branch of Receiver.onReceive; a new action needs a matching
        // branch there.
        filter.addAction("friend.changed");
        filter.addAction("student.changed");
        filter.addAction("badge.changed");
        getActivity().registerReceiver(receiver,filter);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the database, so students added on another screen update the empty view on
        // return.
        showNoStudentOrNot();
        if (studentAdapter != null) {
            // Only redraws the existing rows; reloading the list is left to the student.changed
            // broadcast.
            studentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    private void goAdd() {
        Intent intent = new Intent(getActivity(), StudentAddSearchActivity.class);
        getActivity().startActivity(intent);
    }

    private void setNotice() {
        // Called on creation and on each badge.changed broadcast, so the strip shows whatever
        // BadgeManager holds at that moment.
        int badgeCount = BadgeManager.getCount(this.getActivity());
        // With zero pending notices the strip is hidden entirely rather than showing a count of 0.
        if (badgeCount == 0) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            badgeCountTextView.setText(badgeCount + "");
            noticeTipTextView.setText("您有" + badgeCount + "条好友通知");
        }
    }

    public void doClick(View view) {
        // Only the notice strip's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
        case R.id.notice_layout:
            Intent intent = new Intent(this.getActivity(), ActivityRequestList.class);
            getActivity().startActivity(intent);
            break;
        }
    }

    private void initStudentView(View view){
        // characterParser and pinyinComparator must be set before buildStudentAdapter runs, since
        // filling and sorting use them; notifyStudentChanged later reuses this same comparator.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorStudent();
        studentDialog = (TextView) view.findViewById(R.id.student_dialog);
        studentListView = (ListView) view.findViewById(R.id.student_lv);
        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's Student object is handed to ActivityStudentMain as the
                // "student" extra.
                Student student = (Student) parent.getItemAtPosition(position);
                Intent intent = new Intent(FragmentStudent.this.getActivity(),
                        ActivityStudentMain.class);
                intent.putExtra("student", student);
                FragmentStudent.this.getActivity().startActivity(intent);
            }
        });
        buildStudentAdapter();
        studentListView.setAdapter(studentAdapter);

    }

    private void buildStudentAdapter(){
        // Loads the students, gives each one a sort letter, then sorts the list in place with the
        // pinyin comparator.
        student_list = filledDataForStudent(StudentDao.searchStudent(getActivity()));
        Collections.sort(student_list, pinyinComparator);
        // A new adapter is built on each call, so callers must set it on studentListView again, as
        // initStudentView and notifyStudentChanged do.
        studentAdapter = new StudentAdapter(getActivity(), student_list,getActivity().findViewById(R.id.home_layout));
        studentAdapter.setShareListener(new StudentAdapter.OnShareListener(){
            @Override
            public void doShareButtonClick(){
                showShareView();
            }
        });

    }
    private void initFriendView(View view){
        characterParser = CharacterParser.getInstance();
        // Unlike the student page, the friend comparator is local, and notifyFriendChanged makes a
        // fresh one.
        PinyinComparatorFriend pinyinComparator = new PinyinComparatorFriend();
        friendDialog = (TextView) view.findViewById(R.id.friend_dialog);
        friendListView = (ListView) view.findViewById(R.id.friend_lv);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend friend = (Friend)parent.getItemAtPosition(position);
                // A user type of 1 opens the friend detail screen with the whole Friend; any other
                // type opens the coach page by the friend's id, marked as reached from the friend
                // list.
                if(friend.getUserType() == 1){
                    Intent intent;
                    intent = new Intent(FragmentStudent.this.getActivity(), ActivityFriendDetail.class);
                    intent.putExtra("friend",friend);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FragmentStudent.this.getActivity(), ActivityCoachMain.class);
                    intent.putExtra("userId", friend.getFriendId());
                    intent.putExtra("source",ActivityCoachMain.Source.Friend);
                    startActivity(intent);
                }
            }
        });
        buildAdapterFriend(pinyinComparator);
        friendListView.setAdapter(friendAdapter);
    }

    private void buildAdapterFriend(PinyinComparatorFriend pinyinComparator) {
        List<Friend> friends = Friend.allFriends(getActivity());
        // The sort letters are set on the same Friend objects that were loaded; the returned list
        // is new and is then sorted in place.
        friendList = filledDataForFriend(friends);
        Collections.sort(friendList, pinyinComparator);
        friendAdapter = new FriendAdapter(getActivity(), friendList);
    }
    /**
     * 为studentListView填充数据
     */
    private List<Student> filledDataForStudent(List<Student> list) {
        // The returned list is new, but it holds the same Student objects, whose sort letters are
        // set in place.
        List<Student> mSortList = new ArrayList<Student>();

        for (int i = 0; i < list.size(); i++) {
            Student sortModel = list.get(i);
            String name = list.get(i).getName();
            String remark = list.get(i).getRemark();
            // A remark that is null, empty or the literal text "null" is ignored; otherwise remark
            // "Amy" with name "Zhou" gives the key "Amy(Zhou)", so the letter comes from the
            // remark. Only this local key changes, not the Student's name.
            if(null!=remark&&!remark.isEmpty()&&!remark.equals("null")){
                name = remark + "(" +name+")";
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            // An empty pinyin string gives an empty key, which fails the A-Z test below and ends
            // under "#".
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Any key whose first character is not a letter from A to Z is grouped under "#".
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }
    /**
     * 为friendLIstView填充数据
     */
    private List<Friend> filledDataForFriend(List<Friend> list) {
        List<Friend> mSortList = new ArrayList<Friend>();

        for (int i = 0; i < list.size(); i++) {
            Friend sortModel = list.get(i);
            String name = list.get(i).getFriendName();
            // Starts empty so that a null or empty friend name skips conversion and ends under
            // "#".
            String sortString = "";
            if(null!=name&&!name.isEmpty()){
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(name);
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }
    public void initImage(View view) {
        image = (ImageView) view.findViewById(R.id.add_class_cursor);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // The cursor is sized to half the content width, while offset below is computed from the
        // full display width in pixels.
        lp.width = ContentSize.getContentSizeWidth(getActivity()) / 2;
        image.setLayoutParams(lp);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor bitmap within half the screen; the matrix then shifts the image right
        // by this margin.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);
    }

    private void initViewPager(View view) {
        studentViewPager = (ViewPager) view.findViewById(R.id.studentViewPager);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        pageList = new ArrayList<View>();
        // Both pages are inflated and their lists built up front, so the pager adapter only adds
        // and removes ready views.
        View studentView = mInflater.inflate(R.layout.page_student_list, null);
        View friendView = mInflater.inflate(R.layout.page_friend_list,null);
        initStudentView(studentView);
        initFriendView(friendView);
        pageList.add(studentView);
        pageList.add(friendView);
        StudentPageAdapter studentPageAdapter = new StudentPageAdapter(pageList);
        studentViewPager.setAdapter(studentPageAdapter);
        studentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Start and end are computed from the old and new index before currIndex is
                // overwritten; going from page 0 to 1 with one = 540 moves the cursor from 0 to
                // 540 pixels.
                Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
                currIndex = position;
                // Keeps the cursor at its end position after the 200 ms animation instead of
                // snapping back.
                animation.setFillAfter(true);
                animation.setDuration(200);
                image.startAnimation(animation);
                // currIndex is already updated here, so toMe sets the new page's title and
                // showNoStudentOrNot hides the empty view on the friend page.
                toMe();
                showNoStudentOrNot();
            }

        });
    }

    private void notifyStudentChanged(){
        // Rebuilds from the database and swaps in a new adapter rather than notifying the old one.
        buildStudentAdapter();
        studentListView.setAdapter(studentAdapter);
    }

    private void notifyFriendChanged(){
        PinyinComparatorFriend pinyinComparator = new PinyinComparatorFriend();
        buildAdapterFriend(pinyinComparator);
        friendListView.setAdapter(friendAdapter);
    }

    /**
     * Shows the empty-state view only on the student page, when the database returns no students.
     */
    private void showNoStudentOrNot(){
        // Queries the database on each call rather than using student_list.
        List<Student> studentList = StudentDao.searchStudent(getActivity());
        if(studentList.size()>0 || currIndex != 0){
            noStudentView.setVisibility(View.GONE);
        } else {
            noStudentView.setVisibility(View.VISIBLE);
        }
    }

    public void showShareView(){
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.menu_calendar_share, null);
        ImageButton sharedCircleOfFriend = (ImageButton) layout
                .findViewById(R.id.sharedCircleOfFriend);
        ImageButton shareFriend = (ImageButton) layout
                .findViewById(R.id.shareFriend);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
        // The moments button is hidden, so the dialog offers only chat sharing, which wechatShare
        // selects with flag 1.
        sharedCircleOfFriend.setVisibility(View.GONE);

        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShare(1);
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Each call creates a new dialog and replaces the field, so cancel dismisses the most
        // recent one; it is shown anchored to the activity's home_layout.
        dialog = new BottomDialog(layout, getActivity());
        dialog.setTitle("分享学员版-随行运动给我的学员");
        dialog.setTitleImageGone();
        dialog.show(getActivity().findViewById(R.id.home_layout));
    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        User user = UserDao.findUser(getActivity());
        webpage.webpageUrl = "http://www.coachapp.example/download.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "分享自随行导师";
        // Reads the coach's name from the stored user to personalise the invitation text.
        msg.description = "您的教练" + user.getUserName() +"邀请您使用-随行运动";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string, giving each
        // send its own value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 1 sends to a single chat session; any other value posts to the timeline.
        req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Moves the cursor and the pager to a fixed tab index, updating the same currIndex that the
     * pager listener uses.
     */
    public class TabChangeLintener implements View.OnClickListener {
        private int index = 0;

        public TabChangeLintener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
            currIndex = index;
            animation.setFillAfter(true);
            animation.setDuration(200);
            image.startAnimation(animation);
            studentViewPager.setCurrentItem(index);

        }

    }

    class StudentPageAdapter extends PagerAdapter {

        private List<View> mListViews;

        public StudentPageAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages live on in mListViews, so removing one from the container keeps its state, and
            // instantiateItem later re-adds the same view.
            container.removeView(mListViews.get(position));//删除页卡
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) { 
             // Returns the view itself as the page key, which is why isViewFromObject compares by
             // identity.
             container.addView(mListViews.get(position), 0);
             return mListViews.get(position);// 添加页卡
        }
        @Override
        public int getCount() { 
             return mListViews.size();// 返回页卡的数量 
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
             return arg0==arg1;
        }
    }

    private void toQuanZiActivity(){
        // Opens ActivityQuanZi from the host activity.
        Intent intent = new Intent(getActivity(),ActivityQuanZi.class);
        getActivity().startActivity(intent);
    }

    private class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // student.changed also reruns the empty-view check, since the student count may have
            // changed; friend.changed only rebuilds the friend list, and badge.changed refreshes
            // the notice strip.
            if(intent.getAction().equals("student.changed")){
                notifyStudentChanged();
                showNoStudentOrNot();
            } else if(intent.getAction().equals("friend.changed")){
                notifyFriendChanged();
            } else if(intent.getAction().equals("badge.changed")){
                setNotice();
            }
        }
    }

}
