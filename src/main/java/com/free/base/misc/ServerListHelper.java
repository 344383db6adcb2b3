/*
 * Builds the list of package names from two AppConfig strings and makes sure the app's own package
 * is in it. getServerList returns the list, and getServerListString returns the same names
 * separated by spaces.
 */
package com.free.base.misc;

import android.text.TextUtils;

import com.free.base.AppConfig;
import com.free.base.helper.util.AppUtils;
import logging.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerListHelper {

    // 组合列表，并确保包含本应用的包名
    public static List<String> getServerList() {
        // Example: the string "a.b,c.d" with package "x.y" gives [x.y, a.b, c.d]. The package is
        // added first, and only when it does not already appear as a substring.
        List<String> list = new ArrayList<>();
        String listStr = getListString();
        if (!TextUtils.isEmpty(listStr)) {
            if (!listStr.contains(AppUtils.getPackageName())) {
                list.add(AppUtils.getPackageName());
            }
            // Empty entries are kept where the text has leading or doubled commas; trailing empty
            // entries are dropped by split.
            String[] array = listStr.split(",");
            list.addAll(Arrays.asList(array));
        } else {
            list.add(AppUtils.getPackageName());
        }

        return list;
    }

    public static boolean isEnabled() {
        return AppConfig.isAllowAllApps();
    }

    private static String getListString() {
        // The two strings are joined with no separator, so their entries only split apart where
        // commas are already present.
        String listStr = AppConfig.getAllowAppList() + AppConfig.getAutoAddPkgList();
        Log2.debug("listStr = " + listStr);
        return listStr;
    }

    public static String getServerListString() {
        String listStr = getListString();
        if (TextUtils.isEmpty(listStr)) {
            listStr = AppUtils.getPackageName();
        }

        // Here the package goes at the end rather than the front. For example, "a.b" with package
        // "x.y" becomes "a.b x.y" after the commas are replaced.
        if (!listStr.contains(AppUtils.getPackageName())) {
            listStr = listStr + "," + AppUtils.getPackageName();
        }

        listStr = listStr.replaceAll(",", " ");

        return listStr;
    }

}
