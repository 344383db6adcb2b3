package com.free.base.helper.util;

import android.app.Application;

/**
 * 持有Application，供各工具类取Context。
 * Hands on to blankj Utils, so both helper sets see the same Application.
 */
public final class Utils {

    private Utils() {
    }

    public static void init(Application app) {
        // Sets blankj's Application, so every wrapper reads the same one.
        com.blankj.utilcode.util.Utils.init(app);
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    /**
     * getContext and getApplication are aliases of getApp.
     */
    public static Application getContext() {
        return getApp();
    }

    public static Application getApplication() {
        return getApp();
    }
}
