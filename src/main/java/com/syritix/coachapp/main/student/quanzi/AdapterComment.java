/*
 * Fills one row per blog comment with the avatar, loaded through the shared image loader, the
 * commenter's name, the text and the creation time. Views are looked up by id on every bind rather
 * than cached in a holder.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.component.HeadButton;
import com.syritix.coachapp.service.CoachApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 动态评论列表: avatar, name, time and text of each comment.
 */
public class AdapterComment extends BaseAdapter {
    private Context mContext;
    private List<BlogCommentForm> mList;

    public AdapterComment(Context context, List<BlogCommentForm> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. Every field is set below, so
        // values left on a recycled row are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
        }
        // A null creation time shows as an empty string. Any other time is formatted as month-day
        // hour:minute in the device's default zone, so 5 March 14:07 shows as 03-05 14:07.
        BlogCommentForm form = mList.get(position);
        ImageLoader.getInstance().displayImage(form.getAvatar(), (HeadButton) convertView.findViewById(R.id.headImg), CoachApplication.options);
        ((TextView) convertView.findViewById(R.id.comment_item_name)).setText(form.getName());
        ((TextView) convertView.findViewById(R.id.comment_item_content)).setText(form.getContent());
        ((TextView) convertView.findViewById(R.id.timeTv)).setText(
                form.getCtime() == null ? "" : new SimpleDateFormat("MM-dd HH:mm").format(form.getCtime()));
        return convertView;
    }
}
