/*
 * Shows the activity_how_bind layout inside the BasicActivity frame, titled with
 * student_how_bind_title.
 */
package com.syritix.coachapp.main.student;

import android.os.Bundle;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;

public class HowBindActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_how_bind);
		setTitle(getString(R.string.student_how_bind_title));
	}
}
