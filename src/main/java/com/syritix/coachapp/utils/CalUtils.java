/*
 * Maps a motion id to a fixed calorie count, which callers add up once per set or record to get
 * aerobic totals.
 */
package com.syritix.coachapp.utils;

public class CalUtils {

    // Calories for a motion id; unknown ids give 0
    public static int getCalById(int id){
        int mCal = 0;
        switch (id) {
            case 900:
                mCal += 10;
                break;
            case 901:
                // Compound assignment narrows back to int, so 9.5 adds 9 and 9.2 also adds 9.
                mCal += 9.5;
                break;
            case 902:
                mCal += 9.2;
                break;
            case 903:
                mCal += 11;
                break;
            case 904:
                mCal += 8;
                break;
            case 905:
                mCal += 12;
                break;
            case 906:
                mCal += 15;
                break;
        }
        return mCal;
    }

}
