/*
 * Offers deletion of a student passed in as a Serializable "student" extra. doClick sends a DELETE
 * to request_url + "student/<id>" as task 111. When refresh gets task 111, it shows a toast,
 * reloads data through DataManager.loadLogs and returns to MainActivity. It also has a branch for
 * task 120 that saves the student and broadcasts "student.changed".
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.manager.DataManager;
import com.syritix.coachapp.service.HttpHelper;

/**
 * 学员详情更多页
 */

public class ActivityStudentDetailMore extends BasicActivity {
	Student student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_student_detail_more);
		// The other methods dereference student, so the caller must include this extra.
		student = (Student) this.getIntent().getSerializableExtra("student");
		setTitle(getString(R.string.title_student_detail_more));
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	public void doClick(View view) {
		doRequestDeleteStudent();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int taskNum = Integer.parseInt(param[0].toString());
		// Only the task number is checked; the response body in param[1] is not read.
		if (taskNum == 120) {
			showToast(getString(R.string.commit_ok));
			StudentDao.addStudent(student, this);
			Intent intent = new Intent("student.changed");
			sendBroadcast(intent);
		} else if (taskNum == 111) {
			showToast(getString(R.string.delete_ok));
			DataManager.loadLogs(this);
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity, so
			// the detail screens for the deleted student are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void doRequestMarkFamous() {

		String url = getString(R.string.request_url) + "student/"
				+ student.getStudentId() + "/mark/famous/" + student.getType();
		HttpHelper.doPutRequest(this, url, null, 120,
				getString(R.string.commit));
	}

	private void doRequestDeleteStudent() {
		String url = getString(R.string.request_url) + "student/"
				+ student.getStudentId();
		HttpHelper.doDeleteRequest(this, url, 111,
				getString(R.string.deleting));
	}
}
