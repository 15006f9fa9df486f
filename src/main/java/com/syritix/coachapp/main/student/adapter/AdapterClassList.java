/*
 * Binds each CalendarCommentForm to a list row. A row shows the class date and time range and a
 * grid of the class's parts through AdapterPartGridView. It also has a side strip whose color
 * marks weekend classes and whose point marks only the last row. The adapter keeps the caller's
 * list reference, so entries the caller appends appear on the next refresh.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.listside.ListImageSide;
import com.syritix.coachapp.db.entity.CalendarCommentForm;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassSettingPart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AdapterClassList extends BaseAdapter{

	private Context mContext;
	/**
	 * The list is stored as given and never copied, so its size and order are the caller's.
	 */
	private List<CalendarCommentForm> mCalendarCommentFormList;
	
	public AdapterClassList(Context context, List<CalendarCommentForm> calendarCommentFormList){
		this.mContext = context;
		this.mCalendarCommentFormList = calendarCommentFormList;
	}
	
	@Override
	public int getCount() {
		return mCalendarCommentFormList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCalendarCommentFormList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartViewHolder viewHolder = null;
		// Lookups run only for a newly inflated row; a recycled row gets its views back from the
		// holder in its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_list, null);
			viewHolder = new PartViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.timeTv);
			viewHolder.itemSide = (ListImageSide) convertView.findViewById(R.id.itemSide);
			viewHolder.partGv = (GridView) convertView.findViewById(R.id.partGv);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (PartViewHolder) convertView.getTag();
		}
		
		CalendarModel tempCalendar = mCalendarCommentFormList.get(position).getCalendar();
		// Both formatters are created for each row; "E" gives the weekday name in the default
		// locale, so a class from 14:30 to 16:00 on 3 May reads "05月03日 <weekday> 14:30-16:00".
		SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日 E ");
		SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
		viewHolder.time.setText(sdfDay.format(tempCalendar.getBeginTime())
					+sdfHour.format(tempCalendar.getBeginTime())+"-"+sdfHour.format(tempCalendar.getEndTime()));
		
		 Calendar beginCalendar = Calendar.getInstance();
		 beginCalendar.setTime(tempCalendar.getBeginTime());
		 List<ClassSettingPart> parts = mCalendarCommentFormList.get(position).getParts();
		 Log.i("parts size========================================",parts.size()+"");
		 // A fresh grid adapter is set on every bind because a recycled row may still show another
		 // position's parts.
		 AdapterPartGridView adapterPartGridView = new AdapterPartGridView(mContext,parts);
		 viewHolder.partGv.setAdapter(adapterPartGridView);
		 adapterPartGridView.notifyDataSetChanged();
		// Weekday is taken from the begin time only: a class starting on a Saturday or Sunday gets
		// color 1, any other day gets 0.
		if(beginCalendar.get(Calendar.DAY_OF_WEEK) ==Calendar.SUNDAY||
				beginCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
			
			viewHolder.itemSide.setViewColor(1);
				
		}
		else{
			
			viewHolder.itemSide.setViewColor(0);
		}
		// Both branches set the point, so a recycled row that was last before does not keep its
		// point.
		if(position == mCalendarCommentFormList.size() - 1){
			
			viewHolder.itemSide.setPointShow(true);
		}
		else{
			
			viewHolder.itemSide.setPointShow(false);
		}
			
		return convertView;
	}
	


	/**
	 * Caches the three child views of a row so getView avoids repeated findViewById calls.
	 */
	class PartViewHolder{
		TextView time;
		ListImageSide itemSide;
		GridView partGv;
	}

}
