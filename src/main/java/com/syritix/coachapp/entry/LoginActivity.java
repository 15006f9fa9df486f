/*
 * Signs the coach in, either with phone and password or with a QQ, WeChat or Sina Weibo account
 * through ShareSDK. Both paths post to the server along with the push device token. refresh
 * handles both replies the same way: it builds the User with Gson, saves it, stores the token and
 * opens MainActivity. A stored token skips this screen entirely. Third-party results reach
 * handleMessage through a Handler, which turns them into the server request.
 */
package com.syritix.coachapp.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.Task;
import com.syritix.coachapp.service.TaskPath;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**登录 (手机号或第三方账号)
*/
public class LoginActivity extends BasicActivity implements IActivity, PlatformActionListener,
		Handler.Callback {

	private EditText login_phone_et;
	private EditText login_pw_et;
	/**
	 * Created in onCreate, so its callbacks run on the UI thread whatever thread ShareSDK reports
	 * on.
	 */
	private Handler handler;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已登录直接进入主页
		if (KeyValues.stringForKey(this, "token", null) != null) {
			goMain();
			// Returning here skips the layout, the ShareSDK setup and the handler, so no other
			// method of this screen may run after it.
			return;
		}
		setChildContentView(R.layout.login);
		setTitle(getString(R.string.login_login));
		setBackBtnVisible(View.GONE);
		showRightButtonWithText(getString(R.string.login_register));
		setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		// Must run before thirdLogin asks ShareSDK for a platform.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		handler = new Handler(this);
		init();
	}

	@Override
	public void init() {
		login_phone_et = (EditText) findViewById(R.id.login_phone_et);
		login_pw_et = (EditText) findViewById(R.id.login_pw_et);
		Button login_btn = (Button) findViewById(R.id.login_btn);
		TextView login_forget_pw_tv = (TextView) findViewById(R.id.login_forget_pw_tv);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		login_forget_pw_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ActivityForgetPw.class);
				intent.putExtra("phone", login_phone_et.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks phone, then password, for emptiness and shows a toast for the first one missing.
	 * Otherwise it posts the LOGIN task, whose result comes back through refresh or
	 * onServiceError.
	 */
	public void login() {
		if ("".equals(login_phone_et.getText().toString())) {
			Toast.makeText(this, getString(R.string.login_phone_toast), Toast.LENGTH_SHORT).show();
		} else if ("".equals(login_pw_et.getText().toString())) {
			Toast.makeText(this, getString(R.string.login_pw_toast), Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("phone", login_phone_et.getText().toString());
			params.put("password", login_pw_et.getText().toString());
			// deviceType is "1" here and in the third-party request; deviceToken is the XGPush
			// token, so the server can push to this device.
			params.put("deviceType", "1");
			params.put("deviceToken", XGPushConfig.getToken(this));
			HttpHelper.doPostRequest(this, getString(R.string.request_url) + "user/login", params,
					Task.LOGIN, getString(R.string.login_login));
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			switch (Integer.parseInt(param[0].toString())) {
			case Task.LOGIN:
			case Task.POST_THIRD_LOGIN:
				// 回复与注册相同: 用户信息 + id + token
				JSONObject jsonObject = new JSONObject(param[1].toString());
				// The reply is read twice: Gson maps the user fields with the given date pattern,
				// and the same JSON supplies id and token by hand.
				User user = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(jsonObject.toString(), User.class);
				// The reply's id is the server id and is copied into userId.
				user.setUserId(jsonObject.getLong("id"));
				UserDao.createUser(user, this);
				// Trimmed before saving; this stored token is what onCreate checks to skip login
				// next time.
				KeyValues.addString(this, "token", jsonObject.getString("token").trim());
				DataManager.loadLogs(this);
				goMain();
				break;
			}
		} catch (Exception e) {
			// Any parse or storage failure is only printed, which leaves the coach on this screen.
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceError(Object... param) {
		try {
			// param[1] is the error body; its msg field is shown as the toast.
			showToast(new JSONObject(param[1].toString()).getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// =========================================第三方登录
	public void thirdLogin(View view) {
		Platform plat;
		// The tapped view picks the platform; any id other than the QQ and WeChat layouts falls
		// through to Sina Weibo.
		switch (view.getId()) {
		case R.id.qqRelativeLayout:
			plat = ShareSDK.getPlatform(QQ.NAME);
			break;
		case R.id.weixinRelativeLayout:
			plat = ShareSDK.getPlatform(Wechat.NAME);
			break;
		default:
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		}
		plat.setPlatformActionListener(this);
		// 先授权, 再由 onComplete 返回用户信息
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Only the user-info action is forwarded; other actions end here silently.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { plat, res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE:
			Object[] objs = (Object[]) msg.obj;
			Platform platform = (Platform) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// Each platform names its id, avatar and nickname keys differently. QQ's id comes from
			// the platform's stored auth data, the others' from the reply map. The type sent is
			// "qq", "weibo" or "weichat".
			if (platform.getName().equals(QQ.NAME)) {
				doPostThirdLoginRequest(platform.getDb().getUserId(), res.get("figureurl_qq_2").toString(),
						res.get("nickname").toString(), "qq");
			} else if (platform.getName().equals(SinaWeibo.NAME)) {
				doPostThirdLoginRequest(res.get("id").toString(), res.get("avatar_hd").toString(),
						res.get("name").toString(), "weibo");
			} else if (platform.getName().equals(Wechat.NAME)) {
				doPostThirdLoginRequest(res.get("openid").toString(), res.get("headimgurl").toString(),
						res.get("nickname").toString(), "weichat");
			}
			break;
		}
		// Returning false leaves the message unconsumed, so the Handler's own handleMessage also
		// runs, and by default that does nothing.
		return false;
	}

	/**
	 * Builds the POST_THIRD_LOGIN request, whose reply refresh handles like a phone login.
	 */
	private void doPostThirdLoginRequest(String otherid, String headUrl, String userName, String type) {
		RequestParams params = new RequestParams();
		params.put("uuId", otherid);
		params.put("type", type);
		params.put("userName", userName);
		params.put("avatar", headUrl);
		params.put("deviceType", "1");
		params.put("deviceToken", XGPushConfig.getToken(this));
		HttpHelper.doPostRequest(this, getString(R.string.request_url) + TaskPath.POST_THIRD_LOGIN, params,
				Task.POST_THIRD_LOGIN, getString(R.string.login_login));
	}
}
