/*
 * Inflates the same week-class layout as WeekClass, with no model, receiver or drag handling
 * attached.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.syritix.coachapp.R;

public class WeekClassBackground extends RelativeLayout {
	public WeekClassBackground(Context context, AttributeSet attrs){
		super(context,attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.component_week_class, this);
	}
}
