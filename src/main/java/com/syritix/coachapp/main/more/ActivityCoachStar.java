/*
 * Shows the signed-in coach's star level and points. onCreate loads the layout and init binds the
 * views. initData then reads level, recentScore and score from the launching intent (each
 * defaulting to 0), takes the avatar and name from the user found by UserDao, and chooses between
 * the rating bar and a text label. Tapping the points-rule row opens ActivityScoreRule.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityCoachStar extends BasicActivity implements IActivity {
    private ImageView csHeadImg;
    private TextView csNameTv;
    private RatingBar csStarRb;
    private TextView csStarTv;
    private TextView csRecentlyPointTv;
    private TextView csHistoryPointTv;
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_coach_star);
        // init must run before initData, because initData writes into the views that init looks
        // up.
        init();
        initData();
    }

    @Override
    public void init() {
        super.init();
        csHeadImg= (ImageView) findViewById(R.id.csHeadImg);
        csNameTv= (TextView) findViewById(R.id.csNameTv);
        csStarRb= (RatingBar) findViewById(R.id.csStarRb);
        csRecentlyPointTv= (TextView) findViewById(R.id.csRecentlyPointTv);
        csHistoryPointTv= (TextView) findViewById(R.id.csHistoryPointTv);
        csStarTv= (TextView) findViewById(R.id.csStarTv);
    }

    private void initData() {
        title_tv.setText(getString(R.string.coachStarTitle));
        int level=getIntent().getIntExtra("level",0);
        int recentScore=getIntent().getIntExtra("recentScore",0);
        int score=getIntent().getIntExtra("score",0);
        user= UserDao.findUser(this);
        csRecentlyPointTv.setText(""+recentScore);
        csHistoryPointTv.setText(""+score);
        // 设置用户头像
        ImageLoader.getInstance().displayImage(user.getAvatar(), csHeadImg, CoachApplication.options);
        //set name
        csNameTv.setText(user.getUserName());
        //教练等级
        if(level <= 3){
            if(level > 0){
                csStarRb.setVisibility(View.VISIBLE);
                csStarTv.setVisibility(View.GONE);
                csStarRb.setRating(level);
            }else{
                csStarRb.setVisibility(View.GONE);
                csStarTv.setVisibility(View.VISIBLE);
            }
        }else{
            csStarRb.setRating(level);
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
    }
    //积分规则
    public void csOnClick(View view){
        // Only the rule layout's id is handled; any other view passed here does nothing.
        switch (view.getId()){
            case R.id.csPointRuleLayout:
                Intent intent =new Intent(this,ActivityScoreRule.class);
                startActivity(intent);
                break;


        }

    }
}
