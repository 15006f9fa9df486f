/*
 * Looks up a user by the phone number typed in, shows that user's avatar, name, gym and address,
 * and offers buttons to send a friend or student request. doSearch checks the input and calls
 * doRequestSearchByPhone, which sends the lookup with code 121. refresh fills the info panel from
 * the JSON result and stores the found id in userId. It picks which buttons to show by comparing
 * that id with the local user and the local Friend records. doClick then passes userId to
 * ActivityRequestAddFriend or ActivityRequestAddStudent.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class ActivitySearchFriend extends BasicActivity {
    private NetworkImageView header;
    private TextView name;
    private TextView gym;
    private TextView location;
    private TextView addFriendBtn;
    private TextView addStudentBtn;
    private EditText phone;
    private TextView search;
    private TextView tip;
    LinearLayout infoLayout;
    /**
     * Holds the id from the last successful lookup. It is 0 before any result, and doClick sends
     * whatever value it holds.
     */
    long  userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_search_friend);
        setTitle(getString(R.string.title_search_friend));

        init();
    }

    @Override
    public void init() {
        super.init();
        header = (NetworkImageView) findViewById(R.id.header);
        name = (TextView) findViewById(R.id.name);
        gym = (TextView) findViewById(R.id.gym);
        location = (TextView) findViewById(R.id.location);
        addFriendBtn = (TextView) findViewById(R.id.btn_add_friend);
        addStudentBtn = (TextView) findViewById(R.id.btn_add_student);
        tip = (TextView) findViewById(R.id.tip);
        phone = (EditText) findViewById(R.id.phone);
        // The listener refers to search, which is assigned a few lines later. It only runs on a
        // focus change, after init has finished.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    search.setVisibility(View.VISIBLE);
                }else{
                    search.setVisibility(View.GONE);
                }
            }
        });
        search = (TextView) findViewById(R.id.search);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
    }

    /**
     * An empty field only shows a toast. Otherwise the lookup is sent, and doRequestSearchByPhone
     * reads the field again itself.
     */
    public void doSearch(View view){
        String phone = this.phone.getText().toString();
        if(phone==null||phone.isEmpty()){
            showToast(getString(R.string.tip_input_phone));
        }else{
            doRequestSearchByPhone();
        }
    }

    /**
     * Both branches pass userId as a long extra named "userId"; a view with any other id does
     * nothing.
     */
    public void doClick(View v){

        if(v.getId()==R.id.btn_add_friend){
            Intent intent = new Intent(this,ActivityRequestAddFriend.class);
            intent.putExtra("userId",userId);
            startActivity(intent);
        }else if(v.getId()==R.id.btn_add_student){
            Intent intent = new Intent(this,ActivityRequestAddStudent.class);
            intent.putExtra("userId",userId);
            startActivity(intent);
        }

    }

    @Override
    public void refresh(Object... param) {
        // The request code is not checked, and only the phone lookup is issued here. A missing key
        // throws and the catch hides infoLayout.
        JSONObject obj = (JSONObject)param[1];
        Log.i("refresh:",obj.toString());
        try {
            // The panel is shown before parsing so the new values appear in it. Views set before a
            // failing key keep those values, though the catch hides the panel.
            infoLayout.setVisibility(View.VISIBLE);
            int userType = obj.getInt("userType");
            ImageLoader.getInstance().displayImage(obj.getString("avatar"), header, CoachApplication.options);
            name.setText(obj.getString("userName"));
            gym.setText(obj.getString("gymName"));
            location.setText(obj.getString("address"));
            userId = obj.getLong("id");

            User me = UserDao.findUser(this);
            // The found id is compared with the locally stored user. A match hides both request
            // buttons and leaves the tip unchanged.
            if(me.getUserId()==userId){ //自己
                addFriendBtn.setVisibility(View.GONE);
                addStudentBtn.setVisibility(View.GONE);
            }else{
                Friend friend = Friend.getByFriendId(this, userId);
                // A friend record with any other friendType and userType combination hides both
                // buttons and clears the tip.
                if(friend!=null){
                    // Example: a local record with friendType Friend and userType 1 shows only the
                    // add-student button. This userType comes from the local record, not from the
                    // response.
                    if(friend.getFriendType()==Friend.FriendType.Friend&&friend.getUserType()==1){ //已经是朋友
                        addStudentBtn.setVisibility(View.VISIBLE);
                        addFriendBtn.setVisibility(View.GONE);
                        tip.setText(getString(R.string.add_student_tip));
                    }else{
                        addFriendBtn.setVisibility(View.GONE);
                        addStudentBtn.setVisibility(View.GONE);
                        tip.setText("");
                    }
                }else{  //非朋友
                    //是教练,可以申请为学生
                    if (userType==0){
                        addFriendBtn.setVisibility(View.VISIBLE);
                        addStudentBtn.setVisibility(View.GONE);
                        tip.setText(getString(R.string.add_friend_tip));
                    }else{
                        addFriendBtn.setVisibility(View.VISIBLE);
                        addStudentBtn.setVisibility(View.VISIBLE);
                        tip.setText(getString(R.string.add_student_tip));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            infoLayout.setVisibility(View.GONE);
        }
    }

    private void doRequestSearchByPhone() {
        String phone = this.phone.getText().toString();
        // The typed text is appended to the path as is, with no encoding or trimming.
        String url = getString(R.string.request_url) + "user/phone/" + phone;
        HttpHelper.doGetRequest(this, url, null, 121, getString(R.string.committing));
    }
}
