/*
 * Feeds a list view one row per map, copying the map's "name" and "weight" strings into two text
 * views and reusing a recycled row when the list passes one back.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;

import java.util.List;
import java.util.Map;

/**
 * Parts of a past class with their totals: keys "name" and "weight" (already formatted).
 */
public class LookClassPartAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so later edits to the caller's list show once the list view
     * redraws.
     */
    private List<Map<String, String>> parts;

    public LookClassPartAdapter(Context context, List<Map<String, String>> parts) {
        this.context = context;
        this.parts = parts;
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    @Override
    public Object getItem(int i) {
        return parts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay tied to a part only while the list keeps its
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when no recycled view came in; a recycled one is
            // overwritten below.
            view = LayoutInflater.from(context).inflate(R.layout.item_look_class_part, null);
        }
        ((TextView) view.findViewById(R.id.itemPartName)).setText(parts.get(i).get("name"));
        ((TextView) view.findViewById(R.id.itemPartWeight)).setText(parts.get(i).get("weight"));
        return view;
    }
}
