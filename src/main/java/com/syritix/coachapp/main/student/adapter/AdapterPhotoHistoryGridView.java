/*
 * Supplies the image cells for one day's row in the photo history. The first row always starts
 * with a camera cell, followed by that day's images only when today already has photos. Other rows
 * show each path as it is. Every cell is sized from the content width, and images load through the
 * ImageLoader singleton with CoachApplication.options.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syritix.coachapp.R;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.utils.ContentSize;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdapterPhotoHistoryGridView extends BaseAdapter {

	private Context mContext;
	private String[] paths;
	private boolean isFirstItem;// 是否是第一项日期的图片
	private boolean todayHasPhoto;// 今天是否已经存在图片

	public AdapterPhotoHistoryGridView(Context context, String[] list,
			boolean isFirst, boolean today) {
		this.mContext = context;
		// Stored as given; the constructor reads its length, so the array must not be null.
		this.paths = list;
		this.isFirstItem = isFirst;
		this.todayHasPhoto = today;

		Log.i("paths length=", "" + paths.length);
	}

	@Override
	public int getCount() {
		if (isFirstItem) {
			if (todayHasPhoto) {
				// For example, 3 of today's paths give 4 cells: the camera, then the 3 images.
				return paths.length + 1;
			} else {
				// When today has no photos, the first row is the placeholder, whose single empty
				// slot is never shown; only the camera cell is.
				return 1;
			}
		} else {
			return paths.length;
		}
	}

	@Override
	public Object getItem(int position) {
		if (isFirstItem) {
			if (todayHasPhoto) {
				if (position == 0) {
					return "";
				} else {
					return paths[position - 1];
				}
			} else {
				return "";
			}
		} else {
			return paths[position];
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo_history_gridview, null);
			holder = new Holder();
			holder.itemPhIv = (ImageView) convertView
					.findViewById(R.id.itemPhIv);
			holder.itemPhLayout = (LinearLayout) convertView
					.findViewById(R.id.itemPhLayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Cells are a quarter of the content width wide and 0.3 of it tall; a width of 1080 gives
		// 270 by 324.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				(int) (ContentSize.getContentSizeWidth(mContext) * 0.25),
				(int) (ContentSize.getContentSizeWidth(mContext) * 0.3));
		holder.itemPhLayout.setLayoutParams(layoutParams);

		if (isFirstItem) {

			if (todayHasPhoto) {

				if (position == 0) {

					holder.itemPhIv.setImageResource(R.drawable.camera_img);
					// Marks this ImageView with the "isCamera" tag.
					holder.itemPhIv.setTag("isCamera");
				} else {
					// Shifted by one because the camera takes cell 0.
					ImageLoader.getInstance().displayImage(paths[position - 1],
							holder.itemPhIv, CoachApplication.options);
				}
			} else {
				holder.itemPhIv.setImageResource(R.drawable.camera_img);
				holder.itemPhIv.setTag("isCamera");
			}
		} else {
			ImageLoader.getInstance().displayImage(paths[position],
					holder.itemPhIv, CoachApplication.options);
		}

		return convertView;
	}

	class Holder {
		ImageView itemPhIv;
		LinearLayout itemPhLayout;
	}

}
