/*
 * Shows a paged list of a friend's or a student's class records and loads further pages as the
 * user scrolls to the bottom. onCreateView sets up the views and asks HttpHelper for page 0. Each
 * response comes back through the ActivityClassList.RefreshSelfClassListListener callback, and
 * refresh appends the parsed CalendarCommentForm page to calendarCommentFormList and rebinds the
 * list. While canRefresh holds, the scroll listener increments currentPage and requests the next
 * page; a page shorter than pageNum ends paging and removes the loading footer. Tapping a row
 * sends the whole accumulated list as JSON, with the tapped position, to
 * ActivityStudentHistoryClass.
 */
package com.syritix.coachapp.main.student;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.component.ClickListView;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.student.adapter.AdapterClassList;
import com.syritix.coachapp.service.HttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentSelfClassList extends Fragment implements ActivityClassList.RefreshSelfClassListListener{

	private Student student;
	private ClickListView classLv;
	private AdapterClassList adapter;

	private User user;
	/**
	 * Collects every page received so far, in arrival order, so a row's position is also its index
	 * here; each new AdapterClassList is given this same list.
	 */
	private List<CalendarCommentForm> calendarCommentFormList = new ArrayList<CalendarCommentForm>();
	/**
	 * Dates in the server JSON must match this pattern; if one does not, fromJson throws inside
	 * refresh's try block and that page is dropped.
	 */
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	/**
	 * Loading footer, added as non-selectable and removed for good once the last page has arrived.
	 */
	private View footView;

	// 底部刷新布局组件
	private ProgressBar bottomPb;
	private TextView bottomTv;
	// 当前页数
	private int currentPage = 0;
	/**
	 * The last non-zero first visible row, used to restore the scroll position after the adapter
	 * is replaced.
	 */
	private int showPosition = 0;
	// 每页数据数
	private int pageNum = 20;
	/**
	 * Cleared when a short page arrives, which stops any further page requests from scrolling.
	 */
	private boolean canRefresh = true;
	
	private Friend friend;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_list, container);
		init(view);
		// Requests page 0; init must have run first because the request needs user, which init
		// loads.
		searchClassData();
        return view;
    }
	
    private void init(View view){
    	classLv = (ClickListView) view.findViewById(R.id.classLv);
    	classLv = (ClickListView)view.findViewById(R.id.classLv);
    	user = UserDao.findUser(getActivity());
    	
    	footView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_load, null);
		bottomPb = (ProgressBar) footView.findViewById(R.id.bottomPb);
		bottomTv = (TextView) footView.findViewById(R.id.bottomTv);
		// The footer counts in getCount, so the bottom check in the scroll listener fires when the
		// footer itself becomes visible.
		classLv.addFooterView(footView, null, false);
    	classLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityStudentHistoryClass.class);
				Gson tempGson = new Gson();
				// A plain Gson with default date handling serializes the whole list, and "index"
				// picks the tapped entry; because the footer is not selectable, its position never
				// gets here.
				intent.putExtra("calendarCommentFormList", tempGson.toJson(calendarCommentFormList));
				intent.putExtra("index", position);
				getActivity().startActivity(intent);
			}
		});
        classLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
						// For example, 20 rows plus the footer give a count of 21, so the next
						// page loads when last visible position 20 (the footer) is reached after
						// scrolling stops.
						if(classLv.getLastVisiblePosition() == (classLv.getCount()-1)){
							if(canRefresh){
								// Incremented before the request so that searchClassData builds
								// the URL for the next page.
								currentPage ++;
								bottomPb.setVisibility(View.VISIBLE);
								bottomTv.setVisibility(View.VISIBLE);
								searchClassData();
							}
						}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A first visible position of 0 is never stored, so showPosition keeps the last
				// non-zero value.
				if(firstVisibleItem != 0){
					showPosition = firstVisibleItem;
				}
			}
		});
    }
    
	@Override
	public void refreshClassList(Object... param) {
		// The caller must pass at least two arguments; refresh reads only the second, which it
		// casts to JSONObject.
		refresh(param[0],param[1]);
	}
	
	private void refresh(Object... param){
		JSONObject jsonObject = (JSONObject) param[1];
		Type type = new TypeToken<List<CalendarCommentForm>>() {
		}.getType();
		try {
			// A missing "calendarCommentForm" array throws JSONException, which is caught below,
			// and the list stays unchanged.
			String json = jsonObject.getJSONArray("calendarCommentForm").toString();
			List<CalendarCommentForm> tempList =  gson.fromJson(json, type);
			
			// With pageNum 20, a page of 20 items keeps paging on, while a page of 7 or 0 turns it
			// off; the size-0 test is already covered by the second test.
			if(tempList.size() == 0 ||tempList.size() < pageNum ){
				
				canRefresh = false;
			}
			calendarCommentFormList.addAll(tempList);
			Log.i("list size=", "" + calendarCommentFormList.size());
			// Replacing the adapter sends the list back to the top, which is why later pages move
			// the selection back afterwards.
			adapter = new AdapterClassList(getActivity(), calendarCommentFormList);
			classLv.setAdapter(adapter);
			if (currentPage > 0) {
				// For example, if the last non-zero first visible row was 15, the list reopens
				// with row 16 selected.
				classLv.setSelection(showPosition + 1);
				adapter.notifyDataSetChanged();
			}
			bottomPb.setVisibility(View.GONE);
			bottomTv.setVisibility(View.GONE);
			if(!canRefresh){
				// With the footer gone the bottom check can still fire, but canRefresh is false,
				// so no further request is made.
				classLv.removeFooterView(footView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    private void searchClassData(){
		// The intent's "isFromFriend" extra picks the endpoint; each branch passes its own integer
		// to HttpHelper along with its URL.
		if(getActivity().getIntent().getBooleanExtra("isFromFriend", false)){
			friend = (Friend) getActivity().getIntent().getSerializableExtra("friend");
			// Example: friend id 7 on page 0 gives "user/7/calendar/all/0/20/102/desc".
			String url = String.format("user/%d/calendar/all/%d/%d/%d/desc", friend.getFriendId(),currentPage, pageNum, 102);
			HttpHelper.doGetRequest(getActivity(),getString(R.string.request_url) + url,
					null, 59, getString(R.string.reading));
		}else{
			student = (Student) getActivity().getIntent().getSerializableExtra("student");
			// Example: user 3, student 12, page 1 gives "user/3/12/calendar/all/1/20/102/desc".
			String url = String.format("user/%d/%d/calendar/all/%d/%d/%d/desc", user.getUserId(), student.getStudentId(),currentPage, pageNum, 102);
			HttpHelper.doGetRequest(getActivity(),getString(R.string.request_url) + url,
					null, 60, getString(R.string.reading));
		}
		
		
	}
}
