/*
 * A week calendar built from two ViewPagers, a week header and a class grid, plus a CalendarTime
 * hour column. Each pager holds exactly three pages: the previous, current and next week, each
 * starting on Monday. The pagers mirror each other's horizontal scroll, and the class pages and
 * the time column mirror vertical scroll. When a swipe settles on page 0 or 2, doMoveRight or
 * doMoveLeft gives the far page a new week on the opposite side and returns both pagers to page 1,
 * so weeks can be paged without end. The month label follows the middle header page.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.CalendarModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Calendar extends RelativeLayout {
    private ViewPager weekViewPager;
    private ViewPager classViewPager;
    /**
     * Index 0 is the previous week, 1 the shown week and 2 the next. The three page objects are
     * reused by rotation, never replaced.
     */
    List<CalendarWeek> weeks;
    List<CalendarWeekClass> weekClasses;
    /**
     * A pending shift, set by onPageSelected and consumed once a pager reports idle.
     */
    private int paddingMove = PaddingMove.None;
    private CalendarTime calendarTime;
    private Date calendarDate;
    private TextView monthTextView;
    private static String LogTag = "Calendar";
    private CalendarListener calendarListener;
    LayoutInflater inflater;

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("calendar","init="+this);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.calendar,this);
        // initTimeListView must run before initWeekClassView, whose scroll listeners use
        // calendarTime.
        initWeekView(inflater);
        initTimeListView();
        initWeekClassView(inflater);
        monthTextView = (TextView) findViewById(R.id.calendar_month);
        // setCurrentMonth reads weeks.get(1) and monthTextView, so it must come after both are
        // set.
        setCurrentMonth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void updateTimeline(){
        calendarTime.updateTimeline();
        // Only the middle, visible class page is refreshed.
        CalendarWeekClass weekClass = weekClasses.get(1);
        weekClass.updateTimeline();
    }

    public void showCurrentTime(){
        if(calendarTime!=null){
            calendarTime.showCurrentTime();
            for(CalendarWeekClass weekClass:weekClasses){
                weekClass.showCurrentTime();
            }
        }
    }

    public void setScale(float scale){
        // All pages and the time column are scaled together, so class rows stay level with the
        // hour labels.
        for(CalendarWeekClass calendar:weekClasses){
            calendar.setScale(scale);
        }
        calendarTime.setScale(scale);
    }

    public void toCurrentWeek(){
        if(!isCurrentWeekShow()){
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
            int weekNumber = c.get(java.util.Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK 1 is Sunday. With the week set to start on Sunday, setting MONDAY on
            // a Sunday moves forward a day. A week is then taken off to reach the Monday six days
            // earlier.
            c.set(java.util.Calendar.DAY_OF_WEEK,java.util.Calendar.MONDAY);
            if(weekNumber ==  1){
                c.add(java.util.Calendar.DAY_OF_YEAR,-7);
            }
            // Steps back once more so page 0 gets the week before the current one.
            c.add(java.util.Calendar.DAY_OF_YEAR,-7);
            for(int i = 0 ;i<3;i++){
                CalendarWeekClass weekClass = weekClasses.get(i);
                // Both pagers get the same Monday for each index. Pages are updated in place, and
                // the adapters are left as they are.
                weekClass.setBeginDate(c.getTime());
                CalendarWeek week = weeks.get(i);
                week.setBeginDate(c.getTime());
                c.add(java.util.Calendar.DAY_OF_YEAR,7);
            }
            setCurrentMonth();
        }else{
            Log.i("Calendar:","Current week is showed");
        }
    }

    boolean isCurrentWeekShow(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        int weekNumber = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.set(java.util.Calendar.DAY_OF_WEEK,java.util.Calendar.MONDAY);
        if(weekNumber ==  1){
            c.add(java.util.Calendar.DAY_OF_YEAR,-7);
        }
        // Compares day strings, so differing times of day within the two Dates do not matter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(c.getTime());
        CalendarWeekClass weekClass = weekClasses.get(1);
        String showDate = sdf.format(weekClass.getBeginDate());
        return currentDate.equals(showDate);
    }

    private void initTimeListView(){
        calendarTime = (CalendarTime) findViewById(R.id.calendar_time);
        calendarTime.setOnScrollListener(new CalendarTime.CalendarTimeOnScrollListener() {
            @Override
            public void onScroll(CalendarTime calendarTime, int dY) {
                for(CalendarWeekClass weekClass : weekClasses){
                    // Pages copy the column's absolute scrollY rather than the delta, so every
                    // page lands on the same offset.
                    weekClass.setScrollY(calendarTime.getScrollY());
                }
            }
        });
    }

    private void initWeekClassView(LayoutInflater inflater){
        classViewPager = (ViewPager) findViewById(R.id.calendar_week_class);
        weekClasses = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        int weekNumber = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.set(java.util.Calendar.DAY_OF_WEEK,java.util.Calendar.MONDAY);
        if(weekNumber ==  1){
            c.add(java.util.Calendar.DAY_OF_YEAR,-7);
        }
        c.add(java.util.Calendar.DAY_OF_YEAR,-7);
        for(int i = 0 ;i<3;i++){
            CalendarWeekClass weekClass = (CalendarWeekClass) inflater.inflate(R.layout.calendar_week_class_page,null);
            weekClass.setScrollListener(new CalendarWeekClass.CalendarWeekClassScrollListener() {
                @Override
                public void onScroll(CalendarWeekClass weekClass, int deltaX, int deltaY) {
                    // A class page drives the time column, whose scroll change then fans out to
                    // all pages through initTimeListView's listener. The exchange stops once
                    // setScrollY repeats an unchanged value.
                    calendarTime.setScrollY(weekClass.getScrollY());
                }
            });

            weekClass.setCalendarClickListener(new CalendarWeekClass.OnCalendarClickListener() {
                @Override
                public void onCalendarClick(CalendarModel calendar, Date date) {
                    // The listener is read on each click, so it may be set after construction.
                    if(calendarListener!=null){
                        calendarListener.onCalendarClick(calendar,date);
                    }
                }
            });

            weekClass.setBeginDate(c.getTime());
            weekClasses.add(weekClass);
            c.add(java.util.Calendar.DAY_OF_YEAR,7);
        }
        WeekClassPageAdapter adapter = new WeekClassPageAdapter(weekClasses);
        classViewPager.setAdapter(adapter);
        classViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The header follows the class grid pixel for pixel during a swipe.
                weekViewPager.setScrollX(classViewPager.getScrollX());
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(LogTag,"onPageSelected");
                // Landing on page 0 means the user went back a week, so the pages shift right;
                // page 2 means forward, so they shift left.
                if(position == 0){
                    paddingMove = PaddingMove.Right;
                }
                if(position == 2){
                    paddingMove = PaddingMove.Left;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(LogTag,"onPageScrollStateChanged:"+state);
                // The shift waits until the pager is idle. Each shift resets paddingMove to None,
                // so a later idle report from the other pager does not shift again.
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    if(paddingMove == PaddingMove.Left){
                        doMoveLeft();
                    }else if(paddingMove == PaddingMove.Right){
                        doMoveRight();
                    }
                }
            }
        });
        // Starts on the middle page, so both directions are available.
        classViewPager.setCurrentItem(1);
    }

    private void initWeekView(LayoutInflater inflater){
        weekViewPager = (ViewPager) findViewById(R.id.calendar_week);
        weeks = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        int weekNumber = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.set(java.util.Calendar.DAY_OF_WEEK,java.util.Calendar.MONDAY);
        if(weekNumber ==  1){
            c.add(java.util.Calendar.DAY_OF_YEAR,-7);
        }
        // Stored before c steps back a week, so calendarDate holds the current Monday.
        calendarDate = c.getTime();
        c.add(java.util.Calendar.DAY_OF_YEAR,-7);
        for(int i = 0 ;i<3;i++){
            CalendarWeek week = (CalendarWeek) inflater.inflate(R.layout.calendar_week_page,null);
            week.setBeginDate(c.getTime());
            weeks.add(week);
            c.add(java.util.Calendar.DAY_OF_YEAR,7);
        }
        WeekClassPageAdapter adapter = new WeekClassPageAdapter(weeks);
        weekViewPager.setAdapter(adapter);
        weekViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i(LogTag,"onPageScrolled");
                classViewPager.setScrollX(weekViewPager.getScrollX());
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(LogTag,"onPageSelected:"+position);
                if(position == 0){
                    paddingMove = PaddingMove.Right;
                }
                if(position == 2){
                    paddingMove = PaddingMove.Left;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(LogTag,"onPageScrollStateChanged:"+weekViewPager.getCurrentItem());
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    if(paddingMove == PaddingMove.Left){
                        doMoveLeft();
                    }else if(paddingMove == PaddingMove.Right){
                        doMoveRight();
                    }
                }
            }
        });
        weekViewPager.setCurrentItem(1);
    }

    /**
     * Example: pages W-1, W, W+1 with page 0 reached. Page 2's object becomes W-2, and the list
     * becomes W-2, W-1, W with W-1 in the middle.
     */
    private void doMoveRight(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        {
            CalendarWeek week = weeks.get(0);
            c.setTime(week.getBeginDate());
            // c ends on the new earliest Monday; the class block below reuses it, so both pagers
            // get the same date.
            c.add(java.util.Calendar.DAY_OF_YEAR, -7);
            CalendarWeek newWeek = weeks.get(2);
            newWeek.setBeginDate(c.getTime());

            weeks.set(2, weeks.get(1));
            weeks.set(1, weeks.get(0));
            weeks.set(0, newWeek);

            // A fresh adapter makes the pager rebind the reordered pages, and selecting 1 keeps
            // the same week in view.
            weekViewPager.setAdapter(new WeekClassPageAdapter(weeks));
            weekViewPager.setCurrentItem(1,true);
        }

        {
            // Recycles the last class page as the new first page, mirroring the header rotation.
            CalendarWeekClass weekclass = weekClasses.get(2);
            weekclass.setBeginDate(c.getTime());
            weekClasses.set(2,weekClasses.get(1));
            weekClasses.set(1,weekClasses.get(0));
            weekClasses.set(0,weekclass);

            classViewPager.setAdapter(new WeekClassPageAdapter(weekClasses));
            classViewPager.setCurrentItem(1);
        }

        setCurrentMonth();
        paddingMove = PaddingMove.None;
    }
    /**
     * Example: pages W-1, W, W+1 with page 2 reached. Page 0's object becomes W+2, and the list
     * becomes W, W+1, W+2.
     */
    private void doMoveLeft(){
        java.util.Calendar c = java.util.Calendar.getInstance();
        {
            CalendarWeek week = weeks.get(2);
            c.setTime(week.getBeginDate());
            // c ends on the new latest Monday, which the class block reuses.
            c.add(java.util.Calendar.DAY_OF_YEAR,7);
            CalendarWeek newWeek = weeks.get(0);
            newWeek.setBeginDate(c.getTime());

            weeks.set(0,weeks.get(1));
            weeks.set(1,weeks.get(2));
            weeks.set(2,newWeek);

            weekViewPager.setAdapter(new WeekClassPageAdapter(weeks));
            weekViewPager.setCurrentItem(1,true);
        }
        {
            // Recycles the first class page as the new last page, mirroring the header rotation.
            CalendarWeekClass weekclass = weekClasses.get(0);
            weekclass.setBeginDate(c.getTime());
            weekClasses.set(0,weekClasses.get(1));
            weekClasses.set(1,weekClasses.get(2));
            weekClasses.set(2,weekclass);

            classViewPager.setAdapter(new WeekClassPageAdapter(weekClasses));
            classViewPager.setCurrentItem(1);
        }


        setCurrentMonth();
        paddingMove = PaddingMove.None;
    }

    /**
     * Int constants for paddingMove; None means no shift is pending.
     */
    private interface PaddingMove{
        int None = 0;
        int Left = 1;
        int Right = 2;
    }

    private void setCurrentMonth(){
        // Uses the middle week's Monday, so a week that crosses a month boundary shows the
        // Monday's month.
        CalendarWeek week = weeks.get(1);
        Date current = week.getBeginDate();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月");
        monthTextView.setText(sdf.format(current));
    }

    /**
     * Receives clicks forwarded from any class page, with the clicked model and date.
     */
    public interface CalendarListener{
        void onCalendarClick(CalendarModel calendar,Date date);
    }

    public CalendarListener getCalendarListener() {
        return calendarListener;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }
}
