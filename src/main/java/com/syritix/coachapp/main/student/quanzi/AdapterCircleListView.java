/*
 * Binds a list of BlogForm posts to feed rows built from item_circle, and wires each row's taps to
 * detail screens, a like request and a WeChat share sheet. getView reuses rows through a Holder
 * kept as the view tag. It then fills in the author, a relative time, a square cover, tag labels,
 * counts, a like icon and up to four comment previews. Tapping the cover, the comment count or the
 * view-all text opens ActivityCircleDetail with the blogId, and the avatar opens ActivityQuanZi
 * for that author. The share layout opens a bottom dialog whose buttons call wechatShare, which
 * sends through the IWXAPI registered in the constructor.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syritix.coachapp.R;
import com.syritix.coachapp.basic.BasicActivity;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.component.dialog.BottomDialog;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.User;
import com.syritix.coachapp.service.CoachApplication;
import com.syritix.coachapp.service.HttpHelper;
import com.syritix.coachapp.utils.ContentSize;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterCircleListView extends BaseAdapter {

    private BasicActivity mContext;
    /**
     * The caller's list is kept by reference, not copied; getCount and getView read it live, so
     * the caller must notify the adapter after changing it.
     */
    private List<BlogForm> mList;
    /**
     * Holds the most recent share dialog so the cancel button can dismiss it; each shareTap
     * replaces it with a new one.
     */
    private BottomDialog dialog;
    private IWXAPI api;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public AdapterCircleListView(BasicActivity context, List<BlogForm> list) {
        this.mContext = context;
        this.mList = list;
        // The WeChat API handle is created and registered once per adapter, and wechatShare uses
        // it for every send.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows themselves unclickable; only child
        // views with their own listeners react to taps.
        return false;
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // On first use a row inflates item_circle and caches its child views in a Holder stored as
        // the tag. A recycled row reuses that Holder, so every view below must be reset on each
        // bind or it would show the previous post's data.
        if (convertView == null) {

            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, null);
            holder.headImg = (HeadButton) convertView.findViewById(R.id.headImg);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.labelLayout);
            holder.infoTv = (TextView) convertView.findViewById(R.id.infoTv);
            holder.commentTv = (TextView) convertView.findViewById(R.id.commentTv);
            holder.likeTv = (TextView) convertView.findViewById(R.id.likeTv);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.likeLayout);
            holder.shareTv = (TextView) convertView.findViewById(R.id.shareTv);
            holder.previre_play = (ImageView) convertView.findViewById(R.id.previre_play);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);

            //comments
            holder.commentAll = (TextView) convertView.findViewById(R.id.comment_all);

            holder.commentLayout0 = (LinearLayout) convertView.findViewById(R.id.comment_item0);
            holder.commentName0 = (TextView) convertView.findViewById(R.id.comment_item_name0);
            holder.commentContent0 = (TextView) convertView.findViewById(R.id.comment_item_content0);
            holder.commentLayout1 = (LinearLayout) convertView.findViewById(R.id.comment_item1);
            holder.commentName1 = (TextView) convertView.findViewById(R.id.comment_item_name1);
            holder.commentContent1= (TextView) convertView.findViewById(R.id.comment_item_content1);
            holder.commentLayout2 = (LinearLayout) convertView.findViewById(R.id.comment_item2);
            holder.commentName2 = (TextView) convertView.findViewById(R.id.comment_item_name2);
            holder.commentContent2 = (TextView) convertView.findViewById(R.id.comment_item_content2);
            holder.commentLayout3 = (LinearLayout) convertView.findViewById(R.id.comment_item3);
            holder.commentName3 = (TextView) convertView.findViewById(R.id.comment_item_name3);
            holder.commentContent3 = (TextView) convertView.findViewById(R.id.comment_item_content3);

            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }

        final BlogForm form = mList.get(position);

        Log.i("===================", "" + form.getUserInfoForm().getAvatar());
        ImageLoader.getInstance().displayImage(form.getUserInfoForm().getAvatar(), holder.headImg, CoachApplication.options);

        holder.nameTv.setText(form.getUserInfoForm().getUserName());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;

        // The age in ms is split into whole days, leftover hours and leftover minutes. For
        // example, 3,900,000 ms gives day 0, hour 1, min 5 and shows 1小时前. 1,500,000 ms gives
        // 25分钟前. Anything under 10 minutes shows 刚刚.
        long diff = new Date().getTime() - form.getCtime().getTime();
        long day = diff / nd;
        long hour = diff % nd / nh;
        long min = diff % nd % nh / nm;
        // Only the largest nonzero unit is shown, so an age of 1 day 5 hours shows 1天前.
        if (day < 1) {
            if (hour < 1) {
                if (min < 10) {
                    holder.timeTv.setText("刚刚");
                } else {
                    holder.timeTv.setText(min + "分钟前");
                }
            } else {
                holder.timeTv.setText(hour + "小时前");
            }
        } else {
            holder.timeTv.setText(day + "天前");
        }

        Log.i("----------------", "" + form.getCoverPath());
        int width = ContentSize.getContentSizeWidth(mContext);
        // The height is set to the content width so the cover shows as a square; the params are
        // set on every bind because rows are reused.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        holder.photoIv.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(form.getCoverPath(), holder.photoIv, CoachApplication.options);


        // The cover, the comment count and the view-all text each open the detail screen with the
        // same blogId extra. form is final, so each listener keeps the post bound here, and a
        // rebind replaces the listener.
        holder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCircleDetail.class);
                intent.putExtra("blogId", form.getBlogId());
                mContext.startActivity(intent);
            }
        });

        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCircleDetail.class);
                intent.putExtra("blogId", form.getBlogId());
                mContext.startActivity(intent);
            }
        });

        holder.commentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityCircleDetail.class);
                intent.putExtra("blogId", form.getBlogId());
                mContext.startActivity(intent);
            }
        });

        //点击头像，进入朋友圈
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityQuanZi.class);
                intent.putExtra("userId", form.getUserInfoForm().getId());
                intent.putExtra("userName", form.getUserInfoForm().getUserName());
                mContext.startActivity(intent);
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTap(form);
            }
        });

        Log.i("----", "form.getResourcePath()=" + form.getResourcePath());

        // Type 1 posts get the play overlay on the cover; every other type hides it, which also
        // clears an overlay left by a recycled row.
        if (1 == form.getType())

        {

            holder.previre_play.setVisibility(View.VISIBLE);
        } else

        {

            holder.previre_play.setVisibility(View.GONE);
        }

        // Tag names are copied out of each TagForm, and a new TagLabelGroup is built with six
        // color resources. removeAllViews runs in both branches because a reused row would
        // otherwise stack the previous post's labels.
        if (form.getTagFroms() != null && form.getTagFroms().

                size()

                        > 0

                )

        {

            List<String> nameList = new ArrayList<>();
            for (int i = 0; i < form.getTagFroms().size(); i++) {

                nameList.add(form.getTagFroms().get(i).getName());
            }

            List<Integer> tagColorList = new

                    ArrayList<>();

            tagColorList.add(R.color.tag_green);

            tagColorList.add(R.color.tag_purple);

            tagColorList.add(R.color.tag_orange);

            tagColorList.add(R.color.tag_blue);

            tagColorList.add(R.color.tag_red);

            tagColorList.add(R.color.tag_cyan);

            Log.i("标签数量", "" + nameList.size());

            holder.labelLayout.

                    removeAllViews();

            TagLabelGroup tagLabelGroup = new

                    TagLabelGroup.Builder(mContext)

                    .

                            setTagNameList(nameList)

                    .

                            setTextColorList(tagColorList)

                    .

                            build();

            holder.labelLayout.

                    addView(tagLabelGroup);

            holder.labelLayout.

                    setVisibility(View.VISIBLE);

        } else

        {

            holder.labelLayout.

                    removeAllViews();

            holder.labelLayout.

                    setVisibility(View.GONE);

        }
        holder.infoTv.
                setText(form.getContent());

        // Counts are concatenated into strings because setText(int) would treat the number as a
        // string resource id.
        holder.commentTv.
                setText(form.getCommentCount() + "");

        holder.likeTv.
                setText(form.getLikeNum() + "");

        // pointPraise 0 means not yet liked: the like icon is drawn and a tap sends the like
        // request. Any other value draws the liked icon, and a tap only shows a toast.
        if (0 == form.getPointPraise())

        {

            // setCompoundDrawables does not size the drawable itself, so bounds are set to its
            // minimum size first or it would not appear.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            holder.likeTv.setCompoundDrawables(drawable, null, null, null); //画在左边
        } else

        {

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            holder.likeTv.setCompoundDrawables(drawable, null, null, null); //画在左边
        }

        holder.likeLayout.

                setOnClickListener(new

                                           View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // The check reads the form when tapped, so it sees
                                                   // whatever pointPraise the bound post holds at that
                                                   // moment.
                                                   if (0 == form.getPointPraise()) {

                                                       doGetLikeRequest(form.getBlogId());
                                                   } else {

                                                       Toast.makeText(mContext, "已经赞过", Toast.LENGTH_SHORT).show();
                                                   }
                                               }
                                           }

                );

        // Comments may be null; commentsCount then stays 0 and all four preview slots are hidden.
        List<BlogCommentForm> comments = form.getBlogComments();

        int commentsCount = 0;
        if (comments != null) {
            commentsCount = comments.size();
        }

        // Each of the four fixed preview slots is shown only if the list has that many entries,
        // with the name formatted as "name:". For example, two comments show slots 0 and 1 and
        // hide 2 and 3.
        if(commentsCount > 0)
        {
            //第一条
            BlogCommentForm blogCom0 = comments.get(0);
            holder.commentName0.setText(String.format("%s:", blogCom0.getName()));
            holder.commentContent0.setText(blogCom0.getContent());
            holder.commentLayout0.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.commentLayout0.setVisibility(View.GONE);
        }

        if(commentsCount > 1)
        {
            //第二条
            BlogCommentForm blogCom1 = comments.get(1);
            holder.commentName1.setText(String.format("%s:", blogCom1.getName()));
            holder.commentContent1.setText(blogCom1.getContent());
            holder.commentLayout1.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.commentLayout1.setVisibility(View.GONE);
        }

        if(commentsCount > 2)
        {
            //第三条
            BlogCommentForm blogCom2 = comments.get(2);
            holder.commentName2.setText(String.format("%s:", blogCom2.getName()));
            holder.commentContent2.setText(blogCom2.getContent());
            holder.commentLayout2.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.commentLayout2.setVisibility(View.GONE);
        }

        if(commentsCount > 3)
        {
            //第四条
            BlogCommentForm blogCom3 = comments.get(3);
            holder.commentName3.setText(String.format("%s:", blogCom3.getName()));
            holder.commentContent3.setText(blogCom3.getContent());
            holder.commentLayout3.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.commentLayout3.setVisibility(View.GONE);
        }

        //查看全部
        if(comments != null && comments.size() > 4) {
            // The view-all link appears only when more than four comments were loaded, and its
            // number comes from getCommentCount, not the list size. For example, six loaded
            // comments with commentCount 12 show four previews and 查看全部12条评论.
            holder.commentAll.setText(String.format("查看全部%d条评论", form.getCommentCount()));
            holder.commentAll.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commentAll.setVisibility(View.GONE);
        }

        return

                convertView;
    }

    private void doGetLikeRequest(long blogId) {

        // For blogId 42 this builds blog/point/42, which is appended to the request_url string
        // resource. The GET carries no parameters, and 303 and the empty string are passed to
        // HttpHelper as given.
        String partUtl = String.format("blog/point/%d", blogId);

        RequestParams params = new RequestParams();

        HttpHelper.doGetRequest(mContext, mContext.getString(R.string.request_url) + partUtl, params, 303, "");

    }

    private void shareTap(final BlogForm blog) {
        // Inflates the share menu, binds its two share buttons to wechatShare with flag 0 or 1,
        // and shows it in a BottomDialog anchored on home_layout. The hosting activity's layout
        // must therefore contain that id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_calendar_share, null);
        ImageButton sharedCircleOfFriend = (ImageButton) view.findViewById(R.id.sharedCircleOfFriend);
        ImageButton shareFriend = (ImageButton) view.findViewById(R.id.shareFriend);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);

        sharedCircleOfFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 makes wechatShare post to the timeline scene.
                wechatShare(0, blog);

            }
        });

        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 makes wechatShare send to a chat session.
                wechatShare(1, blog);

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The cancel listener reads this field only when tapped, so assigning it after the
        // listeners are bound is enough.
        dialog = new BottomDialog(view, mContext);

        dialog.setTitle("分享给好友");
        dialog.setTitleImageGone();
        dialog.show(mContext.findViewById(R.id.home_layout));

    }

    private void wechatShare(final int flag, BlogForm blogForm) {
        //分享链接
        final WXWebpageObject webpage = new WXWebpageObject();
        User user = UserDao.findUser(mContext);
        // The share link is request_url + share/blog/{userId}/{blogId}, so user 7 and blog 42 give
        // share/blog/7/42. It depends on UserDao returning the stored user.
        String url = mContext.getString(R.string.request_url) + "share/blog/" + user.getUserId() + "/" + blogForm.getBlogId();

        Log.i("分享url＝", url);
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "分享自口袋教练";
        msg.description = "学员动态分享";
        // The app icon is decoded as the thumbnail shown with the shared link.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in ms serves as the transaction id, so each request gets its own value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A flag of 1 sends to a chat session; any other value, including 0, posts to the
        // timeline.
        req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);


    }

    /**
     * Caches the child views of one item_circle row so getView skips findViewById on reuse. The
     * four numbered comment groups map one-to-one to the preview slots.
     */
    class Holder {

        HeadButton headImg;//头像
        TextView nameTv;//用户名
        TextView timeTv;//发布时间
        ImageView photoIv;//图片
        LinearLayout labelLayout;
        TextView infoTv;//信息
        TextView commentTv;//评论
        TextView likeTv;//赞
        LinearLayout likeLayout;
        TextView shareTv;
        ImageView previre_play;
        LinearLayout shareLayout;

        //comments
        TextView commentAll;

        LinearLayout commentLayout0;
        TextView commentName0;
        TextView commentContent0;

        LinearLayout commentLayout1;
        TextView commentName1;
        TextView commentContent1;

        LinearLayout commentLayout2;
        TextView commentName2;
        TextView commentContent2;

        LinearLayout commentLayout3;
        TextView commentName3;
        TextView commentContent3;
    }
}
