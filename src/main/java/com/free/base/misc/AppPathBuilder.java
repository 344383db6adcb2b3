/*
 * Appends the given suffix directly to the package name, with no separator inserted.
 */
package com.free.base.misc;

import com.free.base.helper.util.AppUtils;

public class AppPathBuilder {

    public static String prefixWithBasePath(String suffix) {
        return AppUtils.getPackageName() + suffix;
    }
}
