/*
 * Lists three fixed rows from parallel arrays, where the same index in images and texts makes up
 * one row.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritix.coachapp.R;

/**
 * The ways to fill an empty class: row 0 picks motions, the others open a class of the coach's
 * own.
 */
public class CourseTypeAdapter extends BaseAdapter {
    private final int[] images = {R.drawable.select_course1, R.drawable.select_course2, R.drawable.select_course3};
    private final int[] texts = {R.string.course_type1, R.string.course_type2, R.string.course_type3};

    @Override
    public int getCount() {
        // The count comes from texts, so images must have at least as many entries.
        return texts.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is the string resource id as an Integer, not the text itself.
        return texts[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with a null parent means the layout_ attributes on the item's root are
            // ignored. A recycled view is reused, and both its image and its text are set again.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_type, null);
        }
        ((ImageView) view.findViewById(R.id.course_image)).setImageResource(images[i]);
        ((TextView) view.findViewById(R.id.course_text)).setText(texts[i]);
        return view;
    }
}
