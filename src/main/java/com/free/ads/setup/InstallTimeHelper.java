/*
 * Sorts users into tiers by how long ago the app was first installed, using the install time from
 * AdsUrlBuilder.
 */
package com.free.ads.setup;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;

public class InstallTimeHelper {

    public static int getUserTier(long startTime) {
        // A start time of 0 is treated as the current moment, which gives tier 0.
        long firstInstallTime = startTime == 0 ? System.currentTimeMillis() : startTime;

        long secondTime = TimeUtils.getTimeSpanByNow(firstInstallTime, TimeConstants.SEC);
        long twoDayTime = 172800;
        long sixDayTime = 518400;

        // The thresholds are 172800 s (two days) and 518400 s (six days). For example, a span of
        // 259200 s, three days, gives tier 1.
        if (secondTime < twoDayTime) {
            return 0;
        } else if (secondTime < sixDayTime) {
            return 1;
        } else {
            return 2;
        }
    }

    public static long getInstallTime() {
        return AdsUrlBuilder.getFirstInstallTime(Utils.getApp(), AppUtils.getAppPackageName());
    }

    public static int getUserTierNow() {
        // Shifts the tier into the range 1 to 3, so a three-day-old install returns 2.
        return getUserTier(getInstallTime()) + 1;
    }
}
