/*
 * Offers two ways to add a student from the tag management screen. One picks phone contacts and
 * the other creates a student by hand, and doClick routes each button press to the matching
 * screen.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.main.calendar.ContactsListSelectActivity;
import com.syritix.coachapp.utils.AddressListUtils;

/**
 * 标签管理界面-添加标签的提示界面
 */
public class ActivityAddTagStudentTip extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_add_tag_student_tip);
		setTitle(getString(R.string.title_add_tag_student_tip));
	}

	/**
	 * 通过手机联系人添加,或者手动创建学员
	 */
	public void doClick(View v) {
		// Only the contacts button takes the first branch. Any other clicked view opens the manual
		// creation screen.
		if (v.getId() == R.id.btn_add_from_contact) {
			// AddressListUtils.getContact runs with this activity before the contact selection
			// screen starts.
			AddressListUtils.getContact(this);
			Intent intent = new Intent(this, ContactsListSelectActivity.class);
			startActivity(intent);
		} else {
			//新增学员
			Intent intent = new Intent(this, ActivityCreateStudent.class);
			startActivity(intent);
		}
	}
}
