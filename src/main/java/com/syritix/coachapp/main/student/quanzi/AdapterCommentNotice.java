/*
 * Lists notices about the user's posts, one row each with the actor's avatar, name, a text, the
 * time and the post's cover image. The row text comes from the overridable getContent, so a
 * subclass keeps this layout and binding and changes only that text. Both images load through the
 * shared image loader.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 评论消息列表: avatar, name, comment, time and the post's cover.
 */
public class AdapterCommentNotice extends BaseAdapter {
    private Activity mContext;
    /**
     * The wildcard type lets a subclass pass a list of a NoticeCommentForm subtype. The adapter
     * only reads from the list and never adds to it.
     */
    private List<? extends NoticeCommentForm> mList;

    public AdapterCommentNotice(Activity context, List<? extends NoticeCommentForm> list) {
        this.mContext = context;
        this.mList = list;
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

    /** The text of a row. */
    protected String getContent(NoticeCommentForm form) {
        return form.getContent();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. Both images and all three texts are set on
        // every bind, so a reused row never keeps old content.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_comment, null);
        }
        // A null ctime shows as an empty string. Otherwise the time is formatted as MM-dd HH:mm in
        // the device's default zone.
        NoticeCommentForm form = mList.get(position);
        ImageLoader.getInstance().displayImage(form.getAvatar(), (HeadButton) convertView.findViewById(R.id.headImg), CoachApplication.options);
        ImageLoader.getInstance().displayImage(form.getCoverPath(), (ImageView) convertView.findViewById(R.id.photoIv), CoachApplication.options);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(form.getUserName());
        ((TextView) convertView.findViewById(R.id.contentTv)).setText(getContent(form));
        ((TextView) convertView.findViewById(R.id.timeTv)).setText(
                form.getCtime() == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(form.getCtime()));
        return convertView;
    }
}
