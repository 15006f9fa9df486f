/*
 * Shows one incoming friend or student request and lets the user accept or reject it. onCreate
 * reads the RequestModel from the Intent, init fills the message and hides both buttons unless the
 * status is NO, and doRequestGetUserInfo fetches the sender's profile with task 105. doClick
 * refuses to act when the sender is already a friend or student for that message type; otherwise
 * it sends a PUT to agree (109) or reject (110). refresh fills name, avatar and age from the
 * profile, or toasts and closes after a decision; an accept also reloads logs and broadcasts
 * "request.changed".
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.DateUtils;
import com.syritix.coachapp.utils.LruImageCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActivityRequestDetail extends BasicActivity {
	private ImageLoader imageLoader;
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	private HeadButton header;
	private TextView name;
	private TextView age;
	private TextView requestContent;
	private TextView btnAccept;
	private TextView btnReject;

	private ActivityRequestList.RequestModel request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setChildContentView(R.layout.activity_request_detail);
		setTitle(getString(R.string.title_request_detail));

		// The "request" extra must be present; init and every request method dereference it.
		request = (ActivityRequestList.RequestModel) getIntent()
				.getSerializableExtra("request");

		requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, LruImageCache.instance());

		init();
		// Runs after init so the views exist when the profile reply arrives.
		doRequestGetUserInfo();
	}

	@Override
	protected void onDestroy() {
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
		age = (TextView) findViewById(R.id.age);
		requestContent = (TextView) findViewById(R.id.request_content);
		requestContent.setText(request.getContent());
		btnAccept = (TextView) findViewById(R.id.btn_accept);
		btnReject = (TextView) findViewById(R.id.btn_reject);

		// Only a request still in Status.NO keeps its buttons; any other status leaves it
		// read-only.
		if (request.getStatus() != ActivityRequestList.RequestModel.Status.NO) {
			btnAccept.setVisibility(View.INVISIBLE);
			btnReject.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 点击事件
	 */
	public void doClick(View view) {
		if (view.getId() == R.id.btn_accept) {
			int msgType = request.getMsgType();
			long senderId = request.getSenderId();
			// The local friend or student list is checked first, so an existing relation is
			// reported instead of accepted twice; other message types skip the check.
			if (msgType == ActivityRequestList.RequestModel.MsgType.Friend) {
				if (Friend.isFriend(this, senderId)) {
					showAlert("已经是好友，不能再添加！");
					return;
				}
			} else if (msgType == ActivityRequestList.RequestModel.MsgType.Coach) {
				if (Friend.isStudent(this, senderId)) {
					showAlert("已经是学员，不能再添加！");
					return;
				}
			}

			doRequestAccept();

		} else if (view.getId() == R.id.btn_reject) {
			int msgType = request.getMsgType();
			long senderId = request.getSenderId();
			// Rejecting is blocked by the same checks, so an existing relation cannot be rejected
			// either.
			if (msgType == ActivityRequestList.RequestModel.MsgType.Friend) {
				if (Friend.isFriend(this, senderId)) {
					showAlert("已经是好友，不能再操作！");
					return;
				}
			} else if (msgType == ActivityRequestList.RequestModel.MsgType.Coach) {
				Log.i("SenderId:", "" + senderId);
				if (Friend.isStudent(this, senderId)) {
					showAlert("已经是学员，不能再操作！");
					return;
				}
			}

			doRequestReject();
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Log.i("refresh", param[1].toString());
		// param[0] is the task code passed to HttpHelper.
		int task = Integer.parseInt(param[0].toString());

		if (task == 105) {
			// For task 105 the result arrives as a JSONObject rather than text, so it is cast
			// directly.
			JSONObject jsonObject = (JSONObject) param[1];
			try {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						jsonObject.getString("avatar"), header,
						CoachApplication.options);
				name.setText(jsonObject.getString("userName"));
				// A null or empty birthday shows "--". Otherwise it is parsed as "yyyy-MM-dd
				// HH:mm:ss" and turned into years by DateUtils.age; a parse error is caught and
				// leaves the age text unchanged.
				if (jsonObject.isNull("birthday")) {
					age.setText("年龄:--");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String birthdayString = jsonObject.getString("birthday");

					if (birthdayString == null || birthdayString.isEmpty()) {
						age.setText("年龄:--");
					} else {
						Date birthday = sdf.parse(birthdayString);
						age.setText("年龄:" + DateUtils.age(birthday));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (task == 109) {
			Toast toast = Toast.makeText(this, getString(R.string.commit_ok),
					Toast.LENGTH_LONG);
			toast.show();
			// 再次取日志信息
			DataManager.loadLogs(this);

			// 要求刷新请求页面
			Intent intent = new Intent("request.changed");
			sendBroadcast(intent);

			finish();
		} else if (task == 110) {
			Toast toast = Toast.makeText(this, getString(R.string.commit_ok),
					Toast.LENGTH_LONG);
			toast.show();
			finish();
		}

	}

	private void doRequestGetUserInfo() {
		try {
			long senderId = request.getSenderId();
			String url = this.getString(R.string.request_url) + "user/"
					+ senderId;
			// GET user/{senderId} with no parameters; the reply is handled as task 105.
			HttpHelper.doGetRequest(this, url, null,
					105,
					this.getString(R.string.reading));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void doRequestAccept() {
		// PUT to agree with this request's id in the path; the reply is handled as task 109.
		String url = this.getString(R.string.request_url)
				+ "friend/request/agree/" + request.getId();

		HttpHelper.doPutRequest(this, url, null,
				109,
				this.getString(R.string.committing));
	}

	private void doRequestReject() {
		// PUT to reject with this request's id in the path; the reply is handled as task 110.
		String url = this.getString(R.string.request_url)
				+ "friend/request/reject/" + request.getId();

		HttpHelper.doPutRequest(this, url, null,
				110,
				this.getString(R.string.committing));
	}

}
