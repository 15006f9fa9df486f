/*
 * Edits a student's phone number using the remark layout with numeric input. Saving requires a
 * non-empty number that passes PhoneUtils.checkPhoneNumber and is either unchanged or not held by
 * another student in the local database. The number and id are then sent as a PUT with task 51.
 * refresh shows a toast, returns the number with result code 5, saves it locally through
 * addStudent, broadcasts "student.changed" and closes the screen.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.PhoneUtils;
import com.loopj.android.http.RequestParams;

public class ActivityStudentEditPhone extends BasicActivity {

	EditText remarkEditText;
	long studentId;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_student_edit_remark);
		title_tv.setText(getString(R.string.editPhoneTitle));
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		studentId = intent.getLongExtra("studentId", 0);
		remarkEditText = (EditText) findViewById(R.id.remark);
		remarkEditText.setHint(getString(R.string.editPhoneTitle));
		// Restricts the keyboard to digits.
		remarkEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(phone != null && !phone.equals("")){
			remarkEditText.setText(phone);
		}
		showRightButtonWithText("保存");
		mRightIcon.setClickable(true);
		mRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(remarkEditText.getText() != null && !"".equals(remarkEditText.getText().toString())){
					if(PhoneUtils.checkPhoneNumber(remarkEditText.getText().toString())){
						// The student's current number is let through, so saving it unchanged is
						// not reported as a duplicate of itself.
						if(remarkEditText.getText().toString().equals(phone) || StudentDao.findStudentByPhone(ActivityStudentEditPhone.this, remarkEditText.getText().toString()) == null){
							doRequestSaveRemark();
						}else{
							showToast(getString(R.string.phone_already_exist));
						}
					}else{
						showToast(getString(R.string.register_phone_toast));
					}
				}else{
					showToast(getString(R.string.register_phone_toast));
				}
			}
		});

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Runs for any response without reading param, so the new number is written locally
		// whenever refresh is called.
		showToast(getString(R.string.commit_ok));
		Intent intent = new Intent();
		intent.putExtra("phone", remarkEditText.getText().toString());
		// Result code 5; the basic-info screen only checks for non-null data and its request code,
		// then reloads the phone from the database.
		this.setResult(5, intent);
		// The record is reread by id so that only the phone changes on the stored student.
		Student student = StudentDao.findStudentById(this, studentId);
		student.setPhone(remarkEditText.getText().toString());
		StudentDao.addStudent(student, this);
		Intent bIntent = new Intent("student.changed");
		this.sendBroadcast(bIntent);
		this.finish();
	}

	private void doRequestSaveRemark() {
		String url = getString(R.string.request_url) + "student";
		RequestParams requestParams = new RequestParams();
		// The "phone" parameter is taken from the field's current text, the same text refresh
		// later stores.
		requestParams.put("phone", remarkEditText.getText());
		requestParams.put("id", studentId);
		HttpHelper.doPutRequest(this, url, requestParams,
				51, getString(R.string.committing));
	}
}
