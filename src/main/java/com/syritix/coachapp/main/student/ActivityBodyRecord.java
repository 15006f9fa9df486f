/*
 * Shows one student's start, target and current weight and height from the local StudentDao
 * record, and charts that student's weight history fetched from the server. Each picker stores the
 * chosen value in a pending field and sends a request tagged with a code (117, 118, 64 or 20).
 * When refresh gets a successful reply for that code, it copies the pending value into the
 * Student, saves it, updates the label and broadcasts "student.changed". Changes to start or
 * current weight also reload the history. getStarStudentInfo clears the shared weights list, and
 * refresh case 25 refills it.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.chart.AverageTemperatureChart;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.picker.HeightPicker;
import com.syritix.coachapp.component.picker.WeightPicker;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 身体数据记录
 */
public class ActivityBodyRecord extends BasicActivity implements IActivity {

    //折线图
    private RelativeLayout weightChartLayout;
    private TextView sWeightTv, sHeightTv, sTargetWeightTv, sStartWeightTv;
    private LinearLayout fakeCalendarView;
    private TextView fake_weight_tv;
    private Student student;
    private BottomDialog dialog;

    //当前需要同步的体重
    private float currentWeight, mTargetWeight, mWeight;
    /**
     * Height is kept in whole centimetres. init truncates the stored float, so 172.6 becomes 172.
     */
    private int mHeight;

