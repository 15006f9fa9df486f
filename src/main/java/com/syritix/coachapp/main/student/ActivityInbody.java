/*
 * An activity whose onCreate only defers to BasicActivity, adding no layout or behaviour of its
 * own.
 */
package com.syritix.coachapp.main.student;

import android.os.Bundle;

import com.syritix.coachapp.basic.BasicActivity;

public class ActivityInbody extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
}
