/*
 * Screen that creates, edits or deletes one custom motion of a part on the server, then mirrors
 * the change in the local CustomMotion table. The pickers opened from doClick write into
 * valueType, defaultValue and defaultTimes and call showValues to redraw. save posts them as task
 * 102, and the delete button sends task 116. refresh tells the two apart, updates the local row,
 * broadcasts motion.changed and closes.
 */
package com.syritix.coachapp.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.entity.CustomMotion;
import com.syritix.coachapp.main.calendar.component.DefaultValuePicker;
import com.syritix.coachapp.main.calendar.component.TimeValuePicker;
import com.syritix.coachapp.main.calendar.component.ValueTypePicker;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

/**
 * Adds a motion of the coach's own to a part ("partId"), or edits or deletes one ("motion").
 * A timed motion has a default time in seconds and no default times.
 */
public class ActivityAddMotion extends BasicActivity {
    /**
     * 0 when the extra is missing.
     */
    long partId;
    /**
     * Null for a new motion. When set, the screen edits it, shows the delete button and sends its
     * motionId.
     */
    CustomMotion motion;
    int valueType = ValueTypePicker.Value.Weight;
    /**
     * Seconds for a timed motion, kilograms otherwise; valueType decides which.
     */
    int defaultValue;
    int defaultTimes;

    EditText nameEt;
    TextView valueTypeTv, defaultValueLabel, defaultValueTv, defaultTimesTv;
    View defaultTimesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_add_motion);
        setTitle(getString(R.string.btn_add_motion));

        partId = getIntent().getLongExtra("partId", 0);
        motion = (CustomMotion) getIntent().getSerializableExtra("motion");

        nameEt = (EditText) findViewById(R.id.label_name);
        valueTypeTv = (TextView) findViewById(R.id.value_type);
        defaultValueLabel = (TextView) findViewById(R.id.label_default_weight);
        defaultValueTv = (TextView) findViewById(R.id.default_value);
        defaultTimesLayout = findViewById(R.id.label_default_times);
        defaultTimesTv = (TextView) findViewById(R.id.default_times);
        if (motion != null) {
            nameEt.setText(motion.getName());
            valueType = motion.getValueType();
            defaultValue = motion.getDefaultValue();
            defaultTimes = motion.getDefaultTimes();
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        }
        showValues();

        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void showValues() {
        // The same label, minute or weight, heads both the type row and the default value row.
        String type = getString(valueType == ValueTypePicker.Value.Time ? R.string.minute : R.string.weight);
        valueTypeTv.setText(type);
        defaultValueLabel.setText(type);
        if (valueType == ValueTypePicker.Value.Time) {
            // Seconds are shown as mm:ss, e.g. 125 gives 125/60 = 2 and 125%60 = 5, so "02:05".
            defaultValueTv.setText(String.format("%02d:%02d", defaultValue / 60, defaultValue % 60));
            // A timed motion has no repetitions, so the times row is hidden; its text is still set
            // below.
            defaultTimesLayout.setVisibility(View.GONE);
        } else {
            defaultValueTv.setText(defaultValue + "kg");
            defaultTimesLayout.setVisibility(View.VISIBLE);
        }
        defaultTimesTv.setText("" + defaultTimes);
    }

    public void doClick(View view) {
        // Anchor view for every picker popup.
        View parent = findViewById(R.id.home_layout);
        switch (view.getId()) {
            case R.id.value_type_layout:
                ValueTypePicker typePicker = new ValueTypePicker(this, valueType);
                typePicker.setValueTypeListener(new ValueTypePicker.ValueTypeListener() {
                    @Override
                    public void onValueChanged(ValueTypePicker picker, int type) {
                        // Switching type resets defaultValue to 0, because seconds and kilograms
                        // do not convert; picking the same type keeps it. defaultTimes is kept
                        // either way.
                        if (type != valueType) {
                            valueType = type;
                            defaultValue = 0;
                        }
                        showValues();
                    }
                });
                typePicker.show(parent);
                break;
            case R.id.default_value:
                // The picker follows the current type: a time picker in seconds or a plain number
                // picker.
                if (valueType == ValueTypePicker.Value.Time) {
                    TimeValuePicker timePicker = new TimeValuePicker(this, defaultValue);
                    timePicker.setListener(new TimeValuePicker.TimeValuePickerListener() {
                        @Override
                        public void dataChanged(TimeValuePicker picker, int value) {
                            defaultValue = value;
                            showValues();
                        }
                    });
                    timePicker.show(parent);
                } else {
                    DefaultValuePicker valuePicker = new DefaultValuePicker(this, defaultValue);
                    valuePicker.setListener(new DefaultValuePicker.DefaultValuePickerListener() {
                        @Override
                        public void valueChanged(DefaultValuePicker picker, int value) {
                            defaultValue = value;
                            showValues();
                        }
                    });
                    valuePicker.show(parent);
                }
                break;
            case R.id.default_times:
                DefaultValuePicker timesPicker = new DefaultValuePicker(this, defaultTimes);
                timesPicker.setListener(new DefaultValuePicker.DefaultValuePickerListener() {
                    @Override
                    public void valueChanged(DefaultValuePicker picker, int value) {
                        defaultTimes = value;
                        showValues();
                    }
                });
                timesPicker.show(parent);
                break;
            case R.id.btn_delete:
                // Reachable only when editing, since the delete button is shown only then, so
                // motion is set. Task 116 marks the reply as a delete in refresh.
                HttpHelper.doDeleteRequest(this, getString(R.string.request_url) + "motion/" + motion.getMotionId(),
                        116, getString(R.string.deleting));
                break;
        }
    }

    private void save() {
        String name = nameEt.getText().toString();
        // A blank name stops the save with an alert and no request; a name of only spaces passes
        // this check.
        if (name.isEmpty()) {
            showAlert("动作名称不能为空");
            return;
        }
        RequestParams params = new RequestParams();
        // motionId is sent only when editing; a new motion goes without one.
        if (motion != null) {
            params.put("motionId", motion.getMotionId());
        }
        params.put("name", name);
        params.put("partId", partId);
        params.put("valueType", valueType);
        params.put("defaultValue", defaultValue);
        // Timed motions always send 0 times, even if a value was picked before the type was
        // switched.
        params.put("defaultTimes", valueType == ValueTypePicker.Value.Time ? 0 : defaultTimes);
        // Task 102 marks the reply as a save in refresh.
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "motion", params,
                102, getString(R.string.calendar_add_setting_loading));
    }

    @Override
    public void refresh(Object... param) {
        int taskId = Integer.parseInt(param[0].toString());
        if (taskId == 102) {
            // The reply body is the saved motion as JSON.
            CustomMotion customMotion = new Gson().fromJson(param[1].toString(), CustomMotion.class);
            // The local row is matched by its own id, so an edit keeps the stored one.
            customMotion.setId(motion == null ? 0 : motion.getId());
            CustomMotion.add(this, customMotion);
        } else if (taskId == 116) {
            // Removes the local row by the server motionId this screen was opened with.
            CustomMotion.removeByMotionId(this, motion.getMotionId());
        }
        // Sent after either task so listeners can reload motions; finish then closes the screen.
        sendBroadcast(new Intent("motion.changed"));
        finish();
    }
}
