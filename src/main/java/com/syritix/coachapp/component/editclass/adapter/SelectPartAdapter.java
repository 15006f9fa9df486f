/*
 * Supplies an adapter with three blocks of rows in a fixed order: the built-in parts, then the
 * user's custom parts, then one footer row. Each position is mapped onto those blocks by comparing
 * it with the two list sizes. Custom positions index customParts after subtracting parts.size().
 * dataChanged reloads only the custom list before notifying observers. Two view types keep
 * recycled part rows and the footer apart.
 */
package com.syritix.coachapp.component.editclass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.ClassPart;
import com.syritix.coachapp.db.entity.CustomPart;

import java.util.List;

/**
 * 选择部位的适配器，包含系统默认的部位，以及用户自定义的部位，以及添加自定义部位按钮
 *
 */
public class SelectPartAdapter extends BaseAdapter {

    private Context context;
    /**
     * Built-in parts, loaded once in the constructor and never reloaded afterwards.
     */
    List<ClassPart> parts;
    /**
     * Custom parts, replaced by each call to dataChanged.
     */
    List<CustomPart> customParts;
    private final String TAG = "SelectPartAdapter";

    public SelectPartAdapter(Context context) {
        this.context = context;
        parts = ClassPart.getAllParts();
        customParts = CustomPart.parts(context);
    }

    /**
     * Call after custom parts change so the count and positions are recomputed; the built-in list
     * stays as loaded.
     */
    public void dataChanged() {
        customParts = CustomPart.parts(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra 1 is the footer row, so the count is at least 1 even when both lists are
        // empty.
        return parts.size() + customParts.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Example with 8 built-in and 2 custom parts: positions 0–7 return parts, 8–9 return
        // customParts[0–1], and 10 falls through.
        if (i < parts.size()) {
            return parts.get(i);
        }
        else if(i < parts.size()+customParts.size()){
            return customParts.get(i - parts.size());
        }
        // The footer position has no data item, so callers must check for null before casting.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 covers both built-in and custom rows, and type 1 is the footer, matching
        // getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, so with 8 + 2 parts only position 10 gets type 1.
        if(position>=(parts.size() + customParts.size()))return 1;
        else return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        ClassPart part;
        CustomPart customPart;
        ViewHolder holder;
        if(type == 0) {
            if (view == null) {
                // The holder caches the child lookups on the row so recycled views skip
                // findViewById.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_part, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.part_name);
                holder.imageView = (ImageView) view.findViewById(R.id.part_ok);
                holder.sectionView = (TextView)view.findViewById(R.id.part_section);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (i < parts.size()) {
                part = parts.get(i);
                Log.i(TAG,"getView.i" + i);
                Log.i(TAG,"holder" + holder);
                Log.i(TAG,"part:" + part);
                holder.textView.setText(part.getName());
            } else {
                // Custom rows are offset by the built-in count, the same mapping used in getItem.
                customPart = customParts.get(i - parts.size());
                holder.textView.setText(customPart.getName());
            }

            // A header is shown above the first built-in row and above the first custom row.
            if (i == 0){
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView.setText("标准分类");
            } else if (i == parts.size() && customParts.size() > 0){
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView.setText("自定义分类");
            } else {
                // It must be hidden explicitly, because a recycled row may still show a header
                // from its earlier position.
                holder.sectionView.setVisibility(View.GONE);
            }
        }
        else{
            // The footer is inflated anew on every call, and any recycled view passed in is not
            // reused.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_part_footer, null);
        }

        return view;
    }

    private static class ViewHolder{
        public  TextView textView;
        public ImageView imageView;
        public  TextView sectionView;
    }
}
