/*
 * A background WorkManager job that refreshes the p2p package config. It downloads from the URL in
 * the p2p_config_url string resource only when the device is online and P2PConfig reports the
 * cache as expired. It stores the body and the current time in Preferences only if
 * P2PConfig.isValidConfig accepts the body, and getP2pPackages later reads that stored body. Every
 * other outcome ends in Result.failure().
 */
package com.free.base.p2p;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Log2;

import com.free.base.R;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.Utils;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

public class P2PUpdateConfigWorker extends Worker {

    public P2PUpdateConfigWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        boolean networkConnected = NetworkUtils.isConnected();
        // True when the cached config is older than a day or has never been saved.
        boolean configCacheExpired = P2PConfig.isCacheExpired();
        Log2.debug("doWork P2PUpdateConfigWorker networkConnected = " + networkConnected + " configCacheAvailable = " + configCacheExpired);
        if (networkConnected && configCacheExpired) {
            try {
                Log2.debug("p2p config cache expired or in debug mode");
                String p2pConfigUrl = Utils.getContext().getString(R.string.p2p_config_url);
                Log2.debug("p2pConfigUrl = " + p2pConfigUrl);
                // This call blocks until the response arrives, which is acceptable because doWork
                // runs off the main thread.
                Response response = OkGo.get(p2pConfigUrl).execute();
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        String bodyString = response.body().string();
                        if (P2PConfig.isValidConfig(bodyString)) {
                            Log2.debug("p2p config update success\nbodyString = " + bodyString);
                            // 保存配置
                            Preferences.getInstance().putLong("key_p2p_cache_time", System.currentTimeMillis());
                            Preferences.getInstance().putString("key_p2p_pkgs", bodyString);
                            return Result.success();
                        }
                    } else {
                        response.close();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached when the device is offline, the cache is still fresh, or the download was
        // unsuccessful or invalid. Returning failure means WorkManager does not retry this run.
        return Result.failure();
    }
}
