/*
 * Reads the screen width and converts dp to pixels from the current display metrics.
 */
package com.syritix.coachapp.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ContentSize {

    public static int getContentSizeWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which is 5.
        return (int) (dp * scale + 0.5f);
    }
}
