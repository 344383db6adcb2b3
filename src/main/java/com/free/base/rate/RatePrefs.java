/*
 * Stores the app-rating prompt's state in the private SharedPreferences file "rate_lib". The state
 * covers whether a good rating was given, a mask flag and its start time, the last time the prompt
 * was shown, a try count and a count for the current day. Each getter reads one key with a zero or
 * false default. Each setter or increment writes that one key through an editor and commits it
 * with apply().
 */
package com.free.base.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.base.helper.util.Utils;

public class RatePrefs {

    private static final String PREFS = "rate_lib";

    //是否已经评论过了
    private static final String HAS_RATE_GOOD_KEY = "has_rate_good_key";
    //最近一次展示评论框时间
    private static final String LAST_SHOW_TIME_KEY = "last_show_time_key";
    //是否在mask保护中
    private static final String MASK_KEY = "is_mask_key";
    //尝试展示评论框的次数
    private static final String RATE_TRY_SHOW_TIMES_KEY = "rate_try_show_times_key";
    //当天展示评论框的次数
    private static final String TODAY_RATE_SHOW_TIMES_KEY = "today_rate_show_times_key";
    //mask开始时间
    private static final String MASK_START_TIMES_KEY = "mask_start_times_key";

    /**
     * The preferences are looked up again on every call instead of being held in a field, so each
     * getter and setter goes through Utils.getApp().
     */
    private static SharedPreferences getPrefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }


    /**
     * Returns 0 when no show has been recorded, so a caller that measures time since the last show
     * sees a very large gap before the first one.
     */
    public static long getLastShowTime() {
        return getPrefs().getLong(LAST_SHOW_TIME_KEY, 0);
    }

    public static void setLastShowTime(long time) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(LAST_SHOW_TIME_KEY, time);
        editor.apply();
    }

    public static boolean isMask() {
        return getPrefs().getBoolean(MASK_KEY, false);
    }

    public static void setMask(boolean mask) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(MASK_KEY, mask);
        editor.apply();
    }

    public static boolean hasRatedGood() {
        return getPrefs().getBoolean(HAS_RATE_GOOD_KEY, false);
    }

    /**
     * Only ever writes true; no method in this class clears the flag.
     */
    public static void setRatedGood() {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(HAS_RATE_GOOD_KEY, true);
        editor.apply();
    }

    public static int getRateTryShowTimes() {
        return getPrefs().getInt(RATE_TRY_SHOW_TIMES_KEY, 0);
    }

    /**
     * Reads the stored count, which is 0 if absent, and writes it back plus one, so a stored 2
     * becomes 3.
     */
    public static void incrementRateTryShowTimes() {
        final int currentTimes = getRateTryShowTimes() + 1;
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(RATE_TRY_SHOW_TIMES_KEY, currentTimes);
        editor.apply();
    }

    /**
     * 统计当日展示评论框的次数
     */
    public static int getTodayRateShowTimes() {
        return getPrefs().getInt(TODAY_RATE_SHOW_TIMES_KEY, 0);
    }

    /**
     * Overwrites the daily count, for example with 0. This class does not record which day the
     * count belongs to, so the caller decides when a new day starts.
     */
    public static void setTodayRateShowTimes(int times) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(TODAY_RATE_SHOW_TIMES_KEY, times);
        editor.apply();
    }

    public static void incrementTodayRateShowTimes() {
        final int currentTimes = getTodayRateShowTimes() + 1;
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(TODAY_RATE_SHOW_TIMES_KEY, currentTimes);
        editor.apply();
    }

    /**
     * Returns 0 when no mask start has been stored.
     */
    public static long getMaskStartTime() {
        return getPrefs().getLong(MASK_START_TIMES_KEY, 0);
    }

    public static void setMaskStartTime(long time) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(MASK_START_TIMES_KEY, time);
        editor.apply();
    }
}
