/*
 * Builds the ads request by appending a HexCodec-encoded query string to a prefix the caller
 * supplies. The query carries the device locale's language and region, the app version code and
 * package name, a device UUID, the country from AppConfig and the first install time.
 * getFirstInstallTime is also used by other classes.
 */
package com.free.ads.setup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.free.base.AppConfig;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.Utils;
import com.free.base.misc.HexCodec;

public class AdsUrlBuilder {
    public static long getFirstInstallTime() {
        return getFirstInstallTime(Utils.getApp(), AppUtils.getAppPackageName());
    }

    /**
     * Returns the package's first install time in epoch milliseconds, or -1 if the package info
     * lookup throws.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        long firstInstallTime;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            firstInstallTime = -1;
        }
        return firstInstallTime;
    }

    private static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String buildAdsUrl(String content) {
        StringBuilder stringBuilder = new StringBuilder();
        String uuid = com.free.base.misc.UuidProvider.getUuid();
        // m=ads comes first without a leading '&', and every later field begins with '&'. region
        // is the device locale's country, while country comes from AppConfig; both are sent.
        stringBuilder.append("m=ads")
                .append(TextUtils.concat("&lang=", getLanguage(Utils.getApp())))
                .append(TextUtils.concat("&region=", getCountry(Utils.getApp())))
                .append(TextUtils.concat("&ver=", String.valueOf(AppUtils.getAppVersionCode())))
                .append(TextUtils.concat("&pk=", AppUtils.getAppPackageName()))
                .append(TextUtils.concat("&uuid=", uuid))
                .append(TextUtils.concat("&country=", AppConfig.getCountry()))
                .append(TextUtils.concat("&firstInstallTime=",String.valueOf(getFirstInstallTime())));
        // Only the query part is encoded. The prefix in content stays as given, so a prefix ending
        // in "d=" is followed directly by the encoded text.
        content += HexCodec.encodeText(stringBuilder.toString());
        return content;
    }

    private static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
