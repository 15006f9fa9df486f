/*
 * Shows, for one month, how many lessons each student finished, as a list of proportional bars
 * under a line giving the month's total. init reads the starting date from the "monthDate" intent
 * extra in yyyy-MM-dd form, keeps its year and 1-based month in the year and month fields, and
 * requests that month's statistics. refresh parses the JSON array in param[1] into studentList and
 * the parallel calendarNumList, tracks the total and the largest count, and hands both lists to a
 * new AdapterMonthStat. The right title button opens a month picker, and a confirmed choice
 * overwrites year and month and requests the data again.
 */
package com.syritix.coachapp.main.stat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.picker.MonthPicker;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMonthStat extends BasicActivity implements IActivity {

    // 学员列表
    private List<Student> studentList = new ArrayList<Student>();

    // 完成课程总数
    private int sumNum;

    // 单个学员的最大课程数
    private int maxNum;

    // 与学员列表一一对应的课程数量列表
    private List<Integer> calendarNumList = new ArrayList<Integer>();

    // ListView 适配器
    private AdapterMonthStat adapterMonthStat;

    // 显示ListView
    private ListView amsMonthLv;

    // calendar instance
    Calendar tempCalendar = Calendar.getInstance();

    // bottom dialog
    private BottomDialog dialog;

    // 显示内容的TextView
    private TextView amsMonthTv;

    // 当前日期
    private int year;
    /**
     * Kept 1-based (1 to 12) for the header text and the request path; Calendar's 0-based month is
     * converted on the way in and on the way out.
     */
    private int month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_month_stat);
        title_tv.setText(getString(R.string.monthStat));

        // init parses the date and sends the first request, so it runs after setChildContentView
        // has inflated the views that init and refresh look up.
        init();
        initRightBtn();
	}

    /***
     * 初始化
     */
    @Override
    public void init(){
        super.init();
        amsMonthLv = (ListView) findViewById(R.id.amsMonthLv);
        amsMonthTv = (TextView) findViewById(R.id.amsMonthTv);

        // 初始化数据 获取上一个页面传递过来的日期
        String monthDate = getIntent().getStringExtra("monthDate");
        // 初始化年月
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Log.i("date=", monthDate);
        try {
            // A date that does not parse goes to the empty catch, which leaves year and month at
            // 0; the request below is still sent with those values.
            Date tempDate = sdf.parse(monthDate);

            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(tempDate);
            year = tempCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so a date in March yields 2 here and month becomes 3.
            month = tempCalendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
        }

        getMonthData();
    }

    /**
     * http 刷新
     *
     * @param param
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("ActivityMonthStat refresh", param[1] + "");
        // 重置值
        studentList.clear();
        calendarNumList.clear();
        maxNum = 0;
        sumNum = 0;
        if (adapterMonthStat != null) {
            adapterMonthStat.notifyDataSetChanged();
        }
        Gson gson = new Gson();
        Type classType = new TypeToken<Student>() {
        }.getType();
        try {
            // If param[1] is null, nothing below runs, so the list stays empty and the header
            // keeps the text from the previous month.
            if (param[1] != null) {
                JSONArray jsonArray = new JSONArray(param[1].toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // 封装学生Student
                    Student tempStudent = gson.fromJson(jsonObject.getJSONObject("student") + "", classType);
                    Log.i("tempStudent=", tempStudent.getName() + "");
                    studentList.add(tempStudent);

                    // 获取该学生对应课程数，计算柱状图位置
                    int tempNum = Integer.parseInt(jsonObject.get("calendarNum").toString());

                    Log.i("tempNum=", tempNum + "");
                    // Example: counts 2, 5 and 3 give maxNum 5 and sumNum 10, so the adapter draws
                    // bars at 2/5, 5/5 and 3/5 of the full width.
                    if (maxNum < tempNum) {
                        maxNum = tempNum;
                    }
                    
                    // calendarNumList 与studntList 对应
                    calendarNumList.add(tempNum);
                    
                    // 记录所有课程数量
                    sumNum += tempNum;
                }
                amsMonthTv.setText(year + getString(R.string.year) + month + getString(R.string.month) + getString(R.string.sumFinish) + sumNum + getString(R.string.jie));
                // A new adapter is built on each load because maxNum is handed to its constructor
                // as a plain int; the lists it gets are the same instances this activity clears
                // and refills.
                adapterMonthStat = new AdapterMonthStat(this,studentList,calendarNumList,maxNum);
                amsMonthLv.setAdapter(adapterMonthStat);
            }
        } catch (Exception err) {
        }
    }

    /***
     * 初始化柱状图
     */
    private void initBarChar(){

    }

    /***
     * 获取该月数据
     */
    private void getMonthData(){
        Log.i("year=", year+"");
        Log.i("month=", month+"");

        // 获取该月统计数据
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + "calendar/month/stat/" + year + "/" + month, null, 48, "");
    }

    /**
     * 右侧按钮
     */
    private void initRightBtn() {
        showRightButtonWithText((String) getString(R.string.changeMonth));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMonthDialog();
            }
        });
    }

    /**
     * 显示选择月份的windows
     */
    private void showMonthDialog(){
        // The day is set to 1 first so that switching to a shorter month cannot overflow; a
        // leftover day 31 combined with February would otherwise resolve into March.
        tempCalendar.set(Calendar.DAY_OF_MONTH,1);
        tempCalendar.set(Calendar.YEAR,year);
        // Converts the 1-based month field back to Calendar's 0-based month.
        tempCalendar.set(Calendar.MONTH,month - 1);

        MonthPicker datePicker = new MonthPicker(ActivityMonthStat.this);
        datePicker.setDate(tempCalendar);
        datePicker.setOnCoachDatePickChangeListener(new MonthPicker.OnCoachDatePickChangeListener() {
            @Override
            public void onDateChange(int year, int month, int day) {
                // Only the pending calendar changes here; year and month are updated only when OK
                // is pressed.
                tempCalendar.set(year, month, day);
            }
        });
        dialog = new BottomDialog(datePicker, ActivityMonthStat.this);
        dialog.setTitle(getString(R.string.birthdayTitle));
        dialog.setListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onOkBtnClick() {
                // Reads the picked month back out as 1-based and reloads; closing the dialog
                // without OK keeps the previous month.
                year = tempCalendar.get(Calendar.YEAR);
                month = tempCalendar.get(Calendar.MONTH) + 1;

                getMonthData();
            }

            @Override
            public void onCloseBtnClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is shown anchored to the home_layout view.
        dialog.show(findViewById(R.id.home_layout));
    }

}
