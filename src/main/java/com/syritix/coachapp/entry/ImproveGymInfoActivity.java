/*
 * Second step of profile completion. The coach picks a city and area from CityMenu and a gym from
 * ActivityEditGym; both screens are opened with startActivityForResult and their results are
 * matched back by request code. The done button checks city and gym, then PUTs the joined address,
 * the gym name and the gym id to the user-complete endpoint. When that task succeeds, refresh
 * copies the same values into the local User and goes to MainActivity.
 */
package com.syritix.coachapp.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.main.more.ActivityEditGym;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.Task;
import com.syritix.coachapp.service.TaskPath;

/**完善健身房信息: 城市 地区 (CityMenu) 和健身房 (ActivityEditGym)
*/
public class ImproveGymInfoActivity extends BasicActivity implements IActivity {

	private static final int REQUEST_CITY = 1;
	private static final int REQUEST_GYM = 2;
	private TextView city_tv, area_tv, gym_et;
	/**
	 * Stays "0" until a gym is returned; it is sent as a string and parsed to long only in
	 * refresh.
	 */
	private String gymId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.improve_gym_info);
		setTitle(getString(R.string.improve_personal_info_title));
		init();
	}

	@Override
	public void init() {
		city_tv = (TextView) findViewById(R.id.city_tv);
		area_tv = (TextView) findViewById(R.id.area_tv);
		gym_et = (TextView) findViewById(R.id.gym_et);
		findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ImproveGymInfoActivity.this, CityMenu.class), REQUEST_CITY);
			}
		});
		gym_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImproveGymInfoActivity.this, ActivityEditGym.class);
				intent.putExtra("gym_name", gym_et.getText().toString());
				startActivityForResult(intent, REQUEST_GYM);
			}
		});
		findViewById(R.id.gym_info_done_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only city and gym are required; an empty area is allowed and simply adds nothing
				// to the address.
				if ("".equals(city_tv.getText().toString())) {
					Toast.makeText(ImproveGymInfoActivity.this, getString(R.string.cityToast), Toast.LENGTH_SHORT).show();
				} else if ("".equals(gym_et.getText().toString())) {
					Toast.makeText(ImproveGymInfoActivity.this, getString(R.string.gym_toast), Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams();
					// City and area are joined with no separator, e.g. city "A" and area "B" give
					// "AB".
					params.put("address", city_tv.getText().toString() + area_tv.getText().toString());
					params.put("gymName", gym_et.getText().toString());
					params.put("gymId", gymId);
					HttpHelper.doPutRequest(ImproveGymInfoActivity.this, getString(R.string.request_url)
							+ TaskPath.USER_COMPLETE_PATH, params, Task.USER_COMPLETE, getString(R.string.user_complete_load));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here, so the earlier values and gymId stay as they were and
		// data is never read.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CITY) {
			city_tv.setText(data.getStringExtra("city_name"));
			area_tv.setText(data.getStringExtra("area_name"));
		} else if (requestCode == REQUEST_GYM) {
			gym_et.setText(data.getStringExtra("name"));
			gymId = data.getStringExtra("id");
		}
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task id; only USER_COMPLETE is acted on.
		if (Integer.parseInt(param[0].toString()) == Task.USER_COMPLETE) {
			User user = UserDao.findUser(this);
			if (user != null) {
				// Rebuilds the values from the views rather than from the reply, so the local row
				// matches what was sent.
				user.setAddress(city_tv.getText().toString() + area_tv.getText().toString());
				user.setGymName(gym_et.getText().toString());
				user.setGymId(Long.parseLong(gymId));
				UserDao.updateUser(user, this);
			}
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP removes the screens above an existing MainActivity in the task, and
			// finish() removes this one, so back does not return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
