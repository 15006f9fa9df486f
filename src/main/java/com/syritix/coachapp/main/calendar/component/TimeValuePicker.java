/*
 * Lets the user choose a duration as minutes and seconds on two NumberPickers in a BottomDialog
 * titled "选择时间". The duration is kept as total seconds. The constructor fills the minute list
 * (0–60) and the second list (0–59), inflates the layout, and splits the starting seconds across
 * both pickers before building the dialog. On OK the two picker positions are recombined into
 * seconds, stored, and passed to the listener. Closing the dialog does nothing.
 */
package com.syritix.coachapp.main.calendar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class TimeValuePicker {
    private View contentView;
    private BottomDialog dialog;
    /**
     * Total seconds; for example, 125 means 2 minutes 5 seconds.
     */
    private int value;
    private Context context;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    private List<Integer> minutes;
    private List<Integer> seconds;

    public interface TimeValuePickerListener {
        void dataChanged(TimeValuePicker picker, int value);
    }

    private TimeValuePickerListener listener;

    public TimeValuePicker(Context context, int value) {
        this.context = context;

        this.value = value;
        // This runs before initViews, because the picker ranges are taken from these list sizes.
        this.initDatas();

        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_default_value_time, null);

        initViews();

        this.dialog = new BottomDialog(this.contentView, context);
        this.dialog.setTitle("选择时间");
        this.dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                // Each picker position equals its number, because entry i in both lists holds i.
                int m = minutePicker.getValue();
                int s = secondPicker.getValue();

                // For example, m = 2 and s = 5 give 125; the largest result is 60 * 60 + 59 =
                // 3659.
                int value = m * 60 + s;
                TimeValuePicker.this.value = value;

                if(listener != null) {
                    listener.dataChanged(TimeValuePicker.this, value);
                }
            }

            @Override
            public void onCloseBtnClick() {

            }
        });
    }

    public void show(View parent) {
        this.dialog.show(parent);
    }

    private void initDatas() {
        this.minutes = new ArrayList<>();
        // The bound is inclusive, giving 61 entries, so the minute picker tops out at 60.
        for(int i = 0; i <= 60; i++) {
            this.minutes.add(i);
        }

        this.seconds = new ArrayList<>();
        // The bound is exclusive, so seconds run 0 to 59.
        for(int i = 0; i < 60; i++) {
            this.seconds.add(i);
        }
    }

    private void initViews() {
        this.minutePicker = (NumberPicker) this.contentView.findViewById(R.id.minute_picker);
        this.minutePicker.setMaxValue(this.minutes.size() - 1);
        this.minutePicker.setMinValue(0);
        this.minutePicker.setDisplayedValues(this.minuteValues());

        this.secondPicker = (NumberPicker) this.contentView.findViewById(R.id.second_picker);
        this.secondPicker.setMaxValue(this.seconds.size() - 1);
        this.secondPicker.setMinValue(0);
        this.secondPicker.setDisplayedValues(this.secondValues());

        // Integer division splits the seconds: 125 gives m = 2 and s = 125 - 120 = 5. Both parts
        // land inside the picker ranges only for starting values from 0 to 3659.
        int m = this.value / 60;
        this.minutePicker.setValue(m);
        int s = this.value - m * 60;
        this.secondPicker.setValue(s);
    }

    /**
     * Label i is "i", one label per minute entry, matching the max value set in initViews.
     */
    private String[] minuteValues() {
        String[] results = new String[this.minutes.size()];
        for(int i = 0; i < this.minutes.size(); i++) {
            results[i] = "" + String.valueOf(this.minutes.get(i));
        }

        return results;
    }

    private String[] secondValues() {
        String[] results = new String[this.seconds.size()];
        for(int i = 0; i < this.seconds.size(); i++) {
            results[i] = "" + String.valueOf(this.seconds.get(i));
        }

        return results;
    }

    public TimeValuePickerListener getListener() {
        return listener;
    }

    public void setListener(TimeValuePickerListener listener) {
        this.listener = listener;
    }
}
