/*
 * Loads the class records between a given student and the signed-in coach and shows one swipeable
 * page per record. init reads studentId from the intent and sends a GET with request code 26. The
 * reply comes back through refresh, which parses a JSON list of CalendarCommentForm, inflates a
 * page for each form and hands the pages to the ViewPager.
 */
package com.syritix.coachapp.main.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.calendar.WeekClassPageAdapter;
import com.syritix.coachapp.component.history.ClassHistory;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//查看上课
public class ActivityRecentlyClass extends BasicActivity implements IActivity {

	//课程
	private ViewPager rcViewPager;
	private ClassHistory lcClassHistory;
	private TextView lcTimeTv;

	private long studentId;
	private long calendarId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_recently_class);
		title_tv.setText(getString(R.string.lookClass));
		init();
	}

	@Override
	public void init() {
		super.init();
		rcViewPager=(ViewPager)findViewById(R.id.rcViewPager);
		Log.i("rcViewPager=",""+rcViewPager);

		// Defaults to 0 when the extra is missing.
		studentId=getIntent().getLongExtra("studentId",0);
		User user = UserDao.findUser(this);
		Log.i("user","userId="+user.getUserId());
		searchRecentlyClassList(studentId,user.getUserId());
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Log.i("ActivityRecentlyClass", "param=" + param[1]);
		// Dates in the reply must match yyyy-MM-dd HH:mm:ss for Gson to parse them.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		Type listType = new TypeToken<List<CalendarCommentForm>>(){}.getType();
		calendarCommentForms = gson.fromJson(param[1].toString(), listType);
		Log.i("ActivityRecentlyClass", "calendarCommentForms="+calendarCommentForms);

		// viewList is a field, so the pages from each reply are appended to any already there.
		for (CalendarCommentForm calendarCommentForm :calendarCommentForms) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_class_history, null);
			viewList.add(view);
			initRecentlyClassView(view,calendarCommentForm);
		}

		Log.i("rcViewPager=",""+rcViewPager);
		rcViewPager.setAdapter(new WeekClassPageAdapter(viewList));
		// The size is one past the last index, and ViewPager clamps it to the last page; with
		// three records it opens on index 2.
		rcViewPager.setCurrentItem(viewList.size());
	}



	private void searchRecentlyClassList(long studentId,long userId){//获取上课记录列表
		RequestParams params = new RequestParams();
		HttpHelper.doGetRequest(this
				, getString(R.string.request_url) + "user/"+studentId+"/calendar/coach/"+userId+"/0/8"
				, params
				, 26
				, getString(R.string.recentlyClassLoad));
	}

	private List<Map<String,String>> partMapList = new ArrayList<Map<String, String>>();
	private List<Map> motionMapList = new ArrayList<Map>();
	/**
	 * Finds the page's ClassHistory view and gives it the whole form; lcClassHistory ends up
	 * pointing at the last page built.
	 */
	private void initRecentlyClassView(View view,CalendarCommentForm calendarCommentForm){
		lcClassHistory=(ClassHistory)view.findViewById(R.id.lcClassHistory);
		CalendarModel calendarModel = calendarCommentForm.getCalendar();
		SimpleDateFormat sf1 =new SimpleDateFormat("yyyy-MM-dd   HH:mm");
		SimpleDateFormat sf2 =new SimpleDateFormat("HH:mm");
		sf1.format(calendarModel.getBeginTime());
		sf2.format(calendarModel.getEndTime());
		lcClassHistory.setForm(calendarCommentForm);
	}
	private final String TAG = "ActivityRecentlyClass";
	private List<CalendarCommentForm> calendarCommentForms = new ArrayList<CalendarCommentForm>();
	private ArrayList<View> viewList = new ArrayList<View>();

}
