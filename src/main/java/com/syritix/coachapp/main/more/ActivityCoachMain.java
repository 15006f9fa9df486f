/*
 * Shows a coach's profile: name, avatar, green stars, a score and three tabs (introduction,
 * students, photos) backed by fragments declared in the layout. With no userId extra it shows the
 * signed-in user from UserDao and requests that user's score. With a userId it requests that
 * coach's info and fills the page from the reply. HTTP replies arrive through refresh, keyed by
 * request code: 27 score, 34 coach info, while 17 and 24 are forwarded to the photo and student
 * fragments through listener interfaces captured in onAttachFragment. Tab clicks slide a cursor
 * image and switch which fragment is shown.
 */
package com.syritix.coachapp.main.more;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.GridViewInListView;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCoachMain extends BasicActivity implements IActivity {
    private ImageView image;
    /**
     * Not assigned in this class, so it stays 0 and the cursor offset works out to a sixth of the
     * screen width.
     */
    private int bmpW;

    /**
     * Pixels the cursor moves per tab, offset * 2 + bmpW; set in initData.
     */
    private int one;

    /**
     * Left margin that places the cursor within the first third of the screen.
     */
    private int offset;

    private TextView cmGuidTv1;
    private TextView cmGuidTv2;
    private TextView cmGuidTv3;
    /**
     * Tab the cursor is on now; tabBarMove animates from it to the new tab and then updates it.
     */
    private int currIndex;
    private ViewPager cmViewPager;
    private ArrayList<View> viewList = new ArrayList<View>();
    private TextView ciGymNameTv;
    private TextView ciGymAddrTv;
    private TextView ciBeGoodDefaultTv;
    private LinearLayout ciBeGoodLayout;
    private LinearLayout ciCertificateLayout;
    private ListView ciCertificateLv;
    private GridViewInListView ciBegoodGv;
    private HeadButton cmHeadImg;
    private TextView cmNameTv;
    private LinearLayout cmCoachStarLayout;
    private List<Map> skillList = new ArrayList<Map>();
    private List<Map> pathList = new ArrayList<Map>();
    private List<String> pathStringList = new ArrayList<String>();
    private AdapterAddSkill adapterAddSkill;
    private AdapterImagePhoto adapter;
    private GridView ipMainGv;
    private TextView cmPointTv;
    //妹子秀控件
    private ListView ssStudentLv;
    private List<Student> studentList = new ArrayList<Student>();
    private List<Map> classList = new ArrayList<Map>();


    //显示大图
    private static final int BIG_PHOTO_REQUEST = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so other classes can read which tab fragment showShowFragment last displayed.
     */
    public static int fragmentIndex;

    /**
     * Set in onAttachFragment when the photo fragment attaches; refresh code 17 is passed to it.
     */
    private GetImagePhotosListener getImagePhotosListener;
    /**
     * Set in onAttachFragment when the student fragment attaches; refresh code 24 is passed to it.
     */
    private StudentInfoListener studentInfoListener;

    private User user;
    /**
     * Stays 0 for the signed-in user's own page; set only when a non-zero "userId" extra is given.
     */
    long userId;

    FragmentManager fragmentManager;
    private List<Fragment> fragments;

    List<Identify> identifyList;
    List<SkillType>  skillTypeList;
    String[] pathArr ;
    /**
     * Source.More by default; Source.Friend adds the three-dot menu.
     */
    int source;

    public interface GetImagePhotosListener{
        void getImagePhotos(Object requestType, Object result);
    }

    public interface StudentInfoListener{
        void setStudentInfo(Object requestType, Object result);
    }

    /**
     * initFragment must run before showFragment(0), and before refresh code 34 calls
     * fragments.get(0).
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setChildContentView(R.layout.activity_coach_main);
        title_tv.setText(this.getString(R.string.userMain));
        fragmentManager = this.getFragmentManager();

        init();
        initFragment();
        showFragment(0);
        // user/my/score is the signed-in coach's own; another coach's stars come with the info
        if (userId == 0) getCoachPoint();
    }

    public void init() {
        super.init();

        cmPointTv = (TextView) findViewById(R.id.cmPointTv);
        cmHeadImg = (HeadButton) findViewById(R.id.cmHeadImg);
        cmNameTv = (TextView) findViewById(R.id.cmNameTv);
        cmCoachStarLayout = (LinearLayout) findViewById(R.id.cmCoachStarLayout);
        Log.i("userId=",""+getIntent().getLongExtra("userId",0));
        // A missing or zero extra means the signed-in user's own page, which can be drawn at once
        // from local data.
        if(0==getIntent().getLongExtra("userId",0)){
            user = UserDao.findUser(this);
            initData();
        }else {
            userId = getIntent().getLongExtra("userId",0 );
            // For another coach the header and tabs are filled only when the code-34 reply reaches
            // refresh.
            searchCoachById(userId);

        }

        source = getIntent().getIntExtra("source",Source.More);
        // Only a page opened from a friend gets the three-dot button, which opens
        // ActivityCoachMainMore for this userId.
        if(source == Source.Friend){
            this.showRightButtonWithImage(R.drawable.three_point);
            this.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMore();
                }
            });
        }

    }

    private void toMore(){
        Intent intent = new Intent(this,ActivityCoachMainMore.class);
        intent.putExtra("userId",userId);
        this.startActivity(intent);
    }

    /**
     * Needs user set. It runs from init for the signed-in user's own page, and from refresh code
     * 34 for another coach. The tab click listeners are attached here, so they exist only after
     * one of those paths runs.
     */
    private void initData(){
        cmNameTv.setText(user.getUserName());
        if(user.getAvatar()!=null && !"".equals(user.getAvatar())){
            ImageLoader.getInstance().displayImage(user.getAvatar(),cmHeadImg, CoachApplication.options);
            // Stores the fetched avatar and name on the friend record. Only the refresh path can
            // reach this branch, because when init calls initData the source field has not yet
            // been read and is still 0.
            if(source == Source.Friend) {
                Friend.updateAvatar(this, userId, user.getAvatar());
                Friend.updateName(this, userId, user.getUserName());
            }
        }
        cmGuidTv1 = (TextView) findViewById(R.id.cmGuidTv1);
        cmGuidTv2 = (TextView) findViewById(R.id.cmGuidTv2);
        cmGuidTv3 = (TextView) findViewById(R.id.cmGuidTv3);
        cmGuidTv1.setOnClickListener(new TabChangeLintener(0));
        cmGuidTv2.setOnClickListener(new TabChangeLintener(1));
        cmGuidTv3.setOnClickListener(new TabChangeLintener(2));

        //初始化图片
        initImage();

        // On a 1080-pixel screen offset is (360 - 0) / 2 = 180, so one = 180 * 2 + 0 = 360, a
        // third of the width.
        one = offset * 2 + bmpW;

    }

    /**
     * param[0] is the request code and param[1] the reply body. Any exception is caught and
     * printed, so a malformed reply leaves the page as it was.
     */
    public void refresh(Object... param) {
        super.refresh(param);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // In this pattern hh is a 12-hour hour field.
        gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
        Gson gson = gsonBuilder.create();
        try {
            switch (Integer.parseInt(param[0].toString())) {
                case 17:
                    getImagePhotosListener.getImagePhotos(param[0],param[1]);
                    break;
                case 24:
                    Log.i("coachMain","param=="+param[1]);
                    studentInfoListener.setStudentInfo(param[0],param[1]);
                    break;
                case 27:
                    Log.i("get_coach_point","param="+param[1]);
                    JSONObject result = new JSONObject("" + param[1]);
                    cmPointTv.setText(result.getLong("score")+"");
                    // Adds one star per pass while i is below the level; a level of 3.5 gives
                    // passes for i = 0, 1, 2 and 3, so four stars.
                    for (int i = 0; i < Float.parseFloat(result.get("level").toString()); i++) {
                        initStarLayout();
                    }
                    break;
                case 34:
                    Type type = new TypeToken<User>(){}.getType();
                    JSONObject jo = (JSONObject)param[1];
                    Log.i("User.Info",jo + "");
                    // The User is parsed from the whole reply, while skills and certificates are
                    // read from the same JSON by hand below.
                    user = (User) gson.fromJson("" + param[1], type);
                    skillTypeList = new ArrayList<SkillType>();
                    JSONArray skills = jo.getJSONArray("skills");

                    if(skills != null && skills.length()>0){
                        for(int i=0;i<skills.length();i++){
                            JSONObject jsonObject = skills.getJSONObject(i);
                            SkillType s = new SkillType();
                            // Only the skill id is kept; the introduction fragment receives these
                            // ids.
                            s.setTypeId(jsonObject.getInt("skillId"));
                            skillTypeList.add(s);
                        }
                    }

                    identifyList = new ArrayList<Identify>();
                    JSONArray cert = jo.getJSONArray("certificates");
                    if(cert != null && cert.length()>0){
                        for(int i=0;i<cert.length();i++){
                            JSONObject jsonObject = cert.getJSONObject(i);
                            Identify c = new Identify();
                            c.setIdentifyId(jsonObject.getInt("id"));
                            c.setIdentifyName(jsonObject.getString("name"));
                            c.setPath(jsonObject.getString("path"));
                            identifyList.add(c);
                        }
                    }
                    // The name, avatar and stars, then the intro tab, show the fetched coach.
                    for (int i = 0; i < user.getLevel(); i++) {
                        initStarLayout();
                    }
                    initData();
                    ((FragmentCoachIntruduction) fragments.get(0)).setCoach(user, skillTypeList, identifyList);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the cursor to a third of the content width and shifts its image by offset through the
     * image matrix.
     */
    public void initImage() {
        image = (ImageView) findViewById(R.id.cmCursor);
        ViewGroup.LayoutParams para;
        para = image.getLayoutParams();

        para.width = ContentSize.getContentSizeWidth(this) / 3;
        image.setLayoutParams(para);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // With screenW 1080 and bmpW 0 this gives (360 - 0) / 2 = 180.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);
    }

    private void tabBarMove(int i) {
        // Moves the cursor from the current tab's x to the target's x; with one = 360, going from
        // tab 0 to tab 2 animates from 0 to 720.
        Animation animation = new TranslateAnimation(currIndex * one, one
                * i, 0, 0);
        currIndex = i;
        // fillAfter keeps the cursor drawn at the end position, because the animation does not
        // move the view itself.
        animation.setFillAfter(true);
        animation.setDuration(200);
        image.startAnimation(animation);
        int index = currIndex + 1;
        showFragment(i);
        //改变字体颜色
        switch (i) {
            case 0:
                cmGuidTv1.setTextColor(getResources().getColor(
                        R.color.green_btn_background));
                cmGuidTv2.setTextColor(getResources().getColor(
                        R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(
                        R.color.black));
                break;
            case 1:
                cmGuidTv1.setTextColor(getResources().getColor(
                        R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(
                        R.color.green_btn_background));
                cmGuidTv3.setTextColor(getResources().getColor(
                        R.color.black));
                break;
            case 2:
                cmGuidTv1.setTextColor(getResources().getColor(
                        R.color.black));
                cmGuidTv2.setTextColor(getResources().getColor(
                        R.color.black));
                cmGuidTv3.setTextColor(getResources().getColor(
                        R.color.green_btn_background));

                break;
            default:
                break;
        }
    }


    /**
     * Each tab label gets its own instance holding a fixed tab index.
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



    /**
     * Code 27 routes the reply to the score case in refresh.
     */
    private void getCoachPoint() {
        RequestParams params = new RequestParams();
        HttpHelper.doGetRequest(this, this.getString(R.string.request_url)
                + "user/my/score", params, 27, "");
    }


    /**
     * Code 34 routes the reply to the coach-info case in refresh.
     */
    private void searchCoachById(long userId){
        RequestParams params = new RequestParams();
        HttpHelper.doGetRequest(this, this.getString(R.string.request_url)
                + "user/" + userId + "/coach/info", params, 34, "");
    }

    /**
     * Each call appends one more star and shows the row; nothing removes earlier stars.
     */
    private void initStarLayout() {
        cmCoachStarLayout.setVisibility(View.VISIBLE);
        ImageView tempIv = new ImageView(this);
        tempIv.setImageResource(R.drawable.star_green);
        cmCoachStarLayout.addView(tempIv);
    }

    /**
     * Hides every tab fragment and then shows only entry i, so i must be 0, 1 or 2.
     */
    private void showFragment(int i) {
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        int j = fragments.size();
        for(int k=0;k<j;k++){
            fTransaction.hide(fragments.get(k));
        }
        fTransaction.show(fragments.get(i));
        fTransaction.commit();
        Fragment fragment = fragments.get(i);
        fragmentIndex = i;
    }

    /**
     * The fragments are found by id in the inflated layout and kept in tab order: introduction 0,
     * students 1, photos 2.
     */
    private void initFragment() {
        fragments = new ArrayList<Fragment>();

        Bundle data = new Bundle();
        data.putLong("userId", userId);

        FragmentCoachIntruduction fCoachIntruduction = (FragmentCoachIntruduction) fragmentManager.findFragmentById(R.id.fragment_coach_intruduction);
        FragmentStudentShow fStudentShow = (FragmentStudentShow) fragmentManager.findFragmentById(R.id.fragment_student_show);
        FragmentImagePhoto fImagePhoto  = (FragmentImagePhoto) fragmentManager.findFragmentById(R.id.fragment_image_photo);

        fragments.add(fCoachIntruduction);
        fragments.add(fStudentShow);
        fragments.add(fImagePhoto);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if(fragment instanceof FragmentStudentShow){
            studentInfoListener = (StudentInfoListener) fragment;
        }else if(fragment instanceof FragmentImagePhoto){
            getImagePhotosListener = (GetImagePhotosListener) fragment;
        }
    }

    /**
     * Values passed in the "source" extra.
     */
    public interface Source{
        int More = 0,Friend = 1;
    }
}
