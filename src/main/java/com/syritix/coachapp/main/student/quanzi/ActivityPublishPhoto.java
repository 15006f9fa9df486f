/*
 * Previews a picked photo, lets the user attach up to four tags from a server list, then uploads
 * the photo and publishes a post. onCreate binds views and loads a compressed thumbnail in init,
 * then asks for the first tag page. Each server reply comes back through refresh, keyed by the
 * request code: 308 builds the tag bubbles, 61 (upload done) starts the publish request, and 307
 * (published) broadcasts the new BlogForm on EventBus and closes the screen. Picking a bubble
 * flies a copy of it into the top bar and records its TagForm. Tapping a tag in the top bar flies
 * the copy back and drops that TagForm.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.syritix.coachapp.utils.ContentSize;
import com.syritix.coachapp.utils.ImageUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity for uploading photo to let user select Tag.
 */
public class ActivityPublishPhoto extends BasicActivity implements IActivity {

    private final String TAG = "ActivityPublishPhoto";/* Log TAG */
    /*  数据相关  */
    private Uri imageUri;/* 上传图片Uri */
    /**
     * Names shown in the top tag bar, appended on each bubble pick; its size is what
     * CircleOnClickListener checks against the limit of four.
     */
    private List<String> tagNameList = new ArrayList<>();/* Tag名称列表*/
    /**
     * Names of the bubbles on the current page, in page order, so a name's index equals the
     * bubble's child index in circleBtnGroup.
     */
    private List<String> circleTagNameList = new ArrayList<>();/* Tag名称列表*/
    /**
     * One color resource per bubble position, filled in init; initCircleTagView reads it by the
     * bubble's index within the page.
     */
    private List<Integer> tagColorList = new ArrayList<>();/* Tag颜色列表*/
    /**
     * Bubbles of the current page in the same order as tagFormList, so indexOf on a clicked bubble
     * gives its TagForm.
     */
    private List<CircleBtn> circleBtnList = new ArrayList<>();
    /**
     * Flying copies added to mainLayout, one per pick; entries are added and removed together with
     * selectedTagFormList, so index i in both refers to the same tag.
     */
    private List<CircleBtn> tempCircleBtnList = new ArrayList<>();/* 上面标签中 标签的列表 */
    private List<TagForm> tagFormList = new ArrayList<>();/* 从服务器获得的全部Tag */
    private List<TagForm> selectedTagFormList = new ArrayList<>();/* 选中的Tag */
    /**
     * Page number: the change button requests offset tagIndex*tagLimit. It is set to -1 after a
     * short last page, so the next press increments it to 0 and restarts at offset 0.
     */
    private int tagIndex = 0;/* 标签序号 */
    /**
     * Page size; it matches the six colors and six radii that the bubbles are built from.
     */
    private int tagLimit = 6;/* 标签搜索限制 */
    /**
     * Set when the change button sends a request and cleared when refresh finishes, so overlapping
     * tag requests cannot be started.
     */
    private boolean tagSearch = false;/* 标识一次对话果完成前不能搜索 */

    /**
     * Path of the thumbnail file built from the picked image; the preview is decoded from it and
     * the upload sends it.
     */
    private String converPath;/* 上传路径*/

