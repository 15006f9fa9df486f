/*
 * Lists certificate names from either the local IdentifyDao store or a list handed in. The
 * one-argument and profile constructors read the store, and refresh reloads it. The list
 * constructor keeps the given list until refresh replaces it with the store's. The profile flag
 * picks the layout and the text view together, and the editing flag picks the text color.
 */
package com.syritix.coachapp.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.entity.Identify;

import java.util.List;

/**
 * Certificate names: the coach's own from IdentifyDao, or the list given for another coach. In
 * editing mode the names show red, as a tap deletes them.
 */
public class CertificateListAdapter extends BaseAdapter {
    private Context context;
    private List<Identify> identifyList;
    /** Rows in the profile's style (item_profile). */
    private boolean profile;
    /**
     * Changed only through setEditing, which redraws so every row takes the new color.
     */
    private boolean editing;

    public CertificateListAdapter(Context context) {
        this.context = context;
        identifyList = IdentifyDao.queryAllIdentify(context);
    }

    public CertificateListAdapter(Context context, boolean profile) {
        this(context);
        // Chains to the store-reading constructor first, then switches the row style.
        this.profile = profile;
    }

    public CertificateListAdapter(Context context, List<Identify> identifyList) {
        this.context = context;
        // profile stays false here, so these rows always use the plain layout.
        this.identifyList = identifyList;
    }

    /**
     * Reloads from the store, so an adapter built from a given list shows the store's certificates
     * after this call.
     */
    public void refresh() {
        identifyList = IdentifyDao.queryAllIdentify(context);
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return identifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return identifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Layout and id must match: item_profile goes with itemProfileTv and one_tv_list_item
            // with list_item_tv. A recycled view is reused as is, which holds because profile
            // never changes after construction.
            convertView = LayoutInflater.from(context).inflate(profile ? R.layout.item_profile : R.layout.one_tv_list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(profile ? R.id.itemProfileTv : R.id.list_item_tv);
        textView.setText(identifyList.get(position).getIdentifyName());
        textView.setTextColor(context.getResources().getColor(editing ? R.color.red : R.color.black));
        return convertView;
    }
}
