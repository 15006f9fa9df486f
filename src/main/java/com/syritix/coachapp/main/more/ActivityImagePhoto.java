/*
 * Shows the user's photo album in a three-column grid, with an "add" tile after the photos while
 * there are fewer than nine entries. The album arrives as JSON in the "pathList" extra. Tapping
 * the add tile opens the photo picker, whose picks come back through Bimp.addPhotoPathList in
 * onActivityResult. Tapping a photo opens a bottom dialog whose delete button sends a DELETE
 * request under code 19. refresh handles replies for codes 18 (upload) and 19 (delete) and
 * rebuilds the grid, and clickPosition carries the tapped index from the tap to the delete request
 * and to its reply.
 */
package com.syritix.coachapp.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**个人相册**/
public class ActivityImagePhoto extends BasicActivity implements IActivity,View.OnClickListener{
    private final String TAG="ActivityImagePhoto";
    private GridView ipGv;
    private AdapterImagePhoto adapter;
    private TextView ipTv;
    private BottomDialog dialog;
    /**
     * Each entry holds "photoPath", plus "photoId" when the server supplied one; the add tile is
     * the entry whose photoPath is "add".
     */
    private List<Map> pathList=new ArrayList<Map>();
    public static final int PHOTO_ADD=0;
    private static final int PHOTO_LIMIT=9;//相册最多可放9张图片
    /**
     * The same map is appended whenever the add tile is needed; contains in refresh compares by
     * content, so any entry equal to {photoPath=add} counts as the tile.
     */
    private Map addMap=new HashMap();
    /**
     * Read later by deletePhoto and by the delete reply, so it must still point at the same entry
     * when that reply arrives.
     */
    private int clickPosition;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_image_photo);
        init();
        title_tv.setText(getString(R.string.imagePhoto));

    }

    @Override
    public void init() {
        super.init();
        ipTv= (TextView) findViewById(R.id.ipTv);
        ipGv= (GridView) findViewById(R.id.ipGv);
        Gson gson = new Gson();
        Type type = new TypeToken<List<Map>>() {
        }.getType();
        // Gson turns numbers inside raw Maps into Double, which is why deletePhoto reads photoId
        // through Number.
        pathList = gson.fromJson(getIntent().getStringExtra("pathList"), type);
        Log.i(TAG,"传递过来的pathList＝"+pathList);
        // The limit is reduced by the photo count before the add tile is appended, so the tile is
        // not counted.
        Bimp.limitSize-=pathList.size();
        addMap.put("photoPath", "add");
        if(pathList.size()<PHOTO_LIMIT){
            pathList.add(addMap);
        }
        adapter=new AdapterImagePhoto(ActivityImagePhoto.this,pathList);
        ipGv.setAdapter(adapter);
        // Splits the content width into three columns; for example, a width of 1080 gives columns
        // of 360.
        ipGv.setColumnWidth(ContentSize.getContentSizeWidth(ActivityImagePhoto.this)/3);
        //相册的点击事件
        ipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"tag="+position);
                clickPosition=position;
                // The tile is recognised only by its "add" path, and every other tile is treated
                // as a photo to delete.
                if ("add".equals(pathList.get(position).get("photoPath"))) {
                    Log.i(TAG,"添加新图片");
                    showAddNewPop();
                }
                else{
                    Log.i(TAG,"删除图片");
                    showDeletePop();
                }
            }
        });


    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i(TAG,"refresh=="+param[1]);
        try {
            // param[0] is the request code and param[1] the reply text; any exception is swallowed
            // silently, leaving the grid unchanged.
            switch (Integer.parseInt(param[0].toString())) {
                case 18://上传图片
                   JSONObject jsonObject=new JSONObject(param[1].toString());//解析服务端上传图片返回来的数据
                    // Drops the last entry (the add tile while the album has room), appends the
                    // uploaded photo, then puts the tile back if there is still room.
                    pathList.remove(pathList.size()-1);
                    Map tempMap=new HashMap();
                    tempMap.put("photoPath",jsonObject.getString("path"));//图片地址
                    tempMap.put("photoId",jsonObject.getLong("id"));//图片ID
                    pathList.add(tempMap);
                    if(pathList.size()<PHOTO_LIMIT){
                        pathList.add(addMap);
                    }
                    Log.i(TAG,""+pathList);
                    // A new adapter is set so the grid is rebuilt from the changed list.
                    adapter = new AdapterImagePhoto(ActivityImagePhoto.this, pathList);
                    ipGv.setAdapter(adapter);
                    break;
                /*删除图片*/
                case 19:
                    JSONObject j=new JSONObject(param[1].toString());
                    boolean success=j.getBoolean("success");
                    if(success){
                        Toast.makeText(ActivityImagePhoto.this,getString(R.string.deletePhotoToast),Toast.LENGTH_SHORT).show();
                        // The local entry is removed only after the server confirms the delete.
                        pathList.remove(clickPosition);
                        // If the list was full there is no "add" entry, so one is appended again.
                        // When an "add" entry was already present, it stays last and is not duplicated.
                        if(!pathList.contains(addMap)){
                            pathList.add(addMap);
                        }
                        adapter = new AdapterImagePhoto(ActivityImagePhoto.this, pathList);
                        ipGv.setAdapter(adapter);
                        // Gives back the one slot that init subtracted for this photo.
                        Bimp.limitSize+=1;
                        Log.i("Bimp.limitSize",""+Bimp.limitSize);
                    }
                    break;


            }
        }catch (Exception e){
        }

    }

    /*添加新照片**/
    private void showAddNewPop() {
        Intent intent = new Intent(ActivityImagePhoto.this, ActivityPhotoSelect.class);
        // Picker state is cleared first, so only this pick's results come back.
        Bimp.dataClear();
        startActivityForResult(intent, PHOTO_ADD);
    }

    /*删除照片**/
    private void showDeletePop() {
        View tempView = LayoutInflater.from(ActivityImagePhoto.this).inflate(R.layout.pop_delete_photo_menu, null);
        Button cameraBtn = (Button)tempView. findViewById(R.id.popDeletePhotoBtn);
        Button cancelBtn = (Button) tempView.findViewById(R.id.popCancelBtn);

        cameraBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Kept in a field so onClick and deletePhoto can dismiss it.
        dialog = new BottomDialog(tempView, ActivityImagePhoto.this);
        //设置标题不显示
        dialog.setTitleGone();
        dialog.show(findViewById(R.id.home_layout));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            /*删除图片**/
            case R.id.popDeletePhotoBtn:
                deletePhoto();
                break;
            case R.id.popCancelBtn:
                Log.i("Cancel", "");
                if (dialog != null) dialog.dismiss();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, but nothing changes when addPhotoPathList comes back empty.
        switch (requestCode) {
            case PHOTO_ADD://选择相片
                try {
                    if(Bimp.addPhotoPathList.size()>0){
                        // Removes the add tile, appends the picks and re-adds the tile if there is
                        // room; for example, 2 photos plus the tile, with 3 picks, gives 2, then
                        // 5, then 6 entries.
                        pathList.remove(pathList.size() - 1);
                        for(int i=0;i<Bimp.addPhotoPathList.size();i++){
                            pathList.add(Bimp.addPhotoPathList.get(i));
                        }
                        if(pathList.size()<PHOTO_LIMIT){
                            pathList.add(addMap);
                        }
                        // Cleared so the same picks are not appended again on the next return.
                        Bimp.addPhotoPathList.clear();
                        adapter.notifyDataSetChanged();
                        adapter = new AdapterImagePhoto(ActivityImagePhoto.this, pathList);
                        ipGv.setAdapter(adapter);
                        ipGv.setColumnWidth(ContentSize.getContentSizeWidth(ActivityImagePhoto.this) / 3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /*上传相片**/
    private void upLoadPhoto(String photoPath){
        try {
            //--相片
            RequestParams params = new RequestParams();
            // Sent as the multipart field "file" under code 18; refresh turns the reply's path and
            // id into a grid entry.
            params.put("file", new File(photoPath));
            HttpHelper.doPostRequest(ActivityImagePhoto.this, getString(R.string.request_url) + "personphoto",
                    params, 18, getString(R.string.imagePhotoPostLoad));
        }catch (Exception e){
         e.printStackTrace();
        }

    }

    /*删除图片*/
    private void deletePhoto(){
        try{
            // longValue turns a Gson Double id such as 12.0 into "personphoto/12"; an entry
            // without photoId throws here and lands in the catch, so no request is sent.
            HttpHelper.doDeleteRequest(ActivityImagePhoto.this, getString(R.string.request_url) + "personphoto/"+((Number) pathList.get(clickPosition).get("photoId")).longValue(),
                     19, getString(R.string.deletePhotoLoad));
            // The dialog closes only after the request has been handed to HttpHelper.
            if(dialog!=null){
                dialog.dismiss();
            }
        }catch(Exception e){
        e.printStackTrace();
        }

    }
}
