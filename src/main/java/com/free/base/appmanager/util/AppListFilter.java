/*
 * Drops apps from a list when their package name is in the package list that P2PConfig returns.
 */
package com.free.base.appmanager.util;

import com.free.base.appmanager.info.AppItem;
import com.free.base.p2p.P2PConfig;

import java.util.Iterator;
import java.util.List;

public class AppListFilter {
    public static List<String> getExcludedPackages() {
        return P2PConfig.getP2pPackages();
    }

    public static void removeExcluded(List<AppItem> appList) {
        List<String> excludedPackages = getExcludedPackages();
        // Removing through the iterator keeps the loop valid. Calling appList.remove inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<AppItem> iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppItem item = iterator.next();
            String packageName = item.getPackageName();
            // The match is an exact, case-sensitive string comparison against every excluded
            // entry.
            if (excludedPackages.indexOf(packageName) != -1) {
                iterator.remove();
            }
        }
    }
}
