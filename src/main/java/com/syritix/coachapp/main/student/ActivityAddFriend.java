/*
 * Shows a user's profile, looked up by the "userId" intent extra, with a button that leads to
 * sending a friend request; the add-student button in the shared activity_add_friend layout is
 * hidden. onCreate reads the id and requests user/{userId} with request code 105. refresh fills
 * the avatar, name, gym and address from the JSON object in param[1]. doClick opens a request
 * screen and passes the same userId on.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.LruImageCache;

import org.json.JSONObject;

public class ActivityAddFriend extends BasicActivity  {
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;
	private HeadButton header;
	private TextView name;
	private TextView gym;
	private TextView location;
	private TextView addFriendBtn;
	private TextView addStudentBtn;
	private TextView tip;
	// 用户id
	private long userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_add_friend);
		
		setTitle(getString(R.string.title_add_friend));
		init();
		// userId is read before the request URL is built, because the URL depends on it; if the
		// extra is missing, the id is 0.
		userId = getIntent().getLongExtra("userId", 0l);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		imageLoader=new ImageLoader(requestQueue, LruImageCache.instance());
		doRequestGetUserInfo();
	}

	@Override
	protected void onDestroy() {
		// The Volley queue created in onCreate is stopped here, before the base class tears down.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void init() {
		super.init();
		header = (HeadButton) findViewById(R.id.header);
		name = (TextView) findViewById(R.id.name);
		gym = (TextView) findViewById(R.id.gym);
		location = (TextView) findViewById(R.id.location);
		addFriendBtn = (TextView) findViewById(R.id.btn_add_friend);
		addStudentBtn = (TextView) findViewById(R.id.btn_add_student);
		addStudentBtn.setVisibility(View.GONE);
		tip = (TextView) findViewById(R.id.tip);
	}

	public void doClick(View v) {
		// Any view id other than btn_add_friend leads to the student-binding request screen; both
		// paths carry userId.
		if(v.getId() == R.id.btn_add_friend) {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.setClass(this, ActivityRequestAddFriend.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.setClass(this, ActivityRequestAddStudent.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void refresh(Object... param) {
		JSONObject obj = (JSONObject) param[1];
		Log.i("refresh:", obj.toString());
		try {
			// The value is discarded, but getInt throws if "userType" is missing or is not a
			// number, which skips every field below and leaves the profile blank.
			obj.getInt("userType");
			tip.setText(getString(R.string.add_friend_tip));
			// The avatar is loaded by Universal Image Loader with the app-wide display options
			// from CoachApplication.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(obj.getString("avatar"), header,
							CoachApplication.options);
			name.setText(obj.getString("userName"));
			gym.setText(obj.getString("gymName"));
			location.setText(obj.getString("address"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void doRequestGetUserInfo() {
		String url = getString(R.string.request_url)
				+ "user/" + userId;
		HttpHelper.doGetRequest(ActivityAddFriend.this, url, null,
				105, getString(R.string.committing));
	}
}
