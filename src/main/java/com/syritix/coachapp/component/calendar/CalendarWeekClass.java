/*
 * Scrolls the week's class grid vertically and passes its clicks and scroll offsets on to
 * listeners. showCurrentTime brings the current hour to the middle of the view, and onLayout
 * applies that hour later if the view has not been measured yet. As this view's drag listener, it
 * starts auto-scrolling when a dragged item nears the top or bottom edge. The Timer thread posts
 * ticks to the handler, and each tick scrolls the view and moves the dragged item by the same
 * amount. The scroll stops at an edge of the content, when the item moves back from the edge, or
 * when the drag ends.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.FragmentCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CalendarWeekClass extends ScrollView implements CalendarWeekClassLayout.DragListener{

    private CalendarWeekClassLayout weekClassLayout;
    private CalendarWeekClassScrollListener scrollListener;
    private OnCalendarClickListener calendarClickListener;
    /**
     * hour is the hour last scrolled to and targetHour the one waiting to be shown; onLayout
     * scrolls whenever the two differ.
     */
    private int hour;
    private int targetHour;

    public interface CalendarWeekClassScrollListener{
        void onScroll(CalendarWeekClass scrollView, int dx, int dy);
    }

    public interface OnCalendarClickListener{
        void onCalendarClick(CalendarModel calendarModel, Date currentDate);
    }


    public CalendarWeekClass(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.component_calendar_week_class, this);

        weekClassLayout = (CalendarWeekClassLayout) findViewById(R.id.class_canvas);
        // Passes grid clicks on to calendarClickListener, which can be set or cleared at any time,
        // so it is checked on each click.
        weekClassLayout.setListener(new CalendarWeekClassLayout.CalendarWeekClassLayoutListener() {
            @Override
            public void onClick(CalendarWeekClassLayout v, CalendarModel calendarModel, Date currentDate) {
                if(calendarClickListener!=null){
                    calendarClickListener.onCalendarClick(calendarModel, currentDate);
                }
            }
        });
        weekClassLayout.setDragListener(this);

        // The handler belongs to the UI thread, so each tick's message is handled there and the
        // dragged item's layout call runs on the UI thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // direction 0 means scroll upwards and 1 means scroll downwards, as set in
                // dragMove.
                if(direction==0){
                    int sy = getScrollY();
                    int interval = 80;
                    boolean last = false;
                    // The step is capped at what is left above: at scrollY 50 the view moves 50
                    // px, reaches the top, and this is the last tick.
                    if(sy<interval){
                        interval = sy;
                        last = true;
                    }

                    CalendarWeekClass.this.scrollBy(0, - interval);

                    // The item moves by the same amount as the scroll, so it stays at the same
                    // place on screen, under the finger.
                    int top = weekClass.getTop() - interval;
                    int left = weekClass.getLeft();
                    int right = weekClass.getRight();
                    int bottom = weekClass.getBottom() - interval;

                    FragmentCalendar.fragmentCalendar.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            weekClass.layout(left,top,right,bottom);
                        }
                    });

                    if(last){
                        endAutoScroll();
                    }
                }else{
                    int sy = getScrollY();
                    int interval = 80;
                    boolean last = false;
                    // The room left below is content height - scrollY - view height; with 1700,
                    // 850 and 800 that is 50, which is less than 80, so this tick scrolls 50 px
                    // and ends.
                    if(weekClassLayout.getMeasuredHeight() - sy -CalendarWeekClass.this.getMeasuredHeight()<interval){
                        interval = weekClassLayout.getMeasuredHeight() - sy -CalendarWeekClass.this.getMeasuredHeight();
                        last = true;
                    }

                    CalendarWeekClass.this.scrollBy(0, interval);

                    int top = weekClass.getTop()+interval;
                    int left = weekClass.getLeft();
                    int right = weekClass.getRight();
                    int bottom = weekClass.getBottom()+interval;



                    FragmentCalendar.fragmentCalendar.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            weekClass.layout(left,top,right,bottom);
                        }
                    });
                    if(last){
                        endAutoScroll();
                    }
                }
            }
        };
    }

    public void setScale(float scale){
        weekClassLayout.setScale(scale);
    }


    public void setBeginDate(Date date){
        weekClassLayout.setBeginDate(date);
    }

    public Date getBeginDate(){
        return  weekClassLayout.getBeginDate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.i("CalendarWeekClass", "onScrollChanged:" + t);
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets deltas, not absolute offsets, so a view following this one must apply
        // each delta in turn.
        if(scrollListener!=null){
            scrollListener.onScroll(CalendarWeekClass.this, l-oldl, t-oldt);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Applies an hour that showCurrentTime stored before the view had a size. Layout is the
        // first point at which the measured heights that toHour uses are known.
        if(hour!=targetHour){
            toHour(targetHour);
            hour = targetHour;
        }
    }

    public void updateTimeline(){
        weekClassLayout.updateTimeline();
    }


    public void showCurrentTime(){
        // A height of 0 means the view has not been measured yet, so the hour is only stored here
        // and onLayout scrolls to it later.
        if(getMeasuredHeight()>0){
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            toHour(hour);
        }else{
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            targetHour = hour;
        }
    }

    private void toHour(int h){
        // This centres hour h, taking the content as 17 rows from 06:00. With content 1700 px,
        // view 800 px and h 12, y = 600 - 400 = 200.
        int y = weekClassLayout.getMeasuredHeight() * (h - 6) / 17 - getMeasuredHeight() / 2;
        // An early hour gives a negative offset; for example, h 6 gives 0 - 400, which is replaced
        // by 10.
        if(y<0){
            y = 10;
        }
        // The offset is reduced so the view's bottom edge lines up with the content's end.
        if(y + getMeasuredHeight()/2 > weekClassLayout.getMeasuredHeight()){
            y = weekClassLayout.getMeasuredHeight() - getMeasuredHeight();
        }
        setScrollY(y);
        this.hour = h;
        this.targetHour = h;
    }


    public CalendarWeekClassScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(CalendarWeekClassScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public OnCalendarClickListener getCalendarClickListener() {
        return calendarClickListener;
    }

    public void setCalendarClickListener(OnCalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }


    // auto scroll

    Timer timer = new Timer();
    /**
     * Field initialisers run before the constructor body, so this null is replaced by the handler
     * the constructor creates.
     */
    Handler handler = null;



    /**
     * While this is true, dragMove only checks whether to stop, so a second timer is never started
     * on top of the first.
     */
    boolean autoScrolling = false;
    int direction;

    TimerTask timerTask = null;
    /**
     * The item being dragged, stored in dragMove and moved by each handler tick.
     */
    WeekClass weekClass;



    private void beginAutoScroll(){
        Log.i("beginAutoScroll:", "" + autoScrolling);
        if(!autoScrolling){
            autoScrolling = true;

            // A cancelled Timer accepts no new tasks, so a new Timer is created below.
            timer.cancel();
            if(timerTask!=null){
                timerTask.cancel();
            }

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread and only queues a message; all view work
                    // happens in the handler.
                    Message message = new Message();
                    handler.sendMessage(message);
                }
            };

            timer = new Timer();
            // The first tick comes after 100 ms and then one every 50 ms, so full 80 px steps
            // scroll about 1600 px per second.
            timer.schedule(timerTask, 100, 50);
        }
    }
    private void endAutoScroll(){
        Log.i("endAutoScroll", "");
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            timerTask.cancel();
        }
        // Removes ticks that are already queued, so none of them scrolls after the stop.
        handler.removeCallbacksAndMessages(null);
        autoScrolling = false;
    }


    @Override
    public void dragBegin(WeekClass weekClass,CalendarWeekClassLayout view) {
    }

    @Override
    public void dragMove(WeekClass weekClass, CalendarWeekClassLayout view) {
        int sy = getScrollY();
        int top = weekClass.getTop();
        int bottom = weekClass.getBottom();

        Log.i("dragMove", "" + sy + "," + top + "," + bottom);

        // A scroll starts when the item comes within 10 px of an edge, but it stops only once the
        // item is more than 30 px away. The gap keeps the scroll from starting and stopping on
        // every small move.
        int boundary = 30;

        Log.i("dragMove", "" + autoScrolling + "," + direction);

        if(autoScrolling){
            if(direction == 0){
                if(top-boundary> sy) {
                    endAutoScroll();
                }
            }else if(direction==1){
                if(sy + getMeasuredHeight() > bottom + boundary){
                    endAutoScroll();
                }
            }
        }else{
            this.weekClass = weekClass;

            // The two checks are separate, so an item taller than the view can match both, and
            // then direction 1 wins.
            if(top-10<sy){
                direction = 0;
                // The item's top is aligned with the view's top before the first tick.
                setScrollY(top);
                beginAutoScroll();
                Log.i("dragMove", "1");
            }
            if(sy + getMeasuredHeight() < bottom + 10){
                direction = 1;
                setScrollY(bottom - getMeasuredHeight());
                beginAutoScroll();
                Log.i("dragMove","2");
            }
        }

    }

    @Override
    public void dragEnd(WeekClass weekClass, CalendarWeekClassLayout view) {
        // Any auto-scroll stops when the item is released, even if it is still at an edge.
        endAutoScroll();
    }
}
