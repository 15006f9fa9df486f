/*
 * First step of profile completion. It checks that height and target weight are filled in, then
 * PUTs gender, height and targetWeight to the user-complete endpoint. Once that task succeeds, it
 * copies them into the local User and moves on to ImproveGymInfoActivity.
 */
package com.syritix.coachapp.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.Task;
import com.syritix.coachapp.service.TaskPath;

/**完善个人信息: 性别 身高 体重
*/
public class ImprovePersonalInfoActivity extends BasicActivity implements IActivity {

	private EditText height_et, weight_et;
	/**
	 * Only the female button is read; any other state counts as 0.
	 */
	private RadioButton femaleRb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.improve_personal_info);
		setTitle(getString(R.string.improve_personal_info_title));
		init();
	}

	@Override
	public void init() {
		height_et = (EditText) findViewById(R.id.height_et);
		weight_et = (EditText) findViewById(R.id.weight_et);
		femaleRb = (RadioButton) findViewById(R.id.femaleRb);
		Button improve_btn = (Button) findViewById(R.id.improve_btn);
		improve_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(height_et.getText().toString())) {
					Toast.makeText(ImprovePersonalInfoActivity.this, getString(R.string.user_height_toast), Toast.LENGTH_SHORT).show();
				} else if ("".equals(weight_et.getText().toString())) {
					Toast.makeText(ImprovePersonalInfoActivity.this, getString(R.string.user_weight_toast), Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams();
					// Checked female gives 1, otherwise 0, the same coding as User.gender.
					params.put("gender", femaleRb.isChecked() ? 1 : 0);
					// Sent as the raw typed text; only the local copy is parsed into an int.
					params.put("height", height_et.getText().toString());
					params.put("targetWeight", weight_et.getText().toString());
					HttpHelper.doPutRequest(ImprovePersonalInfoActivity.this, getString(R.string.request_url)
							+ TaskPath.USER_COMPLETE_PATH, params, Task.USER_COMPLETE, getString(R.string.user_complete_load));
				}
			}
		});
	}

	@Override
	public void refresh(Object... param) {
		// param[0] carries the task id; other tasks are ignored.
		if (Integer.parseInt(param[0].toString()) == Task.USER_COMPLETE) {
			User user = UserDao.findUser(this);
			// With no local user, the server change still stands and the flow still moves on, but
			// nothing is stored locally.
			if (user != null) {
				user.setGender(femaleRb.isChecked() ? 1 : 0);
				// Integer.parseInt needs a whole number here, e.g. "175", because the User field
				// is an int.
				user.setHeight(Integer.parseInt(height_et.getText().toString()));
				user.setTargetWeight(Integer.parseInt(weight_et.getText().toString()));
				UserDao.updateUser(user, this);
			}
			// finish() drops this screen, so going back from the gym step does not reopen it.
			startActivity(new Intent(this, ImproveGymInfoActivity.class));
			finish();
		}
	}
}
