/*
 * Shows one locally stored student's basic details and lets the coach change gender, birthday,
 * show-in-card-book flag and birthday reminder here, and phone, remark and skill type in other
 * screens. initData loads the student from StudentDao using the "studentId" extra and fills every
 * view. Each in-place edit sends an HTTP request through HttpHelper with a task number (50, 52, 53
 * or 120). refresh matches that number and, on success, writes the student to the local database
 * and usually reruns initData. The gender and birthdayCalendar fields carry the chosen value from
 * a popup to the success branch in refresh.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.CoachDatePicker;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// 学生详情页面
public class ActivityStudentBasicInfo extends BasicActivity implements
		IActivity {
	private TextView sNameTv;
	private TextView sSexTv;
	private TextView sRemarkTv;
	private TextView sBirthdayTv;
	private TextView sPhoneTv;
	private TextView sTypeTv;

	private ToggleButton sBirthdayNoticeswitcher;
	private ToggleButton sIsShowSwitcher;

	/**
	 * Holds the date being edited. It starts at now, is set from the stored birthday in initData,
	 * and is changed by the picker. updateBirthday sends it, and case 52 stores it after the
	 * server accepts it.
	 */
	private Calendar birthdayCalendar = Calendar.getInstance();
	/**
	 * Holds the most recently created bottom dialog, for either the sex popup or the birthday
	 * popup, so each dismiss call closes whichever one was shown last.
	 */
	private BottomDialog dialog;

	/**
	 * Falls back to 0 when the intent carries no "studentId" extra.
	 */
	private long studentId; // 当前查看的学生Id
	private Student student; // 当前查看的学生

	/**
	 * Set by the sex popup before the request is sent and read back in refresh case 50, so the
	 * local record only changes once the server confirms.
	 */
	int gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.fragment_student_basic_info);
		init();
		initData();
	}

	@Override
	public void init() {
		super.init();
		sNameTv = (TextView) findViewById(R.id.sNameTv);
		sSexTv = (TextView) findViewById(R.id.sSexTv);
		sTypeTv = (TextView) findViewById(R.id.sTypeTv);
		sPhoneTv = (TextView) findViewById(R.id.sPhoneTv);
		sBirthdayTv = (TextView) findViewById(R.id.sBirthdayTv);
		sBirthdayNoticeswitcher = (ToggleButton) findViewById(R.id.sBirthdayNoticeswitcher);
		sIsShowSwitcher = (ToggleButton) findViewById(R.id.sIsShowSwitcher);
		sRemarkTv = (TextView) findViewById(R.id.sRemarkTv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 刷新标题
		title_tv.setText(getString(R.string.student0));
		// 得到本地数据库的学生数据
		studentId = this.getIntent().getLongExtra("studentId", 0);
		// The lines below use student without a null check, so the id must exist in the local
		// database.
		student = StudentDao.findStudentById(this, studentId);
		// 初始化学生姓名
		String name = student.getName();
		sNameTv.setText(name);

		// 初始化学生性别
		gender = student.getGender();
		// 0 means unset, 1 male and 2 female; any other value leaves the text view as it was.
		if (gender == 0) {
			sSexTv.setText(getString(R.string.unSetUp));
		} else if (1 == gender) {
			sSexTv.setText(getString(R.string.male));
		} else if (2 == gender) {
			sSexTv.setText(getString(R.string.female));
		}
		// 初始化学生类别
		int type = student.getSkillType();
		initSkillLabel(type);

		// 初始化学生电话
		if (student.getPhone() == null || "".equals(student.getPhone())) {
			sPhoneTv.setText(getString(R.string.unSetUp));
		} else {
			sPhoneTv.setText(student.getPhone());
		}

		// 初始化学生生日
		if (student.getStudentBirhday() == null
				|| "".equals(student.getStudentBirhday())) {
			sBirthdayTv.setText(getString(R.string.unSetUp));
			// With no stored birthday, the picker opens on today's date.
			birthdayCalendar.setTime(new Date());
		} else {
			// Display format only; updateBirthday sends the date to the server as yyyy-MM-dd.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			sBirthdayTv.setText(sdf.format(student.getStudentBirhday()));
			try {
				birthdayCalendar.setTime(student.getStudentBirhday());
			} catch (Exception e) {

			}
		}

		// 初始显示在学员名片册
		if (student.getType() == 0) {
			// Type 0 means not shown in the card book; any other value turns the switch on.
			sIsShowSwitcher.setChecked(false);
		} else {
			sIsShowSwitcher.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so filling the view does not send
		// a request. A later toggle sets the type in memory before the request is built.
		sIsShowSwitcher
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							student.setType(1);
						} else {
							student.setType(0);
						}
						// The URL is built from student.getType(), so setType must run first.
						doRequestMarkFamous();
					}
				});

		// 初始化个人描述
		if (student.getRemark() == null || "".equals(student.getRemark())
				|| "null".equals(student.getRemark())) {
			// The literal string "null" is treated as unset, the same as null or empty.
			sRemarkTv.setText(getString(R.string.unSetUp));
		} else {
			sRemarkTv.setText(student.getRemark());
		}

		// 初始化生日提醒
		if (student.getBirthdayRemind() == 1) {
			sBirthdayNoticeswitcher.setChecked(true);
		} else {
			sBirthdayNoticeswitcher.setChecked(false);
		}
		sBirthdayNoticeswitcher
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the switch state goes to the server here; the local birthdayRemind
						// field changes only after case 53 sees success.
						doRequestBirthdayNotice();
					}
				});
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] is the task number given to HttpHelper. param[1] is parsed as a JSON body with
		// a boolean "success" in cases 50, 52 and 53.
		int taskNum = Integer.parseInt(param[0].toString());

		switch (taskNum) {
		case 50:
			try {
				JSONObject requestJson = new JSONObject(param[1].toString());
				boolean success = requestJson.getBoolean("success");
				if (success) {
					Toast.makeText(this, getString(R.string.sexUpdateToast),
							Toast.LENGTH_SHORT).show();
					// Copies the gender picked in the popup into the record; values other than 1
					// or 2 leave it unchanged.
					if (gender == 1)
						student.setGender(1);
					else if (gender == 2)
						student.setGender(2);
					StudentDao.updateStudent(student, this);
					// Rereads the student from the database and redraws every field.
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 更新生日
		case 52:
			try {
				JSONObject requestJson = new JSONObject(param[1].toString());
				boolean success = requestJson.getBoolean("success");
				if (success) {
					Toast.makeText(this,
							getString(R.string.birthdayUpdateToast),
							Toast.LENGTH_SHORT).show();
					// 更新本地数据库生日
					Date birthdayDate = birthdayCalendar.getTime();
					// The date picked in showBirthdayPop is stored only now, after the server
					// accepted it.
					student.setStudentBirhday(birthdayDate);
					Log.i("refresh student", "" + student.getStudentBirhday());
					StudentDao.updateStudent(student, this);
					// Tells other screens listening for "student.changed" to reload student data.
					Intent intent = new Intent("student.changed");
					sendBroadcast(intent);
					initData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 更新生日提醒
		case 53:
			try {
				JSONObject requestJson = new JSONObject(param[1].toString());
				boolean success = requestJson.getBoolean("success");
				if (true == success) {
					// The stored reminder flag follows the switch's current state, not a value
					// from the response.
					if (sBirthdayNoticeswitcher.isChecked()) {
						student.setBirthdayRemind(1);
					} else {
						student.setBirthdayRemind(0);
					}
					// 更新本地数据库
					StudentDao.updateStudent(student, this);
					this.showToast(getString(R.string.commit_ok));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Answer to the mark-famous PUT. No success flag is read; the student, already holding the
		// new type, is saved through addStudent.
		case 120:
			try {
				showToast(getString(R.string.commit_ok));
				StudentDao.addStudent(student, this);
				Intent intent = new Intent("student.changed");
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 标记是否学员名片册
	 */
	private void doRequestMarkFamous() {

		// For example, student 7 with type 1 gives request_url + "student/7/mark/famous/1".
		String url = getString(R.string.request_url) + "student/"
				+ student.getStudentId() + "/mark/famous/" + student.getType();
		HttpHelper.doPutRequest(this, url, null, 120,
				getString(R.string.commit));
	}

	/**
	 * 生日提醒请求
	 */
	private void doRequestBirthdayNotice() {
		RequestParams requestParams = new RequestParams();
		// For example, student 7 with the switch on gives request_url +
		// "student/birthdayRemind/7/1".
		String url = getString(R.string.request_url)
				+ "student/birthdayRemind/" + student.getStudentId() + "/"
				+ ((sBirthdayNoticeswitcher.isChecked()) ? 1 : 0);

		HttpHelper.doGetRequest(this, url, requestParams,
				53,
				getString(R.string.commit));
	}

	// 响应点击事件
	public void infoClick(View v) {
		// Dispatches a tap on an info row by view id. Sex and birthday open bottom dialogs; skill,
		// phone and remark open editor activities whose results come back in onActivityResult.
		switch (v.getId()) {
		case R.id.sSexLayout:
			showSexPop();
			break;
		case R.id.sTypeLayout:
			Intent intent = new Intent(ActivityStudentBasicInfo.this,
					ActivityAddStudentSkill.class);
			intent.putExtra("studentId", studentId);
			// The chosen skill comes back as a "skillType" extra, handled in the REQUEST_SKILL
			// branch.
			startActivityForResult(intent, REQUEST_SKILL);
			break;
		case R.id.sBirthdayLayout:
			showBirthdayPop();
			break;
		case R.id.sPhoneLayout:
			showPhonePop();
			break;
		case R.id.sRemarkLayout:
			Intent remarkIntent = new Intent(ActivityStudentBasicInfo.this,
					ActivityStudentEditRemark.class);
			remarkIntent.putExtra("remark", student.getRemark());
			remarkIntent.putExtra("studentId", student.getStudentId());
			startActivityForResult(remarkIntent, REQUEST_REMARK);
		}
	}

	/**
	 * Request codes that tell onActivityResult which editor returned.
	 */
	private static final int REQUEST_SKILL = 2;
	private static final int REQUEST_REMARK = 3;
	private static final int REQUEST_PHONE = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs non-null data. resultCode is not checked, so the remark editor's
		// RESULT_CANCELED reply still triggers a reload.
		if (data != null && requestCode == REQUEST_SKILL) {
			// Read as a long extra and cast to int; 0 means nothing was chosen, so the label stays
			// as it is.
			int skillType = (int) data.getLongExtra("skillType", 0);
			if (0 != skillType) {
				student.setSkillType(skillType);
				initSkillLabel(skillType);
			}
		} else if (data != null && requestCode == REQUEST_REMARK) {
			// The editor wrote the new value to the database, so the record is reloaded instead of
			// being patched in memory.
			student = StudentDao.findStudentById(this, student.getStudentId());
			sRemarkTv.setText(student.getRemark());
		} else if (data != null && requestCode == REQUEST_PHONE) {
			student = StudentDao.findStudentById(this, student.getStudentId());
			sPhoneTv.setText(student.getPhone());
		}

	}

	/**
	 * 初始化学生TypeLabel
	 * 
	 * @param skillType
	 */
	private void initSkillLabel(int skillType) {
		// Maps skill type codes 0 to 7 to labels; other values leave the label unchanged.
		switch (skillType) {
		case 0:
			sTypeTv.setText(getString(R.string.unSetUp));
			break;
		case 1:
			sTypeTv.setText(getString(R.string.type1));
			break;
		case 2:
			sTypeTv.setText(getString(R.string.type2));
			break;
		case 3:
			sTypeTv.setText(getString(R.string.type3));
			break;
		case 4:
			sTypeTv.setText(getString(R.string.type44));
			break;
		case 5:
			sTypeTv.setText(getString(R.string.type55));
			break;
		case 6:
			sTypeTv.setText(getString(R.string.type66));
			break;
		case 7:
			sTypeTv.setText(getString(R.string.type7));
			break;
		default:
			break;
		}
	}

	/**
	 * 更改性别
	 */
	private void showSexPop() {
		View sexView = LayoutInflater.from(ActivityStudentBasicInfo.this)
				.inflate(R.layout.pop_sex_change, null);
		final TextView popSexMaleTv = (TextView) sexView
				.findViewById(R.id.popSexMaleTv);
		final TextView popSexFemaleTv = (TextView) sexView
				.findViewById(R.id.popSexFemaleTv);
		// setCompoundDrawables uses the drawable's own bounds, so they are set here to 60 by 60
		// pixels.
		final Drawable drawable = getResources().getDrawable(R.drawable.ok);
		drawable.setBounds(0, 0, 60, 60);
		// Gender 0 shows no tick on either option.
		if (student.getGender() == 2) {
			popSexMaleTv.setCompoundDrawables(null, null, null, null);
			popSexFemaleTv.setCompoundDrawables(null, null, drawable, null);
		} else {
			if (student.getGender() == 1) {
				popSexMaleTv.setCompoundDrawables(null, null, drawable, null);
				popSexFemaleTv.setCompoundDrawables(null, null, null, null);
			}
		}
		popSexMaleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("maleonClick", "");
				popSexMaleTv.setCompoundDrawables(null, null, drawable, null);
				popSexFemaleTv.setCompoundDrawables(null, null, null, null);
				// Stored in the field as well so refresh case 50 can apply it once the server
				// answers.
				gender = 1;
				updateSex(gender);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		popSexFemaleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				popSexMaleTv.setCompoundDrawables(null, null, null, null);
				popSexFemaleTv.setCompoundDrawables(null, null, drawable, null);
				updateSex(gender);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// The dialog is shown against the activity's home_layout view.
		dialog = new BottomDialog(sexView, this);
		dialog.setTitleGone();
		dialog.show(findViewById(R.id.home_layout));
	}

	/**
	 * 修改生日
	 */
	private void showBirthdayPop() {
		final CoachDatePicker datePicker = new CoachDatePicker(
				ActivityStudentBasicInfo.this);
		datePicker.setDate(birthdayCalendar);
		datePicker
				.setOnCoachDatePickChangeListener(new CoachDatePicker.OnCoachDatePickChangeListener() {

					@Override
					public void onDateChange(int year, int month, int day) {
						// Each change is written straight into the shared calendar, so
						// updateBirthday sends the last date picked.
						birthdayCalendar.set(year, month, day);
					}
				});
		dialog = new BottomDialog(datePicker, this);
		dialog.setTitle(getString(R.string.birthdayTitle));
		dialog.setListener(new BottomDialog.BottomDialogListener() {
			@Override
			public void onOkBtnClick() {
				updateBirthday();
			}

			@Override
			public void onCloseBtnClick() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show(findViewById(R.id.home_layout));
	}

	/**
	 * 修改电话
	 */
	private void showPhonePop() {
		// The editor saves the phone itself; onActivityResult reloads it under REQUEST_PHONE.
		Intent intent = new Intent(ActivityStudentBasicInfo.this,
				ActivityStudentEditPhone.class);
		intent.putExtra("studentId", studentId);
		intent.putExtra("phone", student.getPhone());
		startActivityForResult(intent, REQUEST_PHONE);
	}

	/**
	 * 更新性别请求
	 * 
	 * @param gender
	 */
	private void updateSex(int gender) {
		// Sent as a GET with task 50; for example, student 7 set to female gives request_url +
		// "student/gender/7/2".
		RequestParams params = new RequestParams();
		HttpHelper.doGetRequest(this,
				getString(R.string.request_url) + "student/gender/"
						+ student.getStudentId() + "/" + gender, params,
				50, getString(R.string.sexUpdateLoad));
	}

	/**
	 * 更新生日请求
	 */
	private void updateBirthday() {
		RequestParams params = new RequestParams();
		// For example, March 5, 2001 is sent as "2001-03-05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		HttpHelper.doGetRequest(this,
				getString(R.string.request_url) + "student/birthday/"
						+ student.getStudentId() + "/"
						+ sdf.format(birthdayCalendar.getTime()), params,
				52,
				getString(R.string.birthdayUpdateLoad));
	}
}
