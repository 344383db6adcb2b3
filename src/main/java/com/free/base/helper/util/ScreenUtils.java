package com.free.base.helper.util;

/**
 * Screen size in px; hands on to blankj ScreenUtils.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Returned in pixels, not dp.
     */
    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }
}
