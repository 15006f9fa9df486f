/*
 * Shows a student's Inbody records as rows built from a server reply, and opens ActivityInbodyAdd
 * to add or edit one. onCreate resolves the student from the studentId extra. onResume sends the
 * list request each time the screen comes to the front, so records saved or deleted in
 * ActivityInbodyAdd appear once it finishes. refresh rebuilds the rows from the JSON reply, and
 * each row keeps its InbodyItem as a tag for the click handler.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.InbodyItem;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;

import java.lang.reflect.Type;
import java.util.List;

public class ActivityInbodyMain extends BasicActivity implements IActivity {

    private LinearLayout containerLayout;
    private Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_activity_inbody_main);

        title_tv.setText("Inbody数据");

        containerLayout = (LinearLayout) findViewById(R.id.inbody_container_layout);
        // Defaults to 0 when the extra is absent. The Student found is used by every request and
        // intent in this screen.
        long studentId = getIntent().getLongExtra("studentId", 0);
        student = StudentDao.findStudentById(this, studentId);

        showRightButtonWithImage(R.drawable.add);
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInbody(v);
            }
        });
    }

    /**
     * Public and taking a View so the layout can also bind it as a click handler. isEdit false
     * makes the add screen require a date before saving.
     */
    public void addInbody(View v) {
        Intent intent = new Intent(this, ActivityInbodyAdd.class);
        intent.putExtra("studentId", student.getStudentId());
        intent.putExtra("isEdit", false);
        startActivity(intent);
    }

    /**
     * Also runs on first display, so onCreate needs no request of its own.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendRequest();
    }

    private void sendRequest() {
        // The path carries the student id followed by the fixed segments 0 and 20, and task number
        // 121 tags the reply.
        String param = String.format("coach/inbody/load/%d/0/20", student.getStudentId());
        String url = getString(R.string.request_url) + param;
        Log.i("inbody_list_url", url);
        HttpHelper.doGetRequest(this, url, null, 121, getString(R.string.reading));
    }

    @Override
    public void refresh(Object... param) {
        // param[1] is the JSON body, which Gson parses into a list of InbodyItem.
        super.refresh(param);

        try {
            Log.i("inbody_list_Result --- ", param[1].toString());
            // Old rows are removed before parsing, so each reload replaces the list instead of
            // appending to it. If parsing or a row fails, the rows added so far stay and a failure
            // toast shows.
            containerLayout.removeAllViews();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<InbodyItem>>() {}.getType();
            List<InbodyItem> itemList = gson.fromJson(param[1].toString(), listType);
            for (InbodyItem item : itemList) {
                LayoutInflater iInflater = LayoutInflater.from(this);
                View itemView = iInflater.inflate(R.layout.inbody_title, null);
                // The tag carries the item to itemTaped, which receives only the clicked view.
                itemView.setTag(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemTaped(v);
                    }
                });

                TextView ny_inbody = (TextView) itemView.findViewById(R.id.ny_inbody);
                TextView tz_inbody = (TextView) itemView.findViewById(R.id.tz_inbody);
                TextView jc_inbody = (TextView) itemView.findViewById(R.id.jc_inbody);
                TextView tzl_inbody = (TextView) itemView.findViewById(R.id.tzl_inbody);
                TextView zf_inbody = (TextView) itemView.findViewById(R.id.zf_inbody);
                TextView gg_inbody = (TextView) itemView.findViewById(R.id.gg_inbody);
                TextView xw_inbody = (TextView) itemView.findViewById(R.id.xw_inbody);
                TextView sb_inbody = (TextView) itemView.findViewById(R.id.sb_inbody);
                TextView yw_inbody = (TextView) itemView.findViewById(R.id.yw_inbody);
                TextView tw_inbody = (TextView) itemView.findViewById(R.id.tw_inbody);
                TextView dt_inbody = (TextView) itemView.findViewById(R.id.dt_inbody);
                TextView xt_inbody = (TextView) itemView.findViewById(R.id.xt_inbody);

                // Keeps the first ten characters of recordDate. A shorter or null value throws,
                // and the catch turns that into the failure toast.
                ny_inbody.setText(item.getRecordDate().substring(0, 10));
                tz_inbody.setText("" + item.getWeight());
                jc_inbody.setText(item.getBmetabolism());
                tzl_inbody.setText("" + item.getBodyFat());
                zf_inbody.setText("" + item.getFatMass());
                gg_inbody.setText("" + item.getsMuscleWeight());
                xw_inbody.setText("" + item.getChest());
                sb_inbody.setText("" + item.getUpHip());
                yw_inbody.setText("" + item.getWaistGirth());
                tw_inbody.setText("" + item.getHipline());
                dt_inbody.setText("" + item.getThighs());
                xt_inbody.setText("" + item.getShank());
                containerLayout.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("读取失败");
        }
    }

    @Override
    public void onServiceError(Object... param) {
        super.onServiceError(param);
        showToast("读取失败");
    }

    /**
     * Passes the tapped item as a Serializable under the key inbodyItem, which ActivityInbodyAdd
     * reads with getSerializableExtra. It also sets isEdit true, so that screen shows the delete
     * button and hides the date button.
     */
    private void itemTaped(View v) {
        InbodyItem inbodyItem = (InbodyItem)v.getTag();
        Log.i("11111", inbodyItem.getRecordDate());
        Intent intent = new Intent(this, ActivityInbodyAdd.class);
        intent.putExtra("studentId", student.getStudentId());
        intent.putExtra("isEdit", true);
        Bundle b = new Bundle();
        b.putSerializable("inbodyItem", inbodyItem);
        intent.putExtras(b);
        startActivity(intent);
    }

}
