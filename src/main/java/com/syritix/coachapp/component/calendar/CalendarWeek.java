/*
 * Shows a seven-day header strip, one cell per day, each cell holding a day-of-month number and a
 * weekday name. The constructor inflates the strip and collects the seven cells in order.
 * setBeginDate then fills the cells with consecutive dates starting at the given date. Each text
 * is coloured by setTextColorForDate: today first, then weekend, then the default colour.
 */
package com.syritix.coachapp.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarWeek extends LinearLayout {

    /**
     * Filled from week_day1 to week_day7 in that order, so cell n shows the begin date plus n - 1
     * days.
     */
    List<View> days;
    private Date beginDate;

    public CalendarWeek(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_calendar_week, this);

        days = new ArrayList<View>();
        days.add(findViewById(R.id.week_day1));
        days.add(findViewById(R.id.week_day2));
        days.add(findViewById(R.id.week_day3));
        days.add(findViewById(R.id.week_day4));
        days.add(findViewById(R.id.week_day5));
        days.add(findViewById(R.id.week_day6));
        days.add(findViewById(R.id.week_day7));
    }

    public void setBeginDate(Date beginDate){
        this.beginDate = beginDate;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        // A single Calendar is advanced one day per cell. Calendar.add rolls the month and year
        // over, so a begin date of the 30th of a 31-day month gives 30, 31, 01, 02 and so on.
        for(View day : days){
            // Read before the day is added, so the weekday always matches the date shown in this
            // cell.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // set day
            SimpleDateFormat formater2 = new SimpleDateFormat("dd");
            String date = formater2.format(calendar.getTime());
            TextView day_number = (TextView) day.findViewById(R.id.day_number);
            day_number.setText(date);

            // Both texts of a cell get the same colour, because each is coloured from the same
            // date.
            setTextColorForDate(day_number, calendar.getTime());

            // set weekday
            String weekday = DateUtils.stringOfWeek(dayOfWeek);
            TextView day_weekday = (TextView) day.findViewById(R.id.day_weekday);
            day_weekday.setText(weekday);
            setTextColorForDate(day_weekday, calendar.getTime());

            // add 1 day
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public Date getBeginDate(){
        return beginDate;
    }


    /**
     * The checks run in order, so today is coloured as current even when it falls on a weekend.
     */
    private void setTextColorForDate(TextView text, Date date){
        Date now = new Date();
        if(DateUtils.isSameDay(now, date)){
            text.setTextColor(getResources().getColor(R.color.calendar_day_current));
        }else if(DateUtils.isWeekend(date)){
            text.setTextColor(getResources().getColor(R.color.calendar_day_weekend));
        }else{
            text.setTextColor(getResources().getColor(R.color.calendar_day_default));
        }
    }
}
