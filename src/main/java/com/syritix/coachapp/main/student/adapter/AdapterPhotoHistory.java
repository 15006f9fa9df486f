/*
 * Shows a photo history with one row per day, each row holding a grid of that day's images, and
 * keeps the camera in the first row. If the first stored Photo is not dated today, a made-up "今天"
 * row is placed before the stored days, and every stored day moves down one position. getCount,
 * getItem and getView all apply this same offset. A tap in a grid either calls the registered
 * OnCameraTapListener or opens ActivityPhotoSwitch at the tapped image.
 */
package com.syritix.coachapp.main.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.GridViewInListView;
import com.syritix.coachapp.component.listside.ListSide;
import com.syritix.coachapp.db.entity.Photo;
import com.syritix.coachapp.main.student.ActivityPhotoSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterPhotoHistory extends BaseAdapter {

	private Context mContext;
	private List<Photo> mList;
	/**
	 * Set once in the constructor and not checked again if the list or the day changes.
	 */
	private boolean todayHasPhoto = false;// 用来判断今天是否已经有照片

	public AdapterPhotoHistory(Context context, List<Photo> list) {
		this.mContext = context;
		this.mList = list;
		checkTodayHasPhoto();

	}

	private void checkTodayHasPhoto() {
		// 判断是否存在今天的图片，创建时间，
		if (mList.size() > 0) {
			// Only the first entry is compared with today, so the list is expected to have the
			// latest day first.
			Photo firstItem = mList.get(0);
			String photoTimeStr = firstItem.getCreateTime();  //得到创建时间
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String todayTimeStr = formatter.format(curDate);

			// The createTime must equal today exactly in yyyy-MM-dd form; a value with a time part
			// would not match.
			if (todayTimeStr.equals(photoTimeStr)) {
				todayHasPhoto = true;
			}
		}
	}

	@Override
	public int getCount() {
		if (todayHasPhoto) {
			return mList.size();
		} else {
			// For example, 5 stored days with none for today give 6 rows.
			return mList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		Object photo;
		if (todayHasPhoto) {  //如果有照片，直接显示照片
			photo = mList.get(position);
		} else {				//如果没有照片，显示拍照那一项
			if (position == 0) {
				// The placeholder has one empty path slot, "今天" as its date and an empty weekday.
				photo = new Photo();
				((Photo) photo).setPhotos(new String[1]);
				((Photo) photo).setCreateTime("今天");
				((Photo) photo).setWeeks("");

			} else {
				// Stored days sit one position lower because the placeholder takes row 0.
				photo = mList.get(position - 1);
			}
		}
		return photo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoHistoryHolder photoHistoryHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo_history, null);
			photoHistoryHolder = new PhotoHistoryHolder();
			photoHistoryHolder.itemPhDateTv = (TextView) convertView
					.findViewById(R.id.itemPhDateTv);
			photoHistoryHolder.itemPhWeekTv = (TextView) convertView
					.findViewById(R.id.itemPhWeekTv);
			photoHistoryHolder.itemPhPhotoGv = (GridViewInListView) convertView
					.findViewById(R.id.itemPhPhotoGv);
			photoHistoryHolder.listSide = (ListSide) convertView
					.findViewById(R.id.itemSide);
			convertView.setTag(photoHistoryHolder);
		} else {
			photoHistoryHolder = (PhotoHistoryHolder) convertView.getTag();
		}
		// Any exception here, such as a date that fails to parse, is printed and the row is
		// returned only partly bound.
		try {
			Photo tempPhoto;
			if (todayHasPhoto) {
				tempPhoto = mList.get(position);
			} else {
				if (position == 0) {
					tempPhoto = new Photo();
					tempPhoto.setPhotos(new String[1]);
					tempPhoto.setCreateTime("今天");
					tempPhoto.setWeeks("");
				} else {
					tempPhoto = mList.get(position - 1);
				}
			}

			final Photo clickedPhoto = tempPhoto;
			// Shows the text after the first "-", so "yyyy-MM-dd" becomes "MM-dd"; for "今天",
			// indexOf returns -1, the start index is 0 and the whole word is shown.
			photoHistoryHolder.itemPhDateTv.setText(clickedPhoto
					.getCreateTime().substring(
							clickedPhoto.getCreateTime().indexOf("-") + 1));
			photoHistoryHolder.itemPhWeekTv.setText(clickedPhoto.getWeeks());

			// Row 0 always gets the first-row grid, which has the camera cell; todayHasPhoto
			// decides whether today's images follow it.
			if (position == 0) {

				photoHistoryHolder.itemPhPhotoGv
						.setAdapter(new AdapterPhotoHistoryGridView(mContext,
								clickedPhoto.getPhotos(), true, todayHasPhoto));

				if (todayHasPhoto) {

					// A stored today row replaces its date label with "今天" and clears the weekday.
					photoHistoryHolder.itemPhDateTv.setText("今天");
					photoHistoryHolder.itemPhWeekTv.setText("");
				}

			} else {
				photoHistoryHolder.itemPhPhotoGv
						.setAdapter(new AdapterPhotoHistoryGridView(mContext,
								clickedPhoto.getPhotos(), false, todayHasPhoto));
			}
			photoHistoryHolder.itemPhPhotoGv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position2, long id) {
							// position is the list row captured by this listener; position2 is the
							// cell tapped inside that row's grid.
							if (position == 0) {

								if (todayHasPhoto) {

									// Cell 0 is the camera, so image cells start at 1; tapping
									// cell 3 opens image index 2.
									if (position2 == 0) {

										if (cameraTapListener != null) {
											cameraTapListener.doCameraTaped();
										}

									} else {

										Intent intent = new Intent(mContext,
												ActivityPhotoSwitch.class);
										intent.putExtra("pathList",
												clickedPhoto.getPhotos());
										intent.putExtra("index", position2 - 1);
										intent.putExtra("photoAction", 1);
										intent.putExtra("isStudentPhotoList",
												true);
										mContext.startActivity(intent);
									}

								} else {

									// Without photos for today, the first row's grid has only the
									// camera cell.
									if (cameraTapListener != null) {
										cameraTapListener.doCameraTaped();
									}

								}

							} else {

								Intent intent = new Intent(mContext,
										ActivityPhotoSwitch.class);
								intent.putExtra("pathList",
										clickedPhoto.getPhotos());
								// Other rows have no camera cell, so the cell number is the image
								// index.
								intent.putExtra("index", position2);
								intent.putExtra("photoAction", 1);
								intent.putExtra("isStudentPhotoList", true);
								mContext.startActivity(intent);
							}
						}
					});

			Calendar tempC = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// "今天" does not parse as yyyy-MM-dd, so the placeholder row keeps the current date
			// for the color and point below.
			if (todayHasPhoto || position != 0) {
				tempC.setTime(sdf.parse(clickedPhoto.getCreateTime()));
			}

			// Saturday and Sunday rows get color 1, any other day gets 0; the placeholder row uses
			// the current date.
			if (tempC.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
					|| tempC.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

				photoHistoryHolder.listSide.setViewColor(1);

			} else {
				photoHistoryHolder.listSide.setViewColor(0);
			}

			// The point marks only the last row: with today stored that is mList.size() - 1;
			// otherwise the extra row moves it to mList.size(), for example index 5 when there are
			// 5 stored days.
			if (todayHasPhoto) {
				if (position == mList.size() - 1) {

					photoHistoryHolder.listSide.setPointShow(true);
				} else {

					photoHistoryHolder.listSide.setPointShow(false);
				}
			} else {

				if (position == mList.size()) {

					photoHistoryHolder.listSide.setPointShow(true);
				} else {

					photoHistoryHolder.listSide.setPointShow(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class PhotoHistoryHolder {
		private GridViewInListView itemPhPhotoGv;
		private TextView itemPhDateTv, itemPhWeekTv;
		private ListSide listSide;
	}

	/**
	 * Implemented by the owner to take a photo when the camera cell is tapped.
	 */
	public interface OnCameraTapListener {

		void doCameraTaped();

	}

	/**
	 * While this is null, camera taps do nothing.
	 */
	private OnCameraTapListener cameraTapListener;

	public OnCameraTapListener getCameraTapListener() {
		return cameraTapListener;
	}

	public void setCameraTapListener(OnCameraTapListener cameraTapListener) {
		this.cameraTapListener = cameraTapListener;
	}

}
