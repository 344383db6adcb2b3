/*
 * Strips from a caller's app list, in place, every entry whose package name is in the list
 * P2PConfig.getP2pPackages returns.
 */
package com.norvitix.freevpn.proxy.apps;

import com.free.base.p2p.P2PConfig;

import com.free.base.appmanager.info.AppItem;

import java.util.Iterator;
import java.util.List;

public class AppListFilter {
    public static List<String> getProtectedPackages() {
        return P2PConfig.getP2pPackages();
    }

    public static void removeProtectedApps(List<AppItem> list) {
        List<String> protectedPackages = getProtectedPackages();
        Iterator<AppItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (protectedPackages.indexOf(iterator.next().getPackageName()) != -1) {
                // Removing through the iterator keeps the walk valid as the list shrinks.
                iterator.remove();
            }
        }
    }
}
