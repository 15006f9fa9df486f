/*
 * Registration and phone-binding screen that checks a phone number, a password and a server-sent
 * verification code. It then either hands phone and password to the head-image upload screen or
 * posts a bind request. The code button issues a GET whose reply reaches refresh under tag 2,
 * which stores the expected code and starts a Timer; the Timer's task posts to a Handler that
 * counts 60 seconds down on screen. send_code only sends while the counter sits at 60. A separate
 * avatar path launches camera or gallery intents that write to imageUri, optionally crops, decodes
 * the file and saves it as userhead.jpg in private storage.
 */
package com.syritix.coachapp.entry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.DBManager;
import com.syritix.coachapp.db.entity.KeyValues;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.PhoneUtils;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Passed as the first argument to HttpHelper, whose requests carry tags 2 and 408 that the refresh
 * switch handles. It also serves as the click listener for the avatar popup buttons.
 */
public class RegisterActivity extends BasicActivity implements IActivity,View.OnClickListener {
    /********************
     * 手机号
     */
    private EditText register_phone_et;
    /********************
     * 密码
     */
    private EditText register_pw_et;
    /**********************
     * 验证码
     */
    private EditText register_code_et;
    /*****************
     * 验证码按钮
     */
    private Button register_code_btn;
    /***********************
     * 注册按钮
     */
    private Button register_btn;
    /**
     * Held so that the popup button handlers can dismiss it; it stays null until
     * showHeadChooseView runs.
     */
    private BottomDialog dialog;
    /**
     * Code from the last tag-2 reply; it stays null until one arrives, so go_register rejects any
     * typed code before then because equals(null) is false.
     */
    private String check_code;
    /*******************
     * 剩余时间显示
     */
    private TextView rest_seconds_tv;
    /*******************
     * 剩余时间
     */
    private int rest_seconds = 60;
    /**
     * Replaced on each code reply, because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    /****************
     * 注册头像
     */
    private HeadButton register_head_img;
    private String head_photo_path; //用户的头像地址
    /**
     * Resolves to userhead.jpg in the external storage root, because getFileName returns that
     * fixed name.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),getFileName());
    /**
     * Request codes 4 to 9 are the values onActivityResult switches on: TAKE and CHOOSE results
     * come from the camera or gallery, and CROP results from the crop step that cropImageUri
     * starts.
     */
    public static final int TAKE_BIG_PICTURE = 4;

    public static final int TAKE_SMALL_PICTURE = 5;

    public static final int CROP_BIG_PICTURE = 6;

    public static final int CROP_SMALL_PICTURE = 7;
    public static final int CHOOSE_BIG_PICTURE = 8;

    public static final int CHOOSE_SMALL_PICTURE = 9;
    /**
     * 请求识别码
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    /**
     * Shared file target: the camera, the gallery picker and the cropper all write here, and
     * onActivityResult decodes from here instead of reading returned data.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /*******************
     * 是否为绑定手机号
     */
    private boolean isBind = false;

