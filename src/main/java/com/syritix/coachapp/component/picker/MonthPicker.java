/*
 * A year-and-month chooser backed by one Calendar, mCalendar. The year picker runs from 1900 to
 * the current year, and the month picker runs 0 to 11, shown as 1月 to 12月. A change in either
 * picker writes the new field into mCalendar through setKeepingMonth, then reports the year,
 * zero-based month and day. Only the single-Context constructor inflates the layout and sets this
 * up.
 */
package com.syritix.coachapp.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Description :年月选择控件
 */
public class MonthPicker extends FrameLayout {

    private Context mContext;
    /**选择年年份 */
    private NumberPicker yearNp;
    /**选择月份 */
    private NumberPicker monthNp;

    private Calendar mCalendar;
    private OnCoachDatePickChangeListener onCoachDatePickChangeListener;

    public void setOnCoachDatePickChangeListener(OnCoachDatePickChangeListener onCoachDatePickChangeListener) {
        this.onCoachDatePickChangeListener = onCoachDatePickChangeListener;
    }

    public MonthPicker(Context context) {
        super(context);
        Log.i("CoachDatePicker","init");
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.month_picker, null);
        // init must run first, since initDatePicker configures the pickers it finds.
        init(view);
        initDatePicker();
        addView(view);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void init(View view) {

        yearNp = (NumberPicker) view.findViewById(R.id.yearNp);
        monthNp = (NumberPicker) view.findViewById(R.id.monthNp);


    }

    private void initDatePicker() {
        // In the constructor mCalendar is still null here, so the year range ends at the year of
        // the current date.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        yearNp.setMinValue(1900);
        yearNp.setMaxValue(mCalendar.get(Calendar.YEAR));
        yearNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "年";
            }
        });
        //通过反射调用NumberPicker的changeValueByOne
        try {

            Method method = yearNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(yearNp, true);

        } catch (Exception ignored) {
        }
        yearNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day is clamped to the month's last day, so the month does not roll over. For
                // example, Feb 29 2020 with YEAR set to 2021 becomes Feb 28.
                setKeepingMonth(Calendar.YEAR, newVal);
                // The year comes from newVal, and the month and clamped day come from mCalendar.
                // The month is zero-based; for example, March is 2.
                onCoachDatePickChangeListener.onDateChange(newVal, mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
            }


        });


        monthNp.setMaxValue(11);
        monthNp.setMinValue(0);
        monthNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.i("month change","old="+oldVal+" new="+newVal);
                // The day is clamped to the month's last day, so the month stays newVal. For example,
                // Jan 31 2021 with MONTH set to 1 becomes Feb 28.
                setKeepingMonth(Calendar.MONTH, newVal);
                onCoachDatePickChangeListener.onDateChange(mCalendar.get(Calendar.YEAR), newVal,
                        mCalendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        // Positions stay zero-based to match Calendar.MONTH, and only the label adds one, so
        // position 0 shows 1月.
        monthNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (value + 1) + "月";
            }
        });
        //通过反射调用NumberPicker的changeValueByOne
        try {

            Method method = monthNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(monthNp, true);

        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the caller's Calendar object itself, so later picks change it in place.
     * NumberPicker.setValue does not fire the value-change listener, so this call produces no
     * onDateChange.
     */
    public void setDate(Calendar calendar) {
        mCalendar = calendar;

        yearNp.setValue(calendar.get(Calendar.YEAR));
        monthNp.setValue(calendar.get(Calendar.MONTH));

    }


    /**
     * Moving to day 1 first stops a lenient Calendar from rolling over into the next month.
     * Without it, Mar 31 with MONTH set to 3 would become May 1; with it, the day is restored as
     * min(31, 30), giving Apr 30.
     */
    private void setKeepingMonth(int field, int value) {
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(field, value);
        mCalendar.set(Calendar.DAY_OF_MONTH,
                Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Only hides the year picker; mCalendar keeps its year and the listener still reports it.
     */
    public void setYearGone() {
        yearNp.setVisibility(GONE);
    }

    /**
     * 日期变化监听
     */
    public interface OnCoachDatePickChangeListener {
        void onDateChange(int year, int month, int day);
    }


}
