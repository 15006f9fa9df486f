/*
 * ListView adapter over gym maps that shows each map's name value in one_tv_list_item. Other keys
 * stay in the map but are not shown.
 */
package com.syritix.coachapp.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;

import java.util.List;
import java.util.Map;

/**场馆列表
*/
public class GymAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public GymAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map, so a click handler can read any of its keys.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.one_tv_list_item, null);
		}
		TextView list_item_tv = (TextView) convertView.findViewById(R.id.list_item_tv);
		// A map without a name key yields null here.
		list_item_tv.setText(list.get(position).get("name"));
		return convertView;
	}
}
