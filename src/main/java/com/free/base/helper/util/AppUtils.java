/*
 * Static facade over blankj AppUtils for this app's name, icon, package, version, debug and
 * foreground state, plus install checks and launching by package name. getPackageName,
 * getVersionCode and openApp are alias names that call another method here. AppItem is a separate
 * immutable holder of a label and an icon.
 */
package com.free.base.helper.util;

import android.graphics.drawable.Drawable;

/**
 * App information and launching; hands on to blankj AppUtils.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The getters without arguments describe this app only; the methods that take a packageName
     * act on any package.
     */
    public static Drawable getAppIcon() {
        return com.blankj.utilcode.util.AppUtils.getAppIcon();
    }

    public static String getAppName() {
        return com.blankj.utilcode.util.AppUtils.getAppName();
    }

    public static String getAppPackageName() {
        return com.blankj.utilcode.util.AppUtils.getAppPackageName();
    }

    public static String getPackageName() {
        return getAppPackageName();
    }

    public static String getAppVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    public static int getAppVersionCode() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionCode();
    }

    public static int getVersionCode() {
        return getAppVersionCode();
    }

    public static boolean isAppDebug() {
        return com.blankj.utilcode.util.AppUtils.isAppDebug();
    }

    public static boolean isAppForeground() {
        return com.blankj.utilcode.util.AppUtils.isAppForeground();
    }

    public static boolean isAppInstalled(String packageName) {
        return com.blankj.utilcode.util.AppUtils.isAppInstalled(packageName);
    }

    public static void launchApp(String packageName) {
        com.blankj.utilcode.util.AppUtils.launchApp(packageName);
    }

    public static void openApp(String packageName) {
        launchApp(packageName);
    }

    /**
     * An installed app: its label and icon.
     */
    public static class AppItem {
        /**
         * Both fields are final and set only in the constructor, so an AppItem never changes after
         * creation.
         */
        private final String name;
        private final Drawable icon;

        public AppItem(String name, Drawable icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
