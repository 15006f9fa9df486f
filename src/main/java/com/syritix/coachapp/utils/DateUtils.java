/*
 * Compares dates by calendar day, checks weekends, names weekdays, formats durations, tests ranges
 * and computes ages. Each Calendar comes from Calendar.getInstance, so the device's default time
 * zone applies.
 */
package com.syritix.coachapp.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the calendar screens.
 */
public class DateUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        // Only year and day of year are compared, so the time of day is ignored.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isWeekend(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * @param dayOfWeek Calendar.SUNDAY .. Calendar.SATURDAY
     */
    public static String stringOfWeek(int dayOfWeek) {
        // Calendar.SUNDAY is 1, so subtracting 1 indexes WEEK from Sunday. Values outside 1 to 7
        // throw ArrayIndexOutOfBoundsException.
        return WEEK[dayOfWeek - 1];
    }

    /**
     * Seconds as minutes and seconds, e.g. 125 gives "2分5秒".
     */
    public static String timeLong(long seconds) {
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    public static boolean between(Date date, Date begin, Date end) {
        // Both ends are inclusive, so a date equal to begin or end counts as between.
        return !date.before(begin) && !date.after(end);
    }

    public static int age(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // One year is taken off while this year's birthday is still ahead. For example, born on
        // day 20 of month 5 and checked on day 10 of month 5, 24 years later, gives 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
