/*
 * Static short-toast helpers over blankj ToastUtils; showToast and showErrorToast both call
 * showShort(int), so an error toast looks the same as any other.
 */
package com.free.base.helper.util;

/**
 * Short toasts; hands on to blankj ToastUtils.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(int resId) {
        com.blankj.utilcode.util.ToastUtils.showShort(resId);
    }

    public static void showShort(String text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }

    public static void showToast(int resId) {
        showShort(resId);
    }

    public static void showErrorToast(int resId) {
        showShort(resId);
    }
}
