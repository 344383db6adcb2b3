package com.free.base.helper.util;

/**
 * 屏幕相关工具类，提供单位间转换
 */
public final class DisplayUtils {

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     *
     * @param dp 传入dp值
     * @return 返回对应px值
     */
    public static int dpToPx(float dp) {
        // Adding 0.5f before the int cast rounds to nearest for non-negative input, e.g. 10dp at
        // density 1.5 gives 15.5, stored as 15.
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param sp 传入sp值
     * @return 返回对应px值
     */
    public static int spToPx(float sp) {
        // Uses scaledDensity so the user's font-size setting is included; the +0.5f rounds like
        // dpToPx.
        return (int) (sp * Utils.getApp().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
