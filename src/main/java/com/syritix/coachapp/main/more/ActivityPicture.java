/*
 * Lists the device's image albums in a grid, largest first, and opens ImageGridActivity with the
 * tapped album's image list. It also handles a camera result (request code 0): the thumbnail is
 * saved as a JPEG, its path is added to Bimp.drr, and ActivityPhotoSelect is reopened with type
 * "camera" before this screen closes. The static saveImage is shared with ActivityPhotoSelect for
 * writing camera thumbnails.
 */
package com.syritix.coachapp.main.more;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.photo.AlbumHelper;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.component.photo.ImageBucket;
import com.syritix.coachapp.component.photo.ImageBucketAdapter;
import com.syritix.coachapp.component.photo.ImageItem;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ActivityPicture extends BasicActivity {
    TextView aib_cancel;
    GridView gridView;
    ImageBucketAdapter adapter;// 自建适配器
    AlbumHelper helper;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    List<com.syritix.coachapp.component.photo.ImageBucket> dataList;
    public static Bitmap bimap;
    private Receiver receiver;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_image_bucket);
        setTitle(getString(R.string.album));
        showRightButtonWithText(getString(R.string.cancel));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helper = AlbumHelper.getHelper();
        // The helper is set up with the application context before initData asks it for albums.
        helper.init(getApplicationContext());
        initData();
        initView();
    }

    private void initData() {

        dataList = helper.getImagesBucketList(false);
        // Sorts by image count ascending, then reverses to descending: counts 3, 10, 5 become 3,
        // 5, 10 and then 10, 5, 3.
        java.util.Collections.sort(dataList,new java.util.Comparator<com.syritix.coachapp.component.photo.ImageBucket>() {
            public int compare(com.syritix.coachapp.component.photo.ImageBucket lhs, com.syritix.coachapp.component.photo.ImageBucket rhs) {

                return lhs.getCount().compareTo(rhs.getCount());
            }
        });
        Collections.reverse(dataList);
        // Static placeholder bitmap, decoded once each time this screen is created.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        user = UserDao.findUser(this);
    }


    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);

        com.syritix.coachapp.component.photo.ImageBucket ib = new ImageBucket();
        List<ImageItem> temp_img_list = new ArrayList<ImageItem>();
        ib.imageList = temp_img_list;

        adapter = new ImageBucketAdapter(this, dataList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityPicture.this, ImageGridActivity.class);
                // The list is passed as a Serializable extra, so the cast needs the runtime list
                // type to be serializable.
                intent.putExtra(EXTRA_IMAGE_LIST,
                        (Serializable) dataList.get(position).imageList);
                startActivity(intent);
            }
        });
    }

    /**
     * The field initializer runs while the activity is constructed. It names the file "IMG" plus
     * the time in yyyyMMddhhmmss, followed by ".jpg".
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getFileName());

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'yyyyMMddhhmmss");
        return format.format(date) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // A result without data or without a "data" bitmap extra is ignored.
                if (null != data) {
                    try {
                        if (null != data.getExtras() && null != data.getExtras().get("data")) {
                            Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                            Intent intent = new Intent(this,ActivityPhotoSelect.class);
                                ImageItem item = new ImageItem();
                                // Same naming as ActivityPhotoSelect: user id, an underscore and
                                // the capture time, under DCIM/Camera.
                                item.imagePath = android.os.Environment.getExternalStorageDirectory()+"/DCIM/Camera/"+user.getUserId() + "_" + sdf.format(new Date())+".jpg";
                                saveImage(bitmap, item.imagePath);
                                Bimp.drr.add(item.imagePath);
                                Log.i("myBimp size=",Bimp.drr.size()+"");
                                Log.i("selectBimp.bmp.size()=",Bimp.bmp.size()+"");
                                // Type "camera" makes ActivityPhotoSelect.init keep Bimp.max, so
                                // only the new path is decoded there.
                                intent.putExtra("type", "camera");
                                startActivity(intent);
                                finish();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将Bitmap 转换成文件
    public static void saveImage(Bitmap bmp, String filePath) throws FileNotFoundException {
        // Any existing file at the path is deleted and rewritten as a JPEG at quality 100. A path
        // that cannot be opened raises FileNotFoundException to the caller, while a failed close
        // is only printed.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        OutputStream os = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


        /**
         * Closes this screen whenever it receives a broadcast.
         */
        private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
