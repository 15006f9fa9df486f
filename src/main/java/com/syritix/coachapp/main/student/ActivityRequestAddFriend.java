/*
 * Sends a friend request from the logged-in user to the user id given in the Intent. onCreate
 * prefills an editable message with the current user's name. doClick posts receiverId, content and
 * msgType 0 to friend/request with task 106, and refresh shows a toast and closes.
 */
package com.syritix.coachapp.main.student;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

/**
 * 发送验证消息
 */
public class ActivityRequestAddFriend extends BasicActivity {

    /**
     * 验证消息
     */
    private EditText requestContent;
    /**
     * 发送请求的用户
     */
    private User user;
    /**
     * 要接收请求的id
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_request_add_friend);
        setTitle(getString(R.string.title_send_request));

        requestContent = (EditText) findViewById(R.id.request_content);

        // get user of current login
        userId = getIntent().getLongExtra("userId", 0);
        // A logged-in user must be stored locally, since the next line calls getUserName on the
        // result.
        user = UserDao.findUser(this);
        requestContent.setText(user.getUserName() + "请求加你为Ta的好友");

    }

    /**
     * 发送
     */
    public void doClick(View view) {
        doRequestSendRequest();
    }

    @Override
    public void refresh(Object... param) {
        // refresh does not read param; any call shows send_ok and closes the screen.
        Toast toast = Toast.makeText(this, getString(R.string.send_ok),
                Toast.LENGTH_LONG);
        toast.show();
        finish();
    }

    private void doRequestSendRequest() {
        String url = this.getString(R.string.request_url) + "friend/request";
        RequestParams requestParams = new RequestParams();
        requestParams.put("receiverId", userId);
        requestParams.put("content", requestContent.getText());
        // msgType 0 marks a friend request; ActivityRequestAddStudent posts to the same endpoint
        // with 1.
        requestParams.put("msgType", 0);

        HttpHelper.doPostRequest(this, url, requestParams,
                106,
                this.getString(R.string.sending));

    }
}
