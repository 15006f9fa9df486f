/*
 * Lets the user choose a date in a BottomDialog that hosts a DatePicker with its calendar view
 * hidden. The constructor seeds the picker from a Date and registers a BottomDialog listener. show
 * resets the picker to a new Date and opens the popup. Only the OK button reports the chosen year,
 * month and day to the registered DatePickerDialogListener.
 */
package com.syritix.coachapp.component.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.syritix.coachapp.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog {
    Context context;
    BottomDialog dialog;
    Date date;
    DatePicker datePicker;
    private DatePickerDialogListener listener;

    /**
     * date must not be null, since Calendar.setTime reads it. Calendar.MONTH is zero-based,
     * matching what DatePicker.init expects, so a March date seeds month 2.
     */
    public DatePickerDialog(final Context context, Date date) {
        this.context = context;
        this.date = date;

        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker,null);
        datePicker = (DatePicker)v.findViewById(R.id.date_picker);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // No change listener is passed, so scrolling the picker reports nothing until OK is
        // pressed.
        datePicker.init(year, month, day, null);
        datePicker.setCalendarViewShown(false);

        dialog = new BottomDialog(v,context);
        dialog.setTitle("选择日期");
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                if (listener != null) {
                    listener.valueChanged(DatePickerDialog.this,datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }

            @Override
            public void onCloseBtnClick() {

            }
        });
    }

    /**
     * This re-reads the given date on every call, so changes left over from an earlier opening
     * that was closed without OK are discarded.
     */
    public void show(View view, Date date) {
        this.date = date;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.updateDate(year, month, day);

        dialog.show(view);
    }

    public DatePickerDialogListener getListener() {
        return listener;
    }

    public void setListener(DatePickerDialogListener listener) {
        this.listener = listener;
    }

    public interface DatePickerDialogListener {
        public void valueChanged(DatePickerDialog dialog, int year, int month, int day);
    }

}
