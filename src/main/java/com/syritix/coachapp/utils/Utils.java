package com.syritix.coachapp.utils;

import android.widget.ListView;

/**
 * List and body helpers.
 */
public class Utils {

    /**
     * Gives a list inside a scroll view the height of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Body mass index: weight in kg, height in cm.
     */
    public static float bmi(float weight, float height) {
        if (height <= 0) {
            return 0;
        }
        float m = height / 100;
        return weight / (m * m);
    }
}
