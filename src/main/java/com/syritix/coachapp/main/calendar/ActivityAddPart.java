/*
 * Lets the coach name a new part and registers it on the server. The save button refuses an empty
 * name and any name already held in CustomPart.parts, then posts the name to motion/part with task
 * code 101. The reply comes back through refresh, which builds a CustomPart from the returned
 * partId and name, stores it with CustomPart.add, broadcasts "Part.Changed" so other screens
 * reload their parts, and closes the screen.
 */
package com.syritix.coachapp.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 添加分类: a part of the coach's own. The server gives its partId.
 */
public class ActivityAddPart extends BasicActivity {
    EditText partName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_add_part);
        setTitle(getString(R.string.title_add_part));
        partName = (EditText) findViewById(R.id.part_name);

        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = partName.getText().toString();
                if (name.isEmpty()) {
                    showAlert(getString(R.string.input_part_name));
                    return;
                }
                // The duplicate check uses exact String.equals against the locally stored parts
                // only, so "Legs" and "legs" both pass.
                for (CustomPart customPart : CustomPart.parts(ActivityAddPart.this)) {
                    if (customPart.getName().equals(name)) {
                        showAlert(getString(R.string.part_can_not_be_same));
                        return;
                    }
                }
                RequestParams params = new RequestParams();
                params.put("name", name);
                HttpHelper.doPostRequest(ActivityAddPart.this, getString(R.string.request_url) + "motion/part",
                        params, 101, getString(R.string.calendar_add_setting_loading));
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        try {
            // param[1] holds the response body. The task code in param[0] is not checked because
            // this screen sends only request 101.
            JSONObject json = new JSONObject(param[1].toString());
            CustomPart customPart = new CustomPart();
            customPart.setPartId(json.getLong("partId"));
            customPart.setName(json.getString("name"));
            CustomPart.add(this, customPart);
            sendBroadcast(new Intent("Part.Changed"));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not JSON, or one without partId or name, lands here. The alert shows
            // the exception text and the screen stays open, so the coach can save again.
            showAlert(e.toString());
        }
    }
}
