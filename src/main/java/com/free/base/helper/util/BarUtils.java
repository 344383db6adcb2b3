package com.free.base.helper.util;

import android.app.Activity;

/**
 * Status bar colour and height; hands on to blankj BarUtils.
 */
public final class BarUtils {

    private BarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(activity, color);
    }

    /**
     * Returned in px, not dp; convert it before using it as a dp value.
     */
    public static int getStatusBarHeight() {
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
    }
}
