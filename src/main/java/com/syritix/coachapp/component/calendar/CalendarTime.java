/*
 * A vertical scrolling hour column for the calendar. showCurrentTime scrolls to the current hour
 * straight away when the view has been measured. Otherwise it stores the hour in targetHour, and
 * onLayout applies it once sizes exist. Every scroll change is reported to a listener, which
 * Calendar uses to keep the class pages in step. Scale and timeline updates are passed on to the
 * inner CalendarTimeLayout.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.syritix.coachapp.R;

public class CalendarTime extends ScrollView{
    private CalendarTimeLayout timeLayout;
    /**
     * hour is the hour last scrolled to, and targetHour is the hour waiting to be applied;
     * onLayout scrolls whenever they differ.
     */
    private int hour = 0;
    private int targetHour = 0;//定位到指定元素

    public CalendarTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.component_calendar_time,this);
        timeLayout = (CalendarTimeLayout) findViewById(R.id.time_canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout is the first point where toHour's measured heights are known.
        if(hour !=targetHour){
            toHour(targetHour);
            hour = targetHour;
        }
    }
    public void setScale(float scale){
        timeLayout.setScale(scale);
    }

    public void updateTimeline(){
        timeLayout.updateTimeline();
    }

    public void showCurrentTime(){
        // Both fields start at 0, so a stored hour of 0 causes no scroll in onLayout.
        if(getMeasuredHeight()>0){
            java.util.Calendar c = java.util.Calendar.getInstance();
            int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
            toHour(hour);
        }else{
            java.util.Calendar c = java.util.Calendar.getInstance();
            int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
            targetHour = hour;
        }

    }

    private void toHour(int ho){
        // Centres the hour in the viewport; the rows start at 06:00. For example, with content
        // 1700, viewport 600 and hour 12: 1700*6/17-300 = 300. A negative result becomes 10. A
        // result past the end is pinned to content height minus viewport height.
        int y = timeLayout.getMeasuredHeight()*(ho-6)/17-getMeasuredHeight()/2;
        if(y<0){
            y = 10;
        }
        if(getMeasuredHeight()/2+y>timeLayout.getMeasuredHeight()){
            y = timeLayout.getMeasuredHeight()-getMeasuredHeight();
        }
        setScrollY(y);
        // Recording both keeps onLayout from scrolling to the same hour again.
        hour = ho;
        targetHour = ho;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollListener!=null){
            // The second argument carries the vertical change t-oldt. Calendar's listener ignores
            // it and reads getScrollY instead.
            onScrollListener.onScroll(this,t-oldt);
        }
    }

    private CalendarTimeOnScrollListener onScrollListener;

    public CalendarTimeOnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(CalendarTimeOnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface CalendarTimeOnScrollListener{
        void onScroll(CalendarTime calendarTime,int dX);
    }

}
