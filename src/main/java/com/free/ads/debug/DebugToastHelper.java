/*
 * Shows at most one debug toast at a time, and only when the ad cache manager reports that both
 * debug mode and debug toasts are on.
 */
package com.free.ads.debug;

import android.widget.Toast;

import com.free.ads.AdCacheManager;
import com.free.ads.bean.AdObject;

public class DebugToastHelper {

    private static Toast currentToast;

    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void show(AdObject adObject, int mode) {
        showWithMessage(adObject, mode, null);
    }

    public static void showWithMessage(AdObject adObject, int mode, String message) {
        if (!AdCacheManager.getInstance().isDebugMode()) return;
        if (!AdCacheManager.getInstance().isShowDebugToast()) return;
        // Cancelling the previous toast first stops quick successive calls from queueing a backlog
        // of stale toasts.
        cancelCurrent();
        currentToast = new DebugToast(adObject, mode, message);
        currentToast.show();
    }
}
