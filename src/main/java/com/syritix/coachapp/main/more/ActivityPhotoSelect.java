/*
 * Lets the user collect photos from the album or the camera, shows their thumbnails in a grid, and
 * uploads them either to a class comment (when a nonzero calendarId is passed) or to the personal
 * photo set. The selection lives in static Bimp state: the chosen paths (drr), the decoded
 * thumbnails (bmp), how many paths have been decoded (max), the upload slots left (limitSize), and
 * the comment being edited. Saving posts each file on its own. Each reply reaches refresh with tag
 * 61 or 63, lowers postPhotos and adds a trimmed server path to receivePhotoPath. When the count
 * reaches zero, one follow-up request sends the comma-joined paths, and its reply (tag 62 or 18)
 * opens the next screen.
 */
package com.syritix.coachapp.main.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.component.photo.FileUtils;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.main.calendar.ActivityEditClassMain;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPhotoSelect extends BasicActivity implements IActivity {
    private GridView noScrollgridview;
    private GridAdapter adapter;

    /**
     * Holds maps keyed "photoPath", plus "photoId" once the tag 18 reply has refilled it.
     */
    private ArrayList<Map> successLoadPhotoPath = new ArrayList<Map>();
    /**
     * Comma-joined trimmed server paths for the current save. savePhotos resets it to "", so the
     * first path is added without a leading comma.
     */
    private String receivePhotoPath;
    /**
     * Number of uploads still awaiting a reply. savePhotos raises it once per posted file, and
     * each 61 or 63 reply lowers it. Only the reply that brings it to zero sends the follow-up
     * request.
     */
    private int postPhotos = 0;
    private long calendarId;
    private TextView activity_selectimg_send;
    private BottomDialog dialog;
    private ClassComment classComment;

    private EditText as_title, as_content;
    private String path = "";
    private User user;

    private static final int TAKE_PICTURE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_selectimg);
        setTitle(getString(R.string.imagePhotoAdd));
        showRightButtonWithText(getString(R.string.save));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhotos();
            }
        });
        init();
    }

    @Override
    public void init() {
        successLoadPhotoPath.clear();
        user = UserDao.findUser(this);

        // A launch with type "camera" keeps Bimp.max, so decoding resumes after the thumbnails
        // already built. Any other launch resets it to 0, and loading decodes drr from its first
        // path.
        if (getIntent().getStringExtra("type") != null && "camera".equals(getIntent().getStringExtra("type"))) {

        } else {
            Bimp.max = 0;
        }
        Log.i("selectBimp size=", Bimp.drr.size() + "");
        Log.i("selectBimp.bmp.size()=", Bimp.bmp.size() + "");

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Starts the background decode before the adapter is attached; each decoded bitmap then
        // triggers a redraw through the adapter's handler.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at bmp.size() is the trailing add cell. It opens the album only while
                // limitSize is larger than the number of chosen paths.
                if (position == Bimp.bmp.size()) {
                    if (Bimp.limitSize - Bimp.drr.size() > 0) {
                        Intent intent = new Intent(ActivityPhotoSelect.this, ActivityPicture.class);
                        startActivity(intent);
                    } else {
                        showToast("形象照最多只能上传" + Bimp.photo_max + "张");
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                } else {
                    // Any other cell opens the preview, passing the grid position as "ID".
                    Intent intent = new Intent(ActivityPhotoSelect.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        Log.i("photo calendarId", getIntent().getLongExtra("calendarId", 0) + "");
        // A nonzero calendarId selects class-comment mode. The id and the locally stored comment
        // go into Bimp, where savePhotos and the 61 reply read them.
        if (0 != getIntent().getLongExtra("calendarId", 0)) {
            Bimp.calendarId = getIntent().getLongExtra("calendarId", 0);
            Log.i("初始化classComment", "");
            Bimp.classComment = ClassCommentDao.findClassCommentByCalendarId(this, getIntent().getLongExtra("calendarId", 0));

        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            Log.i("ActivityPhotoSelect", param[1] + "");
            switch (Integer.parseInt(param[0].toString())) {
                case 61:
                    postPhotos--;
                    //返回数据
                    Log.i("Photo param=", param[1].toString());
                    JSONObject jsonObject = new JSONObject(param[1] + "");
                    String tempStr = jsonObject.getJSONArray("imagePath").get(0) + "";
                    // Keeps the text from the last "upload" onward, so "/files/upload/a.jpg"
                    // becomes "upload/a.jpg". The full, untrimmed path is what goes into the
                    // comment's photo list below.
                    tempStr = tempStr.substring(tempStr.lastIndexOf("upload"), tempStr.length());
                    // The comment's photos string grows by one comma-separated entry per reply and
                    // is saved to the local database after each one, before the server has the
                    // full list.
                    if ("".equals(Bimp.classComment.getPhotos())) {
                        Bimp.classComment.setPhotos(jsonObject.getJSONArray("imagePath").get(0) + "");
                    } else {
                        Bimp.classComment.setPhotos(Bimp.classComment.getPhotos() + "," + jsonObject.getJSONArray("imagePath").get(0));
                    }
                    ClassCommentDao.updateClassComment(this, Bimp.classComment);

                    if ("".equals(receivePhotoPath)) {
                        receivePhotoPath = receivePhotoPath + tempStr;
                    } else {
                        receivePhotoPath = receivePhotoPath + "," + tempStr;
                    }
                    // Replies can arrive in any order, so paths are joined in arrival order rather
                    // than selection order.
                    if (0 == postPhotos) {
                        doUpdateCommentPathRequest();
                    }
                    Log.i("receivePhotoPath", receivePhotoPath.toString());
                    break;
                case 62: {
                    Log.i("NEW_V2_PHOTO_POST", param[1].toString());
                    JSONObject message = new JSONObject(param[1].toString());
                    // On success the pending path list is cleared and the class edit screen is
                    // reopened with CLEAR_TOP for the stored calendar, then this screen finishes.
                    if (null != message && message.getBoolean("success")) {
                        Bimp.addPhotoPathList.clear();
                        Intent intent = new Intent(this, ActivityEditClassMain.class);
                        Bundle bundle = new Bundle();
                        CalendarModel calendarModel = CalendarModel.getCalendarModel(this, Bimp.calendarId);
                        bundle.putSerializable("calendarModel", calendarModel);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("图片上传失败，请检查您的网络");
                    }
                    break;
                }
                case 63:
                    postPhotos--;
                    //返回数据
                    Log.i("Photo param=", param[1].toString());
                    JSONObject jsonPsersonalObject = new JSONObject(param[1] + "");
                    // Same trimming as tag 61, but no local comment is touched; the trimmed path
                    // is only collected for the personal photo request.
                    String tempPsersonalStr = jsonPsersonalObject.getJSONArray("imagePath").get(0) + "";
                    tempPsersonalStr = tempPsersonalStr.substring(tempPsersonalStr.lastIndexOf("upload"), tempPsersonalStr.length());
                    Map tempMap = new HashMap();
                    tempMap.put("photoPath", tempPsersonalStr);
                    // Each personal upload adds its trimmed path to the same list that case 18
                    // later refills with the server's paths and ids.
                    successLoadPhotoPath.add(tempMap);

                    Log.i("Bimp.limitSize=", Bimp.limitSize + "");
                    if ("".equals(receivePhotoPath)) {
                        receivePhotoPath = receivePhotoPath + tempPsersonalStr;
                    } else {
                        receivePhotoPath = receivePhotoPath + "," + tempPsersonalStr;
                    }
                    Log.i("postPhotos==", postPhotos + "");
                    if (0 == postPhotos) {
                        doPersonalPhotoPathRequest();
                    }
                    break;
                case 18: {
                    // The reply is an array of objects with "path" and "id". A non-empty array
                    // replaces the collected list and is copied into Bimp.addPhotoPathList for the
                    // personal info screen. An empty array only shows the failure toast.
                    JSONArray posts = new JSONArray(param[1].toString());
                    if (null != posts && posts.length() > 0) {
                        successLoadPhotoPath.clear();
                        for (int i = 0; i < posts.length(); i++) {
                            Map tempFinalPhotoMap = new HashMap();
                            tempFinalPhotoMap.put("photoPath", posts.getJSONObject(i).getString("path"));
                            tempFinalPhotoMap.put("photoId", posts.getJSONObject(i).getLong("id"));
                            successLoadPhotoPath.add(tempFinalPhotoMap);
                        }
                        Bimp.addPhotoPathList.clear();
                        Bimp.addPhotoPathList.addAll(successLoadPhotoPath);
                        Intent intent = new Intent(this, ActivityEditPersonalInfo.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showToast("图片上传失败，请检查您的网络");
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getString(String s) {
        String path = null;
        // A null argument yields an empty string.
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i++) {
            s.charAt(i);
        }
        return path;
    }


    @Override
    protected void onRestart() {
        // Restarts the decode each time the screen comes back from the album or the preview, so
        // newly chosen paths get thumbnails.
        adapter.update();
        super.onRestart();
    }

    public void photo() {
        // No output URI is passed, so the result carries only the small bitmap in the "data" extra
        // that onActivityResult reads.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode==" + requestCode);
        switch (requestCode) {
            case TAKE_PICTURE:
                // At most 9 paths are accepted. Without an output URI, the camera returns only a
                // small bitmap in the "data" extra.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    try {
                        // The file name is the user id, an underscore and the capture time, stored
                        // under DCIM/Camera on external storage.
                        String imagePath = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + user.getUserId() + "_" + sdf.format(new Date()) + ".jpg";
                        ActivityPicture.saveImage(bitmap, imagePath);
                        Bimp.drr.add(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The grid counts bmp, not drr, so the new path shows as a cell only after
                    // loading has decoded it.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void savePhotos() {
        Log.i("savePhotosCalendarId", "--" + getIntent().getLongExtra("calendarId", 0));
        RequestParams params = new RequestParams();

        // With no chosen paths, a toast is shown and nothing is sent.
        if (Bimp.drr.size() <= 0) {
            Toast.makeText(ActivityPhotoSelect.this, getString(R.string.postPhotoErr), Toast.LENGTH_SHORT).show();
        } else {

            try {
                receivePhotoPath = "";
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    Log.i("查看传递的图片数量=", i + "");
                    // Each file uses up one slot, and slots are not given back if the upload
                    // fails. Once limitSize reaches 0, every remaining path only shows the limit
                    // toast.
                    if (Bimp.limitSize > 0) {
                        Bimp.limitSize--;
                        postPhotos++;

                        // Base name between the last "/" and the last ".", so "/a/b/photo_1.jpg"
                        // gives "photo_1". loading saved the decoded copy under this same name.
                        String baseName = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));

                        Log.i("图片路径===", FileUtils.SDPATH + baseName + ".JPEG");

                        // One RequestParams object is created before the loop and shared by every
                        // pass. A missing file throws FileNotFoundException, which ends the whole
                        // loop.
                        params.put("file", new File(FileUtils.SDPATH + baseName + ".JPEG"));

                        //编辑课程相册
                        if (0 != Bimp.calendarId) {
                            Log.i("编辑课程相册", "");
                            params.put("imgType", "comment");
                            HttpHelper.doPostRequest(this, getString(R.string.request_url) + "photo/upload", params, 61, getString(R.string.photoLoad));

                        } else {
                            //个人相册
                            Log.i("个人形象照", "");
                            params.put("imgType", "comment");
                            HttpHelper.doPostRequest(this, getString(R.string.request_url) + "photo/upload", params, 63, getString(R.string.photoLoad));
                        }
                    } else {
                        Toast.makeText(ActivityPhotoSelect.this, getString(R.string.imagePhotolimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void doUpdateCommentPathRequest() {
        // Sends the joined trimmed paths with the calendar id; the reply comes back as tag 62.
        RequestParams params = new RequestParams();
        params.put("paths", receivePhotoPath);
        params.put("calendarId", Bimp.calendarId);
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "calendarV2/comment/photos", params, 62, getString(R.string.headPhotoLoad));

    }

    //最新更新用户形象照片
    private void doPersonalPhotoPathRequest() {
        // Sends the joined trimmed paths; the reply comes back as tag 18 with the saved paths and
        // their ids.
        RequestParams params = new RequestParams();
        params.put("paths", receivePhotoPath);
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "personphotoV2", params, 18, getString(R.string.photoLoad));
    }

    /**
     * Shows one cell per decoded bitmap in Bimp.bmp plus a trailing add cell, reading the static
     * list directly instead of holding its own data.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * shape and selectedPosition are only stored and returned; getView reads neither.
         */
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            Log.i("图片数量===", Bimp.bmp.size() + "");
            // The extra cell is the add button.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.item_grida_layout = (LinearLayout) convertView.findViewById(R.id.item_grida_layout);
                // Square cells with a side of three tenths of the content width, for example 324
                // pixels when the width is 1080.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(ContentSize.getContentSizeWidth(ActivityPhotoSelect.this) * 3 / 10, ContentSize.getContentSizeWidth(ActivityPhotoSelect.this) * 3 / 10);
                holder.item_grida_layout.setLayoutParams(param);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setVisibility(View.VISIBLE);
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_person_img));
                // When nine thumbnails exist, the add cell is hidden, matching the nine-path cap
                // in onActivityResult.
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public LinearLayout item_grida_layout;
        }

        /**
         * Created while the adapter is built on the UI thread, so a message from the decode thread
         * redraws the grid on that thread. Only what 1 is handled.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            // Decodes in the background. Locking on the activity class lets only one decode loop
            // run at a time.
            new Thread(new Runnable() {
                public void run() {
                    synchronized (ActivityPhotoSelect.class) {
                    while (true) {
                        Log.i("Bimp.max=", Bimp.max + "-------Bimp.drr.size()" + Bimp.drr.size());
                        // Finishes once every path in drr has a thumbnail. For example, with max 2
                        // and three paths, one pass decodes index 2, raises max to 3, and the next
                        // pass posts a refresh and exits.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;

                        } else {
                            try {
                                if (null != Bimp.drr && Bimp.drr.size() > 0 && Bimp.drr.size() > Bimp.max) {
                                    String path = Bimp.drr.get(Bimp.max);
                                    System.out.println(path);
                                    // Each step decodes path max, appends its bitmap, saves a copy
                                    // under the path's base name for savePhotos to upload, then
                                    // advances max.
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                    Bimp.max++;
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A path that fails to decode is dropped, so index max now points
                                // at the next path and the loop carries on.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                    }
                }
            }).start();
        }
    }
}
