/*
 * Lets the user enter a student name, registers that student with the server and stores the
 * returned records locally. doClick checks the name, and doRequestCreateStudent posts it with
 * request code 5. refresh handles that code: it saves each returned student through StudentDao,
 * returns STUDENT_SELECT_OK to the caller, closes the screen and broadcasts student.changed.
 */
package com.syritix.coachapp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.Student;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCreateStudent extends BasicActivity {
	/**
	 * Result code handed to setResult once the server's response has been stored.
	 */
	public static final int STUDENT_SELECT_OK = 0;
	EditText nameValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_create_student);
		setTitle(getString(R.string.title_create_student));
		nameValue=(EditText) findViewById(R.id.value_name);
	}
	
	/**
	 * Click handler for the submit control; an empty name only shows a toast and sends nothing.
	 */
	public void doClick(View v) {
		String name=nameValue.getText().toString();
		if(name!=null&&!name.isEmpty())
			doRequestCreateStudent();
		else 
			showToast(getString(R.string.toast_name));
	}
	
	@Override
	public void refresh(Object... param) {
		Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		try {
			// param[0] carries the request code and param[1] the response text; only code 5, the
			// one doRequestCreateStudent sends, is handled, and any other code is ignored.
			switch(Integer.parseInt(param[0].toString())) {
			case 5:
				java.lang.reflect.Type type1=new TypeToken<List<Student>>(){}.getType();
				List<Student> students=gson.fromJson(param[1].toString(), type1);
				JSONArray arrayObj=new JSONArray(""+param[1]);
				// Each element must carry id, name, phone and userId. A missing key throws into
				// the catch below, so students saved before it stay saved and the activity stays
				// open.
				for(int i=0;i<arrayObj.length();i++) {
					JSONObject studentObj=arrayObj.getJSONObject(i);
					Student student=new Student();
					student.setStudentId(studentObj.getLong("id"));
					student.setName(studentObj.getString("name"));
					student.setPhone(studentObj.getString("phone"));
					// remark is optional, so a JSON null leaves it unset instead of storing the
					// text "null" that getString would return.
					if(!studentObj.isNull("remark"))
						student.setRemark(studentObj.getString("remark"));
					student.setUserId(studentObj.getLong("userId"));
					Log.i("studentId==========",""+studentObj.getLong("id"));
					StudentDao.addStudent(student, this);
				}
				// Result, finish and broadcast happen only after every student is saved, so a
				// listener for student.changed reloads a store that already holds them.
				this.setResult(STUDENT_SELECT_OK);
				finish();
				Intent reloadIntent=new Intent("student.changed");
				this.sendBroadcast(reloadIntent);
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    private void doRequestCreateStudent() {
		String name=nameValue.getText().toString();

		// The server takes a list of students, so the single entry is wrapped in a one-element
		// list, with phone left empty, and sent as a JSON array string in the students form field.
		List<Map<String,String>> listMapRequest=new ArrayList<Map<String,String>>();
		Map<String,String> params=new HashMap<String,String>();
		params.put("phone", "");
		params.put("name", name);
		listMapRequest.add(params);
		Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		RequestParams requestParams=new RequestParams();
		requestParams.put("students",gson.toJson(listMapRequest));
		// Request code 5 is the value refresh switches on; the last argument passes the committing
		// message.
		HttpHelper.doPostRequest(this, getString(R.string.request_url)+"student/json" ,requestParams, 5 ,getString(R.string.committing));
    }
}
