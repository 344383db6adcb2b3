/*
 * Reorders an app list in place so packages named in the apps_sort_array resource come first, in
 * resource order; any exception is only printed.
 */
package com.norvitix.freevpn.proxy.apps;

import android.content.Context;

import com.free.base.appmanager.info.AppItem;

import de.blinkt.openvpn.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppSorter {

    //根据xml中指定的顺序，优先选取列表中的应用
    public static void sortAppsByPriority(Context appContext, List<AppItem> list) {
        try {
            String[] sortApps = appContext.getResources().getStringArray(R.array.apps_sort_array);
            List<String> asList = Arrays.asList(sortApps);
            for (AppItem appItem : list) {
                String packageName = appItem.getPackageName();
                int index = asList.indexOf(packageName);
                if (index != -1) {
                    // Index 0 gives 1000000 and index 2 gives 998000, so earlier resource entries
                    // rank higher; apps not listed keep whatever sort order they already had.
                    appItem.setSortOrder((1000 - index) * 1000);
                }
            }
            Collections.sort(list, (appItem1, appItem2) -> appItem2.getSortOrder() - appItem1.getSortOrder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
