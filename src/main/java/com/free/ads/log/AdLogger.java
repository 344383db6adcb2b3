package com.free.ads.log;

import com.free.ads.AdCacheManager;
import logging.f;

/**
 * All methods log only while AdCacheManager reports debug logging on; otherwise the message is
 * dropped and nothing is formatted.
 */
public class AdLogger {

    public static void debug(Object object) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            f.a(object);
        }
    }

    public static void debug(String message) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            f.a(message);
        }
    }

    public static void debugFormat(String format, Object... args) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            f.b(format, args);
        }
    }

    public static void infoFormat(String format, Object... args) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            f.c(format, args);
        }
    }

}
