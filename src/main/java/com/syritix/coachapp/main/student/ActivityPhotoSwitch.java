/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching Intent, and
 * lets the user delete or save the photo on screen. init filters the incoming paths and builds one
 * NetworkImageView per path. It hands the two parallel lists, pathList and imageViewList, to a
 * ViewPager adapter, and currentIndex follows the selected page. The edit icon opens a bottom menu
 * whose main button deletes a class photo (photoAction 0) or saves to the device gallery
 * (photoAction 1); a student-photo delete is added when isStudentPhotoList is set. Deletes are
 * posted through HttpHelper with task codes 30 and 405, and refresh handles results keyed by those
 * codes.
 */
package com.syritix.coachapp.main.student;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.ClassCommentDao;
import com.syritix.coachapp.db.entity.CalendarModel;
import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.LruImageCache;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPhotoSwitch extends BasicActivity implements IActivity ,View.OnClickListener{
    private ViewPager mBpViewPager;
    /**
     * Parallel to pathList: the view at index i shows the URL at index i, so both lists must
     * always be changed together.
     */
    private List<NetworkImageView> imageViewList = new ArrayList<NetworkImageView>();
    private List<String> pathList = new ArrayList<String>();
    private TextView photoNumTv;
    /**
     * Position of the page on screen. It starts from the "index" extra, is updated by
     * onPageSelected and refresh, and is the photo that delete and save act on.
     */
    private int currentIndex;
    private BottomDialog dialog;
    private ImageView photoEditIv;
    /**
     * Chooses what the menu's first button does, and also decides in init whether classComment is
     * loaded at all.
     */
    private int photoAction = 0;
    /**
     * Loaded only when photoAction is 0; deletePhoto and refresh case 30 both dereference it.
     */
    private ClassComment classComment;
    private boolean isStudentPhotoList;
    private CalendarModel calendarModel;
    /**
     * Created lazily by obtainRequestQueue, shared by every adapter, and stopped in onDestroy.
     */
    private RequestQueue photoRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        init();
    }

    @Override
    public void init() {
        super.init();
        mBpViewPager = (ViewPager) findViewById(R.id.bpViewPager);
        photoNumTv = (TextView) findViewById(R.id.photoNumTv);
        // When true, showEditMenu reveals the second button, which deletes a student photo.
        isStudentPhotoList = getIntent().getBooleanExtra("isStudentPhotoList", false);
        //0：是删除，1：是保存
        photoAction = getIntent().getIntExtra("photoAction", 0);
        //获取photo
        String[] tempArr = getIntent().getStringArrayExtra("pathList");
        currentIndex = getIntent().getIntExtra("index", 0);
        if(photoAction == 0){
            // With photoAction 0 the Intent must carry a "classComment" extra, otherwise
            // getCalendarId fails here.
            classComment = (ClassComment) getIntent().getExtras().getSerializable("classComment");
            calendarModel = CalendarModel.getCalendarModel(this, classComment.getCalendarId());
        }
        // Entries that are empty or the literal text "null" are dropped so the pager never loads a
        // blank URL; for example ["a.jpg","null","b.jpg"] gives two pages.
        pathList.clear();
        for(int i = 0; i < tempArr.length; i++){
            Log.i("ActivityPhotoSwitch", "photoPath=" +tempArr[i]);
            if(!("null".equals(tempArr[i])) && !("".equals(tempArr[i])))
            pathList.add(tempArr[i]);
        }
        // The counter is 1-based: currentIndex 0 with three paths shows "1/3".
        photoNumTv.setText(currentIndex+1 + "/" + pathList.size());
        // All views are created up front, one per path; the adapter reuses these same objects
        // instead of inflating a page each time.
        for(String path : pathList){
            NetworkImageView imageView = new NetworkImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // Tapping the photo itself closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageViewList.add(imageView);
        }
        mBpViewPager.setAdapter(new MyAdapter());
        // Must run after setAdapter so the pager opens on the requested photo rather than the
        // first.
        mBpViewPager.setCurrentItem(currentIndex);
        mBpViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager, so the menu actions target the photo
                // actually on screen.
                currentIndex = position;
                photoNumTv.setText(currentIndex+1 + "/" + pathList.size());
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        photoEditIv = (ImageView) findViewById(R.id.photoEditIv);
        photoEditIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMenu();
            }
        });
    }
    
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i("refresh", param[1].toString());
        try{
            JSONObject json = null;
            // param[0] is the task code given to HttpHelper and param[1] is the response text.
            switch (Integer.parseInt(param[0].toString())) {

            // Reply to deletePhoto; nothing changes unless the JSON has success true.
            case 30:
                json = new JSONObject(param[1].toString());
                
                if(json.getBoolean("success")){
                    Log.i("pathList size", ""+pathList.size());
                    // Removing the same index from both lists keeps them parallel for the adapter.
                    pathList.remove(currentIndex);
                    imageViewList.remove(currentIndex);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // The remaining paths are joined with commas into the stored photos field; for
                    // example ["a","b","c"] becomes "a,b,c".
                    if(pathList.size() != 0){
                        String photoPath = pathList.get(0);
                        Log.i("photoPath", photoPath);
                        if(pathList.size() > 1){
                            for(int j=1; j<pathList.size(); j++){
                                photoPath = photoPath + ","+ pathList.get(j);
                                Log.i("photoPath", photoPath);
                            }
                        }
                        // Stepping back keeps the index in range after removing the last page;
                        // deleting index 2 of three photos leaves two and shows "2/2".
                        if(currentIndex > 0){
                            currentIndex --;
                        }
                        photoNumTv.setText(currentIndex+1 + "/" + pathList.size());
                        classComment.setPhotos(photoPath);
                        // Saves the shortened photo list to the local database so other screens
                        // read the new value.
                        ClassCommentDao.updateClassComment(this, classComment);
                        // A fresh adapter makes the pager rebuild its pages for the new count
                        // instead of keeping pages for removed items.
                        mBpViewPager.setAdapter(new MyAdapter());
                        mBpViewPager.setCurrentItem(currentIndex);
                    }else{
                        // The last photo was removed: store an empty photo list, return result 0
                        // and close.
                        classComment.setPhotos("");
                        ClassCommentDao.updateClassComment(this, classComment);
                        setResult(0);
                        finish();
                    }
                }

                break;
            
            // Reply to deleteStudentPhoto. The body is not checked; a "student.photo.del"
            // broadcast is sent and the screen closes.
            case 405:
                Intent intent = new Intent();
                intent.setAction("student.photo.del");
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
            }
        }catch(Exception e){
            
        }
    }
    
    /**
     * Every adapter uses the activity's single Volley queue and the LruImageCache singleton.
     * refresh builds a new adapter after each deletion.
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * Each adapter built after a deletion gets the same queue back, not a new one.
         */
        RequestQueue requestQueue = obtainRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, LruImageCache.instance());

        @Override
        public int getCount() {
            // The page count follows imageViewList, which refresh shrinks together with pathList.
            return imageViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.i("设置图片", ""+position);
            NetworkImageView tempImageView = imageViewList.get(position);
            // Starts or reuses the load for this page's URL through the shared loader and LRU
            // cache.
            tempImageView.setImageUrl(pathList.get(position),imageLoader);
            container.addView(tempImageView);
            return tempImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViewList and is added again when the page
            // comes back.
            container.removeView((View)object);
        }
        
    }
    
    private RequestQueue obtainRequestQueue(){
        if(photoRequestQueue == null){
            // The application context is used so the queue does not hold a reference to this
            // activity.
            photoRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return photoRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if(photoRequestQueue != null){
            // Stops pending image requests once the screen is gone.
            photoRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void showEditMenu(){
        // The menu is inflated fresh on each open; its first button is the delete or save action
        // and popTwoBtn is the student delete.
        View tempView = LayoutInflater.from(this).inflate(R.layout.pop_delete_photo_menu, null);
        Button  cameraBtn = (Button) tempView.findViewById(R.id.popDeletePhotoBtn);
        Button deleteBtn = (Button) tempView.findViewById(R.id.popTwoBtn);
        Button canCelBtn = (Button) tempView.findViewById(R.id.popCancelBtn);
        // For saving, the first button is restyled and relabelled; otherwise it keeps the layout's
        // delete look.
        if(photoAction == 1){
            cameraBtn.setBackgroundResource(R.drawable.bg_white_withframe);
            cameraBtn.setTextColor(getResources().getColor(R.color.blue));
            cameraBtn.setText(getString(R.string.saveImg));
        }
        // popTwoBtn gets a listener only here, so onClick's popTwoBtn case can only fire for
        // student photo lists.
        if(isStudentPhotoList){
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);
        }
        cameraBtn.setOnClickListener(this);
        canCelBtn.setOnClickListener(this);
        // Kept in a field so the click handlers, savePhoto and refresh can dismiss it later.
        dialog = new BottomDialog(tempView, this);
        dialog.setTitleGone();
        dialog.show(findViewById(R.id.activity_big_photo_layout));
    }
    
    /**
     * 删除图片
     */

    private void deletePhoto() {
        try{
            Log.i("delete Index", "" + currentIndex);
            RequestParams params = new RequestParams();
            // Sends the full URL of the current photo plus its calendar id; task 30 routes the
            // reply to refresh case 30.
            params.put("img", pathList.get(currentIndex));
            params.put("calendarId", classComment.getCalendarId());
            HttpHelper.doPostRequest(this,
                    this.getString(R.string.request_url)
                            + "calendar/class/photos/del",
                            params,
                    30,
                    this.getString(R.string.deletePhotoLoad));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * 保存图片
     */

    private void savePhoto() {
        // Closes the menu before saving so the toast shows over the photo.
        if(dialog != null && imageViewList!=null){
            dialog.dismiss();
        }
        // Saves whatever the view is displaying rather than downloading again. If the image has
        // not loaded, there is no BitmapDrawable with a bitmap and the save reports failure.
        Drawable drawable = imageViewList.get(currentIndex).getDrawable();
        if(!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null){
            Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ContentValues values = new ContentValues(8);
        // The title and display name come from the current time; kk is the 1–24 hour field.
        String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
        values.put(MediaStore.Images.Media.TITLE, newname);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newname);
        values.put(MediaStore.Images.Media.DESCRIPTION, "test");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // The bucket id is the hash of the camera folder path string and the bucket name is its
        // lowercase last segment, "camera", so the gallery groups the image with that folder.
        String CAMERA_IMAGE_BUCKET_ID = String.valueOf("/sdcard/dcim/camera".hashCode());
        File parentFile = new File("/sdcard/dcim/camera");
        String name = parentFile.getName().toLowerCase();
        values.put(MediaStore.Images.Media.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, name);
        // Inserting the row first gives a content URI; the JPEG bytes, at quality 100, are then
        // written through it.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try{
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            // Any failure opening or writing the stream reports save_fail instead of save_ok.
            Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // popDeletePhotoBtn dispatches on photoAction; any value other than 0 or 1 does nothing.
        switch (v.getId()) {
        case R.id.popDeletePhotoBtn:
            if(photoAction == 0){
                deletePhoto();
            }else if(photoAction == 1){
                savePhoto();
            }
            break;
        case R.id.popCancelBtn:
            Log.i("Cancel", "");
            if(dialog != null){
                dialog.dismiss();
            }
            break;
        case R.id.popTwoBtn:
            deleteStudentPhoto();
            break;
        default:
            break;
        }
    }

    private void deleteStudentPhoto() {
        try{
            if(dialog != null){
                dialog.dismiss();
            }
            RequestParams params = new RequestParams();
            // Only the file name is sent; for example "a/b/c.jpg" gives [{"img":"c.jpg"}].
            String[] urlAry = pathList.get(currentIndex).split("/");
            String jsonStr = String.format("[{\"img\":\"%s\"}]",urlAry[urlAry.length - 1]);
            params.put("photos", jsonStr);
            // Task 405 makes refresh broadcast and close once the server answers.
            HttpHelper.doPostRequest(this,
                    this.getString(R.string.request_url)
                    + "calendar/photos/del/json",
                    params,
                    405,
                    "删除中...");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
}
