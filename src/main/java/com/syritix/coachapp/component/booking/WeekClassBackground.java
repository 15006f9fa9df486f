/*
 * Inflates the same layout as WeekClass, without its touch handling, broadcast receiver or status
 * painting.
 */
package com.syritix.coachapp.component.booking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.syritix.coachapp.R;

public class WeekClassBackground extends RelativeLayout {

    public WeekClassBackground(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.component_booking_week_class,this);

    }


}
