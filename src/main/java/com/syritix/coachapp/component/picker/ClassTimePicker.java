/*
 * Builds an hour-and-half-hour chooser from the same layout the address picker uses, taking its
 * two NumberPickers by the cityNp and areaNp ids. The left picker runs 6 to 22, and the right has
 * positions 0 and 1, shown as 0 and 30. A change in either picker reports the current hour and the
 * right position times 30 to the listener. Only the single-Context constructor inflates the
 * layout.
 */
package com.syritix.coachapp.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;

import java.lang.reflect.Method;

public class ClassTimePicker extends FrameLayout {
    private Context mContext;
    private NumberPicker hourNp, minuteNp;
    private int hour;
    private int minute;

    private ClassTimePickListener mClassTimePickListener;

    public void setClassTimePickListener(ClassTimePickListener classTimePickListener) {
        mClassTimePickListener = classTimePickListener;
    }

    public ClassTimePicker(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_gym_address_choose, null);
        initData(view);
        addView(view);
    }

    public ClassTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ClassTimePicker(Context context, AttributeSet attrs, int defStyle, Context mContext) {
        super(context, attrs, defStyle);
        this.mContext = mContext;
    }



    private void initData(View view) {
        hourNp = (NumberPicker) view.findViewById(R.id.cityNp);
        minuteNp = (NumberPicker) view.findViewById(R.id.areaNp);
        hourNp.setMaxValue(22);
        hourNp.setMinValue(6);
        hourNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Formatting also writes the value to hour. The formatter runs for each entry
                // drawn, so hour holds the last one drawn.
                hour = value;
                return value + "";
            }
        });
        //通过反射调用NumberPicker的changeValueByOne
        try {

            // The same private changeValueByOne(true) call is made on the minute picker, and
            // failures are ignored.
            Method method = hourNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(hourNp, true);

        } catch (Exception ignored) {
        }
        hourNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Both pickers are read on every change; for example, hour 14 at position 1
                // reports (14, 30).
                mClassTimePickListener.classTimePicke(hourNp.getValue(), minuteNp.getValue() * 30);
            }
        });


        minuteNp.setMaxValue(1);
        minuteNp.setMinValue(0);

        minuteNp.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                minute = value * 30;
                return (value * 30) + "";
            }
        });
        //通过反射调用NumberPicker的changeValueByOne
        try {

            Method method = minuteNp.getClass().getDeclaredMethod("changeValueByOne",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(minuteNp, true);

        } catch (Exception ignored) {
        }
        minuteNp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mClassTimePickListener.classTimePicke(hourNp.getValue(), minuteNp.getValue() * 30);
            }
        });
    }


    /**
     * minute goes straight to the right picker, whose range is 0 to 1, so it acts as a position (1
     * for :30). The listener, in contrast, reports 0 or 30.
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        hourNp.setValue(hour);
        minuteNp.setValue(minute);
    }

    public interface ClassTimePickListener {
        void classTimePicke(int hour, int minute);
    }
}
