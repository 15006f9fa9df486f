/*
 * Lists students fetched from the server, either for the coach's own page or, given a nonzero
 * "userId" extra, for another coach. onCreateView wires a click listener and sends a GET tagged
 * with code 24. The reply reaches refresh through setStudentInfo, which turns each JSON object
 * into a Student and sets a new AdapterStudentShowList. studentList is shared by refresh and the
 * click listener, so a tapped row's position indexes the same Student the adapter showed. Tapping
 * opens ActivityStarStudent with that Student in the bundle.
 */
package com.syritix.coachapp.main.more;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStudentShow extends Fragment implements ActivityCoachMain.StudentInfoListener {
	
	private User user;
	
	private ListView ssStudentLv;
	
	private List<Student> studentList = new ArrayList<Student>();
	
	private long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_student_show, container);
		
		user = UserDao.findUser(getActivity());
		// 0 for the coach's own page, else the coach shown by ActivityCoachMain
		userId = getActivity().getIntent().getLongExtra("userId", 0L);
		
		initStudentShow(view);
		
		getStudentList();
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initStudentShow(View v){
		ssStudentLv = (ListView)v.findViewById(R.id.ssStudentLv);
		ssStudentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityStarStudent.class);
				Bundle bundle = new Bundle();
				// The cast needs Student to be Serializable, or it throws ClassCastException. The
				// position indexes studentList, the same list handed to the adapter.
				bundle.putSerializable("student", (Serializable) studentList.get(position));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}
	
	private void getStudentList(){
		if (userId==0) {
			RequestParams params = new RequestParams();			
			// The own-page request ends in "0/1000" and the other-coach request in "0/100". Both
			// are tagged 24.
			HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url)+"student/famous/"+"0/1000",params, 24, "");
		}else {
			RequestParams params = new RequestParams();
			HttpHelper.doGetRequest(getActivity(), getString(R.string.request_url)+"student/famous/by/user/"+userId+"/0/100",params, 24, "");
		}
	}
	
	public void refresh(Object ... param){
		// DateFormat.parse(String) reads from the start and ignores trailing text. A birthday of
		// "1990-05-12" or "1990-05-12 08:00:00" therefore gives 12 May 1990.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd hh:mm:ss");
		gsonBuilder.create();
		try {
			switch (Integer.parseInt(param[0].toString())) {
			case 24:
				Log.i("coachMain", "param=="+param[1]);
				JSONArray jsonArray = new JSONArray(param[1]+"");
				// studentList is cleared here, so each reply replaces the students already
				// held.
				studentList.clear();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Student tempStudent = new Student();
					
					if(!jsonObject.isNull("birthday")){
						tempStudent.setBirthday(sdf.parse(jsonObject.getString("birthday")));
					}else{
						tempStudent.setBirthday(null);
					}
					
					// getString, getDouble, getInt and getLong throw JSONException on a missing
					// key. The catch below then drops the remaining entries, and no new adapter is
					// set.
					tempStudent.setPhone(jsonObject.getString("phone"));
					tempStudent.setWeight((float) jsonObject.getDouble("weight"));
					tempStudent.setRemark(jsonObject.getString("remark"));
					tempStudent.setOwnerId(jsonObject.getLong("ownerId"));
					tempStudent.setTargetweight((float) jsonObject.getDouble("targetWeight"));
					tempStudent.setAvatar(jsonObject.getString("avatar"));
					tempStudent.setType(jsonObject.getInt("type"));
					tempStudent.setDeleted(jsonObject.getInt("deleted"));
					tempStudent.setOwnerId(jsonObject.getLong("ownerId"));
					tempStudent.setStudentId(jsonObject.getLong("id"));
					tempStudent.setHeight((float) jsonObject.getDouble("height"));
					tempStudent.setUserId(jsonObject.getLong("userId"));					
					tempStudent.setName(jsonObject.getString("name"));

					// Without classInfo, finishCount and remainCount keep the Student's own
					// defaults.
					if (!jsonObject.isNull("classInfo")) {
						JSONObject classInfo = jsonObject.getJSONObject("classInfo");
						// Going through toString accepts both a number and a numeric string: 12 or
						// "12" both become 12L.
						tempStudent.setFinishCount(Long.parseLong(classInfo.get("finishCount").toString()));
						tempStudent.setRemainCount(Long.parseLong(classInfo.get("remainCount").toString()));
					}
					studentList.add(tempStudent);
				}
				// A fresh adapter is built on each reply instead of notifying the old one.
				ssStudentLv.setAdapter(new AdapterStudentShowList(getActivity(), studentList));
				break;
			
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setStudentInfo(Object id, Object info) {
		// id is the request code and info is the JSON body, matching param[0] and param[1] in
		// refresh.
		refresh(id, info);
	}
}
