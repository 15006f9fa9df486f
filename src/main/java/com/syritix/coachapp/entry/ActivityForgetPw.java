/*
 * Resets a forgotten password: send_code asks the server to send a verification code for the typed
 * phone, and go_register checks the form and sends the new password. Both replies arrive in
 * refresh, which branches on param[0] using the codes 46 and 45 passed to HttpHelper. The
 * send-code reply stores check_code and starts a Timer whose tasks post to handler on the main
 * thread, where rest_seconds counts down on screen. send_code only sends while rest_seconds is 60,
 * and the handler restores 60 when the count ends.
 */
package com.syritix.coachapp.entry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.DBManager;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.PhoneUtils;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ActivityForgetPw extends BasicActivity implements IActivity {

	public static final int PHOTO_REQUEST_CUT = 3;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

	private Button register_code_btn,register_btn;
	private EditText register_phone_et,register_pw_et,register_code_et;
	private BottomDialog dialog;
	private HeadButton register_head_img;
	/**
	 * Trimmed "code" field of the send-code reply; it is null until one arrives, so go_register
	 * treats any typed code as wrong before then.
	 */
	private String check_code;
	private Timer timer;
	/**
	 * 60 means no countdown is running; below 60 a resend is blocked.
	 */
	private int rest_seconds=60;
	private TextView rest_seconds_tv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_forget_pw);
		setTitle(getString(R.string.forget_pw_title));
		init();
	}

	/**
	 * param[1] is parsed as JSON before the switch, so a body that is not JSON is only logged,
	 * with no toast; codes other than 46 and 45 are ignored.
	 */
	@Override
	public void refresh(Object... param) {
		Log.i("param[1]", param[1].toString());
		Log.i("param[0]", param[0].toString());
		JSONObject json;
			try {
				json = new JSONObject(param[1] + "");
				switch (Integer.parseInt(param[0].toString())) {
				//发送验证码返回参数
				case 46:

				Toast.makeText(this, getString(R.string.register_send_code_toast), Toast.LENGTH_SHORT).show();
				rest_seconds=60;
				// Cancelling any running Timer keeps two timers from decrementing rest_seconds at
				// once; the first tick comes one second after the reply.
				if(timer!=null){
					timer.cancel();
				}
				timer=new Timer(true);
				timerTask=newCountdownTask();
				timer.schedule(timerTask, 1000, 1000);
				
				// Read after the countdown has started, so a reply without "code" still counts
				// down but leaves check_code unchanged.
				check_code=json.getString("code").trim();
				break;
				
				//接受重设密码参数
				case 45:
	
				// Only "success" true closes the screen; false shows the failure toast, and a
				// missing field throws and is only logged.
				if (json != null && json.getBoolean("success")) {
					Toast.makeText(this,	getString(R.string.forget_pw_toast), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(this, getString(R.string.forget_pw_fail), Toast.LENGTH_SHORT).show();
				}

				break;
	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	public void init() {
		register_phone_et=(EditText) findViewById(R.id.register_phone_et);
		register_pw_et=(EditText) findViewById(R.id.register_pw_et);
		register_code_et=(EditText) findViewById(R.id.register_code_et);
		register_code_btn=(Button) findViewById(R.id.register_code_btn);
		register_btn=(Button) findViewById(R.id.register_btn);
		rest_seconds_tv=(TextView) findViewById(R.id.rest_seconds_tv);
		
		register_head_img=(HeadButton) findViewById(R.id.register_head_img);
		
		register_phone_et.setText(getIntent().getStringExtra("phone"));
	
		register_code_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				send_code();
			}
		});
		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go_register();
			}
		});
		
		DBManager dbHelper = new DBManager(ActivityForgetPw.this);
		 
		dbHelper.openDatabase();
		dbHelper.closeDatabase();

	}

	/**
	 * Checks in order and stops at the first failure with its own toast: phone present, phone
	 * format, password present, code present, code equal to check_code; only then does goResetPw
	 * run. Typing "1234" when check_code is "1235" shows the wrong-code toast and sends nothing.
	 */
	public void go_register(){
		if (register_phone_et.getText().toString() != null && !"".equals(register_phone_et.getText().toString())) {
			String phone = register_phone_et.getText().toString();
			if (!PhoneUtils.checkPhoneNumber(phone)) {
				Toast.makeText(ActivityForgetPw.this, getString(R.string.register_phone_toast), Toast.LENGTH_SHORT).show();
			} else {
				if (register_pw_et.getText().toString() != null&& !"".equals(register_pw_et.getText().toString())) {
				
					if (register_code_et.getText().toString() != null
							&& !"".equals(register_code_et.getText().toString())) {
						
						if(!register_code_et.getText().toString().equals(check_code)){
							Toast.makeText(ActivityForgetPw.this, getString(R.string.register_code_wrong_toast), Toast.LENGTH_SHORT).show();
						}else{
			
							goResetPw();
						}
						
					} else {
						Toast.makeText(ActivityForgetPw.this, getString(R.string.register_code_toast), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ActivityForgetPw.this, getString(R.string.login_pw_toast), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(ActivityForgetPw.this, getString(R.string.login_phone_toast), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses the same phone checks as go_register; the phone goes into the URL path and the reply
	 * returns to refresh as 46. While a countdown runs, a click does nothing and shows no toast.
	 */
	public void send_code(){
		String phone = register_phone_et.getText().toString();
		if (register_phone_et.getText().toString() == null|| "".equals(register_phone_et.getText().toString())) {
			Toast.makeText(ActivityForgetPw.this, getString(R.string.login_phone_toast), Toast.LENGTH_SHORT).show();
		} else if (!PhoneUtils.checkPhoneNumber(phone)) {
			Toast.makeText(ActivityForgetPw.this, getString(R.string.register_phone_toast), Toast.LENGTH_SHORT).show();
		}else{
			// only request a new code when no countdown is running
			if(rest_seconds==60){
				HttpHelper.doGetRequest(this, getString(R.string.request_url) + "user/verify/findpwd/" + register_phone_et.getText().toString(),
						null, 46, "正在发送中...",
						0);
			}
	
		}
	}
	/**
	 * Sends a PUT of the trimmed phone and password with code 45; refresh closes the screen on
	 * success.
	 */
	private void goResetPw() {
		RequestParams params = new RequestParams();
		params.put("phone", register_phone_et.getText().toString().trim());
		params.put("password", register_pw_et.getText().toString().trim());

		HttpHelper.doPutRequest(this, getString(R.string.request_url) + "user/password", params,
				45,getString(R.string.forget_pw_load));
	}
	
	// counts the resend countdown down once per tick
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
        		// From 60 the first tick shows 59 and the sixtieth shows 0; the next tick clears
        		// the label, stops the timer and restores 60, so send_code works again about 61
        		// seconds after the reply.
        		if(rest_seconds>0){
        			rest_seconds--;
    				rest_seconds_tv.setText(rest_seconds+"");

        		}else{
        			rest_seconds_tv.setText("");
        			timer.cancel();
        			rest_seconds=60;
        		}
                break;
            }
            super.handleMessage(msg);
        }
     };
     
     /**
      * Never scheduled itself: refresh makes a new task before each schedule call.
      */
     TimerTask timerTask=newCountdownTask();

     // a TimerTask can be scheduled only once, so each countdown gets a fresh one
     private TimerTask newCountdownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts message 1 to handler, which updates
                // the TextView on the main thread.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
     }
}
