/*
 * Pulls server data into local storage over HTTP, sending the stored token as an X-Auth-Token
 * header when one exists. loadLogs fetches a change log, updates the badge count, students and
 * friends, and broadcasts one intent for each kind that changed. syncCalendar fetches calendar
 * entries for a date window while a progress dialog is shown. For each entry it stores the
 * calendar model, the coach comment and a rebuilt plan of parts, motions and sets. Once every
 * entry is stored, it broadcasts Calendar.Add, calls the optional listener and shows a toast.
 */
package com.syritix.coachapp.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.dao.StudentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.db.entity.ClassPart;
import com.syritix.coachapp.db.entity.ClassSettingMotion;
import com.syritix.coachapp.db.entity.ClassSettingPart;
import com.syritix.coachapp.db.entity.ClassSettingSet;
import com.syritix.coachapp.db.entity.CustomPart;
import com.syritix.coachapp.db.entity.Friend;
import com.syritix.coachapp.db.entity.KeyValues;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据同步
 */
public class DataManager {
	/**
	 * Part ids below this threshold are looked up in the built-in ClassPart table; ids at or above
	 * it are custom parts read through the context.
	 */
	static int PartBeginId = 10000;
	/**
	 * syncCalendar calls this only after every entry in the response has been stored, just before
	 * the success toast; it is never called on a failure.
	 */
	public interface DataManagerListener {
		public void syncCalendarFinished();
	}
	/**
	 * 同步日志
	 * 
	 * @param context
	 */
	public static void loadLogs(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The header is added only when a token is stored; otherwise the request carries no auth
		// header.
		if (KeyValues.stringForKey(context, "token", null) != null) {
			client.addHeader("X-Auth-Token",
					KeyValues.stringForKey(context, "token", null));
		}
		String url = context.getString(R.string.request_url) + "log";
		client.get(url, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,
					JSONObject response) {
				Log.i("onSuccess",response.toString());
				try {
					// getInt and getJSONArray throw when a key is missing, and the catch below
					// then skips every later step, so a missing msgCount also skips the student
					// and friend updates.
					int msgCount=response.getInt("msgCount"); 
					// Only a positive count is written, so a count of zero leaves the stored badge
					// as it was.
					if(msgCount>0){
						BadgeManager.setCount(context, msgCount);
					}
					JSONArray studentLogs = response.getJSONArray("studentLogs");
					if (studentLogs.length() > 0) {
						StudentDao.updateStudentFromLogs(context, studentLogs);
						// The broadcast is sent only when logs were applied, so receivers refresh
						// only after real changes.
						Intent intent=new Intent("student.changed");
						context.sendBroadcast(intent);
					}
					JSONArray friendLogs = response.getJSONArray("rosterLogs");
					if (friendLogs.length() > 0) {
						Friend.addFromLogs(context, friendLogs);
						Intent intent=new Intent("friend.changed");
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failure is only logged: nothing is retried and no broadcast is sent.
				Log.i("", "onFailure");
			}
		});
	}

