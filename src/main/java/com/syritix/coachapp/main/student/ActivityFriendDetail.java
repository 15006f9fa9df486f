/*
 * Shows a friend's profile. The Friend arrives as an intent extra; onCreate binds the views in
 * init and then fetches the user record with request code 105. refresh fills the views from the
 * returned JSON object and also writes the avatar and name back to the stored Friend. Taps open
 * the friend's class history, weight change or photo history, and the top-right icon opens
 * ActivityFriendDetailMore with the same Friend.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.syritix.coachapp.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFriendDetail extends BasicActivity {
	HeadButton header;
	TextView name;
	TextView age;
	TextView gym;
	TextView address;
	TextView signature;
	TextView calendar;
	TextView weight;
	/**
	 * Stays 0 until a response containing targetWeight arrives, so a weight tap before that passes
	 * 0 to ActivityWeightChange.
	 */
	float targetWeight;
	private Friend friend;
	/**
	 * One map per recent photo path, under the key photoPath, including paths beyond the four
	 * shown as thumbnails.
	 */
	private  List<Map> pathList=new ArrayList<>();
	private LinearLayout epiPhotoLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_friend_detail);
		setTitle(getString(R.string.title_friend_detail));
		showRightButtonWithImage(R.drawable.three_point);
		mRightIcon.setClickable(true);
		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				in.setClass(ActivityFriendDetail.this, ActivityFriendDetailMore.class);
				in.putExtra("friend", friend);
				startActivity(in);
			}
		});
		// Read before init and the request, which both need it; the menu listener above reads the
		// field only at click time, so registering it earlier works.
		friend=(Friend) getIntent().getSerializableExtra("friend");
		init();
		doRequestGetFriendInfo();
	}
	
	@Override
	public void init() {
		super.init();
		header=(HeadButton) findViewById(R.id.header);
		name=(TextView) findViewById(R.id.name);
		age=(TextView) findViewById(R.id.age);
		gym=(TextView) findViewById(R.id.gym_value);
		address=(TextView) findViewById(R.id.address_value);
		signature=(TextView) findViewById(R.id.signature_value);
		calendar=(TextView) findViewById(R.id.student_calendar_value);
		weight=(TextView) findViewById(R.id.weight_value);
		epiPhotoLayout=(LinearLayout) findViewById(R.id.epiPhotoLayout);
	}

	/**
	 * Dispatches on the tapped layout's id; any id other than the three below does nothing.
	 */
	public void doClick(View v) {
		if(v.getId()==R.id.student_calendar_layout) {
			Intent in=new Intent(this,ActivityStudentHistoryClass.class);
			in.putExtra("friend", friend);
			in.putExtra("order", ActivityStudentHistoryClass.Order.desc);
			in.putExtra("source", ActivityStudentHistoryClass.SourceActvity.FriendDetail);
			startActivity(in);
		}else if(v.getId()==R.id.student_weight_layout) {
			Intent in=new Intent(this,ActivityWeightChange.class);
			in.putExtra("friendId", friend.getFriendId());
			in.putExtra("targetWeight", targetWeight);
			startActivity(in);
		}else if(v.getId()==R.id.epiImagePhotoLayout){
			Intent in = new Intent(this, ActivityPhotoHistory.class);
			in.putExtra("studentId", friend.getFriendId());
			in.putExtra("type", false);
			startActivity(in);
		}
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Log.i("refresh", ""+param[1].toString());
		// param[1] is cast to JSONObject without checking param[0], so every response routed here
		// must be a JSON object. Each field is applied only when present and non-null. All fields
		// share one try, so an exception skips every field after the one that failed.
		JSONObject data = (JSONObject) param[1];
		try {
			if(!data.isNull("avatar")) {
				String imageUrl = data.getString("avatar");	
				// The avatar URL is persisted for this friend id as well as displayed.
				Friend.updateAvatar(this, friend.getFriendId(), imageUrl);				
				ImageLoader.getInstance().displayImage(imageUrl,header, CoachApplication.options);
			}
		  if(!data.isNull("userName")) {
			  name.setText(data.getString("userName"));
			  Friend.updateName(this, friend.getFriendId(), data.getString("userName"));
		  }
		  if(!data.isNull("birthday")) {
			  String birthday=data.getString("birthday");
			  // Birthday arrives as yyyy-MM-dd HH:mm:ss, and DateUtils.age turns the parsed date
			  // into the age shown.
			  SimpleDateFormat toD=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  Date t=toD.parse(birthday);
			  age.setText("年龄:"+DateUtils.age(t));
		  }
		  if(!data.isNull("gymName"))
			  gym.setText(data.getString("gymName"));
		  if(!data.isNull("address"))
			  address.setText(data.getString("address"));
		  if(!data.isNull("signature"))
			  signature.setText(data.getString("signature"));
		  if(!data.isNull("recentCalendar")) {
			  // Only the date part of the recent class's beginTime is shown: the full timestamp is
			  // parsed and then reformatted as yyyy-MM-dd, dropping the time.
			  String calendarBeginTime=data.getJSONObject("recentCalendar").getString("beginTime");
			  Date beginTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(calendarBeginTime);
			  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			  calendarBeginTime=sdf.format(beginTime);
			  calendar.setText(calendarBeginTime);
		  }
		  if(!data.isNull("targetWeight"))
			  targetWeight=(float) data.getDouble("targetWeight");
		   //向页面添加图片
			if(!data.isNull("recentPhotos")){
				JSONArray jsonArrayPath = data.getJSONArray("recentPhotos");
				// Every path goes into pathList, but only indices 0 to 3 become thumbnails; with
				// six photos, four are shown and six are kept.
				for(int s=0;s<jsonArrayPath.length();s++){
					Map map = new HashMap();
					map.put("photoPath", jsonArrayPath.getString(s));
					if(s<4) {
						addImageToView(jsonArrayPath.getString(s));
					}
					pathList.add(map);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void doRequestGetFriendInfo() {
		String url=getString(R.string.request_url)+"user/"+friend.getFriendId();
		// The path uses the friend's id as the user id, and the request carries no parameters.
		HttpHelper.doGetRequest(this, url, null, 105 , getString(R.string.reading));
	}

	/**
	 * Builds a square thumbnail one eighth of the content width per side, e.g. 135 by 135 px for a
	 * 1080 px width. It gets 5 px margins on every side but the left and is appended to the photo
	 * strip once its image load has started.
	 */
	public  void addImageToView(String imgPath){
		ImageView tempIv = new ImageView(this);
		LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(ContentSize.getContentSizeWidth(this)/8, ContentSize.getContentSizeWidth(this)/8);
		layoutParames.setMargins(0, 5, 5, 5);
		tempIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tempIv.setLayoutParams(layoutParames);
		ImageLoader.getInstance().displayImage(imgPath,tempIv, CoachApplication.options);
		epiPhotoLayout.addView(tempIv);
	}
}
