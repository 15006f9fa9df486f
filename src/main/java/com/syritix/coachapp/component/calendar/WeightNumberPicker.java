/*
 * NumberPicker with only a code-side constructor; all behaviour is inherited.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.widget.NumberPicker;

public class WeightNumberPicker extends NumberPicker {
	public WeightNumberPicker(Context context) {
		super(context);
	}

}
