/*
 * Shows a student's finished and remaining class counts and the start time of their latest class,
 * read from the local database by the intent's studentId. The coach can change the remaining count
 * with a picker, which posts it to "pclass" under request code 119. When refresh handles that
 * code, it saves the new count locally, shows a toast, broadcasts "student.changed" and sets a
 * result carrying remainCount.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.picker.ClassNumPicker;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

/**
 * 学员课程统计信息
 */
public class ActivityClassStat extends BasicActivity
		implements IActivity {

	//剩余课程数量
	private TextView remain_value;
	//完成课程数量
	private TextView finish_value;
	//最近一次课程时间
	private TextView recent_calendar_value;

	private RelativeLayout student_calendar_layout;

	//课程列表图标
	private ImageView student_class_list_arrow;
	/**
	 * remain is the value being edited and sent. remainCount holds the last committed count.
	 */
	private long remain, remainCount, finishCount;

	private Student student;

	private long studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_student_detail);
		title_tv.setText(R.string.student2);
		init();


	}

	/**
	 * Initialize all view
	 */
	@Override
	public void init() {
		super.init();
		remain_value = (TextView) findViewById(R.id.remain_value);
		finish_value = (TextView) findViewById(R.id.finish_value);
		recent_calendar_value = (TextView) findViewById(R.id.recent_calendar_value);

		// A missing extra gives id 0, and the looked-up student is used without a null check.
		studentId = getIntent().getLongExtra("studentId", 0);

		student = StudentDao.findStudentById(this, studentId);
		finishCount = student.getFinishCount();
		remainCount = student.getRemainCount();
		//查找最近一门课程
		CalendarModel calendarModel = CalendarModel
				.getLastCalendarModelByStudentId(this, studentId);

		String lastDate = null;

		if (calendarModel != null) {
			// The latest class begin time is shown as year-month-day hours:minutes:seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lastDate = sdf.format(calendarModel.getBeginTime());
		}

		finish_value.setText("" + finishCount);
		remain_value.setText("" + remainCount);

		// With no calendar record the no_class_last text is shown instead.
		if (lastDate != null && !"".equals(lastDate)) {
			recent_calendar_value.setText(lastDate);
		} else {
			recent_calendar_value.setText(getString(R.string.no_class_last));
		}

		// The editable value starts from the stored count, so the picker opens on it.
		remain = remainCount;
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		switch (Integer.parseInt(param[0].toString())) {
			//上传课程数量回调
			case 119:
				// The reply body is not read here. Reaching this case is enough to show and save
				// remain.
				remain_value.setText("" + remain);
				remainCount = (int) remain;
				//更新学员信息表
				Student student = StudentDao.findStudentById(this, studentId);
				// A fresh copy of the student is loaded and written back through addStudent with
				// the new remaining count.
				student.setRemainCount(remain);
				StudentDao.addStudent(student, this);
				//发送上传成功提示
				showToast(getString(R.string.commit_ok));
				student.getFinishCount();
				//发送广播到上一个页面
				Intent intent = new Intent("student.changed");
				sendBroadcast(intent);
				//返回剩余课程数量
				Intent intent1 = new Intent();
				intent1.putExtra("remainCount", remainCount);
				// The result code is RESULT_CANCELED and it carries the new count as
				// "remainCount".
				setResult(RESULT_CANCELED, intent1);
				break;
		}
	}

	/**
	 * Interception layout click event
	 */
	public void doClick(View v) {

		Intent intent = new Intent(this, ActivityClassList.class);

		// Only remain_layout is handled. Clicks on any other view do nothing.
		switch (v.getId()) {
			//课程剩余数量调整
			case R.id.remain_layout:
				showRemainDialog();
				break;
		}
	}

	/**
	 * 剩余课程数量调整选择框
	 */
	private void showRemainDialog() {
		// The picker opens on the current editable count.
		ClassNumPicker picker = new ClassNumPicker(this, remain);
		picker.setListener(new ClassNumPicker.ClassNumPickerListener() {
			@Override
			public void valueChanged(ClassNumPicker picker, int value) {
				// remain is set before the request, so case 119 in refresh can show and save it.
				remain = value;
				//向服务器提交请求
				doRequestUpdateRemainCount();
			}
		});

		picker.show(findViewById(R.id.home_layout));
	}

	/**
	 * 课程剩余数量调整,上传服务器
	 */
	private void doRequestUpdateRemainCount() {
		//请求url:"{0}pclass" 请求方式：post http 参数:studentId,remainCount
		String url = getString(R.string.request_url) + "pclass";
		RequestParams requestParams = new RequestParams();
		// The student id and the chosen count are sent as the POST parameters.
		requestParams.put("studentId", studentId);
		requestParams.put("remainCount", remain);

		HttpHelper.doPostRequest(this, url, requestParams, 119, getString(R.string.committing));


	}

}
