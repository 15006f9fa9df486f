/*
 * Adapts a caller-supplied list of ImageBucket to a grid. Each cell shows the album's name, its
 * count and its first picture, loaded through Universal Image Loader with the shared options from
 * CoachApplication. Cells are reused through convertView.
 */
package com.syritix.coachapp.component.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.service.CoachApplication;

import java.util.List;

/**
 * The albums grid: first picture, name and count of each album.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem and getView are then never called, since they
		// would fail on null.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false takes layout params from the grid without
			// attaching the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText("" + bucket.count);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath,
					image, CoachApplication.options);
		} else {
			// Clears a recycled cell's old picture when this album has no images.
			image.setImageDrawable(null);
		}
		return convertView;
	}
}