    /**********************
     * 更新验证码剩余时间
     */
    final Handler handler = new Handler() {
        // The Handler is built during activity construction, so it binds to that thread's Looper,
        // and Timer ticks are handled there, where touching rest_seconds_tv is allowed. Example:
        // starting at 60, sixty ticks bring it to 0; the sixty-first clears the label, cancels the
        // timer and restores 60.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (rest_seconds > 0) {
                        rest_seconds--;
                        rest_seconds_tv.setText("" + rest_seconds);
                    } else {
                        rest_seconds_tv.setText("");
                        timer.cancel();
                        // Restoring 60 is the condition send_code checks before it will request
                        // another code.
                        rest_seconds = 60;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Initial task; refresh replaces it before each schedule.
     */
    TimerTask timerTask = createTimerTask();

    /**********************
     * 每次倒计时都需要新的任务，已取消的任务不能再次调度
     */
    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts what=1 and leaves every UI
                // change to handler.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**************************************************************
     * 功能描述 对Activity进行初始化
     ***************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.register);
        isBind = getIntent().getBooleanExtra("isBind", false);
        init();
    }

    @Override
    public void refresh(Object... param) {
        // Both params are dereferenced here, outside the try, so callers must pass at least two
        // non-null values: param[0] is a tag parsed as an int and param[1] is JSON text.
        Log.i("param[1]", param[1].toString());
        Log.i("param[0]", param[0].toString());
        // A bad tag, malformed JSON or a missing key lands in the catch and is only printed, so
        // the screen stays as it was.
        try {
            JSONObject json = new JSONObject("" + param[1]);
            switch (Integer.parseInt(param[0].toString())) {
                case 1:
                    // getString throws if imagePath is absent, which skips the token step; the
                    // trimmed value is not kept.
                    json.getString("imagePath").trim();
                    String token = json.getString("token").trim();

                    // trim never yields null, so the test that matters is for an empty token; only
                    // a non-empty token is saved under "token" and opens
                    // ImprovePersonalInfoActivity.
                    if (token != null && !"".equals(token)) {
                        KeyValues.addString(this, "token",
                                token);
                        Intent intent = new Intent(this,
                                ImprovePersonalInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    Toast.makeText(this,
                            getString(R.string.register_send_code_toast),
                            Toast.LENGTH_SHORT).show();
                    rest_seconds = 60;
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Daemon Timer, so its thread does not keep the process alive; the first tick
                    // comes after 1000 ms and then every 1000 ms.
                    timer = new Timer(true);
                    timerTask = createTimerTask();
                    timer.schedule(timerTask, 1000, 1000);        //每1s执行一次
                    // Read after the timer starts, so a reply without a code key still leaves the
                    // countdown running while check_code keeps its old value.
                    check_code = json.getString("code").trim();
                    break;
                // Reply to sendBindRequest: shows a success toast and closes the screen, then
                // falls into default, which does nothing.
                case 408:
                    showToast("绑定成功");
                    finish();
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        register_phone_et = (EditText) findViewById(R.id.register_phone_et);
        register_pw_et = (EditText) findViewById(R.id.register_pw_et);
        register_code_et = (EditText) findViewById(R.id.register_code_et);
        register_code_btn = (Button) findViewById(R.id.register_code_btn);
        register_btn = (Button) findViewById(R.id.register_btn);
        rest_seconds_tv = (TextView) findViewById(R.id.rest_seconds_tv);
        register_head_img = (HeadButton) findViewById(R.id.register_head_img);

        register_code_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                send_code();
            }
        });
        register_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                go_register();
            }
        });
        // isBind was read in onCreate before init was called, so this branch sees the intent's
        // value.
        if (isBind) {
            title_tv.setText("绑定手机号");
            register_btn.setText("绑定");
        } else {
            title_tv.setText("注册");
        }
        // Opens the database and closes it again at once, with no query in between.
        DBManager dbHelper = new DBManager(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: empty phone,
     * phone format per PhoneUtils, empty password, empty code, then a code that does not match
     * check_code. Example: a valid phone and password with a code typed before any reply leaves
     * check_code null, so the wrong-code toast shows.
     */
    public void go_register() {
        if (register_phone_et.getText().toString() == null
                || "".equals(register_phone_et.getText().toString())) {
            Toast.makeText(this, getString(R.string.login_phone_toast),
                    Toast.LENGTH_SHORT).show();
        } else {
            String phone = register_phone_et.getText().toString();
            if (!PhoneUtils.checkPhoneNumber(phone)) {
                Toast.makeText(this, getString(R.string.register_phone_toast),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (register_pw_et.getText().toString() == null
                        || "".equals(register_pw_et.getText().toString())) {
                    Toast.makeText(this, getString(R.string.login_pw_toast),
                            Toast.LENGTH_SHORT).show();
                } else {//判断验证码
                    if (register_code_et.getText().toString() == null
                            || "".equals(register_code_et.getText().toString())) {
                        Toast.makeText(this,
                                getString(R.string.register_code_toast),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (!register_code_et.getText().toString().equals(check_code)) {
                            Toast.makeText(this,
                                    getString(R.string.register_code_wrong_toast),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Binding posts from here directly; registering only forwards phone
                            // and password as extras to ActivityUploadHeadImage.
                            if (isBind) {
                                sendBindRequest();
                            } else {
                                Intent intent = new Intent(this, ActivityUploadHeadImage.class);
                                intent.putExtra("phone", register_phone_et.getText().toString());
                                intent.putExtra("password", register_pw_et.getText().toString());
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same phone checks as go_register. While a countdown runs, rest_seconds is below 60
     * and the click is ignored without a toast. The GET appends the phone to request_url plus
     * user/verify/, and tag 2 routes the reply to refresh.
     */
    public void send_code() {
        String phone = register_phone_et.getText().toString();
        if (register_phone_et.getText().toString() == null
                || "".equals(register_phone_et.getText().toString())) {
            Toast.makeText(this, getString(R.string.login_phone_toast),
                    Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.checkPhoneNumber(phone)) {
            Toast.makeText(this, getString(R.string.register_phone_toast),
                    Toast.LENGTH_SHORT).show();
        } else if (rest_seconds == 60) {
            HttpHelper.doGetRequest(this, getString(R.string.request_url)
                            + "user/verify/" + register_phone_et.getText().toString(),
                    null, 2, "正在发送中...", 0);
        }
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     * @param size
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Requests a square crop of size by size from the platform crop activity, with return-data
        // true so that the bitmap comes back inside the result intent under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat(
                "'IMG'yyyyMMddhhmmss");
        // Returns the fixed name userhead.jpg whatever the current time, and tempFile relies on it
        // during field initialisation.
        return "userhead.jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed results skip all handling and go straight to the superclass.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                // The camera has already written to imageUri; the crop writes back to that same
                // uri at 400 by 400, and its result arrives as CROP_BIG_PICTURE.
                cropImageUri(imageUri, 400, 400, CROP_BIG_PICTURE);
                break;
            // The gallery pick with crop extras wrote to imageUri, so the image is decoded from
            // there, not from data.
            case CHOOSE_BIG_PICTURE:
                if (imageUri != null) {
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    setPictureToView(bitmap);
                }
                break;
            case CHOOSE_SMALL_PICTURE:
                if (data != null) {
                    // Here the bitmap is expected inline, under the "data" extra of the result
                    // intent.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    setPictureToView(bitmap);
                } else {
                    Log.e("",
                            "CHOOSE_SMALL_PICTURE: data = " + data);
                }
                break;

            case CROP_BIG_PICTURE:
                if (imageUri != null) {
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    setPictureToView(bitmap);
                }
                break;

            case TAKE_SMALL_PICTURE:
                // Same as the large path, with a 150 by 150 crop.
                cropImageUri(imageUri, 150, 150, CROP_SMALL_PICTURE);
                break;

            case CROP_SMALL_PICTURE:
                if (imageUri != null) {
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    setPictureToView(bitmap);
                } else {
                    Log.e("",
                            "CROP_SMALL_PICTURE: data = " + data);
                }
                break;

        }
        // Also reached for every OK result, so the superclass sees each result exactly once.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /******************************************************
     * 功能描述 将照片保存到本地并更新用户头像
     ******************************************************/
    private void setPictureToView(Intent picdata) {
        // Reads the bitmap from the "data" extra of a result intent; with no extras nothing
        // happens. The path is recorded only if saveImage returns without throwing.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = (Bitmap) bundle.getParcelable("data");
            register_head_img.setImageBitmap(photo);


            try {
                saveImage(photo, this.getFilesDir() + "/userhead.jpg");
                head_photo_path = this.getFilesDir() + "/userhead.jpg";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*************************************************************
     * 功能描述 保存图片到本地文件
     * @throws FileNotFoundException
     **************************************************************/
    private void saveImage(Bitmap bmp, String filePath)
            throws FileNotFoundException {
        // A null bitmap returns before any file is touched, so an earlier userhead.jpg stays as it
        // was.
        if (bmp == null)
            return;
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        OutputStream os = new FileOutputStream(file);
        // Quality 100 is the top of the JPEG range 0 to 100.
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, os);
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**********************************************************************************************
     * 功能描述 将对象序列化为byte[]
     **********************************************************************************************/
    public byte[] toByteArray(Object obj) {
        // Uses Java serialisation; if writeObject fails, for instance because obj is not
        // Serializable, the IOException is printed and null is returned.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            // Taken after flush, so that buffered object data is included in the array.
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /********************************************************************
     * 功能描述 显示选择头像来源（拍照/相册）的弹窗
     *********************************************************************/
    private void showHeadChooseView() {
        // Inflates the popup layout and routes its three buttons to this activity's onClick, which
        // tells them apart by id.
        View tempView = LayoutInflater.from(this).inflate(
                R.layout.pop_head_chage, null);
        Button cameraBtn = (Button) tempView
                .findViewById(R.id.popCameraBtn);
        Button photoBtn = (Button) tempView.findViewById(R.id.popPhotoBtn);
        Button cancelBtn = (Button) tempView
                .findViewById(R.id.popCancelBtn);
        cameraBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        dialog = new BottomDialog(tempView, this);
        dialog.setTitleGone();
        // The dialog anchors on home_layout, so that view must exist in the current content.
        dialog.show(findViewById(R.id.home_layout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popCancelBtn:
                Log.i("Cancel", "");
                if (dialog != null) {
                    dialog.dismiss();
                }

                break;

            // The camera writes the full picture to imageUri, and the TAKE_BIG_PICTURE result
            // leads to the crop step.
            case R.id.popCameraBtn:
                Log.i("Camera", "");
                Intent intentBig = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentBig.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intentBig, TAKE_BIG_PICTURE);
                if (dialog != null) {
                    dialog.dismiss();
                }

                break;
            case R.id.popPhotoBtn:
                Log.i("Photo", "");
                // Gallery picker with crop extras (aspect 1:1, output 600 by 300, return-data
                // false) that writes to imageUri, so onActivityResult reads the file rather than
                // the intent.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // outputX,outputY 是剪切的图片的宽高
                intent.putExtra("outputX", 600);
                intent.putExtra("outputY", 300);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                startActivityForResult(intent, CHOOSE_BIG_PICTURE);
                if (dialog != null) {
                    dialog.dismiss();
                }

                break;

            default:
                break;
        }

    }

    /**
     * 功能描述 裁剪图片
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Crops in place: EXTRA_OUTPUT is the same uri, so the cropped JPEG overwrites the source,
        // and with return-data false callers must decode the file. requestCode tells
        // onActivityResult which size was asked for.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the bitmap in the head button and saves it to userhead.jpg under getFilesDir;
     * head_photo_path is set only when saving does not throw.
     */
    private void setPictureToView(Bitmap bitmap) {
        //设置图片的bitmap
        register_head_img.setImageBitmap(bitmap);
        try {
            saveImage(bitmap, this.getFilesDir() + "/userhead.jpg");
            head_photo_path = this.getFilesDir() + "/userhead.jpg";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述 把uri转换成bitmap
     *
     * @param uri
     * @return
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the uri cannot be opened or when BitmapFactory cannot decode the
        // stream; the finally block closes the stream either way.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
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

    /****************************************************
     * 功能描述 发送绑定手机号的请求
     ****************************************************/
    private void sendBindRequest() {
        // Posts the phone as uuId and the password as pwd, with a fixed appId and type "phone", to
        // request_url plus userV2/bind. Tag 408 routes the reply to refresh, which closes the
        // screen.
        RequestParams params = new RequestParams();
        params.put("appId", "0");
        params.put("uuId", register_phone_et.getText().toString());
        params.put("pwd", register_pw_et.getText().toString());
        params.put("type", "phone");
        HttpHelper.doPostRequest(RegisterActivity.this, getString(R.string.request_url)
                + "userV2/bind", params, 408, "绑定中,请稍候...");
    }
}
