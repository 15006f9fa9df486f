/*
 * Serves the given fragments to a ViewPager in list order, with the page count equal to the list
 * size.
 */
package com.syritix.coachapp.main.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The three booking history tabs.
 */
public class AdapterBookingHistoryViewPager extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public AdapterBookingHistoryViewPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment is attached for that position
        // yet. After that, the FragmentManager keeps and reuses the fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
