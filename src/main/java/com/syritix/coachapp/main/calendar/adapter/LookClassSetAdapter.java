/*
 * Shows each set of a motion as one line of text built from its weight and reps, reusing a
 * recycled row when the list passes one back.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritix.coachapp.R;
import com.syritix.coachapp.db.entity.ClassSettingSet;

import java.util.List;

/**
 * The sets of one motion in a past class, weight x reps.
 */
public class LookClassSetAdapter extends BaseAdapter {
    private Context context;
    private List<ClassSettingSet> sets;

    public LookClassSetAdapter(Context context, List<ClassSettingSet> sets) {
        this.context = context;
        this.sets = sets;
    }

    @Override
    public int getCount() {
        return sets.size();
    }

    @Override
    public Object getItem(int i) {
        return sets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only new rows are inflated; a recycled row keeps its old text until the line below
            // overwrites it, so the text must be set on every call.
            view = LayoutInflater.from(context).inflate(R.layout.item_look_class_set, null);
        }
        // The row reads weight, then "x", then reps, each turned into text by string
        // concatenation, e.g. an int weight of 60 with 8 reps gives "60x8".
        ClassSettingSet set = sets.get(i);
        ((TextView) view.findViewById(R.id.itemSetText)).setText(set.getWeight() + "x" + set.getReps());
        return view;
    }
}
