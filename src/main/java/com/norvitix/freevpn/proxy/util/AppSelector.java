package com.norvitix.freevpn.proxy.util;

import com.free.base.appmanager.info.AppItem;

import java.util.List;

/**
 * Marks apps as selected from package-name lists.
 */
public class AppSelector {

    /**
     * Selects every app whose package is in the default list; others are left as they are.
     */
    public static void applyDefaultPackages(List<AppItem> apps, List<String> packages) {
        // A null list changes nothing. Apps that are already checked stay checked even when they
        // are not listed.
        if (packages == null) {
            return;
        }
        for (AppItem app : apps) {
            if (packages.contains(app.getPackageName())) {
                app.setChecked(true);
            }
        }
    }

    /**
     * A non-empty allow list replaces any earlier selection: exactly its apps end up selected.
     */
    public static void applyAllowedPackages(List<AppItem> apps, List<String> allowedPackages) {
        // A null or empty allow list keeps the current selection, for example the defaults.
        if (allowedPackages == null || allowedPackages.isEmpty()) {
            return;
        }
        for (AppItem app : apps) {
            // Also unchecks unlisted apps. For example, allow list [a] with a and b checked leaves
            // only a checked.
            app.setChecked(allowedPackages.contains(app.getPackageName()));
        }
    }
}
