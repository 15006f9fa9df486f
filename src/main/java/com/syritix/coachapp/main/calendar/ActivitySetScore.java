/*
 * Lets the coach rate a class entry on two rating bars and posts the ratings together with the
 * entry's stored comment, photos and weight. init loads the stored comment for the calendar id
 * from the intent and pre-fills each bar whose stored score is non-zero. The commit button calls
 * updateDaily, which posts under request code 8. refresh, on a reply whose "success" is true,
 * returns both ratings to the caller with result code RESULT_SCORE and closes the screen.
 */
package com.syritix.coachapp.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 给学生打分界面
 */
public class ActivitySetScore extends BasicActivity implements IActivity {
    /**
     * Result code set on success, for the opening screen to tell a finished rating from other
     * results.
     */
    public static final int RESULT_SCORE = 3;
    private RatingBar scoreStatusRb,scoreFinishRb;
    private long calendarId;
    private ClassComment classComment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_set_score);
        init();
    }

    @Override
    public void init() {
        title_tv.setText(getString(R.string.score));
        scoreStatusRb=(RatingBar)findViewById(R.id.scoreStatusRb);
        scoreFinishRb=(RatingBar)findViewById(R.id.scoreFinishRb);
        // The fallback is the field's current value, which is 0 on the first init.
        calendarId=getIntent().getLongExtra("calendarId",calendarId);
        classComment= ClassCommentDao.findClassCommentByCalendarId(this,calendarId);
        // A stored score of 0 leaves the bar at its layout default.
        if(classComment.getSpriteScore()!=0){
            scoreStatusRb.setRating(classComment.getSpriteScore());
        }
        if(classComment.getMotionScore()!=0){
            scoreFinishRb.setRating(classComment.getMotionScore());
        }

        showRightBtn();
    }

    @Override
    public void refresh(Object... param) {
        Log.i("daily save=",String.valueOf(param[1]));
        try{
            // The request code is not checked; a null reply or a false "success" leaves the screen
            // open, and parse errors are only printed.
            if(param[1]!=null&&new JSONObject(param[1].toString()).getBoolean("success")){
                Intent intent=new Intent();
                // The caller receives the bars' float ratings as they stand.
                intent.putExtra("spriteScore",scoreStatusRb.getRating());
                intent.putExtra("motionScore",scoreFinishRb.getRating());
                setResult(RESULT_SCORE,intent);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showRightBtn() {
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDaily();

            }
        });
    }


    private void updateDaily(){
        RequestParams params=new RequestParams();
        params.put("comment",classComment.getComment());
        params.put("photos", classComment.getPhotos());
        // The rating's text is cut to its first character, so 3.5 posts as 3 and 4.0 as 4.
        params.put("spriteScore",Integer.parseInt((""+scoreStatusRb.getRating()).substring(0, 1)));
        params.put("motionScore",Integer.parseInt((""+scoreFinishRb.getRating()).substring(0,1)));
        params.put("weight", classComment.getWeight());
        params.put("calendarId",calendarId);
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendar/class/comment", params,
                8, getString(R.string.dailyLoad));

    }
}
