/*
 * Lets the user search for a gym by name near their position and pick one, returning its name and
 * id to the caller. init first gets a location, binds the views, prefills the search box from the
 * "gym_name" extra and posts a search. Each search reply arrives in refresh, which rebuilds the
 * list. Picking a row returns that gym's id, while the commit button returns the typed text with
 * id "0" only if the text was changed. latitude and longitude are written by both the last known
 * fix and the listener, and are read by every search request.
 */
package com.syritix.coachapp.main.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.entry.GymAdapter;
import com.syritix.coachapp.entry.ImproveGymInfoActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityEditGym extends BasicActivity implements IActivity{

	private ListView gym_list_lv;		//场馆列表
	private ImageView gym_list_search_iv;	//搜索按扭
	private EditText gym_list_et;			//输入场馆名称
	private String gym_name;				//当前场馆名称
	/**
	 * Set true by the text watcher once the box differs from the incoming gym_name, and never set
	 * back to false, so editing back to the original text still counts as edited.
	 */
	private boolean isEdit;
	private List<Map<String, String>> gymList = new ArrayList<Map<String, String>>();
	private GymAdapter gymAdapter;		//场馆适配器
	private LocationManager locationManager;
	private Location location;
	private String provider;
	private BottomDialog dialog;
	private int clickIndex;			//当前点击的item标示
	double latitude; //当前纬度
	double longitude; //当前经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		title_tv.setText(getString(R.string.improve_personal_info_title));
		showRightButtonWithText(getString(R.string.commit));
		setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box leaves the screen open with no result.
				if(gym_list_et.getText() == null || "".equals(gym_list_et.getText().toString())){
					return;
				}

				// Unchanged text finishes without setResult, so the caller gets no gym; edited
				// text goes back as a new name with id "0".
				if(isEdit){
					Intent intent = new Intent(ActivityEditGym.this, ImproveGymInfoActivity.class);
					Bundle b = new Bundle();
					b.putString("name",gym_list_et.getText().toString());
					b.putString("id","0");
					intent.putExtras(b);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Updates are also removed here because the listener only unregisters itself after a fix,
		// and it may never get one.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	public void init() {
		setChildContentView(R.layout.gym_list);
		// Latitude and longitude come from the last known location if there is one, else they stay
		// 0 until the listener's first fix, so the search below may send 0 for both.
		getLocationInfo();
		gym_list_lv = (ListView) findViewById(R.id.gym_list_lv);
		gym_list_search_iv = (ImageView) findViewById(R.id.gym_list_search_iv);
		gym_list_et = (EditText) findViewById(R.id.gym_list_et);
		gym_name = getIntent().getStringExtra("gym_name");
		// The prefill happens before the watcher is attached below, so it does not set isEdit. If
		// gym_name is null, any later typing counts as an edit, because equals(null) is false.
		gym_list_et.setText(gym_name);
		getGymList();
		gym_list_search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getGymList();
			}
		});
		gym_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(ActivityEditGym.this, ImproveGymInfoActivity.class);
				Bundle b = new Bundle();
				// Row i indexes gymList directly, which matches the adapter that refresh builds
				// from the same list.
				b.putString("name",gymList.get(i).get("name"));
				b.putString("id",gymList.get(i).get("id"));
				intent.putExtras(b);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		gym_list_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals(gym_name)){
					isEdit = true;
				}
			}
		});
		
		

	}

	@Override
	public void refresh(Object... param) {
		try {
			// Only task 3, the number getGymList sends with its request, is handled here. param[1]
			// is the reply body, a JSON array of objects with name and id.
			switch (Integer.parseInt(param[0].toString())) {
				case 3:
					// The old rows are cleared and shown empty before parsing, so a malformed
					// reply leaves an empty list and the exception is only printed.
					gymList.clear();
					if(gymAdapter != null){
						gymAdapter.notifyDataSetChanged();
					}
					Log.i("gym list=",param[1].toString());
					JSONArray json = new JSONArray(param[1].toString());
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonObject = json.getJSONObject(i);
						Map<String, String> temp_map = new HashMap<String, String>();
						temp_map.put("name",  jsonObject.get("name").toString());
						temp_map.put("id",  jsonObject.get("id").toString());
						gymList.add(temp_map);
					}
					gymAdapter = new GymAdapter(this, gymList);
					gym_list_lv.setAdapter(gymAdapter);

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取场馆信息
	 */
	public void getGymList(){
		// The box text is read at call time, so tapping the search icon re-runs the query with the
		// edited name; the request is tagged 3 for refresh.
		RequestParams params = new RequestParams();
		params.put("name",gym_list_et.getText().toString());
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("radius", 1000f);
		params.put("start", 0);
		params.put("limit", 100);
		HttpHelper.doPostRequest(this,getString(R.string.request_url)+"gym/keyword",params,3,getString(R.string.gym_search_load),0);
	}


	/**
	 * Takes one fix and then unregisters itself, so the listener sets the coordinates at most once
	 * per screen.
	 */
	LocationListener locationListener = new LocationListener() {


		@Override
		public void onLocationChanged(Location location) {

			Log.i("onStatusChanged", "");

			if (null != locationManager) {

				locationManager.removeUpdates(locationListener);

			}

			// These writes replace the last-known values from getLocationInfo and are used by the
			// next search, not by one already sent.
			latitude = location.getLatitude(); //纬度

			longitude = location.getLongitude(); //经度

			Log.i("latitude=", String.valueOf(latitude));

			Log.i("longitude=", String.valueOf(longitude));

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			Log.i("onStatusChanged", provider);

		}

		@Override
		public void onProviderEnabled(String provider) {

			Log.i("onProviderEnabled", provider);

		}

		@Override
		public void onProviderDisabled(String provider) {

			Log.i("onProviderDisabled", provider);

		}

	};

	/**
	 * 获取位置
	 */
	public void getLocationInfo() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The provider must be chosen first, because the branch below passes it to
		// getLastKnownLocation and requestLocationUpdates.
		getProvider();
		if (openGPS()) {
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
			// Asks for updates at most every 2000 ms or 10 m of movement, as the LocationManager
			// parameters define.
			locationManager
					.requestLocationUpdates(provider, 2000, 10, locationListener);
		} else {
			// With neither GPS nor network enabled, no location is requested and the coordinates
			// keep their current values.
			showGoToGps();
		}
	} 
	
	private void getProvider() {
		Criteria criteria = new Criteria();
		// Asks for fine accuracy with low power and no altitude or bearing; getBestProvider with
		// true picks only among enabled providers.
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 从可用的位置提供器中，匹配以上标准的最佳提供器
		provider = locationManager.getBestProvider(criteria, true);
	}

	private boolean openGPS() {
		// Uses its own LocationManager rather than the field, and returns true when either the GPS
		// or the network provider is enabled.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	private void showGoToGps() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_gps_set,
				null);
		Button popGpsBtn = (Button) view.findViewById(R.id.popGpsBtn);
		Button popCancelBtn = (Button) view.findViewById(R.id.popCancelBtn);

		// dialog is assigned below before show, so these handlers can dismiss it when clicked.
		popGpsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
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



}
