/*
 * Shows a swipeable week of bookings: a fixed column of hour labels from 08:00 beside a header
 * pager of week days and a pager of week grids, with three pages in each. The pages are dated last
 * week, this week and next week around the shown Monday. When a swipe settles on an outer page,
 * showWeek re-dates all three around that page's week and jumps back to the middle without
 * animation, so swiping never runs out. Data given by setCalendarData is split by week on every
 * re-dating, and taps on a grid are passed on to the CalendarListener.
 */
package com.syritix.coachapp.component.booking;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.calendar.CalendarWeek;
import com.syritix.coachapp.component.calendar.WeekClassPageAdapter;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.CalendarOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Week calendar of bookings: a day header and three week pages of CalendarWeekClassLayout (the
 * week before, the shown week, the week after) beside the hour labels, all in one vertical scroll.
 * After a swipe the pages are re-dated around the week swiped to, and each is given its week's
 * part of the data.
 */
public class Calendar extends RelativeLayout {
    /**
     * The hour labels run from first_hour for row_num rows, so 08:00 through 21:00;
     * showCurrentTime uses the same two numbers to find the current hour's row.
     */
    private static final int first_hour = 8;
    private static final int row_num = 14;
    private ViewPager weekViewPager;
    private ViewPager classViewPager;
    private ScrollView scrollView;
    private LinearLayout timeCanvas;
    private TextView monthTextView;
    /**
     * weeks and weekClasses are index-aligned: page i of the header and page i of the grid get the
     * same begin date, set together in showWeek.
     */
    private List<CalendarWeek> weeks = new ArrayList<>();
    private List<CalendarWeekClassLayout> weekClasses = new ArrayList<>();
    /**
     * Whole data set for all weeks; loadDatas filters it for each page. These start empty, so a
     * re-dating before setCalendarData gives every page empty lists.
     */
    private List<CalendarModel> calendarModels = new ArrayList<>();
    private List<CalendarOrder> calendarOrders = new ArrayList<>();
    private CalendarListener calendarListener;

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.booking_calendar, this);
        monthTextView = (TextView) findViewById(R.id.calendar_month);
        weekViewPager = (ViewPager) findViewById(R.id.calendar_week);
        classViewPager = (ViewPager) findViewById(R.id.calendar_week_class);
        scrollView = (ScrollView) findViewById(R.id.calendar_time);
        timeCanvas = (LinearLayout) findViewById(R.id.time_canvas);

        // Each label gets weight 1 and zero height, so the 14 labels share the canvas height in
        // equal rows, which is what the row arithmetic in showCurrentTime assumes.
        LinearLayout times = new LinearLayout(context);
        times.setOrientation(LinearLayout.VERTICAL);
        for (int h = first_hour; h < first_hour + row_num; h++) {
            TextView time = (TextView) inflater.inflate(R.layout.calendar_time_item, times, false);
            time.setText(String.format("%02d:00", h));
            times.addView(time, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Index 0 places the labels before whatever the inflated time canvas already holds.
        timeCanvas.addView(times, 0, new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.calendar_time_width), LayoutParams.MATCH_PARENT));

        // Three pages are enough for the rotation in showWeek; each grid forwards its taps to
        // calendarListener, which is read at tap time, so a listener set later still gets them.
        for (int i = 0; i < 3; i++) {
            weeks.add((CalendarWeek) inflater.inflate(R.layout.calendar_week_page, null));
            CalendarWeekClassLayout weekClass = (CalendarWeekClassLayout) inflater.inflate(R.layout.calendar_booking_week_class_page, null);
            weekClass.setListener(new CalendarWeekClassLayout.CalendarWeekClassLayoutListener() {
                @Override
                public void onClick(CalendarWeekClassLayout layout, CalendarOrder order, Date date) {
                    if (calendarListener != null) {
                        calendarListener.onCalendarClick(order, date);
                    }
                }
            });
            weekClasses.add(weekClass);
        }
        weekViewPager.setAdapter(new WeekClassPageAdapter(weeks));
        classViewPager.setAdapter(new WeekClassPageAdapter(weekClasses));
        classViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the day header scrolled in step with the grid while the user drags.
                weekViewPager.setScrollX(classViewPager.getScrollX());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a settled swipe to page 0 or 2 triggers re-dating; settling back on page 1
                // does nothing, and the jump inside showWeek ends on page 1, so it does not
                // re-date again.
                int position = classViewPager.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE && position != 1) {
                    showWeek(weekClasses.get(position).getBeginDate());
                }
            }
        });
        toCurrentWeek();
    }

    /**
     * Dates the pages from the week before monday to the week after and shows the middle one.
     */
    private void showWeek(Date monday) {
        // Starts one week earlier, so page 0 gets monday minus 7 days, page 1 monday and page 2
        // monday plus 7 days; a Monday on the 15th gives the 8th, 15th and 22nd.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(monday);
        c.add(java.util.Calendar.DAY_OF_YEAR, -7);
        for (int i = 0; i < 3; i++) {
            weeks.get(i).setBeginDate(c.getTime());
            weekClasses.get(i).setBeginDate(c.getTime());
            c.add(java.util.Calendar.DAY_OF_YEAR, 7);
        }
        // Jumping without animation swaps in the re-dated middle page for the page just swiped to,
        // which now shows the same week.
        weekViewPager.setCurrentItem(1, false);
        classViewPager.setCurrentItem(1, false);
        monthTextView.setText(new SimpleDateFormat("MM月").format(monday));
        loadDatas();
    }

    /**
     * Each page gets the calendars and orders that begin in its week.
     */
    private void loadDatas() {
        for (CalendarWeekClassLayout weekClass : weekClasses) {
            // Each week is the half-open range from begin to begin plus 604,800,000 ms, so an item
            // starting exactly at the next page's begin goes to that page, not this one.
            long begin = weekClass.getBeginDate().getTime();
            long end = begin + 7L * 24 * 3600 * 1000;
            List<CalendarModel> models = new ArrayList<>();
            for (CalendarModel model : calendarModels) {
                if (model.getBeginTime().getTime() >= begin && model.getBeginTime().getTime() < end) {
                    models.add(model);
                }
            }
            List<CalendarOrder> orders = new ArrayList<>();
            for (CalendarOrder order : calendarOrders) {
                if (order.getBeginTime().getTime() >= begin && order.getBeginTime().getTime() < end) {
                    orders.add(order);
                }
            }
            weekClass.loadDatas(models, orders);
        }
    }

    /**
     * Keeps the caller's lists by reference and re-filters them into the current three pages at
     * once.
     */
    public void setCalendarData(List<CalendarModel> models, List<CalendarOrder> orders) {
        calendarModels = models;
        calendarOrders = orders;
        loadDatas();
    }

    /**
     * Scales the current minimum height, so calls compound: two calls with 2 give four times the
     * first height.
     */
    public void setScale(float scale) {
        timeCanvas.setMinimumHeight(Math.round(timeCanvas.getMinimumHeight() * scale));
        timeCanvas.requestLayout();
    }

    public void toCurrentWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // With Sunday as the first day, setting MONDAY on a Sunday moves to the Monday after it,
        // hence the step back of a week; Sunday the 14th goes to Monday the 15th, then back to
        // Monday the 8th.
        c.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        int weekNumber = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        if (weekNumber == 1) {
            c.add(java.util.Calendar.DAY_OF_YEAR, -7);
        }
        // Midnight, so the week ranges in loadDatas start at the very beginning of Monday.
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        showWeek(c.getTime());
    }

    public void showCurrentTime() {
        final int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // Posted so the heights are read after layout; before it they can still be zero.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Centres the current hour's row: with a 1400 px canvas, 14 rows and hour 14, the
                // row starts at 1400 * 6 / 14 = 600, and an 800 px viewport gives 600 - 400 = 200;
                // ScrollView clamps results outside its range, such as hours before 08:00.
                scrollView.scrollTo(0, timeCanvas.getHeight() * (hour - first_hour) / row_num - scrollView.getHeight() / 2);
            }
        });
    }

    public void updateTimeline() {
        for (CalendarWeekClassLayout weekClass : weekClasses) {
            weekClass.updateTimeline();
        }
    }

    public interface CalendarListener {
        void onCalendarClick(CalendarOrder order, Date beginTime);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }
}
