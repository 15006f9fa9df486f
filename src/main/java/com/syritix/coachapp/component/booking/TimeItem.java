/*
 * After normal measuring, this RelativeLayout sets its measured size to the sizes in the parent's
 * width and height specs, whatever mode those specs carry or whatever the children need.
 */
package com.syritix.coachapp.component.booking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TimeItem extends RelativeLayout {
    public TimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }
}
