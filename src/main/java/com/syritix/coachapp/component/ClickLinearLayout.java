/*
 * A LinearLayout that intercepts every touch event, so its children never get touches and the
 * layout itself takes the taps.
 */
package com.syritix.coachapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ClickLinearLayout extends LinearLayout{

    public ClickLinearLayout(Context context) {
        super(context);

    }

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