    // views
    private Bitmap bitmap;
    private ImageView photoIv;/* Show image user upload*/
    private LinearLayout tagLayout,/* tag tagLayout */
            tagChooseLayout;/* tag tagChooseLayout */
    private EditText contentEt;/* user input*/
    private TextView changeTv;/* change recommended labels*/
    private CircleBtnGroup circleBtnGroup;
    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because initTagLayout and the tag request use views bound there; the
        // first request asks for offset 0.
        setChildContentView(R.layout.activity_publish_photo);
        init();
        initTagLayout(tagNameList, tagColorList);
        doGetTagRequest(tagIndex, tagLimit);
    }

    /**
     * 初始化UI
     */
    @Override
    public void init() {
        super.init();
        title_tv.setText("照片预览");
        showRightButtonWithText("发布");
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        photoIv = (ImageView) findViewById(R.id.photoIv);
        tagLayout = (LinearLayout) findViewById(R.id.tagLayout);
        tagChooseLayout = (LinearLayout) findViewById(R.id.tagChooseLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        contentEt = (EditText) findViewById(R.id.contentEt);
        changeTv = (TextView) findViewById(R.id.changeTv);

        // The picked image arrives as a string extra "imageUri".
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        // Builds a 320-sized thumbnail for the upload from the image's real path and the "type"
        // extra (0 if absent). Any failure is only printed, so the preview stays empty and bitmap
        // can stay null.
        try {
            converPath = ImageUtils.getThumbUploadPath(UriUtils.getRealFilePath(this, imageUri),
                    320, getIntent().getIntExtra("type", 0));
            bitmap = ImageUtils.compressImageFromFile(converPath);
            photoIv.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("image path=", ImageDownloader.Scheme.FILE.wrap(UriUtils.getRealFilePath(this, imageUri)));

        // Six colors, one for each bubble position on a page.
        tagColorList.add(R.color.tag_green);
        tagColorList.add(R.color.tag_purple);
        tagColorList.add(R.color.tag_orange);
        tagColorList.add(R.color.tag_blue);
        tagColorList.add(R.color.tag_red);
        tagColorList.add(R.color.tag_cyan);
        // The listener set here takes the place of the one set above, so the right button starts
        // the upload.
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUploadPhotoRequest();
            }
        });
        // Requests the next page, e.g. tagIndex 1 gives offset 6, limit 6; presses are ignored
        // while a request is pending.
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!tagSearch) {
                   tagSearch  = true;
                   tagIndex += 1;
                   doGetTagRequest(tagIndex*tagLimit, tagLimit);
               }

            }
        });
    }

    /**
     * 处理请求返回的结果
     */
    @Override
    public void refresh(Object... obj) {
        super.refresh(obj);
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // obj[0] is the request code given to HttpHelper and obj[1] the response body.
            switch (Integer.parseInt(obj[0].toString())) {
                case 61: // 照片上传
                    JSONObject jsonObject = new JSONObject(obj[1].toString());
                    Log.i(TAG, "PHOTO_UPLOAD=" + obj[1].toString());
                    // The first entry of the "imagePath" array is the server-side path of the
                    // uploaded photo; it becomes both cover and resource of the post.
                    if (jsonObject != null && jsonObject.get("imagePath") != null) {
                        doPostBlogPublishRequest(jsonObject.getJSONArray("imagePath").get(0).toString());
                    }
                    break;
                case 307: // 发布
                    JSONObject postBlog = new JSONObject(obj[1].toString());

                    Log.i(TAG, "POST_BLOG_PUBLISH=" + obj[1].toString());
                    if (postBlog != null) {
                        // The reply is read as a BlogForm and sent as an ObjectEvent with code
                        // 307, so subscribers elsewhere can show the new post before this screen
                        // finishes.
                        Type type = new TypeToken<BlogForm>() {
                        }.getType();
                        BlogForm mForm = gson.fromJson(obj[1].toString(), type);
                        ObjectEvent objectEvent = new ObjectEvent(307, mForm);
                        EventBus.getDefault().post(objectEvent);
                        showToast("发布成功!");
                        finish();
                    }
                    break;
                case 308: // 获取Tag
                    Log.i("GET_TAG", obj[1].toString());
                    // The list is then replaced by the parsed page, dropping the previous page's
                    // forms.
                    tagFormList.clear();
                    Type typetag = new TypeToken<List<TagForm>>() {
                    }.getType();
                    tagFormList = gson.fromJson(obj[1].toString(), typetag);
                    // An empty page means the offset ran past the end, so paging restarts at index
                    // 0 and the request is sent again at once, unless offset 0 itself was empty.
                    if (tagFormList.size() == 0) {
                        if (tagIndex != 0) {
                            tagIndex = 0;
                            doGetTagRequest(tagIndex, tagLimit);
                        }
                    }else if(tagFormList.size() > 0 && tagFormList.size()<tagLimit){
                        tagIndex = -1;
                        initCircleTagView();
                    } else {
                        initCircleTagView();
                    }
                    // Only reached when parsing succeeded; the catch below clears the flag on any
                    // failure too.
                    tagSearch = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagSearch = false;
        }
    }

    /**
     * 设置上部tag框的内容，最多贴4个标签。
     * @param nameList   展示的Tag名称
     * @param tagColorList  每个Tag的颜色
     */
    private void initTagLayout(List<String> nameList, List<Integer> tagColorList) {
        Log.i("标签数量", "" + nameList.size());
        tagLayout.removeAllViews();
        TagLabelGroup tagLabelGroup = new TagLabelGroup.Builder(this).setTagNameList(
                nameList).setTextColorList(tagColorList).build();
        tagLayout.addView(tagLabelGroup);
        tagLabelGroup.setTagClickListener(new TagLabelGroup.TagClickListener() {
            @Override
            public void onTagClick(String tagName) {
                Log.i("点击的名称", tagName);
                final String tempTagName = tagName;
                Log.i("点击的位置", "" + circleTagNameList.indexOf(tagName));
                final int[] location = new int[2];
                // Looks up the bubble with the same name on the page now shown. If the name is not
                // on this page, the index is -1 and getChildAt returns null.
                CircleBtn circleBtn = (CircleBtn) circleBtnGroup.getChildAt(circleTagNameList.indexOf(tempTagName));
                if (circleBtn != null) {
                    circleBtn.getLocationOnScreen(location);
                    // Takes the flying copy at the index the name has in tagNameList.
                    final CircleBtn tempBtn = tempCircleBtnList.get(tagNameList.indexOf(tagName));
                    // Reverse of the pick animation: the copy moves from the top bar to the
                    // bubble's position, one diameter above its screen y, and scales back from 0
                    // to 1.
                    ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(tempBtn, "x", new float[]{tagLayout.getX(), (float) location[0]});
                    moveXAnimator.setDuration(1000).start();
                    ObjectAnimator.ofFloat(tempBtn, "y", new float[]{tagLayout.getY() - 30, (float) location[1] - circleBtn.getRadius() * 2}).setDuration(1000).start();
                    ObjectAnimator.ofFloat(tempBtn, "scaleX", new float[]{1f}).setDuration(1000).start();
                    ObjectAnimator.ofFloat(tempBtn, "scaleY", new float[]{1f}).setDuration(1000).start();
                    moveXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (Float) animation.getAnimatedValue();
                            // The end is detected when the animated x equals the target exactly.
                            // The hidden bubble is then shown and made clickable again, and the
                            // copy and the TagForm at the same index are removed.
                            if (currentValue == (float) location[0]) {
                                Log.i("onAnimationUpdate", "动画结束");
                                circleBtnGroup.getChildAt(circleTagNameList.indexOf(tempTagName)).setVisibility(View.VISIBLE);
                                circleBtnGroup.getChildAt(circleTagNameList.indexOf(tempTagName)).setClickable(true);
                                for (int i = 0; i < tempCircleBtnList.size(); i++) {
                                    if (tempCircleBtnList.get(i).getBtnText().equals(tempTagName)) {
                                        mainLayout.removeView(tempCircleBtnList.get(i));
                                        tempCircleBtnList.remove(i);
                                        selectedTagFormList.remove(i);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // The tag is not on the page now shown, so there is no bubble to fly back to.
                    // The flying copy and its TagForm are removed.
                    for (int i = 0; i < tempCircleBtnList.size(); i++) {
                        if (tempCircleBtnList.get(i).getBtnText().equals(tempTagName)) {
                            mainLayout.removeView(tempCircleBtnList.get(i));
                            tempCircleBtnList.remove(i);
                            selectedTagFormList.remove(i);
                        }
                    }
                }
            }
        });
    }

    private void initCircleTagView() {
        // Clears the previous page's bubbles and names before building the new page from
        // tagFormList.
        circleBtnList.clear();
        tagChooseLayout.removeAllViews();
        circleTagNameList = new ArrayList<>();
        for (int i = 0; i < tagFormList.size(); i++) {
            circleTagNameList.add(tagFormList.get(i).getName());
        }
        // Fixed radius per position; text size is radius/6, e.g. a radius of 90 px gives text size
        // 15.
        List<Integer> radiusList = new ArrayList<>();
        radiusList.add(ContentSize.Dp2Px(this, 45));
        radiusList.add(ContentSize.Dp2Px(this, 35));
        radiusList.add(ContentSize.Dp2Px(this, 25));
        radiusList.add(ContentSize.Dp2Px(this, 30));
        radiusList.add(ContentSize.Dp2Px(this, 35));
        radiusList.add(ContentSize.Dp2Px(this, 25));
        for (int i = 0; i < circleTagNameList.size(); i++) {
            CircleBtn circleBtn = new CircleBtn.Builder(this).setBgColor(
                    tagColorList.get(i)).setBtnText(circleTagNameList.get(i)).setRadius(
                    radiusList.get(i)).setTextSize(radiusList.get(i) / 6).build();
            // Ids start at 1000 and follow the position on the page.
            circleBtn.setId(i + 1000);
            Log.i("Btn id=", "" + circleBtn.getId());
            circleBtn.setOnClickListener(new CircleOnClickListener());
            circleBtnList.add(circleBtn);
            // Each bubble grows from scale 0 to 1 over one second as it appears.
            ObjectAnimator.ofFloat(circleBtn, "scaleX", new float[]{0f, 1f}).setDuration(1000).start();
            ObjectAnimator.ofFloat(circleBtn, "scaleY", new float[]{0f, 1f}).setDuration(1000).start();
        }

        // The group lays out all bubbles in a 300 by 170 dp area that fills tagChooseLayout.
        circleBtnGroup = new CircleBtnGroup.Builder(this).setHeight(
                ContentSize.Dp2Px(this, 170)).setWidth(
                ContentSize.Dp2Px(this, 300)).setItemList(
                circleBtnList).build();
        LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tagChooseLayout.addView(circleBtnGroup, groupLayoutParams);
    }

    /**
     * 从服务器获取Tag
     *
     * @param index 序列
     * @param limit 个数
     */
    private void doGetTagRequest(int index, int limit) {
        RequestParams params = new RequestParams();
        // Builds the URL as blog/tag/{index}/{limit}, where index is an offset, not a page number.
        // Code 308 routes the reply to refresh.
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + "blog/tag/" + index
                        + "/" + limit, params, 308,
                "");
    }

    /**
     * 上传照片
     */
    private void doUploadPhotoRequest() {
        // Publishing needs some text; otherwise a toast asks for it and nothing is sent.
        if (contentEt.getText() != null && !"".equals(contentEt.getText().toString())) {
            try {
                Log.i("上传时的图片大小", "" + bitmap.getByteCount());
                File file = new File(converPath);
                Log.i("上传时的图片大小", "" + file.getTotalSpace());

                RequestParams params = new RequestParams();
                // The thumbnail is sent as a multipart "file" with imgType "comment". Code 61
                // makes refresh follow up with the publish request.
                params.put("file", new File(converPath));
                params.put("imgType", "comment");
                HttpHelper.doPostRequest(this,
                        getString(R.string.request_url) + "photo/upload",
                        params, 61,
                        getString(R.string.photoLoad));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("说点什么把！");
        }

    }

    /**
     * 发布照片请求 
     * @param coverPath 图片路径
     */
    private void doPostBlogPublishRequest(String coverPath) {

        RequestParams requestParams = new RequestParams();
        // Fixed fields: an empty title, type 0 and source 0. The uploaded path is sent as both
        // coverPath and resourcePath.
        requestParams.put("title", "");
        requestParams.put("content", contentEt.getText().toString());
        requestParams.put("type", 0);
        requestParams.put("coverPath", coverPath);
        requestParams.put("resourcePath", coverPath);
        requestParams.put("source", 0);
        // Joins the selected tag ids with commas, e.g. ids 3 and 7 give "3,7"; with no selection
        // the string stays empty.
        String tagStr = "";
        for (int i = 0; i < selectedTagFormList.size(); i++) {
            if (i == 0) {
                tagStr += selectedTagFormList.get(i).getTagId();
            } else {
                tagStr += "," + selectedTagFormList.get(i).getTagId();
            }
        }
        Log.i("tag", tagStr + "--" + coverPath);
        requestParams.put("tag", tagStr);
        HttpHelper.doPostRequest(this, getString(R.string.request_url)
                        + "blog/publish", requestParams,
                307, "发布中，请稍候...");
    }

    /**
     * Tag选中事件监听器，用于点击动画。
     */
    class CircleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i("View id", "" + v.getId());
            // At most four tags; a fifth pick only shows a toast.
            if (tagNameList.size() < 4) {
                CircleBtn circleBtn = (CircleBtn) v;
                int[] location = new int[2];
                circleBtn.getLocationOnScreen(location);
                Log.i("动画启动", "click" + location[0] + "---" + location[1]);
                // A copy with the same color, text, radius and text size is placed at the bubble's
                // screen position, so it can fly while the original stays in the group.
                final CircleBtn tempBtn = new CircleBtn.Builder(ActivityPublishPhoto.this).setBgColor(
                        circleBtn.getBgColor()).setBtnText(circleBtn.getBtnText()).setRadius(
                        circleBtn.getRadius()).setTextColor(circleBtn.getTextColor()).setTextSize(
                        circleBtn.getTextSize()).build();

                tempBtn.setX(location[0]);
                tempBtn.setY(location[1]);
                tagNameList.add(tempBtn.getBtnText());
                // The bubble's index in circleBtnList is its index in tagFormList, which gives the
                // TagForm to attach.
                selectedTagFormList.add(tagFormList.get(circleBtnList.indexOf(circleBtn)));
                mainLayout.addView(tempBtn);
                // The original is hidden and made unclickable so the same tag cannot be picked
                // twice while it sits in the top bar.
                circleBtn.setVisibility(View.INVISIBLE);
                circleBtn.setClickable(false);
                ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(tempBtn, "x", new float[]{(float) location[0], tagLayout.getX()});
                moveXAnimator.setDuration(1000).start();
                tempCircleBtnList.add(tempBtn);
                moveXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentValue = (Float) animation.getAnimatedValue();
                        // When the copy's x reaches the top bar exactly, the bar is rebuilt to
                        // include the new name.
                        if (currentValue == tagLayout.getX() && tagNameList.size() < 5) {
                            initTagLayout(tagNameList, tagColorList);
                        }
                    }
                });
                // The copy rises from one diameter above the bubble to 30 px above the top bar
                // while shrinking to scale 0, so it vanishes as the label appears.
                ObjectAnimator.ofFloat(tempBtn, "y", new float[]{(float) location[1] - circleBtn.getRadius() * 2, tagLayout.getY() - 30}).setDuration(1000).start();
                ObjectAnimator.ofFloat(tempBtn, "scaleX", new float[]{0}).setDuration(1000).start();
                ObjectAnimator.ofFloat(tempBtn, "scaleY", new float[]{0}).setDuration(1000).start();

            } else {
                showToast("最多可选4个标签!");
            }
        }
    }

    /**
     * 获取url对应文件在SD卡中的路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Queries the DATA column for the URI and returns null when the cursor has no row.
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
}
