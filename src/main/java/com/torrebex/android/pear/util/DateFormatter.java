package com.torrebex.android.pear.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the API server reads them: days as yyyy-MM-dd, timestamps in UTC.
 */
public class DateFormatter {

    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** The local day of the date, e.g. 2024-03-01. */
    public static String format(Date date) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /** A UTC timestamp, e.g. 2024-03-01T17:30:00Z. */
    public static String formatDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public static String getNowTimestamp() {
        return formatDate(now());
    }

    public static Date now() {
        return new Date();
    }

    /** Midnight (local time) of the date's day, in milliseconds, so two days compare with ==. */
    public static long truncateToDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Days that a local hour of the day moves when it is taken to UTC: -1, 0 or 1. For example,
     * 22:00 in UTC-5 is 03:00 UTC of the next day, which gives 1.
     */
    public static int getDayShift(int hour) {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int utcMinutes = hour * 60 - offsetMinutes;
        if (utcMinutes < 0) {
            return -1;
        }
        if (utcMinutes >= 24 * 60) {
            return 1;
        }
        return 0;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(double seconds) {
        return Formatter.formatDuration(seconds);
    }
}
