/*
 * Confirms and carries out the deletion of the entry passed in as the "calendar" extra. doClick
 * asks in a dialog, and only its positive button sends a DELETE to calendar/ plus the entry's id,
 * with task code Task.Delete_Calendar. When refresh gets that code, it removes the local row,
 * broadcasts "Calendar.change", shows a toast and returns to MainActivity.
 */
package com.syritix.coachapp.main.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.Task;

/**
 * More actions of an open entry ("calendar"): deleting it on the server and here.
 */
public class ActivityEditClassMainMore extends BasicActivity implements IActivity {

    private CalendarModel calendarModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_edit_class_main_more);
        title_tv.setText(getString(R.string.title_edit_class_main_more));
        // The extra key here is "calendar", not the "calendarModel" that ActivityEditClassMain
        // reads.
        calendarModel = (CalendarModel) getIntent().getSerializableExtra("calendar");
    }

    /**
     * Every view routed here opens the same confirmation dialog, whichever view fired it.
     */
    public void doClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage(getString(R.string.message_delete_class));
        builder.setPositiveButton(getString(R.string.btn_delete_class), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpHelper.doDeleteRequest(ActivityEditClassMainMore.this, getString(R.string.request_url)
                        + "calendar/" + calendarModel.getCalendarId(), Task.Delete_Calendar, getString(R.string.deleting));
            }
        });
        // A null listener makes the negative button just dismiss the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    public void refresh(Object... param) {
        // Other task codes are ignored. The reply body is never read, so the local delete runs
        // whenever refresh arrives with this code.
        if (Integer.parseInt(param[0].toString()) == Task.Delete_Calendar) {
            CalendarModel.deleteCalendar(this, calendarModel.getCalendarId());
            sendBroadcast(new Intent("Calendar.change"));
            showToast(getString(R.string.delete_ok));
            // CLEAR_TOP closes the screens above MainActivity, the deleted entry's included.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
