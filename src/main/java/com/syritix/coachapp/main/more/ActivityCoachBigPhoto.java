/*
 * Shows a list of image URLs, passed in as a JSON string extra, as swipeable full-screen pages
 * that open at a given index, and lets the user save the visible image to the device media store.
 * init builds one NetworkImageView per path up front. The pager adapter binds each view to its URL
 * through a Volley ImageLoader when the page is instantiated. The page-change listener keeps
 * currentIndex in step with the pager, and savePhoto reads the drawable of the view at that index.
 * The edit icon opens a bottom dialog whose two buttons report back to this activity's onClick.
 */
package com.syritix.coachapp.main.more;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.utils.LruImageCache;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityCoachBigPhoto extends BasicActivity implements
		IActivity, OnClickListener {

	private ViewPager mBpViewPager;
	private ImageView photoEditIv;
	/**
	 * Built once in init and index-aligned with pathList; the adapter adds and removes these same
	 * instances rather than making new ones.
	 */
	private List<NetworkImageView> imageViewList = new ArrayList<NetworkImageView>();
	/**
	 * Filled from the "pathList" extra; entry i is the URL loaded into imageViewList entry i.
	 */
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Starts at the "index" extra (0 when absent) and is then updated by onPageSelected, so it
	 * names the page on screen when savePhoto runs.
	 */
	private int currentIndex;
	/**
	 * Stays null until the menu is first shown; savePhoto and the cancel button check for null
	 * before dismissing.
	 */
	private BottomDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		init();
	}

	public void init() {
		super.init();
		mBpViewPager = (ViewPager) this.findViewById(R.id.bpViewPager);
		// add data
		currentIndex = this.getIntent().getIntExtra("index", 0);
		Log.i("init currentIndex", "" + currentIndex);
		Type type = new TypeToken<List<String>>() {
		}.getType();
		Gson gson = new Gson();
		// The extra is expected to be a JSON array of strings, parsed through the TypeToken type
		// so Gson builds a List<String>.
		pathList.addAll((List<String>) gson.fromJson(
				this.getIntent().getStringExtra("pathList"), type));
		for (String path : pathList) {
			NetworkImageView tempIv = new NetworkImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tempIv.setLayoutParams(lp);
			// Tapping any image closes the viewer.
			tempIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCoachBigPhoto.this.finish();
				}
			});
			imageViewList.add(tempIv);
		}
		// The adapter is set before setCurrentItem so the pager has pages to move to; with three
		// paths and index 2 it opens on the third image.
		mBpViewPager.setAdapter(new MyAdapter());
		mBpViewPager.setCurrentItem(currentIndex);
		mBpViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}

			// Keeps the saved index matched to the page the user swiped to.
			public void onPageSelected(int position) {
				currentIndex = position;
			}

		});
		photoEditIv = (ImageView) this.findViewById(R.id.photoEditIv);
		photoEditIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditMenu();
			}

		});
	}

	public void refresh(Object... param) {
		super.refresh(param);
		// Logs the second argument, so this expects at least two parameters.
		Log.i("ActivityBigPhoto refresh", param[1].toString());
	}

	@Override
	protected void onDestroy() {
		((MyAdapter) mBpViewPager.getAdapter()).requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * Reuses the delete-photo menu layout and restyles its first button as a save button. Both
	 * buttons use this activity as listener, and onClick tells them apart by id. Each call makes a
	 * new BottomDialog and replaces the field.
	 */
	private void showEditMenu() {
		View tempView = LayoutInflater.from(this).inflate(
				R.layout.pop_delete_photo_menu, null);
		Button cameraBtn = (Button) tempView.findViewById(R.id.popDeletePhotoBtn);
		Button cancelBtn = (Button) tempView.findViewById(R.id.popCancelBtn);
		cameraBtn.setBackgroundResource(R.drawable.bg_white_withframe);
		cameraBtn.setTextColor(getResources().getColor(R.color.blue));
		cameraBtn.setText(getString(R.string.saveImg));
		cameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		dialog = new BottomDialog(tempView,this);
		dialog.setTitleGone();
		dialog.show(ActivityCoachBigPhoto.this
				.findViewById(R.id.activity_big_photo_layout));
	}

	/**
	 * Each adapter owns one request queue and one ImageLoader, backed by the shared LruImageCache.
	 */
	public class MyAdapter extends PagerAdapter {
		RequestQueue requestQueue = Volley.newRequestQueue(ActivityCoachBigPhoto.this.getApplicationContext());
		ImageLoader imageLoader = new ImageLoader(requestQueue,LruImageCache.instance());

		public int getCount() {
			return imageViewList.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("设置图片", "" + position);
			// Returns the prebuilt view for this position, which is why isViewFromObject can
			// compare by identity.
			NetworkImageView tempImageView = imageViewList.get(position);
			// Starts, or reuses from cache, the load of this page's URL into its view.
			tempImageView.setImageUrl(pathList.get(position), imageLoader);

			container.addView(tempImageView);
			return tempImageView;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in imageViewList and is added again if the page
			// comes back.
			container.removeView((View) object);
		}

	}

	/**
	 * save bigger photo
	 */
	private void savePhoto() {
		// Closes the menu before saving so the result toast is not hidden behind it.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The current page's image must have finished loading into a BitmapDrawable; until then
		// the save is reported with the failure toast.
		Drawable drawable = imageViewList.get(currentIndex).getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			Toast.makeText(this,getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		ContentValues values = new ContentValues(8);
		// The time-based name uses kk, the 1–24 hour field, and serves as both title and display
		// name.
		String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss",
				System.currentTimeMillis()).toString();
		values.put(MediaStore.Images.Media.TITLE, newname);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, newname);
		values.put(MediaStore.Images.Media.DESCRIPTION, "test");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		String CAMERA_IMAGE_BUCKET_ID = "/sdcard/dcim/camera".toString();
		// The bucket id is the string form of the camera folder path's hashCode, and the bucket
		// name is that folder's last segment in lower case, "camera".
		CAMERA_IMAGE_BUCKET_ID = String.valueOf(CAMERA_IMAGE_BUCKET_ID.hashCode());
		File parent = new File("/sdcard/dcim/camera");
		String CAMERA_IMAGE_BUCKET_NAME = parent.getName().toLowerCase();
		values.put(MediaStore.Images.Media.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				CAMERA_IMAGE_BUCKET_NAME);
		// Inserting first creates the media row and returns its Uri; the JPEG bytes are then
		// written through that Uri.
		Uri uri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			// Quality 100 is the highest JPEG setting.
			bitmap.compress(CompressFormat.JPEG, 100, outStream);
			outStream.close();
			Toast.makeText(this, getString(R.string.save_ok),Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this,getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles only the two dialog buttons; other views fall through to the default case.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popDeletePhotoBtn:
				savePhoto();
				break;

			case R.id.popCancelBtn:
				Log.i("Cancel", "");
				if (dialog != null) {
					dialog.dismiss();
				}
				break;

			default:
				break;
		}
	}
}
