/*
 * Shows each request as one row with a title and a status label. Recycled rows are reused through
 * a ViewHolder stored as the view's tag, so each bind only looks up the request and sets the two
 * texts.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.main.student.ActivityRequestList.RequestModel;

import java.util.List;

/**
 * Friend and student requests: title (or content) and status. The list is held by reference, so
 * the caller may clear it and notify.
 */
public class RequestListAdapter extends BaseAdapter {

	private Context mContext;
	private List<RequestModel> mList;

	public RequestListAdapter(Context context, List<RequestModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_request_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.request_title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RequestModel request = mList.get(position);
		String title = request.getTitle();
		// When the title is null or empty, the row shows the content instead, so a request without
		// a title still has text.
		holder.title.setText(title == null || title.isEmpty() ? request.getContent() : title);
		// Only Accept and Reject get their own label. Every other status value, including unknown
		// ones, shows the pending label.
		switch (request.getStatus()) {
			case RequestModel.Status.Accept:
				holder.status.setText("已接受");
				break;
			case RequestModel.Status.Reject:
				holder.status.setText("已拒绝");
				break;
			default:
				holder.status.setText("待处理");
				break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView status;
	}
}
