package com.syritix.coachapp.component.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are given views. Calendar sets a new adapter over the same views after each week
 * rotation, so a page is detached by its object, not by its place in the rotated list.
 */
public class WeekClassPageAdapter extends PagerAdapter {
    private List<? extends View> views;

    public WeekClassPageAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
