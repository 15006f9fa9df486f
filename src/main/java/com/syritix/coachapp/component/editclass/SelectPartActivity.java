/*
 * Shows a list of class parts and, when one is tapped, opens the next screen with that part, its
 * id, the calendar and the motion id list passed on as extras. The launching intent decides the
 * target: the editable flag picks the part editing screen, otherwise the motion selection screen,
 * and a row with no part opens the add-part screen. A broadcast receiver is registered in onCreate
 * and unregistered in onDestroy. Whenever a "Part.Changed" broadcast arrives, it asks the adapter
 * to reload, so the list reflects changes announced by that broadcast.
 */
package com.syritix.coachapp.component.editclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.editclass.adapter.SelectPartAdapter;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassPart;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.main.calendar.ActivityAddPart;
import com.syritix.coachapp.main.more.ActivityEditPart;

import java.io.Serializable;
import java.util.List;

public class SelectPartActivity extends BasicActivity {

    public final String TAG = "SelectPartActivity";

    ListView partListView;
    SelectPartAdapter selectPartAdapter;
    /**
     * Defaults to false when the launching intent carries no "editable" extra, which sends taps to
     * motion selection.
     */
    boolean editable = false;
    List<Long> motionIds ;
    CalendarModel calendarModel;
    Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setChildContentView(R.layout.activity_select_part);

        setTitle("选择分类");

        Intent intent = getIntent();
        editable = intent.getBooleanExtra("editable",false);
        // Both extras are read as they were sent; if the sender left them out they stay null and
        // are forwarded as null in every branch below.
        motionIds = (List<Long>) intent.getSerializableExtra("motionIds");
        calendarModel = (CalendarModel) intent.getSerializableExtra("calendar");

        partListView = (ListView) findViewById(R.id.part_list);

        selectPartAdapter = new SelectPartAdapter(this);
        partListView.setAdapter(selectPartAdapter);

        partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"onItemClick");
                Intent intent = new Intent();
                // The adapter may return null for a position; that case goes to the else branch
                // rather than being treated as an error.
                Object part = selectPartAdapter.getItem(position);
                if(part != null) {
                    // Both this branch and the CustomPart branch below forward the calendar
                    // extra.
                    if (part instanceof ClassPart) {
                        ClassPart classPart = (ClassPart) part;
                        long partId = classPart.getPartId();
                        intent.putExtra("partId", partId);
                        intent.putExtra("part", classPart);
                        intent.putExtra("calendar", calendarModel);
                        // The List is cast to Serializable so that the Serializable overload of
                        // putExtra is used; the next screen receives it under the same key.
                        intent.putExtra("motionIds", (Serializable) motionIds);


                        if (!editable) {
                            intent.setClass(SelectPartActivity.this, SelectMotionActivity.class);
                        } else {
                            intent.setClass(SelectPartActivity.this, ActivityEditPart.class);
                        }

                        startActivity(intent);

                    } else {
                        // Any non-null item that is not a ClassPart is handled as a CustomPart,
                        // with the same extras and the same two targets as the branch above.
                        CustomPart customPart = (CustomPart) part;
                        long partId = customPart.getPartId();
                        intent.putExtra("partId", partId);
                        intent.putExtra("part", customPart);
                        intent.putExtra("calendar", calendarModel);
                        intent.putExtra("motionIds", (Serializable) motionIds);


                        if (!editable) {
                            intent.setClass(SelectPartActivity.this, SelectMotionActivity.class);
                        } else {
                            intent.setClass(SelectPartActivity.this, ActivityEditPart.class);
                        }

                        startActivity(intent);

                    }
                } else {
                    // No part at this position: open the screen for adding a new part
                    intent.setClass(SelectPartActivity.this, ActivityAddPart.class);
                    startActivity(intent);
                }

            }
        });

        // Registered after the adapter is created, because onReceive calls straight into
        // selectPartAdapter.
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver; the receiver field is set once onCreate has
        // run.
        unregisterReceiver(receiver);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter("Part.Changed");
        receiver = new Receiver();
        registerReceiver(receiver,filter);
    }

    /**
     * An inner class so it can reach the activity's adapter; it ignores the broadcast's contents
     * and only triggers a reload.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            selectPartAdapter.dataChanged();
        }
    }

}
