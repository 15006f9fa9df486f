/*
 * Lets the user type feedback text and a contact, then posts both to the server's user/feed/back
 * endpoint under request code 47. The save button in the title bar calls saveFeedback, and the
 * server's reply comes back through refresh with the request code in param[0] and the JSON text in
 * param[1]. A reply whose "success" is true shows a thank-you toast and closes the screen;
 * otherwise a failure toast is shown.
 */
package com.syritix.coachapp.main.more;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityFeedBack extends BasicActivity implements IActivity {
    //初始化控件
    private EditText feedBackEt,contactWayEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init runs, because init looks up both edit texts in it.
        setChildContentView(R.layout.activity_feed_back);
        title_tv.setText(R.string.feedbackContent);
        init();
    }

    @Override
    public void init() {
        super.init();
        feedBackEt= (EditText) findViewById(R.id.feedBackEt);
        contactWayEt= (EditText) findViewById(R.id.contactWayEt);
        // The title bar's right button, labelled save, is the only way the form is submitted.
        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveFeedback();
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // Both params are read outside the try, so a null value here throws instead of reaching
        // the catch below.
        Log.i("param[1]",param[1].toString());
        Log.i("param[0]",param[0].toString());
        try {
            // A reply that is not valid JSON throws here and lands in the catch, so no toast is
            // shown.
            JSONObject json = new JSONObject("" + param[1]);
            switch (Integer.parseInt(param[0].toString())) {
                // 47 is the code saveFeedback passes to HttpHelper, which ties this case to the
                // feedback request.
                case 47:
                    if (json != null) {
                        // getBoolean throws when "success" is missing, which also falls through to
                        // the catch without a toast.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            Toast.makeText(this,getString(R.string.feedbackToast),Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(this,getString(R.string.load_fail),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /*保存反馈信息*/
    private void saveFeedback(){
        // Whitespace-only text counts as empty, so a request is sent only when the trimmed content
        // has characters.
        if("".equals(feedBackEt.getText().toString().trim())){
            Toast.makeText(this,getString(R.string.noFeedbackContent),Toast.LENGTH_SHORT).show();
        }else{
            RequestParams params = new RequestParams();
            params.put("content",feedBackEt.getText().toString().trim());
            params.put("contact",contactWayEt.getText().toString().trim());
            // deviceType is the fixed value 1 on every request.
            params.put("deviceType",1);
            HttpHelper.doPostRequest(this, getString(R.string.request_url) + "user/feed/back",
             params, 47, getString(R.string.feedbackLoad));
        }

    }
}
