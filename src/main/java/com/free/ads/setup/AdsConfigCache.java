/*
 * Checks the ads config stored in Preferences. A cached entry counts as usable only if its text,
 * once decoded with HexCodec, is non-empty, its save time was recorded, and it is at most three
 * hours old. isConfigValid separately tests whether a candidate string decodes and parses as an
 * AdsConfigBean.
 */
package com.free.ads.setup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.log.AdLogger;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.misc.HexCodec;

public class AdsConfigCache {

    /**
     * Records which remote config parameter the stored config came from.
     */
    public static void setCacheKey(String cacheKey) {
        Preferences.getInstance().put("key_ads_config_cache_key_6", cacheKey);
    }

    public static boolean isCacheValid() {
        // A value of -1 means the save time was never written.
        long startCacheTime = Preferences.getInstance().getLong("key_ads_config_encode_cache_time_6", -1L);
        String encodeConfig = Preferences.getInstance().getString("key_ads_config_encode_6");

        // This is the age in milliseconds; abs keeps it non-negative whichever order TimeUtils
        // subtracts the two times in.
        long cachedTime = Math.abs(TimeUtils.getTimeSpanByNow(startCacheTime, TimeConstants.MSEC));

        // cache is valid for at most 3 hours
        if (!TextUtils.isEmpty(HexCodec.decodeText(encodeConfig)) && startCacheTime != -1 && cachedTime <= 10800000L) {
            // The log rounds the age to minutes, so 5400000 ms becomes 90min, and leaves the age
            // out when there is no positive save time.
            AdLogger.infoFormat("adsConfig cache available..." + "startCacheTime = " + startCacheTime + (startCacheTime > 0 ? (" cachedTime = " + (Math.round(cachedTime * 1.0 / 60 / 1000) + "min")) : ""));
            return true;
        }

        AdLogger.infoFormat("adsConfig cache unavailable... " + "startCacheTime = " + startCacheTime + (startCacheTime > 0 ? (" cachedTime = " + (Math.round(cachedTime * 1.0 / 60 / 1000) + "min")) : ""));
        return false;
    }

    public static boolean isConfigValid(String config) {
        try {
            // A decode or parse exception counts as invalid, and so does a null parse result.
            return JSON.parseObject(HexCodec.decodeText(config), AdsConfigBean.class) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
