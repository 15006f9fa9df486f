/*
 * Edits the aerobic (O2) settings of one calendar entry: an on/off switch, a motion type from the
 * motions of part 9, a time from 30 to 90 and a heart rate from 80 to 140. initDate fills defaults
 * and, when a local O2 record for the entry is open, restores its values. Toggling the switch
 * sends a status PUT tagged 32, whose success only updates the local isOpen flag. Saving is
 * allowed only while the switch is on; it sends the full settings tagged 31, and on success writes
 * a new local record and closes the screen. The three picker dialogs share the dialog field and
 * change the values that saving sends only on OK.
 */
package com.syritix.coachapp.main.calendar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassMotion;
import com.syritix.coachapp.db.entity.O2;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityO2 extends BasicActivity implements IActivity {
    private ToggleButton o2Weitch;
    private TextView o2TypeTv,o2SuggestTimeTv,o2SuggestHeartRateTv;
    private LinearLayout o2EditLayout;
    private BottomDialog dialog;
    private CalendarModel calendarModel;
    String[] o2TypeArr;
    /**
     * o2TypeIndex is a position in classMotions, 0 meaning the first motion; the time and heart
     * rate start at 30 and 80.
     */
    private int o2TypeIndex, o2SuggestTime=30,o2SuggestHeartRate=80;
    private String o2TypeName;
    private O2 o2;
    private List<ClassMotion> classMotions=new ArrayList<>();
    /**
     * 1 when the switch is on and 0 when off; it goes into the status request path and, after a
     * successful status reply, into the local record.
     */
    private int isOpen=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_o2);
        setTitle(getString(R.string.classO2));
        init();
        initDate();
        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off nothing is sent and a toast explains why.
                if (o2Weitch.isChecked()){
                    saveO2Info();
                }else{
                    Toast.makeText(ActivityO2.this, getString(R.string.o2Toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void init() {
        super.init();
        o2Weitch=(ToggleButton)findViewById(R.id.o2Weitch);
        o2TypeTv=(TextView)findViewById(R.id.o2TypeTv);
        o2SuggestTimeTv=(TextView)findViewById(R.id.o2SuggestTimeTv);
        o2SuggestHeartRateTv=(TextView)findViewById(R.id.o2SuggestHeartRateTv);
        o2EditLayout=(LinearLayout)findViewById(R.id.o2EditLayout);
        o2Weitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change, whether by the user or by setChecked in initDate, shows or hides
                // the edit fields and sends a status update with the new flag.
                if (isChecked)
                {
                    o2EditLayout.setVisibility(View.VISIBLE);
                    isOpen=1;
                    changeO2Status();
                }else
                {
                    o2EditLayout.setVisibility(View.GONE);
                    isOpen=0;
                    changeO2Status();
                }
            }
        });
    }

    private void initDate(){
        // The entry's calendar id keys both the local O2 lookup and every request this screen
        // sends.
        calendarModel=(CalendarModel)getIntent().getSerializableExtra("calendarModel");
        classMotions=ClassMotion.getMotionsByPartId(9);//有氧动作
        //dialog 数据
        o2TypeArr=new String[classMotions.size()];
        // Names are built in the same order as classMotions, so picker position i always maps to
        // classMotions.get(i).
        for (int i = 0; i <classMotions.size() ; i++) {
            o2TypeArr[i]=classMotions.get(i).getName();
        }
        o2TypeTv.setText(o2TypeArr[0]);
        o2TypeName=o2TypeArr[0];
        o2SuggestTime=30;
        o2SuggestHeartRate=80;
        o2SuggestTimeTv.setText(""+o2SuggestTime);
        o2SuggestHeartRateTv.setText(""+o2SuggestHeartRate);

        //表单相关
        o2= O2.findO2(this,calendarModel.getCalendarId());
        // With no local record the screen keeps the defaults and the switch stays in its layout
        // state.
        if(o2!=null){
            isOpen=o2.getIsOpen();
            if(isOpen==1){
                // The listener set in init fires here if the state changes, so restoring an open
                // record also sends a status PUT with isOpen 1.
                o2Weitch.setChecked(true);
                o2EditLayout.setVisibility(View.VISIBLE);
                // The stored values are what saving sends until a picker changes them.
                for (int i = 0; i < classMotions.size(); i++) {
                    // When no motion id matches, o2TypeIndex keeps its earlier value.
                    if (classMotions.get(i).getMotionId() == o2.getMotionId()) {
                        o2TypeIndex = i;
                    }
                }
                // The stored float values are rounded to whole numbers for the pickers, so a
                // stored 45.6 becomes 46.
                o2SuggestTime = Math.round(o2.getSportTimes());
                o2SuggestHeartRate = Math.round(o2.getHeartQuotiety());
                // The label shows the stored name, while the index comes from the id match above.
                o2TypeTv.setText(o2.getO2TypeName());
                o2SuggestTimeTv.setText(""+ o2SuggestTime);
                o2SuggestHeartRateTv.setText(""+ o2SuggestHeartRate);
            }else{
                o2Weitch.setChecked(false);
            }
        }

    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // param[1] is logged before the try, so it is read for every request code.
        Log.i("o2 refresh",param[1].toString());
        try {
            switch (Integer.parseInt(param[0].toString())) {
                case 31://更改o2状态和数据
                    JSONObject jsonObject = new JSONObject(param[1].toString());
                    try {
                        // A reply without "success", or with a non-boolean value, throws into the
                        // inner catch and shows the save-failed toast.
                        if (jsonObject.get("success") != null
                                && true == jsonObject.getBoolean("success")) {
                            // The local record is built from the screen's current values, not from
                            // the reply; isOpen is 1 because saving only runs while the switch is
                            // checked.
                            O2 o2=new O2();
                            o2.setCalendarId(calendarModel.getCalendarId());
                            o2.setMotionId(classMotions.get(o2TypeIndex).getMotionId());
                            o2.setStatus(9);
                            o2.setSportTimes(o2SuggestTime);
                            o2.setHeartQuotiety(o2SuggestHeartRate);
                            o2.setO2TypeName(classMotions.get(o2TypeIndex).getName());
                            o2.setStudentId(calendarModel.getStudentId());
                            o2.setIsOpen(1);
                            O2.createO2(this, o2);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    }
                    // An unsuccessful save leaves the screen open, with no message; a reply that fails to read says so.
                    break;
                case 32:
                    JSONObject jsonObject2 = new JSONObject(param[1].toString());
                    try {
                        if (jsonObject2.get("success") != null
                                && true == jsonObject2.getBoolean("success")) {
                            // Only the open flag of the existing local record changes here; any
                            // failure in this block is dropped without a message.
                            O2 o2=O2.findO2(this,calendarModel.getCalendarId());
                            o2.setIsOpen(isOpen);
                            O2.createO2(this, o2);
                        }
                    } catch (Exception e) {
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Reached when the reply text is not valid JSON, for either request code.
            Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes taps on the three value labels to their pickers; any other view id does nothing.
     */
    public void o2Click(View view){
        switch (view.getId()){
            case R.id.o2TypeTv:
                showO2TypePop();
                break;
            case R.id.o2SuggestTimeTv:
                showO2SuggestTimePop();
                break;
            case R.id.o2SuggestHeartRateTv:
                showO2SuggestHeartRatePop();
                break;
        }
    }

    private void showO2TypePop(){
        final NumberPicker numberPicker=new NumberPicker(this);
        // The wheel runs over positions 0 to size-1 and shows motion names in place of the
        // numbers.
        numberPicker.setMaxValue(classMotions.size() - 1);
        numberPicker.setMinValue(0);
        // The wheel opens at the current choice, taken only on OK.
        numberPicker.setValue(o2TypeIndex);
        numberPicker.setDisplayedValues(o2TypeArr);
        // Each dialog replaces the shared field, and its listeners dismiss whichever dialog the
        // field holds at that moment.
        dialog=new BottomDialog(numberPicker,this);
        dialog.setTitle(getString(R.string.o2DialogType));
        dialog.show(findViewById(R.id.home_layout));
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                o2TypeIndex = numberPicker.getValue();
                o2TypeName = o2TypeArr[o2TypeIndex];
                o2TypeTv.setText(o2TypeName);
                if (dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onCloseBtnClick() {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    private void showO2SuggestTimePop(){
        final NumberPicker numberPicker=new NumberPicker(this);
        numberPicker.setMaxValue(90);
        numberPicker.setMinValue(30);
        numberPicker.setValue(o2SuggestTime);
        dialog=new BottomDialog(numberPicker,this);
        dialog.setTitle(getString(R.string.o2DialogSuggestTime));
        dialog.show(findViewById(R.id.home_layout));
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                // Only OK copies the wheel value into the field that saving sends; closing keeps
                // the old value.
                o2SuggestTime = numberPicker.getValue();
                o2SuggestTimeTv.setText(o2SuggestTime+"");
                if (dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onCloseBtnClick() {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
    private void showO2SuggestHeartRatePop(){
        final NumberPicker numberPicker=new NumberPicker(this);
        // The wheel starts at the current heart rate, which is 80 unless a stored record or an
        // earlier OK set it.
        numberPicker.setMaxValue(140);
        numberPicker.setMinValue(80);
        numberPicker.setValue(o2SuggestHeartRate);
        dialog=new BottomDialog(numberPicker,this);
        dialog.setTitle(getString(R.string.o2DialogSuggestHeartRate));
        dialog.show(findViewById(R.id.home_layout));
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                o2SuggestHeartRate = numberPicker.getValue();
                o2SuggestHeartRateTv.setText(o2SuggestHeartRate + "");
                if (dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onCloseBtnClick() {
                if (dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * 保存o2信息
     */
    private void saveO2Info(){
        RequestParams params=new RequestParams();
        // The calendar id, chosen motion id, time, heart rate and a fixed status of 9 go in the
        // body of the PUT.
        params.put("calendarId",calendarModel.getCalendarId());
        // Sends the stored type, or the first one, unless another was picked with OK.
        params.put("motionId",classMotions.get(o2TypeIndex).getMotionId());
        params.put("sportTimes",o2SuggestTime);
        params.put("heartQuotiety", o2SuggestHeartRate);
        params.put("status",9);
        HttpHelper.doPutRequest(this,
                getString(R.string.request_url)+"calendar/modify/aerobics",
                params,
                31,getString(R.string.o2Load));
    }

    /**
     * 更改o2状态
     */
    private void changeO2Status(){
        RequestParams params=new RequestParams();

        // Unlike saving, the calendar id and open flag travel in the path with an empty body, and
        // the empty loading text is passed for this request.
        HttpHelper.doPutRequest(this,
                getString(R.string.request_url) + "calendar/modify/aerobics//" + calendarModel.getCalendarId() + "/" + isOpen,
                params,
                32,"");
    }
}
