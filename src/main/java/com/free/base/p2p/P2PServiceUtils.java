/*
 * Scans ActivityManager's running services for one whose package is in P2PConfig's list and
 * returns true at the first hit.
 */
package com.free.base.p2p;

import android.app.ActivityManager;
import android.content.Context;

import com.free.base.helper.util.Utils;

import java.util.List;

/**
 * Checks whether a service of one of the P2P packages (P2PConfig) is running.
 */
public final class P2PServiceUtils {

    private P2PServiceUtils() {
    }

    public static boolean isP2PServiceRunning() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<String> p2pPackages = P2PConfig.getP2pPackages();
        // Integer.MAX_VALUE lifts the cap on how many services the call returns.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        // A missing service list or package list counts as no P2P service running.
        if (services == null || p2pPackages == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && p2pPackages.contains(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
