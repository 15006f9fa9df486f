/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender, signature,
 * height, target weight and a strip of photos. initDate loads the user from the local database,
 * fills the labels and fetches the photo list from the server. Each edit either opens another
 * screen for a result or shows a bottom dialog or picker. For server-backed edits, the chosen
 * value is kept in a field and sent through HttpHelper with a request number; refresh handles each
 * reply by that number and, on success, copies the field into user and saves it with UserDao. An
 * avatar change runs camera or gallery, then the system crop, then saves the image to app storage
 * and uploads it.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.CoachDatePicker;
import com.syritix.coachapp.component.CoachDatePicker.OnCoachDatePickChangeListener;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.dialog.BottomDialog.BottomDialogListener;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.component.picker.HeightPicker;
import com.syritix.coachapp.component.picker.WeightPicker;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.syritix.coachapp.utils.LruImageCache;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityEditPersonalInfo extends BasicActivity implements
		IActivity, OnClickListener {

	private final String TAG = "ActivityEPI";

	private TextView epiBirthdayTv, epiSexTv, epiSignTv, epiHeightTv,
			epiTargetWeightTv, epiNameTv;
	private LinearLayout epiPhotoLayout;
	private HeadButton eptHeadImg;
	private User user;
	/**
	 * The bottom dialog shown most recently. Each show method replaces it, so the dismiss calls in
	 * onClick and the dialog listeners close whichever one is open now.
	 */
	private BottomDialog dialog;
	private View view;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	// 头像编辑功能
	public static final int REQUEST_NAME = 16;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; REQUEST_EDIT_PHOTO
	 * has no case there.
	 */
	public static final int REQUEST_SIGN = 4;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final int REQUEST_EDIT_PHOTO = 5;// 形象照

	/**
	 * Temporary JPEG shared by the camera capture and every crop; imageUri points at it and
	 * deleteTempPhoto removes it.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp
																					// file
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// The Uri to store the big
													// bitmap
	public static final int TAKE_BIG_PICTURE = 6;
	/**
	 * Only TAKE_BIG_PICTURE and CHOOSE_BIG_PICTURE are started from this class; the crop codes
	 * come from cropImageUri.
	 */
	public static final int TAKE_SMALL_PICTURE = 7;
	public static final int CROP_BIG_PICTURE = 8;
	public static final int CROP_SMALL_PICTURE = 9;
	public static final int CHOOSE_BIG_PICTURE = 10;
	public static final int CHOOSE_SMALL_PICTURE = 11;
	/**
	 * Path in the app files directory where the cropped avatar is saved before upload.
	 */
	private String head_photo_path;

	/**
	 * Working birthday: the date picker edits it and updateBirthday sends it. It is copied into
	 * user only after the server reports success in refresh case 14.
	 */
	private Calendar birthdayCalendar = Calendar.getInstance();
	/**
	 * Formats dates as year-month-day, e.g. 7 March 1990 becomes 1990-03-07, both for the label in
	 * initDate and for the request parameter.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Values last sent by updateHeight and updateWeight, remembered so refresh cases 20 and 21 can
	 * commit them to user once the server agrees.
	 */
	private int height;
	private float targetWeight;

	// 修改性别
	private int gender = 0;// 默认为男性

	/**
	 * One map per server photo, holding photoPath and photoId, in server order. It is sent as JSON
	 * to ActivityImagePhoto and cleared before each refetch.
	 */
	private List<Map> pathList = new ArrayList<Map>();

	/**
	 * Set to 1 when an avatar upload starts; while it is 1, onRestart does not reload the photo
	 * strip.
	 */
	private int isUpdateHead = 0;// 头像是否发生变化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_edit_personal_info);
		title_tv.setText(getString(R.string.editPersonalInfoTitle));

		// init must run before initDate, because initDate writes into the views that init looks
		// up.
		this.init();
		this.initDate();
	}

	// 头像未上传过时，重新加载形象照
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isUpdateHead != 1) {
			// The list is cleared before refetching because refresh case 17 appends; without this,
			// returning to the screen would duplicate every entry.
			pathList.clear();
			getImagePhoto();
			isUpdateHead = 0;
		}
	}

	@Override
	public void init() {
		super.init();
		// 初始化控件
		eptHeadImg = (HeadButton) findViewById(R.id.eptHeadImg);
		epiBirthdayTv = (TextView) findViewById(R.id.epiBirthdayTv);
		epiSexTv = (TextView) findViewById(R.id.epiSexTv);
		epiSignTv = (TextView) findViewById(R.id.epiSignTv);
		epiHeightTv = (TextView) findViewById(R.id.epiHeightTv);
		epiTargetWeightTv = (TextView) findViewById(R.id.epiTargetWeightTv);
		epiPhotoLayout = (LinearLayout) findViewById(R.id.epiPhotoLayout);
		epiNameTv = (TextView) findViewById(R.id.nickname);
	}

	private void initLoadImgSet() {
		// 初始化 使用 imageLoader
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, LruImageCache.instance());
	}

	// 初始化数据
	private void initDate() {

		Log.i(TAG, "initDate");
		// 从数据库中获取数据
		user = UserDao.findUser(this);
		Log.i(TAG, "user=" + user);
		// The avatar URL is loaded only when present, so the head button keeps its layout image
		// for a user without one.
		if (user.getAvatar() != null && !"".equals(user.getAvatar())) {

			Log.i(TAG, "img path=" + user.getAvatar());
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(user.getAvatar(), eptHeadImg,
							CoachApplication.options);

		}
		// A stored birthday is shown and seeds the calendar; otherwise the calendar starts at
		// today. Either way, the date picker opens on that date.
		if (user.getBirthday() != null && !"".equals(user.getBirthday())) {
			epiBirthdayTv.setText(sdf.format(user.getBirthday()));
			try {
				birthdayCalendar.setTime(user.getBirthday());
			} catch (Exception e) {
			}
		} else {
			birthdayCalendar.setTime(new Date());
		}
		// Gender 0 shows male and any other value shows female.
		epiSexTv.setText(user.getGender() == 0 ? getString(R.string.male)
				: getString(R.string.female));
		if (user.getSignature() != null && !"".equals(user.getSignature()))
			epiSignTv.setText(user.getSignature());
		if (user.getUserName() != null && !user.getUserName().isEmpty())
			epiNameTv.setText(user.getUserName());
		// Zero counts as unset for height and weight, leaving the label's layout text in place.
		if (user.getHeight() != 0)
			epiHeightTv.setText(user.getHeight() + "cm");
		if (0 != user.getTargetWeight())
			epiTargetWeightTv.setText(user.getTargetWeight() + "kg");

		getImagePhoto();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

		/*
		 * param[0] 当前请求的编号 param[1] 返回参数内容
		 */
		try {
			// param[0] selects the reply by request number. Any parse or key error is caught and
			// ignored, so a malformed reply changes nothing.
			switch (Integer.parseInt(param[0].toString())) {
			case 13:// 更新头像
				JSONObject jsonObject = new JSONObject(param[1].toString());
				// The server returns the new avatar location as imagePath, which becomes the
				// stored avatar.
				if (jsonObject.getString("imagePath") != null
						&& !"".equals(jsonObject.getString("imagePath"))) {
					user.setAvatar(jsonObject.getString("imagePath"));
					UserDao.updateUser(user, ActivityEditPersonalInfo.this);
				}
				break;
			case 14:
				jsonObject = new JSONObject(param[1].toString());
				if (jsonObject.getBoolean("success")) {
					Toast.makeText(this,
							getString(R.string.birthdayUpdateToast),
							Toast.LENGTH_SHORT).show();
					// Calendar.MONTH counts from zero, so one is added: March is 2 internally and
					// is shown as 3.
					epiBirthdayTv.setText(birthdayCalendar.get(Calendar.YEAR)
							+ getString(R.string.year)
							+ (birthdayCalendar.get(Calendar.MONTH) + 1)
							+ getString(R.string.month)
							+ birthdayCalendar.get(Calendar.DAY_OF_MONTH)
							+ getString(R.string.day));
					// 设置 生日并更新用户信息
					Date date = (Date) birthdayCalendar.getTime();
					user.setBirthday(date);
					UserDao.updateUser(user, ActivityEditPersonalInfo.this);
				}
				break;
			case 15:
				jsonObject = new JSONObject(param[1].toString());
				if (jsonObject.getBoolean("success")) {
					Toast.makeText(this, getString(R.string.sexUpdateToast),
							Toast.LENGTH_SHORT).show();
					// gender holds the choice made in the sex dialog before updateSex was sent.
					if (gender == 0) {
						user.setGender(0);
					} else {
						user.setGender(1);
					}
					UserDao.updateUser(user, ActivityEditPersonalInfo.this);
				}
				break;
			case 20:
				jsonObject = new JSONObject(param[1].toString());
				if (jsonObject.getBoolean("success")) {
					Toast.makeText(this, getString(R.string.heightUpdateToast),
							Toast.LENGTH_SHORT).show();

					user.setHeight(height);
					epiHeightTv.setText(height + "cm");
					// 设置 height并更新用户信息
					UserDao.updateUser(user, ActivityEditPersonalInfo.this);
				}
				break;
			case 21:
				jsonObject = new JSONObject(param[1].toString());
				if (jsonObject.getBoolean("success")) {
					Toast.makeText(this, getString(R.string.weightUpdateToast),
							Toast.LENGTH_SHORT).show();
					// The user record keeps an int, so a target weight of 65.5 is stored as 65
					// while the label shows 65.5kg.
					user.setTargetWeight((int) targetWeight);
					epiTargetWeightTv.setText(targetWeight + "kg");
					// 设置 targetWeight 并更新用户信息
					UserDao.updateUser(user, ActivityEditPersonalInfo.this);
				}
				break;
			case 17:
				Log.i(TAG, "refresh=" + param[1]);
				// The reply is an array of objects with path and id. Only indexes 0 to 3 become
				// thumbnails, but every entry goes into pathList.
				JSONArray jsonArray = new JSONArray("" + param[1]);
				JSONObject jsonObject2 = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject2 = jsonArray.getJSONObject(i);
					Map map = new HashMap();
					map.put("photoPath", jsonObject2.getString("path"));

					if (i < 4)
						addImageToView(jsonObject2.getString("path"));
					map.put("photoId", jsonObject2.getInt("id"));
					pathList.add(map);
				}
				break;
			}
		} catch (Exception e) {
		}

		Log.i(TAG, "refresh=" + param[1].toString());
	}

	/** 点击触发 方法 */
	public void personalInfoEditOnClick(View v) {
		switch (v.getId()) {
		case R.id.eptHeadLayout:
			showHeadChooseView();
			break;
		case R.id.nameLayout:
			showNamePop();
			break;
		case R.id.epiBirthdayLayout:
			showBirthdayPop();
			break;
		case R.id.epiSexLayout:
			showSexPop();
			break;
		case R.id.epiSignLayout:
			showSignPop();
			break;
		case R.id.epiQrcodeLayout:
			Intent intent = new Intent(this, ActivityQrcode.class);
			startActivity(intent);
			break;
		case R.id.epiHeightLayout:
			showHeightPop();
			break;
		case R.id.epiTargetWeightLayout:
			showWeightPop();
			break;
		case R.id.epiImagePhotoLayout:
			intent = new Intent(this, ActivityImagePhoto.class);
			Gson gson = new Gson();
			Bimp.limitSize = Bimp.photo_max;
			// The photo list is passed as a JSON string, e.g. [{"photoPath":"…","photoId":3}]. No
			// result case handles this request; coming back to this screen goes through onRestart,
			// which refetches the photos.
			intent.putExtra("pathList", gson.toJson(pathList));
			Log.i(TAG, "将要传递的pathList ＝＝＝＝" + pathList);
			startActivityForResult(intent, REQUEST_EDIT_PHOTO);
			break;

		}
	}

	/** 显示头像选择空间 */
	private void showHeadChooseView() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_head_chage,
				null);
		Button cameraBtn = (Button) view.findViewById(R.id.popCameraBtn);
		Button photoBtn = (Button) view.findViewById(R.id.popPhotoBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.popCancelBtn);
		// All three buttons report to this activity's onClick, which starts camera or gallery and
		// dismisses the dialog.
		cameraBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		dialog = new BottomDialog(view, this);
		dialog.setTitleGone();
		dialog.show(findViewById(R.id.home_layout));
	}

	/** 显示生日选择控件 */
	private void showBirthdayPop() {
		// date选择控件
		CoachDatePicker datePicker = new CoachDatePicker(this);
		// Each picker change is written straight into birthdayCalendar, so a changed date stays in
		// the field even if the dialog is closed without OK; only OK sends it.
		datePicker.setDate(birthdayCalendar);
		datePicker
				.setOnCoachDatePickChangeListener(new OnCoachDatePickChangeListener() {

					@Override
					public void onDateChange(int year, int month, int day) {
						Log.i(TAG, "onDateChange");
						Log.i(TAG, "year=" + year + "  " + "month=" + month + "  "
								+ "day=" + day);
						birthdayCalendar.set(year, month, day);

					}
				});
		dialog = new BottomDialog(datePicker, this);
		dialog.setTitle(getString(R.string.birthdayTitle));
		dialog.setListener(new BottomDialogListener() {

			@Override
			public void onOkBtnClick() {
				updateBirthday();
			}

			@Override
			public void onCloseBtnClick() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show(findViewById(R.id.home_layout));
	}

	/** 显示性别啊选择空间 */
	private void showSexPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_sex_change, null);
		final TextView popSexMaleTv = (TextView) view
				.findViewById(R.id.popSexMaleTv);
		final TextView popSexFemaleTv = (TextView) view
				.findViewById(R.id.popSexFemaleTv);
		final Drawable drawable = getResources().getDrawable(R.drawable.ok);
		// setCompoundDrawables draws a drawable only after setBounds has been called, hence the
		// fixed 60 by 60 pixel box for the check mark.
		drawable.setBounds(0, 0, 60, 60);

		// The check mark starts on the gender stored in user, not on the gender field.
		if (user.getGender() == 1) {
			popSexMaleTv.setCompoundDrawables(null, null, null, null);
			popSexFemaleTv.setCompoundDrawables(null, null, drawable, null);

		} else {
			popSexMaleTv.setCompoundDrawables(null, null, drawable, null);
			popSexFemaleTv.setCompoundDrawables(null, null, null, null);
		}
		popSexMaleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("maleonClick", "");
				popSexMaleTv.setCompoundDrawables(null, null, drawable, null);
				popSexFemaleTv.setCompoundDrawables(null, null, null, null);
				epiSexTv.setText(popSexMaleTv.getText());
				// The label changes at once, but user is updated only when refresh case 15 sees
				// success.
				gender = 0;

				updateSex(gender);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		popSexFemaleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = 1;
				popSexMaleTv.setCompoundDrawables(null, null, null, null);
				popSexFemaleTv
						.setCompoundDrawables(null, null, drawable, null);
				epiSexTv.setText(popSexFemaleTv.getText());

				updateSex(gender);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog = new BottomDialog(view, this);
		dialog.setTitleGone();
		dialog.show(findViewById(R.id.home_layout));
	}

	/** 打开昵称编辑界面 */
	private void showNamePop() {
		Intent intent = new Intent(this, ActivityEditName.class);
		startActivityForResult(intent, REQUEST_NAME);
	}

	/** 显示签名啊编辑空间 */
	private void showSignPop() {
		Intent intent = new Intent(this, ActivitySign.class);
		startActivityForResult(intent, REQUEST_SIGN);

	}

	/** 显示身高选择空间 */
	private void showHeightPop() {
		// An unset height opens the picker at 170; each picked value is sent to the server
		// immediately.
		HeightPicker heightPicker = new HeightPicker(this,
				user.getHeight() == 0 ? 170 : user.getHeight());
		heightPicker
				.setListener(new HeightPicker.HeightPickerListener() {

					@Override
					public void valueChanged(HeightPicker picker,
							int value) {
						updateHeight(value);
					}
				});
		heightPicker.show(findViewById(R.id.home_layout));
	}

	/** 显示体重选择空间 */
	private void showWeightPop() {
		// An unset target weight opens the picker at 70.
		final WeightPicker heightPicker = new WeightPicker(this,
				user.getTargetWeight() == 0 ? 70 : user.getTargetWeight());
		heightPicker
				.setListener(new WeightPicker.WeightPickerListener() {

					@Override
					public void valueChanged(WeightPicker weightPicker,
							float value) {
						updateWeight(value);
					}
				});
		heightPicker.show(findViewById(R.id.home_layout));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popCameraBtn:
			// Deleting the temporary file first keeps an earlier capture from being cropped if the
			// camera writes nothing.
			deleteTempPhoto();
			Log.i("Camera", "");
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			// With EXTRA_OUTPUT, the camera writes the full image to imageUri, which is then
			// cropped in place.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, TAKE_BIG_PICTURE);

			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.popPhotoBtn:
			Log.i("Photo", "");
			deleteTempPhoto();
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, CHOOSE_BIG_PICTURE);
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.popCancelBtn:
			Log.i("Cancel", "");
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the call to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_BIG_PICTURE:// 相机
				// The photo is cropped square to 400 by 400, with the output overwriting the same
				// temporary file.
				cropImageUri(imageUri, imageUri, 400, 400, CROP_BIG_PICTURE);
				break;
			case CHOOSE_BIG_PICTURE:// 相册
				Log.d(TAG, "CHOOSE_BIG_PICTURE: data = " + data);
				if (resultCode == RESULT_OK) {
					Uri uriForFile = data.getData();
					if (uriForFile != null) {
						// The picked gallery image is cropped into the temporary file, so
						// CROP_BIG_PICTURE always reads from imageUri.
						cropImageUri(uriForFile, imageUri, 400, 400,
								CROP_BIG_PICTURE);
					}
				}
				break;
			case CROP_BIG_PICTURE:
				if (resultCode == RESULT_OK && imageUri != null) {
					// decodeUriAsBitmap returns null if the file can't be read; setPictureToView
					// then fails inside its own try and nothing is uploaded.
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					setPictureToView(bitmap);
				}
				break;
			case TAKE_SMALL_PICTURE:
				cropImageUri(imageUri, imageUri, 150, 150, CROP_SMALL_PICTURE);

				break;
			case CHOOSE_SMALL_PICTURE:
				if (data != null) {
					Bitmap small = (Bitmap) data.getParcelableExtra("data");
					setPictureToView(small);
				} else {
					Log.e("", "CHOOSE_SMALL_PICTURE: data = " + data);
				}
				break;
			case CROP_SMALL_PICTURE:
				if (imageUri != null) {
					Bitmap small = decodeUriAsBitmap(imageUri);
					setPictureToView(small);
				} else {
					Log.e("", "CROP_SMALL_PICTURE: data = " + data);
				}
				break;
			case REQUEST_SIGN:// 签名
				if (data != null) {
					// The signature screen returns its text in the sign extra; here it updates
					// only the label and the in-memory user.
					String sign = (String) data.getStringExtra("sign");
					epiSignTv.setText(sign);
					user.setSignature(sign);
				}
				break;
			case REQUEST_NAME:
				if (data != null) {
					String name = (String) data.getStringExtra("name");
					epiNameTv.setText(name);
					user.setUserName(name);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	// 上传头像
	private void uploadHeadImg(final String imgPath) {

		// Raised before the request is sent, so onRestart will not reload photos after an upload
		// has started.
		isUpdateHead = 1;

		RequestParams params = new RequestParams();
		try {
			// If the file can't be attached, the exception is swallowed and the post is still
			// sent, just without a file part.
			params.put("file", new File(imgPath));
		} catch (Exception e) {
		}
		HttpHelper
				.doPostRequest(ActivityEditPersonalInfo.this,
						getString(R.string.request_url) + "user/avatar",
						params, 13, getString(R.string.headPhotoLoad));
	}

	// 更新生日
	private void updateBirthday() {
		RequestParams params = new RequestParams();
		// The birthday is sent as a year-month-day string, e.g. 1990-03-07.
		params.put("birthday", sdf.format(birthdayCalendar.getTime()));
		HttpHelper.doPutRequest(this, getString(R.string.request_url)
				+ "user/birthday", params, 14,
				getString(R.string.birthdayUpdateLoad));
	}

	// sex
	private void updateSex(int gender) {
		RequestParams params = new RequestParams();
		params.put("gender", gender);
		HttpHelper.doPutRequest(this, getString(R.string.request_url)
				+ "user/gender", params, 15,
				getString(R.string.sexUpdateLoad));
	}

	// height
	private void updateHeight(final int height) {
		RequestParams params = new RequestParams();
		params.put("height", height);
		// Kept for refresh case 20, which applies it to user only after a successful reply.
		this.height = height;
		HttpHelper.doPutRequest(this, getString(R.string.request_url)
				+ "user/height", params, 20,
				getString(R.string.heightUpdateLoad));
	}

	// weight
	private void updateWeight(final float weight) {

		RequestParams params = new RequestParams();
		params.put("targetWeight", Float.valueOf(weight));
		targetWeight = weight;
		HttpHelper.doPutRequest(this, getString(R.string.request_url)
				+ "user/targetWeight", params, 21,
				getString(R.string.weightUpdateLoad));
	}

	private void getImagePhoto() {
		// Old thumbnails are removed first, because refresh case 17 adds new ones to this layout.
		epiPhotoLayout.removeAllViews();
		RequestParams params = new RequestParams();
		HttpHelper.doGetRequest(this, getString(R.string.request_url)
				+ "personphoto/0/100", params, 17, "");
	}

	// 将图片加入view中
	public void addImageToView(String imgPath) {
		// 创建一个imageview
		ImageView tempIv = new ImageView(ActivityEditPersonalInfo.this);
		// 设置大小
		LayoutParams layoutParams = new LayoutParams(
				ContentSize.getContentSizeWidth(ActivityEditPersonalInfo.this) / 8,
				ContentSize.getContentSizeWidth(ActivityEditPersonalInfo.this) / 8);

		// Each thumbnail is a square one eighth of the content width, e.g. 135 px on a 1080 px
		// width, with a 5 px margin on its top, right and bottom.
		layoutParams.setMargins(0, 5, 5, 5);
		tempIv.setScaleType(ScaleType.CENTER_CROP);
		tempIv.setLayoutParams(layoutParams);


		// Images load asynchronously through Universal Image Loader using the application's shared
		// display options.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(imgPath, tempIv, CoachApplication.options);

		// 加入到 LinearLayout中
		epiPhotoLayout.addView(tempIv);

	}

	// 裁剪头像
	private void cropImageUri(Uri src, Uri dst, int outputX, int outputY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 force a square crop; outputX and outputY set the pixel size of
		// the result.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		// With return-data false, the cropped image arrives only in the EXTRA_OUTPUT file, which
		// is why the crop results decode imageUri rather than reading the intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	// 设置头像
	private void setPictureToView(Bitmap bitmap) {
		eptHeadImg.setImageBitmap(bitmap);
		String fileName = "userhead.jpg";

		try {
			// The avatar is always saved as userhead.jpg in the app files directory, overwriting
			// the last one, then uploaded from that path; any failure is only logged.
			saveImage(bitmap, getFilesDir() + "/" + fileName);
			head_photo_path = getFilesDir() + "/" + fileName;
			uploadHeadImg(head_photo_path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 从Uri解码图像
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// The stream is closed in finally even if decoding fails. A missing file returns null
			// instead of throwing.
			InputStream is = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	// 保存图片
	private void saveImage(Bitmap bmp, String filePath)
			throws FileNotFoundException {
		File file = new File(filePath);
		// An existing file is deleted first, and the bitmap is then written as JPEG at quality
		// 100.
		if (file.exists()) {
			file.delete();
		}
		OutputStream os = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void deleteTempPhoto() {
		// The path comes from the same constant as imageUri, so this removes exactly the file the
		// camera and crop write.
		File file = new File(Uri.parse(IMAGE_FILE_LOCATION).getPath());
		if (file.exists()) {
			file.delete();
		}
	}

}
