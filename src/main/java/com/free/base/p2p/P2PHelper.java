/*
 * Checks each package from P2PConfig with blankj's install check and keeps the installed ones in
 * list order; hasP2PApps builds that whole list and tests it for emptiness.
 */
package com.free.base.p2p;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds installed apps from the P2P package list.
 */
public class P2PHelper {

    public static List<String> getInstalledP2PApps() {
        List<String> installed = new ArrayList<>();
        for (String pkg : P2PConfig.getP2pPackages()) {
            if (AppUtils.isAppInstalled(pkg)) {
                installed.add(pkg);
            }
        }
        return installed;
    }

    public static boolean hasP2PApps() {
        return !getInstalledP2PApps().isEmpty();
    }
}
