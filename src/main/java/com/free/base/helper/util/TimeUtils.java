package com.free.base.helper.util;

import java.text.DateFormat;

/**
 * Time spans and formatting. A span is the absolute difference divided by the unit in ms
 * (1000 = seconds, 60000 = minutes, ...), as in the older blankj TimeUtils; formatting hands on
 * to blankj TimeUtils ("yyyy-MM-dd HH:mm:ss" by default).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getTimeSpan(long millis1, long millis2, int unit) {
        // Argument order does not matter and the span is never negative. A unit of 0 throws
        // ArithmeticException, and division truncates, so 90000 ms at unit 60000 gives 1.
        return Math.abs(millis1 - millis2) / unit;
    }

    public static long getTimeSpanByNow(long millis, int unit) {
        return getTimeSpan(System.currentTimeMillis(), millis, unit);
    }

    public static long getTimeSpanToNow(long millis, int unit) {
        return getTimeSpanByNow(millis, unit);
    }

    public static long timeSpanToNow(long millis, int unit) {
        return getTimeSpanByNow(millis, unit);
    }

    public static long getSecondsDiff(long millis1, long millis2, int unit) {
        return getTimeSpan(millis1, millis2, unit);
    }

    public static long difference(long value1, long value2, int unit) {
        return getTimeSpan(value1, value2, unit);
    }

    public static long scale(long value, int unit) {
        // No abs here: -90000 at unit 60000 gives -1, truncated toward zero.
        return value / unit;
    }

    public static String formatTime(long millis) {
        // Uses blankj's default pattern and the device's default time zone.
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis);
    }

    public static String formatMillis(long millis) {
        return formatTime(millis);
    }

    public static String millisToString(long millis) {
        return formatTime(millis);
    }

    public static String formatTime(long millis, DateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis, format);
    }

    public static String format(long millis, DateFormat format) {
        return formatTime(millis, format);
    }
}
