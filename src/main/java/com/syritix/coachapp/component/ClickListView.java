/*
 * A ListView that intercepts every touch event, so its rows and their child views never get
 * touches and the list itself receives them.
 */
package com.syritix.coachapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ClickListView extends ListView {

    public ClickListView(Context context) {
        super(context);

    }

    public ClickListView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }

    public ClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
