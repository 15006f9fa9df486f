/*
 * Shows one circle post fetched by id. The detail request's JSON reply arrives in refresh, Gson
 * parses it into a BlogForm held in mForm, and initData fills in the header, relative time, tags,
 * counts, comments and either a photo or a looping video. Comment, like and delete requests carry
 * the codes 305, 303 and 403. Their replies in refresh patch mForm locally, redraw through
 * initData and post an ObjectEvent with the same code on EventBus. Video only plays if path is
 * already set when the TextureView surface becomes available, because prepare reads it at that
 * moment.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.basic.IActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.service.ObjectEvent;
import com.syritix.coachapp.utils.ContentSize;
import com.syritix.coachapp.utils.ListViewUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/***
 * 动态详情: activity_circle_detail.xml
 */
public class ActivityCircleDetail extends BasicActivity implements IActivity, SurfaceTextureListener, OnClickListener,
        OnCompletionListener {
    private EditText commentEt;
    private Button commentBtn;

    private HeadButton headImg;
    private TextView nameTv;
    private TextView commentNumTv;
    private TextView timeTv;
    private ImageView photoIv;
    private ImageView imagePlay;
    private LinearLayout labelLayout;
    private TextView infoTv;
    private TextView commentTv;
    private TextView likeTv;
    private ListView commentLv;
    private AdapterComment adapterComment;
    /**
     * The post on screen. It is null until the detail reply parses, which is why the comment and
     * share handlers check it first. Later replies change this same object instead of replacing
     * it.
     */
    private BlogForm mForm;
    private LinearLayout likeLayout;
    private TextureView surfaceView;
    private MediaPlayer mediaPlayer;
    private Surface mSurface;
    /**
     * Video source read by prepare. It is set only for posts whose type is 1, so for photo posts
     * it stays null.
     */
    private String path;
    private long blogId;
    private LinearLayout shareLayout;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private BottomDialog dialog;
    private TextView comment_bottom_line;
    private final String TAG = "ActivityCircleDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildContentView(R.layout.activity_circle_detail);
        title_tv.setText("动态详情");
        init();
        // A missing extra falls back to 0, and that 0 is still sent as the id in the detail
        // request.
        blogId = getIntent().getLongExtra("blogId", 0);
        doGetCircleDetailRequest(blogId);
        // The handle is created and registered with the same id here, before any share tap can
        // reach wechatShare.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        comment_bottom_line = (TextView) findViewById(R.id.comment_bottom_line);
        comment_bottom_line.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        super.init();
        commentEt = (EditText) findViewById(R.id.commentEt);
        commentBtn = (Button) findViewById(R.id.commentBtn);
        nameTv = (TextView) findViewById(R.id.nameTv);
        headImg = (HeadButton) findViewById(R.id.headImg);
        timeTv = (TextView) findViewById(R.id.timeTv);
        photoIv = (ImageView) findViewById(R.id.photoIv);
        labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
        infoTv = (TextView) findViewById(R.id.infoTv);
        commentTv = (TextView) findViewById(R.id.commentTv);
        likeTv = (TextView) findViewById(R.id.likeTv);
        commentLv = (ListView) findViewById(R.id.commentLv);
        likeLayout = (LinearLayout) findViewById(R.id.likeLayout);
        commentNumTv = (TextView) findViewById(R.id.commentNumTv);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);

        imagePlay = (ImageView) findViewById(R.id.previre_play);
        imagePlay.setOnClickListener(this);

        // One player serves the whole screen. prepare resets and configures it, the click and
        // lifecycle handlers pause or resume it, and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        surfaceView = (TextureView) findViewById(R.id.preview_video);
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        // Putting focus on the name label means the comment box is not the focused view when the
        // screen opens.
        nameTv.setFocusable(true);
        nameTv.setFocusableInTouchMode(true);
        nameTv.requestFocus();

        commentBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the detail reply arrives there is no blog id to comment on, so taps are
                // ignored.
                if (mForm == null) {
                    return;
                }
                // Only the exact empty string is rejected. Text of spaces alone still passes and
                // is posted.
                if (commentEt.getText() != null && !"".equals(commentEt.getText().toString())) {
                    doCommentRequest(mForm.getBlogId(), commentEt.getText().toString());
                } else {
                    ActivityCircleDetail.this.showToast("评论内容不能为空！");
                }
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTap();
            }
        });
        headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mForm != null && 0 != mForm.getUserId()) {
                }
            }
        });
        // One LayoutParams object sizes both the photo and the video view, so whichever one is
        // visible fills the same box. The height comes from ContentSize.getContentSizeWidth.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ContentSize.getContentSizeWidth(this));
        photoIv.setLayoutParams(layoutParams);
        surfaceView.setLayoutParams(layoutParams);
    }

    private void initData(BlogForm form) {
        mForm = form;
        // Type 1 means video. Any other type shows the cover image in photoIv.
        if (1 == form.getType()) {
            path = mForm.getResourcePath();
            surfaceView.setVisibility(View.VISIBLE);
            photoIv.setVisibility(View.GONE);
            imagePlay.setVisibility(View.VISIBLE);
            // This start is skipped if the player is already running. The play button ends up
            // hidden either way, because the video is treated as playing.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            imagePlay.setVisibility(View.GONE);
        } else {
            surfaceView.setVisibility(View.GONE);
            imagePlay.setVisibility(View.GONE);
            photoIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(form.getCoverPath(), photoIv, CoachApplication.options);
        }

        nameTv.setText(form.getUserInfoForm().getUserName());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        // Elapsed milliseconds are split into whole days, then the leftover hours, then the
        // leftover minutes. For example, 3 h 25 min gives day 0 and hour 3, shown as "3小时前". 25
        // min gives "25分钟前", and 5 min gives "刚刚".
        long diff = new Date().getTime() - form.getCtime().getTime();
        long day = diff / nd;// 计算差多少天
        long hour = diff % nd / nh;// 计算差多少小时
        long min = diff % nd % nh / nm;// 计算差多少分钟
        // Any gap under ten minutes reads as just now. Minutes are shown only when under an hour,
        // and hours only when under a day.
        if (day < 1) {
            if (hour < 1) {
                if (min < 10) {
                    timeTv.setText("刚刚");
                } else
                    timeTv.setText(min + "分钟前");
            } else
                timeTv.setText(hour + "小时前");
        } else {
            timeTv.setText(day + "天前");
        }
        ImageLoader.getInstance().displayImage(form.getUserInfoForm().getAvatar(), headImg, CoachApplication.options);

        // Only each tag's name is passed on to the tag layout.
        List<String> nameList = new ArrayList<String>();
        for (int i = 0; i < form.getTagFroms().size(); i++) {
            nameList.add(form.getTagFroms().get(i).getName());
        }
        initTagLayout(nameList);
        infoTv.setText(form.getContent());
        commentTv.setText("" + form.getCommentCount());
        likeTv.setText("" + form.getLikeNum());

        // pointPraise 0 means not yet liked. The bounds must be set because setCompoundDrawables
        // draws a drawable at whatever bounds it already has.
        if (form.getPointPraise() == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTv.setCompoundDrawables(drawable, null, null, null);
        }
        // This listener is attached again on every initData, replacing the last one. It reads
        // mForm at tap time, so it sees the latest like state after a 303 reply.
        likeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A like request is sent only while not yet liked. The 303 reply then flips the
                // local flag.
                if (mForm.getPointPraise() == 0) {
                    doGetLikeRequest(mForm.getBlogId());
                } else {
                    ActivityCircleDetail.this.showToast("已经赞过");
                }
            }
        });

        // With no comments, the list and the reply count are left untouched.
        if (form.getBlogComments() != null && form.getBlogComments().size() > 0) {
            initCommentListView(form.getBlogComments());
            commentNumTv.setText(form.getBlogComments().size() + "回复");
        }
        // The delete button appears only when the signed-in user is the post's author. This also
        // means mForm is set before deleteRequest can run.
        if (UserDao.findUser(this).getUserId() == mForm.getUserId()) {
            showRightButtonWithText("删除");
            setRightButtonClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDeleteAlert();
                }
            });
        }
    }

    private void initCommentListView(List<BlogCommentForm> commentForms) {
        // The adapter is built once, around the first list passed in. Later calls only notify it,
        // which works because a new comment is inserted into that same list object.
        if (adapterComment == null) {
            adapterComment = new AdapterComment(this, commentForms);
            commentLv.setAdapter(adapterComment);
        }
        adapterComment.notifyDataSetChanged();
        // This runs after the notify so it works on the updated rows.
        ListViewUtils.setListViewHeightBasedOnChildren(commentLv);
    }

    /*** 动态标签 **/
    private void initTagLayout(List<String> nameList) {
        // Six colour resources are handed to the tag group together with the names.
        List<Integer> tagColorList = new ArrayList<Integer>();
        tagColorList.add(R.color.tag_green);
        tagColorList.add(R.color.tag_purple);
        tagColorList.add(R.color.tag_orange);
        tagColorList.add(R.color.tag_blue);
        tagColorList.add(R.color.tag_red);
        tagColorList.add(R.color.tag_cyan);
        Log.i("标签数量", "" + nameList.size());
        // Old tags are cleared first so that repeated initData calls do not stack tag groups.
        labelLayout.removeAllViews();
        TagLabelGroup tagLabelGroup = new TagLabelGroup.Builder(this).setTagNameList(nameList).setTextColorList(
                tagColorList).build();
        labelLayout.addView(tagLabelGroup);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        Log.i(TAG, param[1].toString());
        // The date pattern has to match the server's ctime format, or the time-ago computation in
        // initData cannot work.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject jsonObject = null;
        // The codes match the ones passed to HttpHelper: 306 detail, 305 comment, 303 like, 403
        // delete.
        switch (Integer.parseInt(param[0].toString())) {
            case 306:
                Type type1 = new TypeToken<BlogForm>() {
                }.getType();
                mForm = gson.fromJson(param[1].toString(), type1);
                // If parsing yields null, the screen stays empty.
                if (mForm != null) {
                    initData(mForm);
                }
                break;

            case 305:
                try {
                    type1 = new TypeToken<BlogCommentForm>() {
                    }.getType();
                    BlogCommentForm blogCommentForm = gson.fromJson(param[1].toString(), type1);
                    if (mForm.getBlogComments() != null) {
                        // New comments go to the front of the list. For example, [A, B] becomes
                        // [new, A, B] and the comment count goes from 2 to 3.
                        mForm.getBlogComments().add(0, blogCommentForm);
                    } else {
                        // A post with no comment list gets a new one here, holding just the new
                        // comment.
                        List<BlogCommentForm> blogCommentFormList = new ArrayList<BlogCommentForm>();
                        blogCommentFormList.add(0, blogCommentForm);
                        mForm.setBlogComments(blogCommentFormList);
                    }
                    mForm.setCommentCount(mForm.getCommentCount() + 1);
                    initCommentListView(mForm.getBlogComments());
                    // A full redraw updates the count, the icon and the reply total. The reply
                    // total comes from the list size.
                    initData(mForm);
                    commentLv.setFocusable(true);
                    commentLv.setFocusableInTouchMode(true);
                    // Focus moves to the list so the new comment is in view, and the input box is
                    // cleared.
                    commentLv.requestFocus();
                    commentEt.setText("");
                    // Other screens listening on EventBus receive the updated form under the same
                    // code 305.
                    ObjectEvent objectEvent = new ObjectEvent(305, mForm);
                    EventBus.getDefault().post(objectEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 303:
                try {
                    jsonObject = new JSONObject(param[1].toString());
                    long blogId = jsonObject.getLong("blogId");
                    // The like state is toggled locally instead of fetched again. For example,
                    // pointPraise 0 with 7 likes becomes 1 with 8 likes.
                    if (mForm.getPointPraise() == 0) {
                        mForm.setPointPraise(1);
                        mForm.setLikeNum(mForm.getLikeNum() + 1);
                    } else {
                        mForm.setPointPraise(0);
                        mForm.setLikeNum(mForm.getLikeNum() - 1);
                    }
                    initData(mForm);
                    // The changed form is posted so that listeners can sync their own copy of the
                    // like count.
                    ObjectEvent objectEvent = new ObjectEvent(303, mForm);
                    EventBus.getDefault().post(objectEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 403:
                // The event carries the deleted form so that listeners can drop it, and then the
                // screen closes.
                ObjectEvent objectEvent = new ObjectEvent(403, mForm);
                EventBus.getDefault().post(objectEvent);
                finish();
                break;
        }

    }

    @Override
    protected void onStop() {
        // Playback only pauses when it is running. The play button is shown so it can resume.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imagePlay.setVisibility(View.VISIBLE);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    private void prepare(Surface surface) {
        try {
            // reset returns the player to its idle state, where MediaPlayer accepts a new data
            // source. The later steps follow MediaPlayer's required order: source and surface,
            // then prepare, then start.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            // Looping means playback never ends, so onCompletion has nothing to handle.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            imagePlay.setVisibility(View.GONE);
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed", e);
            // When path is still null (a photo post, or the detail reply has not arrived yet), the
            // failure is only logged and no toast is shown.
            if (path != null) {
                showToast("视频加载失败");
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        // The Surface is kept in a field so that onSurfaceTextureDestroyed can release it.
        mSurface = new Surface(arg0);
        prepare(mSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

    }

    /** 关闭播放流 */
    private void stop() {
        // The player is stopped before finishing, so back navigation ends playback at once.
        mediaPlayer.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through stop, which stops the player and then finishes the screen.
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video pauses it and shows the play button. Tapping while paused does
            // nothing.
            case R.id.preview_video:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imagePlay.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.previre_play:// 点击播放按钮继续播放并隐藏按钮
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // The button is hidden even if the player was already running.
                imagePlay.setVisibility(View.GONE);
                break;
        }
    }

    /** 点赞接口调用 */
    private void doGetLikeRequest(long blogId) {
        // For example, blogId 42 becomes "blog/point/42" appended to request_url, and its reply
        // comes back under code 303.
        String url = String.format("blog/point/%d", blogId);
        RequestParams requestParams = new RequestParams();
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + url, requestParams, 303, "");
    }

    /** 评论接口调用 */
    private void doCommentRequest(long blogId, String content) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("blogId", blogId);
        requestParams.put("content", content);
        // The id and text are sent as POST form fields, and the reply comes back under code 305
        // with the saved comment.
        HttpHelper.doPostRequest(this, getString(R.string.request_url) + "blog/comment", requestParams,
                305, "");
    }

    /** 动态详情 */
    private void doGetCircleDetailRequest(long blogId) {
        // The path is the blog id followed by two fixed segments. For example, id 42 gives
        // "blog/infor/42/0/100", and the reply comes back under code 306.
        String url = String.format("blog/infor/%d/%d/%d", blogId, 0, 100);
        RequestParams requestParams = new RequestParams();
        HttpHelper.doGetRequest(this, getString(R.string.request_url) + url, requestParams, 306,
                "");
    }

    private void shareTap() {
        // The share sheet is inflated fresh on each tap, and its buttons choose the WeChat scene.
        View v = LayoutInflater.from(this).inflate(R.layout.menu_calendar_share, null);
        ImageButton sharedCircleOfFriend = (ImageButton) v.findViewById(R.id.sharedCircleOfFriend);
        ImageButton shareFriend = (ImageButton) v.findViewById(R.id.shareFriend);
        Button cancelBtn = (Button) v.findViewById(R.id.cancelBtn);

        sharedCircleOfFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 selects the timeline scene in wechatShare.
                wechatShare(0);
            }
        });

        shareFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1 selects the chat session scene.
                wechatShare(1);
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is stored in a field so that the cancel button's listener can dismiss it.
        dialog = new BottomDialog(v, this);
        dialog.setTitle("分享给好友");
        dialog.setTitleImageGone();
        dialog.show(findViewById(R.id.home_layout));
    }

    private void wechatShare(int flag) {
        if (mForm == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        User user = UserDao.findUser(this);
        // The link uses the viewer's user id, not the author's. For example, viewer 7 and post 42
        // give request_url + "share/blog/7/42".
        String url = getString(R.string.request_url) + "share/blog/" + user.getUserId() + "/" + mForm.getBlogId();
        Log.i("分享url＝", url);
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "分享自口袋教练";
        msg.description = "学员动态分享";

        // The app icon is decoded on each share and sent as the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void showDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_tip));
        builder.setMessage("您确定要删除该动态吗？");
        // The button labelled "确定" is the one that sends the delete. The one labelled "取消" only
        // closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRequest();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /***
     * 删除动态
     */
    private void deleteRequest() {
        // A DELETE is sent to request_url + "blog/{id}" with a loading message. Its 403 reply
        // posts the event and closes the screen.
        String url = getString(R.string.request_url) + "blog/" + mForm.getBlogId();
        HttpHelper.doDeleteRequest(this, url, 403, getString(R.string.deleting));
    }

}