	/***
	 * 从服务器同步日历
	 * 
	 * @param context
	 */
	public static void syncCalendar(final Context context,final DataManagerListener listener) {
		// Passing null dates makes the other overload fall back to its default window.
		syncCalendar(context, null, null, listener);
	}
	/**
	 * 同步指定时间段内数据 
	 * @param context
	 * @param beginTime
	 * @param endTime
	 */
	public static void syncCalendar(final Context context,Date beginTime,Date endTime,final DataManagerListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		if (KeyValues.stringForKey(context, "token", null) != null) {
			client.addHeader("X-Auth-Token",
					KeyValues.stringForKey(context, "token", null));
		}
		// Both bounds are replaced if either one is null. With the week's Monday as day 0, begin
		// is day -14 and end is day -14 + 35 = day 21.
		if(beginTime==null || endTime ==null){
			// 默认范围:本周一之前两周到本周一之后三周
			Calendar cal = Calendar.getInstance();
			// This moves to the Monday of the current week, as this Calendar's week settings
			// define it, and keeps the time of day.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			cal.add(Calendar.DAY_OF_YEAR, -14);
			beginTime=cal.getTime();
			cal.add(Calendar.DAY_OF_YEAR, 35);
			endTime=cal.getTime();
		}
		// Dates go into the URL as yyyy-MM-dd, so the time part of each bound is dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		String url = context.getString(R.string.request_url) + "calendar/between/"
				+ format.format(beginTime)+"/"+format.format(endTime);
		Log.i("URL",url);
		final Dialog dialog=new Dialog(context,R.style.dialog){
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.load);
				((TextView)this.findViewById(R.id.load_tv)).setText("同步日历中...");
			}
		};
		// Touching outside does not close the dialog; both callbacks below dismiss it.
		dialog.setCanceledOnTouchOutside(false);  
		dialog.show();
		
		client.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,
					JSONArray response) {
				Log.i("", "onSuccess");
				JSONArray calendars=response;

				try {
					Log.i("Calendar", "calendars:"+calendars.toString());
					// An exception on any entry ends the loop. Entries stored before it stay
					// stored, the broadcast and the listener are skipped, and the failure toast is
					// shown.
					for (int i = 0; i < calendars.length(); i++) {
						JSONObject obj=(JSONObject) calendars.get(i);
						Log.i("obj====", obj.toString());
						//课程信息
						String jsonCalendar=obj.getString("calendar");
						Log.i("OnCalendar", jsonCalendar);
						// Date fields are parsed with this pattern. The same Gson is reused below
						// for the comment, motions and sets.
						Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						CalendarModel calendarModel=gson.fromJson(jsonCalendar,CalendarModel.class);
						//serverId
						calendarModel.setCalendarId(calendarModel.getId());
						JSONArray array=obj.getJSONArray("calendarScore");
						// Only the first score object is read. The coach score is the sum of its
						// four sub-scores, for example 3 + 4 + 2 + 5 = 14.
						if(array.length()>0){
							//获取教练对本课的评分
							JSONObject jsonObject=array.getJSONObject(0);
							int score=0;
							score+=jsonObject.getInt("basicScore");
							score+=jsonObject.getInt("motionScore");
							score+=jsonObject.getInt("weightScore");
							score+=jsonObject.getInt("commentScore");
							calendarModel.setCoachScore(score);
						}
						array=obj.getJSONArray("studentComment");
						if(array.length()>0){
							//获取学生对本课的评分
							JSONObject jsonObject=array.getJSONObject(0);
							int score=0;
							score+=jsonObject.getInt("score");
							calendarModel.setStudentScore(score);
							if(!jsonObject.isNull("comment")){
								calendarModel.setStudentComment(jsonObject.getString("comment"));
							}
						}
						
						//先存日历模型
						CalendarModel.addCalendarForSync(context, calendarModel);
						//存教练反馈
						String jsonComment=obj.getString("comment");
						ClassComment classComment=gson.fromJson(jsonComment, ClassComment.class);
						ClassComment oldComment=ClassCommentDao.findClassCommentByCalendarId(context, calendarModel.getCalendarId());
						// An existing comment for this calendar is updated in place by reusing its
						// id; otherwise a new one is added. A comment that parses to null writes
						// nothing.
						if(classComment!=null && oldComment!=null){
							classComment.setId(oldComment.getId());
							ClassCommentDao.updateClassComment(context, classComment);
						}else if(classComment!=null){
							ClassCommentDao.addClassComment(context, classComment);
						}
						// A synced plan replaces the stored one
						ClassSettingPart.deleteByCalendarId(context, calendarModel.getCalendarId());
						ClassSettingMotion.deleteByCalendarId(context, calendarModel.getCalendarId());
						ClassSettingSet.deleteByCalendarId(context, calendarModel.getCalendarId());
						//部位
						JSONArray parts=obj.getJSONArray("parts");
						for(int n=0;n<parts.length();n++){
							JSONObject json=parts.getJSONObject(n);
							int partId=json.getInt("partId");
							String partName;
							// For example, id 42 is resolved through ClassPart and id 10003
							// through CustomPart; the resolved name is copied into the stored part
							// row.
							if(partId<PartBeginId){
								ClassPart part=ClassPart.classPartByPartId(partId);
								partName=part.getName();
							}else{
								//取partName
								CustomPart part=CustomPart.getByPartId(context, partId);
								partName=part.getName();
							}
							
							ClassSettingPart classSettingPart=new ClassSettingPart();
							classSettingPart.setPartId(partId);
							classSettingPart.setName(partName);
							classSettingPart.setCalendarId(calendarModel.getCalendarId());
							ClassSettingPart.addPart(context, classSettingPart);
						}
						//动作
						JSONArray motions=obj.getJSONArray("motions");
						for(int n=0;n<motions.length();n++){
							JSONObject json=motions.getJSONObject(n);
							// Each motion, and each set below, is stored exactly as Gson maps its
							// JSON fields; no field is set here.
							ClassSettingMotion motion=gson.fromJson(json.toString(), ClassSettingMotion.class);
							ClassSettingMotion.addMotion(context, motion);
						}
						//组
						JSONArray sets=obj.getJSONArray("sets");
						for(int n=0;n<sets.length();n++){
							JSONObject json=sets.getJSONObject(n);
							ClassSettingSet set=gson.fromJson(json.toString(), ClassSettingSet.class);
							ClassSettingSet.adSet(context, set);
						}
					}
					// This is sent once after all entries, so receivers reload the calendar a
					// single time.
					Intent intent=new Intent("Calendar.Add");
					context.sendBroadcast(intent);
					if(listener!=null){
						listener.syncCalendarFinished();
					}
					Toast.makeText(context, "同步成功", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "同步失败", Toast.LENGTH_LONG).show();
				} finally {
					// The finally block closes the dialog whether storing succeeded or threw.
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("", "onFailure"+statusCode+"--"+responseString+"--"+throwable);
				// On an HTTP or network failure nothing is stored and the listener is not called;
				// only the dialog is closed and a toast is shown.
				dialog.dismiss();
				Toast.makeText(context, "同步失败,请检查网络", Toast.LENGTH_LONG).show();
			}
		});

	}
}
