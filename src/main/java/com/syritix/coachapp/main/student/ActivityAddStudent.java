/*
 * Shows the same profile screen as ActivityAddFriend, on the same layout, but for binding the user
 * as a student: the add-friend button is hidden, and the title and tip differ. refresh fills the
 * profile from param[1] and stores userType. doClick checks userType so that a coach (type 0) gets
 * a toast instead of the binding request screen.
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

public class ActivityAddStudent extends BasicActivity  {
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
	// 用户类型
	private int userType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_add_friend);
		
		setTitle(getString(R.string.title_bind_student));
		init();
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
		addFriendBtn.setVisibility(View.GONE);
		addStudentBtn = (TextView) findViewById(R.id.btn_add_student);
		tip = (TextView) findViewById(R.id.tip);
	}

	public void doClick(View v) {
		if(v.getId() == R.id.btn_add_friend) {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.setClass(this, ActivityRequestAddFriend.class);
			startActivity(intent);
		} else {
			// Type 0 means coach. userType starts at 0 and changes only when refresh reads it, so
			// a tap before the profile loads is refused as if the user were a coach; any other
			// type goes on to ActivityRequestAddStudent with userId.
			if(userType == 0) {// 教练
				showToast("该用户是教练，不能绑定为学员");
			} else {
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				intent.setClass(this, ActivityRequestAddStudent.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void refresh(Object... param) {
		JSONObject obj = (JSONObject) param[1];
		Log.i("refresh:", obj.toString());
		try {
			tip.setText(getString(R.string.add_student_tip));
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(obj.getString("avatar"), header,
							CoachApplication.options);
			name.setText(obj.getString("userName"));
			gym.setText(obj.getString("gymName"));
			location.setText(obj.getString("address"));
			// userType is read last, so if the avatar, name, gym or address is missing, the
			// exception is thrown before this line and userType keeps its previous value.
			userType = obj.getInt("userType");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private void doRequestGetUserInfo() {
		String url = getString(R.string.request_url)
				+ "user/" + userId;
		HttpHelper.doGetRequest(ActivityAddStudent.this, url, null,
				105, getString(R.string.committing));
	}
}
