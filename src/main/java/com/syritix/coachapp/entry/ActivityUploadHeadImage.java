/*
 * Finishes sign-up by collecting a nickname and a head photo and posting them with the phone and
 * password received as intent extras. The photo comes from the camera followed by a square crop,
 * or from a gallery pick that crops in the same request; both write to imageUri, which
 * onActivityResult decodes and setPictureToView shows and copies to userhead.jpg, setting
 * head_photo_path. The next button calls register only once a nickname and that path exist. The
 * reply, handled in refresh under code 41, is stored as the local user and token before
 * MainActivity opens.
 */
package com.syritix.coachapp.entry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.MainActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**用户头像修改
*/
public class ActivityUploadHeadImage extends BasicActivity implements IActivity, View.OnClickListener {
    
	private Button nextBtn;
	private BottomDialog dialog;
	private HeadButton register_head_img;
	private EditText nickname_et;
	/**
	 * Set only after the photo has been written to userhead.jpg; while it is null the next button
	 * refuses to register.
	 */
	private String head_photo_path;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them to choose between
	 * cropping and decoding.
	 */
	public final static int TAKE_BIG_PICTURE = 4;
	public final static int TAKE_SMALL_PICTURE = 5;
	public final static int CROP_BIG_PICTURE = 6;
	public final static int CROP_SMALL_PICTURE = 7;
	public final static int CHOOSE_BIG_PICTURE = 8;
	public final static int CHOOSE_SMALL_PICTURE = 9;

	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	/**
	 * Shared target of the camera, the gallery crop and the crop intent: each writes its picture
	 * here, and results are read back from this file rather than from the returned Intent.
	 */
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setChildContentView(R.layout.activity_upload_head_image);
		setTitle(getString(R.string.upload_haed_title));
		setBackBtnVisible(0);
		init();
	}

	@Override
	public void init() {
		super.init();
		register_head_img=(HeadButton) findViewById(R.id.register_head_img);
		nickname_et=(EditText) findViewById(R.id.nickname_et);
		nextBtn=(Button) findViewById(R.id.nextBtn);
		  register_head_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHeadChooseView();
				}
			});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (nickname_et.getText() != null && !"".equals(nickname_et.getText().toString())) {
					if(head_photo_path != null && !head_photo_path.isEmpty()){
						register();
					}else {
						Toast.makeText(ActivityUploadHeadImage.this, getString(R.string.head_is_empty), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ActivityUploadHeadImage.this, getString(R.string.user_nickname_toast), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Gson maps the JSON body onto User using the server's "yyyy-MM-dd HH:mm:ss" date format, and
	 * userId is filled from "id" separately. The user is saved before the token is read, so a
	 * reply without "token" throws after the user is stored and the screen stays open; exceptions
	 * are only logged.
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			switch (Integer.parseInt(param[0].toString())) {

			
			case 41:
				Log.i("user_complete", param[1].toString());
				JSONObject jsonObject = new JSONObject(param[1].toString());

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				Type type = new TypeToken<User>() {
				}.getType();

				User user = gson.fromJson(jsonObject.toString(), type);
				user.setUserId(jsonObject.getLong("id"));

				UserDao.createUser(user,this);
				String token = jsonObject.getString("token").trim();
				if (token != null && !"".equals(token)) {
					KeyValues.addString(ActivityUploadHeadImage.this, "token", token);
				}
				
				Intent intent = new Intent(this, MainActivity.class);
				// finish() removes this screen so back from MainActivity does not return to it;
				// CLEAR_TOP also drops activities above an existing MainActivity in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

				break;
	

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//修改用户头像
	private void showHeadChooseView(){
		// The dialog is kept in the field so onClick can dismiss it; all three popup buttons route
		// to this activity's onClick.
		LayoutInflater inflater = LayoutInflater.from(this);

		View tempView = inflater.inflate(R.layout.pop_head_chage, null);

		Button cameraBtn = (Button) tempView.findViewById(R.id.popCameraBtn);
		Button photoBtn = (Button) tempView.findViewById(R.id.popPhotoBtn);
		Button cancelBtn = (Button) tempView.findViewById(R.id.popCancelBtn);

		cameraBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		dialog = new BottomDialog(tempView, this);
		dialog.setTitleGone();
		dialog.show(findViewById(R.id.home_layout));
	}

	/**
	 * Camera and gallery launch their intent and then dismiss the dialog, while cancel only
	 * dismisses.
	 */
	@Override
	public void onClick(View v) {
		// photo submit action
		switch (v.getId()) {
		case R.id.popCameraBtn:
			Log.i("Camera", "");

			// 指定调用相机拍照后照片的储存路径
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full photo to imageUri, and TAKE_BIG_PICTURE
			// makes onActivityResult send it to a 400 by 400 crop.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, TAKE_BIG_PICTURE);

			if (dialog != null) {
				dialog.dismiss();
			}

			break;

		case R.id.popPhotoBtn:
			Log.i("Photo", "");
			// The picker is asked to crop in the same step and write to imageUri, so
			// CHOOSE_BIG_PICTURE decodes that file with no separate crop.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); //截图框的宽高比例   
			intent.putExtra("aspectY", 1);   
			intent.putExtra("outputX", 600);//输出图片大小   
			intent.putExtra("outputY", 300);   
			intent.putExtra("scale", true);//框内图片是否全部显示   
			intent.putExtra("return-data", false);   
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
			intent.putExtra("noFaceDetection", false);//是否人脸识别   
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

		default:

			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the current photo and head_photo_path untouched.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Photo results take two passes: a TAKE_ result starts a crop under the matching CROP_
		// code, and the crop result is then decoded from imageUri. For example, TAKE_BIG_PICTURE
		// crops to 400 by 400 and returns as CROP_BIG_PICTURE.
		switch (requestCode) {
		case TAKE_SMALL_PICTURE:
			cropImageUri(imageUri, 150, 150, CROP_SMALL_PICTURE);
			break;

		case TAKE_BIG_PICTURE:
			cropImageUri(imageUri, 400, 400, CROP_BIG_PICTURE);
			break;
		case CHOOSE_BIG_PICTURE:
			if (imageUri != null) {
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				setPictureToView(bitmap);
			}
			break;

		case CHOOSE_SMALL_PICTURE:
			if (data != null) {
				// This case reads a bitmap carried in the result Intent's "data" extra instead of
				// the file.
				Bitmap bitmap = data.getParcelableExtra("data");
				setPictureToView(bitmap);
			} else {
				Log.e("", "CHOOSE_SMALL_PICTURE: data = " + data);
			}
			break;

		case CROP_SMALL_PICTURE:
			if (imageUri != null) {
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				setPictureToView(bitmap);
			} else {
				Log.e("", "CROP_SMALL_PICTURE: data = " + data);
			}
			break;
			
		case CROP_BIG_PICTURE:
			if (imageUri != null) {
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				setPictureToView(bitmap);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// "output" points back at the same uri and return-data is false, so the crop replaces the
		// source file and the caller reads it from there under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); //截图框的宽高比例   
		intent.putExtra("aspectY", 1);   
		intent.putExtra("outputX", outputX);//输出图片大小   
		intent.putExtra("outputY", outputY);   
		intent.putExtra("scale", true);//框内图片是否全部显示   
		intent.putExtra("output", uri);   
		intent.putExtra("return-data", false);   
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   
		intent.putExtra("noFaceDetection", true);//是否人脸识别   
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param bitmap
	 */
	private void setPictureToView(Bitmap bitmap) {
		// A null bitmap from a failed decode leaves both the shown image and head_photo_path as
		// they were.
		if (bitmap == null)
			return;
		register_head_img.setImageBitmap(bitmap);

		try {

			// The path is set only after saveImage returns, so a failed save keeps the old value;
			// each pick overwrites the same userhead.jpg.
			saveImage(bitmap, getFilesDir() + "/userhead.jpg");
			head_photo_path = getFilesDir() + "/userhead.jpg";

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the uri can't be opened or BitmapFactory can't decode the stream; the
	 * stream is closed in either case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Replaces any existing file and writes bmp as JPEG at quality 100; the stream is closed in
	 * finally even if compress throws, and a failure to open reaches the caller as
	 * FileNotFoundException.
	 */
	private void saveImage(Bitmap bmp, String filePath) throws FileNotFoundException {  
        // 首先保存图片  
        File file = new File(filePath);
        if (file.exists()) {  
            file.delete();
        }  
        OutputStream os = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG,100,os);  
        } finally {
            if(os != null){
            	try {
            		os.close();
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            }
        }
    }

	
	/**
	*<p>Description:注册接口
	*/
	public void register() {

		// Sends multipart form data with deviceType "1" and userType 0. If the image file can't be
		// added, the catch only logs and the request still goes out without it; the reply arrives
		// in refresh as code 41.
		String device_token = XGPushConfig.getToken(this);

		RequestParams params = new RequestParams();
		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("password", getIntent().getStringExtra("password"));
		params.put("deviceType", "1");
		params.put("deviceToken", device_token);
		params.put("userType", 0);
		params.put("userName",nickname_et.getText().toString());
		try {
			if(head_photo_path!=null&&!"".equals(head_photo_path)){
				Log.i("head_photo_path=", head_photo_path);
				params.put("file", new File(head_photo_path));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		

		HttpHelper.doPostRequest(this, getString(R.string.request_url) + "user/register/1.4", params,
				41, getString(R.string.register_load));
	}

	
}
