/*
 * Tells whether a millisecond timestamp falls on today or on yesterday in the device's default
 * time zone. Both checks go through one helper that steps the current date back by the given
 * number of days and compares it with the timestamp's year and day of year.
 */
package com.talretia.game.mpsdk.utils;

import java.util.Calendar;

public class DateTimeUtil {
    /**
     * Whether the millisecond time falls on today's calendar day, local time.
     */
    public static boolean isToday(long timeMillis) {
        return isDaysAgo(timeMillis, 0);
    }

    /**
     * Whether the millisecond time falls on yesterday's calendar day, local time.
     */
    public static boolean isYeaterday(long timeMillis) {
        return isDaysAgo(timeMillis, 1);
    }

    private static boolean isDaysAgo(long timeMillis, int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls the year over as well, so one day back from January 1 gives December
        // 31 of the year before.
        day.add(Calendar.DAY_OF_YEAR, -days);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        // Both fields must match, because the day of year alone would treat the same date in two
        // different years as equal.
        return day.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
