/*
 * Builds a query string describing the device and app and appends it, encoded, to a base URL. The
 * query holds the locale language and country, version code, package name, a device UUID, a
 * configured country and the first-install time. The whole query is encoded with HexCodec before
 * appendQueryParams appends it.
 */
package com.free.allconnect.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.free.base.AppConfig;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.HexCodec;
import com.free.base.misc.UuidProvider;

public class AppUrlParams {

    public static long getAppInstallTime() {
        return getInstallTime(Utils.getApp(), AppUtils.getAppPackageName());
    }

    /**
     * Returns the package's firstInstallTime in milliseconds since the epoch, or -1 if the package
     * lookup throws.
     */
    public static long getInstallTime(Context context, String packageName) {
        long time = -1L;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            time = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Country and language come from the resource configuration's locale; for example, an
     * English-US device gives "US" here and "en" below.
     */
    private static String getCountry(final Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getCountry();
    }

    private static String getLanguage(final Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getLanguage();
    }

    /**
     * The encoded text is appended with no separator, so sourceUrl must already end in whatever
     * should precede it. Parameters are concatenated in a fixed order, and an unreadable install
     * time appears as firstInstallTime=-1.
     */
    public static String appendQueryParams(final String sourceUrl) {
        String uuid = UuidProvider.getUuid();
        StringBuilder sb = new StringBuilder();
        sb.append("m=").append("obfs");
        sb.append(TextUtils.concat("&lang=", getLanguage(Utils.getApp())));
        sb.append(TextUtils.concat("&region=", getCountry(Utils.getApp())));
        sb.append(TextUtils.concat("&ver=", String.valueOf(AppUtils.getAppVersionCode())));
        sb.append(TextUtils.concat("&pk=", AppUtils.getAppPackageName()));
        sb.append(TextUtils.concat("&uuid=", uuid));
        sb.append(TextUtils.concat("&country=", AppConfig.getCountry()));
        sb.append(TextUtils.concat("&firstInstallTime=", String.valueOf(getAppInstallTime())));
        return sourceUrl + HexCodec.encodeText(sb.toString());
    }

}