    /**
     * Each entry maps "time" to the record's createTime string and "weight" to a double.
     */
    private List<Map> weights = new ArrayList<Map>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_body_record);
        title_tv.setText(R.string.student1);
        init();
    }


    /**
     * 初始化基本数据
     */
    @Override
    public void init() {
        super.init();
        weightChartLayout = (RelativeLayout) findViewById(R.id.weightChartLayout);
        sWeightTv = (TextView) findViewById(R.id.sWeightTv);
        sHeightTv = (TextView) findViewById(R.id.sHeightTv);
        sTargetWeightTv = (TextView) findViewById(R.id.sTargetWeightTv);
        sStartWeightTv = (TextView) findViewById(R.id.sStartWeightTv);
        fake_weight_tv = (TextView) findViewById(R.id.fake_weight_tv);
        fakeCalendarView = (LinearLayout) findViewById(R.id.fakeCalendarView);

        // A missing extra gives id 0. If StudentDao finds no student, no label is filled and no
        // history is requested.
        long studentId = getIntent().getLongExtra("studentId", 0);

        student = StudentDao.findStudentById(this, studentId);
        if (null != student) {

            // currentWeight is copied even when it is 0. A value of 0 means "not set", and brClick
            // then opens the picker on 50 instead.
            currentWeight = student.getCurrentlyWeight();
            if (0.0f != student.getTargetweight()) {
                Log.i("sTargetWeightTv====", student.getTargetweight() + "");
                mTargetWeight = student.getTargetweight();
                sTargetWeightTv.setText(student.getTargetweight() + "kg");
            }
            // The current weight label falls back to the start weight. For example, current 0 and
            // start 65.5 shows "65.5kg"; if both are 0 the label keeps its layout text.
            if (0.0f != student.getCurrentlyWeight()) {
                sWeightTv.setText(student.getCurrentlyWeight() + "kg");
            } else {
                if (0.0f != student.getWeight()) {
                    sWeightTv.setText(student.getWeight() + "kg");
                }
            }
            if (0.0f != student.getHeight()) {
                Log.i("student.getHeight()====", student.getHeight() + "");
                mHeight = (int) student.getHeight();
                sHeightTv.setText(student.getHeight() + "cm");
            }
            if (0.0f != student.getWeight()) {
                mWeight = student.getWeight();
                sStartWeightTv.setText(student.getWeight() + "kg");
            }
            if (student.getWeight() != 0.0f && student.getHeight() == 0.0f) {
            }
            // The history request runs only once a student has been found, because the URL needs
            // its id.
            getStarStudentInfo();
        }
    }

    /**
     * 数据请求回调
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            // param[0] is the request code and param[1] is the response text. Any parse or JSON
            // error is caught and printed, leaving the screen as it was.
            Log.i("refresh", "BodyRecord=" + param[1].toString());
            switch (Integer.parseInt(param[0].toString())) {
                case 25:
                    // The reply is an array of records. createTime and weight are read from each
                    // element and appended to weights in array order.
                    JSONArray jsonArray = new JSONArray(param[1].toString());
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map map = new HashMap();
                            map.put("time", jsonArray.getJSONObject(i).getString("createTime"));
                            map.put("weight", jsonArray.getJSONObject(i).getDouble("weight"));
                            weights.add(map);
                        }
                    }
                    // The chart step runs even for an empty reply, which shows the placeholder
                    // view instead of a chart.
                    weightDataInit(weights);
                    break;
                case 118:
                    JSONObject jsonObject118 = new JSONObject("" + param[1]);
                    Log.i("refresh", "目标体重回调=" + param[1]);
                    if (jsonObject118 != null) {
                        // The pending field is committed only when "success" is true. On failure
                        // the Student and label keep the old value while mTargetWeight keeps the
                        // chosen one.
                        if (jsonObject118.getBoolean("success")) {
                            student.setTargetweight(mTargetWeight);
                            StudentDao.updateStudent(student, this);
                            sTargetWeightTv.setText(mTargetWeight + "kg");

                            // This broadcast lets any receiver registered for "student.changed"
                            // pick up the edited record.
                            Intent intent118 = new Intent("student.changed");
                            sendBroadcast(intent118);
                        }
                    }
                    break;
                case 117:
                    JSONObject jsonObject0 = new JSONObject("" + param[1]);
                    Log.i("refresh", "初始体重回调=" + param[1]);
                    if (jsonObject0 != null) {
                        if (jsonObject0.getBoolean("success")) {
                            student.setWeight(mWeight);
                            StudentDao.updateStudent(student, this);
                            sStartWeightTv.setText(mWeight + "kg");
                            Intent intent0 = new Intent("student.changed");
                            sendBroadcast(intent0);
                            // A new start weight also reloads the history, which clears and
                            // refills weights.
                            getStarStudentInfo();
                        }
                    }
                    break;
                case 64:
                    //当前体重
                    JSONObject jsonObject1 = new JSONObject("" + param[1]);
                    Log.i("refresh", "当前体重回调=" + param[1]);
                    if (jsonObject1 != null) {
                        if (jsonObject1.getBoolean("success")) {
                            student.setCurrentlyWeight(currentWeight);
                            StudentDao.updateStudent(student, this);
                            sWeightTv.setText(currentWeight + "kg");
                            Intent intent = new Intent("student.changed");
                            sendBroadcast(intent);
                            // A new current weight also reloads the history, since the server call
                            // behind it records a weight entry.
                            getStarStudentInfo();
                        }
                    }
                    break;
                case 20:
                    //身高回调
                    JSONObject jsonObject2 = new JSONObject("" + param[1]);
                    Log.i("refresh", "身高回调=" + param[1]);
                    if (jsonObject2 != null) {
                        if (jsonObject2.getBoolean("success")) {
                            // The int height is saved into the Student and shown with a "cm"
                            // suffix.
                            student.setHeight(mHeight);
                            StudentDao.updateStudent(student, this);
                            sHeightTv.setText(mHeight + "cm");
                            Intent intent2 = new Intent("student.changed");
                            sendBroadcast(intent2);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 画曲线图表
     */
    private void initLineChart(List<Map> weights) {

        // The list is reversed in place, so the chart gets records in the opposite of the server's
        // order. Because the field itself is changed, reversing the same list twice restores the
        // original order.
        Collections.reverse(weights);

        Log.i("weights================", weights + "");

        // There are three cases. With no records only the placeholder shows. With one record the
        // placeholder shows along with that weight as text. With two or more, a chart replaces the
        // layout's contents.
        if (weights.size() < 1) {
            fakeCalendarView.setVisibility(View.VISIBLE);
        } else if (weights.size() == 1) {
            fake_weight_tv.setVisibility(View.VISIBLE);
            fake_weight_tv.setText("" + weights.get(0).get("weight"));
            fakeCalendarView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the layout first keeps repeated reloads from stacking one chart on another.
            weightChartLayout.removeAllViews();
            AverageTemperatureChart averageTemperatureChart = new AverageTemperatureChart(this, weights);
            View chart = averageTemperatureChart.execute(this);
            weightChartLayout.addView(chart);

        }
    }

    /**
     * Draws the chart first, which reverses the list. It then scans every record for the highest
     * weight, parsing each value through its string form.
     */
    public void weightDataInit(List<Map> weights) {
        initLineChart(weights);
        double highWeight = 0;
        for (int i = 0; i < weights.size(); i++) {
            double toptemp = Double.parseDouble(weights.get(i).get("weight").toString());
            if (highWeight < toptemp) {
                highWeight = toptemp;
            }
        }
    }

    /**
     * 获取当前学员的体重记录
     */
    private void getStarStudentInfo() {
        //重置
        if (null != weights) {
            weights.clear();
        }
        RequestParams params = new RequestParams();

        // The path holds the student id followed by 0 and 100, so id 42 gives
        // /calendar/get/weight/42/0/100. The reply is handled under code 25 in refresh.
        String request_url = String.format("/calendar/get/weight/%d/%d/%d", student.getStudentId(), 0, 100);
        HttpHelper.doGetRequest(ActivityBodyRecord.this, getString(R.string.request_url) + request_url, params, 25, getString(R.string.starStudentLoad));

    }

    /**
     * 身体数据项点击监听
     */
    public void brClick(View v) {
        // This fallback is used whenever the chosen weight is still 0. For example, a target
        // weight of 0 opens the picker on 50.
        double mydefault = 50;
        switch (v.getId()) {
            case R.id.brStartWeightLayout:
                showWeightDialog(mWeight != 0f ? mWeight : mydefault, 1);
                break;
            case R.id.brTargetLayout:
                showWeightDialog(mTargetWeight != 0f ? mTargetWeight : mydefault, 0);
                break;
            case R.id.brNowWeightLayout:
                showWeightDialog(currentWeight != 0f ? currentWeight : mydefault, 2);
                break;
            case R.id.brHeightLayout:
                // The height picker checks the stored Student height, not mHeight, and opens on
                // 170 when that height is 0.
                showHeightDialog(student.getHeight() == 0f ? 170 : mHeight);
                break;
        }
    }

    /**
     * 体重选择器
     *
     * @param type 0:目标体重 1:初始体重 2:当前体重
     */
    private void showWeightDialog(double value, final int type) {
        // type is final so the anonymous listener can pass it to updateWeight. Every picker value
        // change starts a request.
        WeightPicker picker = new WeightPicker(this, (float) value);
        picker.setListener(new WeightPicker.WeightPickerListener() {
            @Override
            public void valueChanged(WeightPicker picker, float value) {
                updateWeight(type, value);
            }
        });

        picker.show(findViewById(R.id.home_layout));
    }

    /**
     * 更新体重
     *
     * @param type 0:目标体重 1:初始体重 2:当前体重
     */
    private void updateWeight(int type, double value) {

        // Start and target weights are sent as PUT to "student" with the id. Current weight goes
        // as a GET with the value and id in the path.
        RequestParams params = new RequestParams();
        String request_url;

        switch (type) {
            case 1:
                // The pending value is set before the request, so case 117 in refresh can commit
                // it.
                mWeight = (float) value;
                params.put("weight", value);
                params.put("id", student.getStudentId());
                HttpHelper.doPutRequest(this,
                        getString(R.string.request_url) + "student", params,
                        117, getString(R.string.weightUpdateLoad));
                break;
            case 0:
                mTargetWeight = (float) value;
                params.put("targetWeight", value);
                params.put("id", student.getStudentId());
                HttpHelper.doPutRequest(this,
                        getString(R.string.request_url) + "student", params,
                        118, getString(R.string.weightUpdateLoad));
                break;
            case 2:
                // Locale.US keeps a dot as the decimal mark on any device. %f prints six decimals,
                // so 62.5 for id 7 gives "calendar/set/weight/62.500000/7".
                request_url = String.format(Locale.US, "calendar/set/weight/%f/%d", value, student.getStudentId());
                Log.i("url=", request_url);
                // currentWeight changes before the reply, and case 64 saves it to the Student only
                // on success.
                currentWeight = (float) value;
                HttpHelper.doGetRequest(ActivityBodyRecord.this, getString(R.string.request_url) + request_url, params, 64, getString(R.string.weightUpdateLoad));
                break;
            default:
                break;
        }
    }

    /**
     * 身高选择
     */
    private void showHeightDialog(int value) {
        HeightPicker picker = new HeightPicker(this, value);
        picker.setListener(new HeightPicker.HeightPickerListener() {
            @Override
            public void valueChanged(HeightPicker picker, int value) {
                updateHeight(value);
            }
        });

        picker.show(findViewById(R.id.home_layout));

    }

    /**
     * 更新身高
     */
    private void updateHeight(int value) {
        // mHeight holds the chosen height until case 20 in refresh commits it.
        mHeight = value;
        Log.i("this.height=", "" + mHeight);
        RequestParams params = new RequestParams();

        params.put("height", value);
        params.put("id", student.getStudentId());
        HttpHelper.doPutRequest(this, getString(R.string.request_url) + "student", params, 20,
                getString(R.string.heightUpdateLoad));

    }

    /**
     * inBody检测相关数据记录
     */
    public void inbodyClick(View v) {
        Intent intent = new Intent(this, ActivityInbodyMain.class);
        // The InBody screen receives the same student id that this screen was opened with.
        intent.putExtra("studentId", student.getStudentId());
        startActivity(intent);
    }


}
