/*
 * Lets the user choose a begin date and an end date, then asks DataManager to sync the calendar
 * for that range. One DatePickerDialog serves both fields: onClick records in forId which field
 * opened it, and the dialog callback routes the chosen date through changeValue to that field. The
 * begin date is set to the start of its day and the end date to its last second. Sync is requested
 * only once both dates are chosen.
 */
package com.syritix.coachapp.main.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.dialog.DatePickerDialog;
import com.syritix.coachapp.manager.DataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityCalendarSync extends BasicActivity {

    TextView beginTimeView;
    TextView endTimeView;
    Date beginTime;
    Date endTime;

    DatePickerDialog datePickerDialog;
    /**
     * The view id of the field being edited. While it is 0, before any field is clicked,
     * changeValue ignores dates.
     */
    long forId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_calendar_sync);

        this.initViews();
    }

    private void initViews() {
        this.setTitle(getString(R.string.title_sync_calendar));

        this.beginTimeView = (TextView) this.findViewById(R.id.select1);
        this.endTimeView = (TextView) this.findViewById(R.id.select2);

        // The dialog starts at today's date until a field is opened with its own date.
        this.datePickerDialog = new DatePickerDialog(this, new Date());
        this.datePickerDialog.setListener(new DatePickerDialog.DatePickerDialogListener() {
            @Override
            public void valueChanged(DatePickerDialog datePickerDialog, int year, int month, int day) {
                changeValue(year, month, day);
            }
        });
    }

    /**
     * month is passed straight to Calendar.MONTH, which counts from zero, so the dialog must
     * supply months counting from zero.
     */
    private void changeValue(int year, int month, int day) {
        if(this.forId == R.id.select1) {
            // getInstance starts from the current moment, so every time field below is overwritten
            // to drop the clock time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            this.beginTime = calendar.getTime();
            // Only the date is displayed; the time part set above is not shown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            this.beginTimeView.setText(sdf.format(this.beginTime));
        } else if(this.forId == R.id.select2){
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // 23:59:59.000 makes the end date cover its whole day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);

            this.endTime = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            this.endTimeView.setText(sdf.format(endTime));
        }
    }

    public void onClick(View view) {
        if(view.getId() == R.id.select1) {
            // forId is set before the dialog opens, so the callback fills this field.
            this.forId = R.id.select1;

            // Reopening a field starts the dialog at that field's earlier choice; a field with no
            // choice yet starts at today.
            if(this.beginTime == null) {
                this.datePickerDialog.show(this.findViewById(R.id.home_layout), new Date());
            } else {
                this.datePickerDialog.show(this.findViewById(R.id.home_layout), this.beginTime);
            }
        } else if(view.getId() == R.id.select2) {
            this.forId = R.id.select2;

            if(this.endTime == null) {
                this.datePickerDialog.show(this.findViewById(R.id.home_layout), new Date());
            } else {
                this.datePickerDialog.show(this.findViewById(R.id.home_layout), this.endTime);
            }
        } else if(view.getId() == R.id.btn_sync) {
            // The begin date is checked first, so with both missing only the begin-time toast
            // appears.
            if(this.beginTime == null) {
                this.showToast(getString(R.string.sync_calendar_please_input_begin_time));
            } else if(this.endTime == null) {
                this.showToast(getString(R.string.sync_calendar_please_input_end_time));
            } else {
                doRequestSync();
            }
        }
    }

    private void doRequestSync() {
        DataManager.syncCalendar(this, this.beginTime, this.endTime, new DataManager.DataManagerListener() {
            @Override
            public void syncCalendarFinished() {

            }
        });
    }
}
