/*
 * Shows the name of each ClassSettingPart in its own grid cell, reusing a recycled cell when the
 * grid passes one back.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.ClassSettingPart;

import java.util.List;

/**
 * The parts trained in one class record, one chip each.
 */
public class AdapterPartGridView extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference from the constructor, so the grid shows whatever the list holds when it
	 * next draws.
	 */
	private List<ClassSettingPart> mParts;

	public AdapterPartGridView(Context context, List<ClassSettingPart> parts) {
		this.mContext = context;
		this.mParts = parts;
	}

	@Override
	public int getCount() {
		return mParts.size();
	}

	@Override
	public Object getItem(int position) {
		return mParts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new cells are inflated; a reused cell just has its text replaced, so no old
			// name stays behind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_part_grid_view, null);
		}
		((TextView) convertView.findViewById(R.id.partTv)).setText(mParts.get(position).getName());
		return convertView;
	}
}
