/*
 * A date picker built from three NumberPicker wheels (year, month, day), backed by one Calendar. A
 * year or month change goes through setCalendarField, which clamps the day to the new month and
 * resets the day wheel's range. Every wheel change is reported as year, zero-based month and day.
 * setDate replaces the backing Calendar and syncs all three wheels.
 */
package com.syritix.coachapp.component;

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

public class CoachDatePicker extends FrameLayout {

    private Context mContext;
    /**
     * Holds the selected date. After setDate it is the caller's own instance, so later wheel
     * changes modify that object.
     */
    private Calendar mCalendar;

    private NumberPicker yearNp,monthNp,dayNp;

    private OnCoachDatePickChangeListener onCoachDatePickChangeListener;

    /**
     * Each wheel's change listener calls this without a null check, so it has to be set before the
     * user can turn a wheel.
     */
    public void setOnCoachDatePickChangeListener(OnCoachDatePickChangeListener onCoachDatePickChangeListener) {
        this.onCoachDatePickChangeListener = onCoachDatePickChangeListener;
    }

    /**
     * This constructor and the two-argument attribute constructor inflate the layout and set up
     * the pickers. The three-argument constructor leaves them null, so setDate() and
     * setYearGone() need one of the other two.
     */
    public CoachDatePicker(Context context) {
        super(context);
        Log.i("CoachDatePicker","init");
        mContext=context;
        // The layout is inflated with no parent and then added as the only child of this
        // FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.component_date_picker,null);
        init(view);
        initDatePicker();
        addView(view);
    }

    public CoachDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.component_date_picker,null);
        init(view);
        initDatePicker();
        addView(view);
    }

    public CoachDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void init(View view){
        this.yearNp = (NumberPicker) view.findViewById(R.id.yearNp);
        this.monthNp = (NumberPicker) view.findViewById(R.id.monthNp);
        this.dayNp = (NumberPicker) view.findViewById(R.id.dayNp);
    }

    private void initDatePicker(){
        // Both inflating constructors reach this with mCalendar still null, so the wheels start
        // from today's date.
        if(this.mCalendar==null){
            this.mCalendar = Calendar.getInstance();
        }

        // The year range runs from 1900 to the current year.
        this.yearNp.setMinValue(1900);
        this.yearNp.setMaxValue(this.mCalendar.get(Calendar.YEAR));

        this.yearNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "年";
            }
        });
        // 通过反射调用 changeValueByOne，使格式化后的文字在初次显示时生效
        try {
            Method method = this.yearNp.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(this.yearNp, true);
        } catch (Exception e) {
        }



        this.yearNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                setCalendarField(Calendar.YEAR,newValue);
                onCoachDatePickChangeListener.onDateChange(newValue,mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));

            }
        });


        // Months are 0–11 to match Calendar.MONTH; the formatter adds 1, so the value 0 shows as
        // "1月".
        this.monthNp.setMaxValue(11);
        this.monthNp.setMinValue(0);

        this.monthNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                Log.i("month change", "old="+oldValue+" new="+newValue);
                setCalendarField(Calendar.MONTH,newValue);
                onCoachDatePickChangeListener.onDateChange(mCalendar.get(Calendar.YEAR),newValue,mCalendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        this.monthNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (value+1) + "月";
            }
        });
        try {
            Method method = this.monthNp.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(this.monthNp, true);
        } catch (Exception e) {
        }

        this.dayNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "日";
            }
        });

        // The day range comes from the month currently in mCalendar.
        this.dayNp.setMinValue(this.mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        this.dayNp.setMaxValue(this.mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));


        this.dayNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // The day wheel's range is already limited to the month's valid days, so the value
                // is set without clamping.
                mCalendar.set(Calendar.DAY_OF_MONTH,newValue);
                onCoachDatePickChangeListener.onDateChange(mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),newValue);
            }
        });

        try {
            Method method = this.dayNp.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(this.dayNp, true);
        } catch (Exception e) {
        }
    }


    /**
     * Example: Jan 31 changed to February in a non-leap year. The saved day is 31, and moving to
     * day 1 first keeps a lenient Calendar from rolling Feb 31 into March. The day becomes min(31,
     * 28) = 28, and the day wheel becomes 1–28 showing 28.
     */
    private void setCalendarField(int field, int value){
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH,1);
        mCalendar.set(field,value);
        mCalendar.set(Calendar.DAY_OF_MONTH,Math.min(day,mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayNp.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayNp.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayNp.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The year wheel's maximum is raised if the date lies after the current year. The month wheel
     * is set directly, and the day range is recomputed for the new month.
     */
    public void setDate(Calendar calendar){
        this.mCalendar=calendar;
        this.yearNp.setMaxValue(Math.max(this.yearNp.getMaxValue(),calendar.get(Calendar.YEAR)));
        this.yearNp.setValue(calendar.get(Calendar.YEAR));
        this.monthNp.setValue(calendar.get(Calendar.MONTH));
        this.dayNp.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        this.dayNp.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        this.dayNp.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only hides the wheel; the year stays in the backing Calendar and is still reported.
     */
    public void setYearGone(){
        this.yearNp.setVisibility(GONE);
    }

    /**
     * month is zero-based, as in Calendar.MONTH.
     */
    public interface OnCoachDatePickChangeListener{
        void onDateChange(int year,int month,int day);
    }

}
