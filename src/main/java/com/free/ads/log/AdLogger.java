/*
 * Sends ad debug output to Log2, but only while the ad cache manager's debug-log flag is on. Each
 * call rechecks the flag, so turning it on or off takes effect at once.
 */
package com.free.ads.log;

import com.free.ads.AdCacheManager;
import logging.Log2;

public class AdLogger {

    public static void debug(Object object) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            Log2.logObject(object);
        }
    }

    public static void debug(String message) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            Log2.logMessage(message);
        }
    }

    /**
     * The format and arguments are passed through unformatted, so no formatting work happens here
     * while logging is off.
     */
    public static void debugFormat(String format, Object... args) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            Log2.debug(format, args);
        }
    }

    public static void infoFormat(String format, Object... args) {
        if (AdCacheManager.getInstance().isShowDebugLog()) {
            Log2.debug(format, args);
        }
    }

}
