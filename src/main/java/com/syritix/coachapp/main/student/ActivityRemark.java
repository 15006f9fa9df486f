/*
 * Edits the free-text comment of one class calendar entry. init loads the ClassComment for the
 * "calendarId" extra from ClassCommentDao, prefills the text and wires the top-right button to
 * updateDaily. updateDaily posts the comment and calendarId with task 115. Only a reply with
 * success true makes refresh return the text to the caller under RESULT_DAILY and close.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityRemark extends BasicActivity implements IActivity {
    /**
     * 备注结果
     */
    public static final int RESULT_DAILY = 2;
    private EditText mDialyEt;
    private ClassComment classComment;
    private long calendarId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setChildContentView(R.layout.activity_daily);
        init();
    }
    public void init(){
        title_tv.setText(getString(R.string.remarkTitle));
        mDialyEt = (EditText) findViewById(R.id.dialyEt);
        // Defaults to 0 when the extra is absent, and the same value is used for the lookup and
        // the upload.
        calendarId = getIntent().getLongExtra("calendarId", 0);
        // The lookup must return an entry, because getComment is called on it right away.
        classComment = ClassCommentDao.findClassCommentByCalendarId(this,calendarId);
        // A null or empty stored comment leaves the field as the layout defines it.
        if(classComment.getComment() != null && !"".equals(classComment.getComment())){
            mDialyEt.setText(classComment.getComment());
        }
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setText(getString(R.string.commit));
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDaily();
            }
        });
    }
    
    @Override
    public void refresh(Object... param) {
        Log.i("daily save=", param[1].toString());
        try {
            // A reply that fails to parse, lacks success or has success false keeps the screen
            // open so the user can send again.
            if (param[1] != null) {
                JSONObject json = new JSONObject(param[1].toString());
                if (json.getBoolean("success")) {
                    Intent intent = new Intent();
                    // The edited text goes back under "daily" so the caller does not need to
                    // reload it.
                    intent.putExtra("daily", mDialyEt.getText().toString());
                    this.setResult(RESULT_DAILY, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 随堂记录
     */
    private void updateDaily(){
        RequestParams params = new RequestParams();
        // The current text is sent as-is, including an empty string.
        params.put("comment", mDialyEt.getText().toString());
        params.put("calendarId", calendarId);
        HttpHelper.doPostRequest(this, this.getString(R.string.request_url) + "student",
                params, 115, this.getString(R.string.dailyLoad));
    }
}
