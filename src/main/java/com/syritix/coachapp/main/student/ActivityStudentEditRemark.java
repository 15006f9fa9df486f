/*
 * Edits a student's remark and sends the trimmed text with the student id as a PUT with task 115.
 * refresh saves the remark locally, gives every calendar entry linked to the student the remark as
 * its title, broadcasts "student.changed" and "Calendar.change", and returns the remark with
 * RESULT_CANCELED.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ActivityStudentEditRemark extends BasicActivity {

	EditText remarkEditText;
	long studentId;
	String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_student_edit_remark);
		title_tv.setText(getString(R.string.remarkTitle));
		
		Intent intent = getIntent();
		remark = intent.getStringExtra("remark");
		studentId = intent.getLongExtra("studentId", 0);
		remarkEditText = (EditText) findViewById(R.id.remark);
		// An empty remark or the literal "null" leaves the field blank, not showing the word
		// "null".
		if(remark != null && !remark.equals("") && !remark.equals("null")){
			remarkEditText.setText(remark);
		}
		showRightButtonWithText("保存");
		mRightIcon.setClickable(true);
		mRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRequestSaveRemark();
			}
		});

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		showToast(getString(R.string.commit_ok));
		Intent intent = new Intent();
		intent.putExtra("remark", remarkEditText.getText().toString().trim());
		Student student = StudentDao.findStudentById(this, studentId);
		student.setRemark(remarkEditText.getText().toString().trim());
		StudentDao.updateStudent(student, this);
		Intent bIntent = new Intent("student.changed");
		this.sendBroadcast(bIntent);
		// Calendar entries for this student use the remark as their title, so each one is
		// rewritten with the new text.
		List<CalendarModel> calendarModels = CalendarModel.getCalendarModelByStudentId(this, studentId);
		if(calendarModels != null && calendarModels.size() > 0)
		for(int i = 0; i < calendarModels.size(); i++){
			calendarModels.get(i).setTitle(remarkEditText.getText().toString().trim());
			CalendarModel.updateCalendar(this, calendarModels.get(i));
		}
		Intent calendarModelIntent = new Intent("Calendar.change");
		this.sendBroadcast(calendarModelIntent);
		// The basic-info screen ignores resultCode and reloads the remark whenever data is
		// present, so RESULT_CANCELED still updates it.
		this.setResult(RESULT_CANCELED, intent);
		this.finish();
	}

	private void doRequestSaveRemark() {
		String url = getString(R.string.request_url) + "student";
		RequestParams requestParams = new RequestParams();
		// The text is trimmed here and in refresh, so the server and the local record get the same
		// value.
		requestParams.put("remark", remarkEditText.getText().toString().trim());
		requestParams.put("id", studentId);
		HttpHelper.doPutRequest(this, url, requestParams,
				115, getString(R.string.committing));
	}
}
