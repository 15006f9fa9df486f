/*
 * Shows the signed-in coach's profile from the locally stored user and lets the coach change the
 * work address and gym, open other edit screens, and see skills, star level and certificates.
 * Changes go out as HTTP requests tagged with a number (27 score, 28 address, 29 gym). The replies
 * come back through refresh, which writes to the local user record and the labels only when the
 * server reports success. Broadcasts about certificate or user-info changes redraw those parts,
 * and results from the gym and skill screens arrive in onActivityResult. The chosen address and
 * gym wait in fields between a request and its reply.
 */
package com.syritix.coachapp.main.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.ClickLinearLayout;
import com.syritix.coachapp.component.GridViewInListView;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.picker.AddrPicker;
import com.syritix.coachapp.db.dao.CityDao;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Identify;
import com.syritix.coachapp.db.entity.Region;
import com.syritix.coachapp.db.entity.SkillType;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityProfile extends BasicActivity implements IActivity{

	private final String TAG = "ActivityProfile";

	private HeadButton header;//头像
	private TextView pNameTv;//姓名
	private TextView pGymNameTv;//健身房
	private TextView pGymAddrTv;//地址
	private TextView pCoachNoStarTv;//教练星级未配
	private RatingBar pCoachStarRb;//教练明星
	private List<String> certificateList = new ArrayList<String>();//证书列表
	private GridViewInListView pBegoodGv;//健身技能
	private TextView beGoodDefaultTv;//未设置技能显示的text
	private ClickLinearLayout certificateLayout;//健身证书

	List<Region> city_list = new ArrayList<Region>();
	List<Region> area_list = new ArrayList<Region>();

	private ListView pCertificateLv;//资格证书列表
	CertificateListAdapter certificateListAdapter;


	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; REQUEST_CERTIFICATE
	 * has no branch there, because certificate changes arrive by broadcast instead.
	 */
	private static final int REQUEST_GYM = 0;
	private static final int REQUEST_CERTIFICATE = 1;
	private static final int REQUEST_SKILL = 2;

	private AdapterAddSkill adapterAddSkill;
	/**
	 * Rows for the skill grid, each a raw map with name, image and select keys; initSkillGridView
	 * clears and refills it, and it is handed to the adapter.
	 */
	private List<Map> skillList = new ArrayList<Map>();

	private User user;
	private BottomDialog dialog;
	private ListView city_lv;
	private ListView area_lv;

	CityDao cityDao=new CityDao();

	/**
	 * Pending values, held from the PUT request until refresh gets a success reply for code 28 or
	 * 29; only then are they written into the user record.
	 */
	private String address;
	private long gymId;
	private String gymName;



	/**
	 * Score figures from the code 27 reply, stored as strings; it stays empty until that reply
	 * parses, and while empty the star screen will not open.
	 */
	private Map<String,String> pointMap = new HashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_profile);
		setTitle(getString(R.string.title_profile));
		init();
		pCertificateLv = (ListView) findViewById(R.id.pCertificateLv);

		//listView与layout的适配
		certificateListAdapter = new CertificateListAdapter(ActivityProfile.this,true);
		pCertificateLv.setAdapter(certificateListAdapter);
		Utils.setListViewHeightBasedOnChildren(pCertificateLv);

		// Registered here and unregistered in onDestroy, so changes broadcast by other screens
		// reach this one for its whole lifetime.
		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter("Certificate.Changed");
		intentFilter.addAction("User.Info.changed");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void init() {
		super.init();
		// The locally stored user supplies every label below and is updated in place when a later
		// change succeeds.
		user = UserDao.findUser(this);

		header = (HeadButton)findViewById(R.id.pHeadImg);
		header.setImageURL(user.getAvatar());//头像地址

		pNameTv=(TextView)findViewById(R.id.pNameTv);//姓名
		pGymNameTv=(TextView)findViewById(R.id.pGymNameTv);//健身房
		pGymAddrTv=(TextView)findViewById(R.id.pGymAddrTv);//地址
		pBegoodGv=(GridViewInListView)findViewById(R.id.pBegoodGv);//健身技能
		beGoodDefaultTv=(TextView)findViewById(R.id.beGoodDefaultTv);//未设置技能显示的text
		certificateLayout=(ClickLinearLayout)findViewById(R.id.certificateLayout);//健身证书
		pCoachStarRb=(RatingBar)findViewById(R.id.pCoachStarRb);//教练明星
		pCoachNoStarTv=(TextView)findViewById(R.id.pCoachNoStarTv);//教练星级未配
		pCertificateLv = (ListView) findViewById(R.id.pCertificateLv);//资格证书列表

		// Each label keeps its layout default when the stored value is null or empty.
		if(user.getUserName()!=null && !"".equals(user.getUserName())){
			pNameTv.setText(user.getUserName());
		}
		if(user.getGymName()!=null && !"".equals(user.getGymName())){
			pGymNameTv.setText(user.getGymName());
		}
		if(user.getAddress()!=null && !"".equals(user.getAddress())){
			pGymAddrTv.setText(user.getAddress());
		}

		initSkillGridView();

		// A level above zero swaps the no-star text for the rating bar; for example, level 3 shows
		// three stars. Otherwise the layout defaults stay until the score reply arrives.
		if (user.getLevel() > 0) {
			pCoachStarRb.setVisibility(View.VISIBLE);
			pCoachNoStarTv.setVisibility(View.GONE);
			pCoachStarRb.setRating(user.getLevel());
		}
		// Its reply comes back through refresh with code 27, which can show the stars even when
		// the stored level was zero.
		getCoachPoint();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Log.i("activityProfile refresh",param[1].toString());
		try {
			// param[0] is the request code given to HttpHelper and param[1] the response body; the
			// switch routes the body by that code. Any exception while parsing is caught and
			// dropped, which leaves the screen as it was.
			switch (Integer.parseInt(param[0].toString())) {
				case 27://教练积分接口
					Log.i("get_coach_point","param="+param[1]);
					JSONObject jsonObject = new JSONObject("" + param[1]);
					if (jsonObject != null) {
						// getInt throws if any of the four keys is missing or not a number, and
						// control then jumps to the catch below.
						pointMap.put("level", "" + jsonObject.getInt("level"));
						pointMap.put("identified", "" + jsonObject.getInt("identified"));
						pointMap.put("recentScore", "" + jsonObject.getInt("recentScore"));
						pointMap.put("score", "" + jsonObject.getInt("score"));
						if (jsonObject.getInt("level") > 0) {//是有星=》显示
							pCoachStarRb.setVisibility(View.VISIBLE);
							pCoachNoStarTv.setVisibility(View.GONE);
							pCoachStarRb.setRating(jsonObject.getInt("level"));//设置教练积分
						}
					}
					break;
				case 28://修改地址
					// The address saved is the one sent on OK; the label went back when the picker
					// closed.
					if (new JSONObject(param[1].toString()).getBoolean("success")) {
						user.setAddress(address);
						UserDao.updateUser(user,this);
						pGymAddrTv.setText(address);
					}
					break;
				case 29://修改健身房
					// gymId and gymName were set in onActivityResult; they reach the local user
					// and the label only on success.
					if (new JSONObject(param[1].toString()).getBoolean("success")) {
						user.setGymId(gymId);
						user.setGymName(gymName);
						UserDao.updateUser(user,this);
						pGymNameTv.setText(gymName);
					}
					break;
			}
		}catch (Exception e){}
	}

	private void initCertificateList(){
		List<Identify> identifyList = IdentifyDao.queryAllIdentify(this);
		for(int i = 0;i < identifyList.size();i++){
			View view = LayoutInflater.from(this).inflate(R.layout.item_profile,null);
			if(i != identifyList.size()){
				view.setBackgroundResource(R.drawable.bg_edittext_down);
			}
			TextView itemProfileTv = (TextView)view.findViewById(R.id.itemProfileTv);
			itemProfileTv.setText(identifyList.get(i).getIdentifyName());
			certificateLayout.addView(view);
		}

	}


	/**
	 * Rebuilds the skill rows from the stored SkillType list. The list is emptied and any existing
	 * adapter notified first, so a grid left from an earlier call shows no stale rows while the
	 * new one is built.
	 */
	private void initSkillGridView(){//教练技能

		List<SkillType> skillTypeList  = SkillType.queryAll(this);
		Log.i("profile skill==",""+skillTypeList.size());
		skillList.clear();
		if (adapterAddSkill != null) {
			adapterAddSkill.notifyDataSetChanged();
		}

		if (skillTypeList != null && skillTypeList.size()>0) {

			String[] nameArray = {
					getString(R.string.skill1),
					getString(R.string.skill2),
					getString(R.string.skill3),
					getString(R.string.skill4),
					getString(R.string.skill5),
					getString(R.string.skill6)};
			String[] imgArray = {"gengduo1","gengduo4","gengduo0","gengduo2","gengduo3","gengduo5"};
			for(int i = 0; i< skillTypeList.size();i++){
				Map map = new HashMap();
				// Type ids serve as 1-based indexes into both arrays: typeId 3 gives index 2, so
				// the skill3 name and the gengduo0 image key. Ids must lie in 1..6 to stay inside
				// the arrays.
				map.put("name", nameArray[Integer.parseInt(""+(skillTypeList.get(i).getTypeId()-1))]);
				map.put("image", imgArray[Integer.parseInt(""+(skillTypeList.get(i).getTypeId()-1))]);
				map.put("select", 0);
				skillList.add(map);
			}

			beGoodDefaultTv.setVisibility(View.GONE);
			pBegoodGv.setVisibility(View.VISIBLE);
			adapterAddSkill = new AdapterAddSkill(this, skillList);
			pBegoodGv.setAdapter(adapterAddSkill);
		} else {
			// With no stored skills, the placeholder text replaces the grid.
			beGoodDefaultTv.setVisibility(View.VISIBLE);
			pBegoodGv.setVisibility(View.GONE);
		}
	}

	//onclick事件
	public void porfileOnClick(View v){
		// Routes a click on a profile row, by its view id, to the matching screen or picker.
		switch (v.getId()) {
			case R.id.pNameLayout://个人信息
				Intent intent = new Intent(this, ActivityEditPersonalInfo.class);
				startActivity(intent);
				break;
			case R.id.pCoachStarLayout://教练明星
				intent = new Intent(this, ActivityCoachStar.class);
				// The star screen opens only after the score reply has filled pointMap; before
				// that the click does nothing.
				if(pointMap!=null&&pointMap.size()>0){
					intent.putExtra("level", Integer.parseInt(pointMap.get("level")));
					intent.putExtra("identified", Integer.parseInt(pointMap.get("identified")));
					intent.putExtra("recentScore", Integer.parseInt(pointMap.get("recentScore")));
					intent.putExtra("score", Integer.parseInt(pointMap.get("score")));
					startActivity(intent);
				}
				break;
			case R.id.pGymNameLayout://健身房
				// The gym editor is opened only when some location provider is on; otherwise a
				// prompt offering the system location settings appears.
				if(openGPS()){//打开了GPS
					intent = new Intent(this, ActivityEditGym.class);
					intent.putExtra("gym_name", user.getGymName());
					ActivityProfile.this.startActivityForResult(intent, REQUEST_GYM);
				}else{//没有打开GPS
					showGoToGps();
				}
				break;
			case R.id.pGymAddrLayout://工作地址
				showCityPop();
				break;
			case R.id.certificateLayout://健身证书
				intent = new Intent(this, ActivityCertifiList.class);
				ActivityProfile.this.startActivityForResult(intent, REQUEST_CERTIFICATE);
				break;
			case R.id.beGoodLayout://健身技能
				intent = new Intent(this, ActivityAddSkill.class);
				ActivityProfile.this.startActivityForResult(intent, REQUEST_SKILL);
				break;

		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_GYM sends the picked gym to the server, and REQUEST_SKILL reloads the grid from
		// the local store. A null data intent, as when nothing comes back, skips the gym branch.
		switch (requestCode) {
			case REQUEST_GYM:
				if (data != null) {
					// The id extra arrives as a string and is parsed to long; name and id are kept
					// in fields so refresh code 29 can save them after success.
					updateGym(data.getStringExtra("name"), Long.parseLong(data.getStringExtra("id")));
					gymId = Long.parseLong(data.getStringExtra("id"));
					gymName = data.getStringExtra("name");
				}
				break;
			case REQUEST_SKILL:
				initSkillGridView();
				break;
		}
	}

	/**
	 * Opens the address picker in a bottom dialog. Each city and area choice is written straight
	 * into the address label as a preview, and the text from before opening is captured so
	 * onDismiss can restore it.
	 */
	private void showCityPop(){
		final String shown = pGymAddrTv.getText().toString();
		AddrPicker addrPicker = new AddrPicker(this);
		addrPicker.setmAreaChooseListener(new AddrPicker.AreaChooseListener() {
			@Override
			public void areaChoose(String cityName, String areaName) {
				pGymAddrTv.setText(cityName + areaName);
			}
		});
		dialog = new BottomDialog(addrPicker, this);
		dialog.setTitle(getString(R.string.cityTitle));
		dialog.setListener(new BottomDialog.BottomDialogListener() {
			@Override
			public void onOkBtnClick() {
				// OK takes the previewed label text as the address to send and keeps it for
				// refresh code 28.
				address = pGymAddrTv.getText().toString();
				updateAddress(address);
			}
			@Override
			public void onCloseBtnClick() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pGymAddrTv.setText(shown);
			}
		});
		dialog.show(findViewById(R.id.home_layout));

	}

	/**
	 * PUT to user/address with request code 28, which refresh handles.
	 */
	private void updateAddress(String addr){//修改地址
		RequestParams params = new RequestParams();
		params.put("address", addr);
		HttpHelper.doPutRequest(this
				, getString(R.string.request_url) + "user/address"
				, params
				, 28
				, getString(R.string.sexUpdateLoad));
	}

	/**
	 * PUT to user/gym carrying both name and id, with request code 29 for refresh.
	 */
	private void updateGym(String  gymName,long id){//修改健身房名
		RequestParams params = new RequestParams();
		params.put("gymName", gymName);
		params.put("gymId", id);

		HttpHelper.doPutRequest(this
				, getString(R.string.request_url) + "user/gym"
				, params
				, 29
				, getString(R.string.gymUpdateLoad));
	}

	/**
	 * Reuses the dialog field, so the dismiss calls in both buttons close this prompt.
	 */
	private void showGoToGps(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_gps_set, null);
		Button popGpsBtn = (Button) view.findViewById(R.id.popGpsBtn);
		Button popCancelBtn = (Button) view.findViewById(R.id.popCancelBtn);

		popGpsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Uses REQUEST_GYM; when the settings screen returns without data,
				// onActivityResult skips the gym branch.
				ActivityProfile.this.startActivityForResult(intent, REQUEST_GYM);
				dialog.dismiss();
			}
		});
		popCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new BottomDialog(view, this);
		dialog.setTitle(getString(R.string.birthdayTitle));
		dialog.setTitleGone();
		dialog.show(findViewById(R.id.home_layout));
	}

	/**
	 * True when either provider is enabled, so network location alone is enough.
	 */
	private boolean openGPS() {//GPS或网络定位已打开
		LocationManager locationManager
				= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches on the two actions in the filter registered in onCreate.
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("User.Info.changed")) {
				userInfoUpdated();
			}else if(intent.getAction().equals("Certificate.Changed")){
				certificateChanged();
			}
		}
	}

	/**
	 * Reloads the user from the local store and redraws avatar and name; a null or empty name
	 * keeps the current label.
	 */
	private void userInfoUpdated(){
		user = UserDao.findUser(this);
		ImageLoader.getInstance().displayImage(user.getAvatar(), header, CoachApplication.options);
		String name = user.getUserName();
		if(name != null && !name.isEmpty()){
			pNameTv.setText(name);
		}

	}


	/**
	 * Reloads the certificate adapter, then recomputes the list's height for its new rows.
	 */
	private void certificateChanged(){
		certificateListAdapter.refresh();
		Utils.setListViewHeightBasedOnChildren(pCertificateLv);
	}

	Receiver receiver;

	/**
	 * GET user/my/score with request code 27 and an empty last argument; the reply is parsed in
	 * refresh.
	 */
	private void getCoachPoint(){//获取教练积分


		RequestParams params = new RequestParams();

		HttpHelper.doGetRequest(ActivityProfile.this
				, ActivityProfile.this.getString(R.string.request_url) + "user/my/score"
				, params
				, 27
				, "");
	}
}
