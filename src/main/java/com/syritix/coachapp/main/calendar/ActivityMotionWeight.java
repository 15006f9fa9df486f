/*
 * Fetches one motion's weight history from the server and shows it as a chart, a single number or
 * a placeholder. onCreate runs init, which reads the title and motionId from the intent, and then
 * getWeightsInfo sends a GET tagged with request code 54. refresh handles that same code: it turns
 * the JSON "history" array into time/weight maps, fills the highest and most recent labels, and
 * passes the list to initLineChart, which picks the view by list size.
 */
package com.syritix.coachapp.main.calendar;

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
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动作重量历史的显示部分
 */
public class ActivityMotionWeight extends BasicActivity implements
        IActivity {
    private RelativeLayout weightChartLayout;
    private LinearLayout fakeCalendarView;
    private TextView fake_weight_tv,topWeightTv,recentWeightTv;
    /**
     * Read from the "motionId" extra and defaulting to 0 when absent; it is formatted into the
     * request path, so init must run before getWeightsInfo.
     */
    private long motionId;
    private List<Map> weights = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.fragment_motion_weight);
        init();
        getWeightsInfo();

    }

    @Override
    public void init() {
        weightChartLayout=(RelativeLayout)findViewById(R.id.weightChartLayout);
        fakeCalendarView=(LinearLayout)findViewById(R.id.fakeCalendarView);
        fake_weight_tv=(TextView)findViewById(R.id.fake_weight_tv);
        topWeightTv=(TextView)findViewById(R.id.topWeightTv);
        recentWeightTv=(TextView)findViewById(R.id.recentWeightTv);
        title_tv.setText(getIntent().getStringExtra("name"));
        motionId=getIntent().getLongExtra("motionId",0);
        Log.i("motionId===",""+motionId);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // The first parameter is the request code and the second the raw reply text; only code 54
        // is handled here.
        switch (Integer.parseInt(param[0].toString())) {
            case 54:
                Log.i("获取到的weights=",""+param[1]);
                try {
                    JSONObject jsonObject=new JSONObject(""+param[1]);
                    jsonObject.getJSONArray("history");
                    JSONArray historys=jsonObject.getJSONArray("history");
                    // Each history entry becomes a map with "time" taken from "date" and "weight"
                    // as a long, kept in order so the chart and the last-entry label agree.
                    List<Map> weights=new ArrayList<>();
                    // Starts at 0, so the top label shows 0 when every weight is 0 or below; for
                    // weights 40, 50, 45 it ends at 50 and the recent label shows 45.
                    long topWeight=0;
                    for (int i = 0; i <historys.length(); i++) {
                        Map tempMap=new HashMap();
                        tempMap.put("time",historys.getJSONObject(i).getString("date"));
                        tempMap.put("weight", historys.getJSONObject(i).getLong("weight"));
                        weights.add(tempMap);
                        if(topWeight<historys.getJSONObject(i).getLong("weight")){
                            topWeight=historys.getJSONObject(i).getLong("weight");
                        }
                        if(i==historys.length()-1){
                            recentWeightTv.setText("最近练习:"+historys.getJSONObject(i).getLong("weight")+"kg");
                        }
                    }
                    initLineChart(weights);
                    topWeightTv.setText("历史最高值:"+topWeight+"kg");
                } catch (Exception e) {
                    e.printStackTrace();
                    initLineChart(new ArrayList<Map>());
                }
                break;
        }
    }

    private void initLineChart(List<Map> weights){
        // Zero entries show only the fake calendar view, one entry also shows its weight as text,
        // and two or more build the chart.
        if(weights.size()<1){
            fakeCalendarView.setVisibility(View.VISIBLE);
        }else if(weights.size()==1){
            fake_weight_tv.setVisibility(View.VISIBLE);
            fake_weight_tv.setText(""+weights.get(0).get("weight"));
            fakeCalendarView.setVisibility(View.VISIBLE);
        }else{
            // Clearing first keeps repeated replies from stacking charts in the layout.
            weightChartLayout.removeAllViews();
            AverageTemperatureChart averageTemperatureChart = new AverageTemperatureChart(this,weights);
            View view = averageTemperatureChart.execute(this);
            weightChartLayout.addView(view);
        }

    }

    private void getWeightsInfo() {

        RequestParams params=new RequestParams();
        String path = String.format("user/motion/%d/history/0/30",motionId);

        HttpHelper.doGetRequest(this,getString(R.string.request_url)+ path,
                params,
                54,
                getString(R.string.starStudentLoad));
    }


}
