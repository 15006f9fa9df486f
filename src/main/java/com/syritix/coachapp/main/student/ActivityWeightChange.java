/*
 * Shows a user's weight history as a chart, along with the target weight and the top recorded
 * weight. init reads the friend id and target weight from the intent, writes the target label and
 * requests the history under code 40. refresh turns the returned JSON array into maps with "time"
 * and "weight" keys. weightDataInit then draws the chart and computes the top value.
 */
package com.syritix.coachapp.main.student;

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
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ActivityWeightChange extends BasicActivity implements IActivity{
	private final String TAG = "ActivityWeightChange";
	private RelativeLayout weightChartLayout;
	private TextView swTopWeightTv,swTargetWeightTv,fake_weight_tv;
	private LinearLayout fakeCalendarView;
	private User user ;
	//目标体重
	private float targetWeight;
	/**
	 * User whose history is loaded; it defaults to 0 when the extra is missing.
	 */
	private Long friendId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_weight_change);
		setTitle(getString(R.string.weightChangeTitle));
		init();
	}
	@Override
	public void init() {
		super.init();
		Log.i(TAG, "init");
		weightChartLayout = (RelativeLayout) findViewById(R.id.weightChartLayout);
		swTopWeightTv = (TextView) findViewById(R.id.swTopWeightTv);
		swTargetWeightTv = (TextView) findViewById(R.id.swTargetWeightTv);
		fake_weight_tv =(TextView) findViewById(R.id.fake_weight_tv);
		fakeCalendarView = (LinearLayout) findViewById(R.id.fakeCalendarView);
		friendId = getIntent().getLongExtra("friendId",0L);
		// Target weight from the intent, shown as is; a missing extra shows 0.0kg.
		targetWeight = getIntent().getFloatExtra("targetWeight",0f);
		initWeightViewData();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		JSONArray jsonWeights =null;
		try {
			switch (Integer.parseInt(param[0].toString())) {
				case 40:
					// The reply is re-parsed from its string form, so param[1] must render as a
					// JSON array.
					jsonWeights = new JSONArray(""+param[1]);
					Log.i("weightsParams=", "" + param[1]);
					List<Map> weights = new ArrayList<Map>();
					for (int i = 0; i < jsonWeights.length(); i++) {
						Map map = new HashMap();
						map.put("time", jsonWeights.getJSONObject(i).getString("date"));
						map.put("weight", jsonWeights.getJSONObject(i).getDouble("weight"));
						weights.add(map);
					}
					// An empty history never reaches weightDataInit, so the placeholder views stay
					// as laid out.
					if(weights.size()>0){
						weightDataInit(weights);
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWeightViewData(){
		swTargetWeightTv.setText(getString(R.string.targetWeight)+":"+targetWeight+"kg");
		getFriendInfo();
	}

	/**
	 * Zero records show the placeholder. One record also shows its value as text, because one
	 * point cannot form a line. Two or more replace any earlier chart with a new one.
	 */
	private void initLineChart(List<Map> weights){
		Log.i("weights================",""+weights);
		if (weights.size()<1){
			fakeCalendarView.setVisibility(View.VISIBLE);
		}else if (weights.size()==1){
			fake_weight_tv.setVisibility(View.VISIBLE);
			fake_weight_tv.setText(""+weights.get(0).get("weight"));
			fakeCalendarView.setVisibility(View.VISIBLE);
		}else {
			weightChartLayout.removeAllViews();
			AverageTemperatureChart atc = new AverageTemperatureChart(this, weights);
			View gv = atc.execute(this);
			weightChartLayout.addView(gv);
		}
	}
	//拉取体重历史
	private void getFriendInfo() {
		RequestParams params = new RequestParams();
		// Code 40 matches the case handled in refresh.
		HttpHelper.doGetRequest(this, getString(R.string.request_url) + "user/" + friendId + "/weight/history/0/15", params, 40, "");
	}
	/**
	 * Counts every record and keeps the largest weight. For example, 70.5, 72 and 71 give top 72.0
	 * and a label starting with "3".
	 */
	public void weightDataInit(List<Map> weights){
		initLineChart(weights);
		// Starting at 0 is enough because weights are positive; an all-zero list would report
		// 0.0kg.
		double top=0;
		for (int i=0;i<weights.size();i++){
			// Values are stored as Double; parsing their text works for any numeric type placed in
			// the map.
			double weight = Double.parseDouble(weights.get(i).get("weight").toString());
			if(top<weight){
				top=weight;
			}
		}
		swTopWeightTv.setText(""+weights.size()+getString(R.string.daysTopWeight)+top+"kg");
	}
}
