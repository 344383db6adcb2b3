/*
 * Refreshes the ad configuration from Firebase Remote Config at most every two hours and keeps it
 * in SharedPreferences. doWork checks the cached copy first, and only when that copy is missing,
 * older than two hours or the build is debug does it set up Remote Config and start an
 * asynchronous fetch. The fetch's success and failure listeners receive this worker.
 * onLoadFinished takes a fetched value and keeps it only if it parses as AdsConfigBean; it then
 * writes the value with a timestamp and install info, reloads AdCacheManager and posts
 * LoadAdConfigFinished. doWork returns before the fetch completes.
 */
package com.free.ads.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.free.ads.AdCacheManager;
import com.free.ads.setup.AdsConfigCache;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.event.LoadAdConfigFinished;
import com.free.ads.log.AdLogger;
import com.free.ads.setup.InstallTimeHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.greenrobot.eventbus.EventBus;

public class AdsConfigUpdateWorker extends Worker {
    FirebaseRemoteConfig firebaseConfig;
    boolean configReady;
    boolean configLoading;
    /**
     * Time in millis when the current fetch began, set in doWork just before Remote Config is set
     * up.
     */
    long fetchStartTime;
    /**
     * An empty or unparseable value returns early and leaves the stored config, cache key and
     * timestamp as they were.
     */
    final void onLoadFinished(String adParamName, String adParamVal, String cacheKey) {
        AdLogger.debug("onLoadFinished adParamName = " + adParamName + "\nadparam = " + adParamVal);
        if (TextUtils.isEmpty(adParamVal)) {
            return;
        }

        if (!isValidConfig(adParamVal)) {
            return;
        }

        // The cache key, value and timestamp are written before loadLocalConfig so the manager
        // reads the new config when it reloads.
        AdsConfigCache.setCacheKey(cacheKey);
        SPUtils.getInstance().put("key_ads_config_5", adParamVal);
        SPUtils.getInstance().put("key_ads_config_cache_time_5", System.currentTimeMillis());
        saveAdParamInfo(adParamName);
        AdCacheManager.getInstance().loadLocalConfig();
        EventBus.getDefault().post(new LoadAdConfigFinished());
    }

    /**
     * Parses only as a check and then discards the bean; a null result or any parse exception
     * counts as invalid.
     */
    private boolean isValidConfig(String adParamVal) {
        try {
            AdsConfigBean adsConfigBean = JSON.parseObject(adParamVal, AdsConfigBean.class);
            if (adsConfigBean == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveAdParamInfo(String adParamName) {
        SPUtils.getInstance().put("key_ad_param_name_5", adParamName);
        SPUtils.getInstance().put("key_load_ads_install_time_5", InstallTimeHelper.getInstallTime());
        // Whole days since install; abs keeps the count non-negative whatever sign the span comes
        // back with.
        SPUtils.getInstance().put("key_load_ads_install_days_5", Math.abs(TimeUtils.getTimeSpanByNow(InstallTimeHelper.getInstallTime(), TimeConstants.DAY)));
        SPUtils.getInstance().put("key_load_ads_from_network_5", true);
    }

    public AdsConfigUpdateWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Debug builds never use the cache. Otherwise the cache counts only when its content is
     * non-empty, a timestamp exists and the age is at most 7,200,000 ms. For example, a copy
     * cached 90 minutes ago is 5,400,000 ms old, so it is valid, and the log shows
     * 5,400,000/60/1000 = 90min.
     */
    private boolean isCacheValid() {
        if (AppUtils.isAppDebug()) {
            return false;
        }
        // -1 means no timestamp was ever written.
        long startCacheTime = SPUtils.getInstance().getLong("key_ads_config_cache_time_5", -1L);
        String cacheContent = SPUtils.getInstance().getString("key_ads_config_5");

        // 获取已缓存时间，单位为毫秒
        long cachedTime = Math.abs(TimeUtils.getTimeSpanByNow(startCacheTime, TimeConstants.MSEC));
        //如果缓存时长没有超过2小时，就不从云端获取配置
        boolean cacheValid = !TextUtils.isEmpty(cacheContent) && startCacheTime != -1 && cachedTime <= TimeConstants.HOUR * 2;
        if (cacheValid) {
            AdLogger.debug("adsConfig cache available..." + "startCacheTime = " + startCacheTime +
                    (startCacheTime > 0 ? " cachedTime = " + Math.round((cachedTime * 1.0 / 60 / 1000)) + "min" : ""));
        } else {
            AdLogger.debug("adsConfig cache unavailable... " + "startCacheTime = " + startCacheTime +
                    (startCacheTime > 0 ? " cachedTime = " + Math.round((cachedTime * 1.0 / 60 / 1000)) + "min" : ""));
        }
        return cacheValid;
    }

    @NonNull
    @Override
    public Result doWork() {
        //网络广告远程参数缓存2个小时，超过缓存时间，再进行重新加载
        if (isCacheValid()) {
            return Result.failure();
        }

        fetchStartTime = System.currentTimeMillis();
        AdLogger.debug("开始加载firebase广告远程配置");
        try {
            firebaseConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(AdCacheManager.getInstance().isDebugMode())
                    .build();
            firebaseConfig.setConfigSettings(configSettings);
            // The 7200-second cache expiration matches the two-hour window that isCacheValid uses.
            firebaseConfig.fetch(7200L)
                    .addOnSuccessListener(new FetchSuccessListener(this))
                    .addOnFailureListener(new FetchFailureListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path returns failure; the fetch outcome reaches the listeners only after this
        // method has returned.
        return Result.failure();
    }
}
