/*
 * Reorders app lists in place by a preferred package order. Each method first turns a package's
 * position in the preference list into a large sort order. It then sorts highest first, so listed
 * packages lead and keep the list's order.
 */
package com.free.base.appmanager.util;

import android.content.Context;

import com.free.base.R;
import com.free.base.appmanager.info.AppItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSorter {

    public static void sortByArrayOrder(Context context, List<AppItem> appList) {
        try {
            // Any failure, such as the array resource being absent, is caught below. The list may
            // then be left with some orders set but unsorted.
            String[] sortStrArray = context.getResources().getStringArray(R.array.apps_sort_array);
            final List<String> sortStrList = Arrays.asList(sortStrArray);
            for (AppItem appItem : appList) {
                String packageName = appItem.getPackageName();
                int index = sortStrList.indexOf(packageName);
                if (index != -1) {
                    // Earlier entries score higher. Index 0 gives (100-0)*1000 = 100000 and index
                    // 2 gives 98000. Unlisted packages keep their current sort order, which is 0
                    // unless set earlier.
                    int order = (100 - index) * 1000;
                    appItem.setSortOrder(order);
                }
            }
            Collections.sort(appList, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem left, AppItem right) {
                    // This is a descending comparison. Collections.sort is stable, so items with
                    // equal orders keep their original relative order.
                    return right.getSortOrder() - left.getSortOrder();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sortByPackageOrder(List<AppItem> appList, List<String> sortStrList) {
        try {
            for (AppItem appItem : appList) {
                String packageName =  appItem.getPackageName();
                int index = sortStrList.indexOf(packageName);
                if (index != -1) {
                    // Index 0 gives (2000-0)*2000 = 4000000 and index 1 gives 3998000. These
                    // values stay far inside int range, so the subtraction in the comparator
                    // cannot overflow for any index below 2000.
                    int order = (2000 - index) * 2000;
                    appItem.setSortOrder(order);
                }
            }
            Collections.sort(appList, (left, right) ->
                    right.getSortOrder() - left.getSortOrder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
