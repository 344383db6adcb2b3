/*
 * Runs as a foreground service that downloads an encoded ads config from a primary and a backup
 * server and keeps the first valid response. The two static start methods send a normal or a
 * forced refresh action; onStartCommand shows the notification, then handleIntent routes the
 * action, and the normal refresh is skipped when the cached config is still valid or there is no
 * network. requestAdsConfig clears loadedFromServer and sends both requests under one OkGo tag,
 * and handleConfigLoaded stores the first valid body, cancels the other request, reloads the cache
 * and posts an EventBus event. Each request's onFinish clears refreshing and stops the service.
 */
package com.free.ads.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import logging.Log2;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.AdCacheManager;
import com.free.ads.R;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.event.ForceLoadAdConfigFinished;
import com.free.ads.event.LoadAdConfigFinished;
import com.free.ads.log.AdLogger;
import com.free.ads.report.ReportHelper;
import com.free.ads.setup.AdsConfigCache;
import com.free.ads.setup.AdsUrlBuilder;
import com.free.ads.setup.InstallTimeHelper;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.Preferences;
import com.free.base.helper.util.TimeUtils;
import com.free.base.misc.AppPathBuilder;
import com.free.base.misc.HexCodec;
import com.free.base.misc.NotificationHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AdIntentService extends Service implements Handler.Callback {
    /**
     * Both requests carry this tag, so one cancelTag call in handleConfigLoaded cancels whichever
     * request is still pending.
     */
    public static final String loadAdsTag = AdIntentService.class.getSimpleName() + "_tag_load_ads";
    /**
     * Set by handleIntent for every start; handleConfigLoaded reads it to choose between the
     * forced and the normal finished event.
     */
    private String currentAction;
    /**
     * Reset at the start of each round in requestAdsConfig and set by the first accepted body, so
     * any later response in the same round is dropped.
     */
    private boolean loadedFromServer;
    /**
     * Both loaders overwrite this when they start, so the logged time is measured from the later
     * of the two starts.
     */
    private long loadStartTime;
    /**
     * Keeps a second start from launching another round while one is in flight; cleared by a
     * request's onFinish or when no server URL is configured.
     */
    private boolean refreshing;

    public AdIntentService() {
        new Handler(this);
    }

    /**
     * While a round is running or was just started it returns without stopping, leaving the stop
     * to that round's onFinish.
     */
    private void handleRefreshData() {
        if (!NetworkUtils.isConnected()) {
            AdLogger.debugFormat("handleActionRefreshData no network connection.");
        } else {
            if (!AdsConfigCache.isCacheValid()) {
                ReportHelper.reportEvent("loadStart");
                AdLogger.debugFormat("handleActionRefreshData isRefreshingAdsConfig = " + this.refreshing);
                if (!this.refreshing) {
                    this.refreshing = true;
                    requestAdsConfig();
                    return;
                }
                return;
            }
            AdLogger.debugFormat("handleActionRefreshData ads cache valid");
        }
        // Reached only when offline or when the cached config is still valid, since no request was
        // sent.
        stopSelfService();
    }

    /**
     * Checking the cache here avoids starting the service, and so showing the foreground
     * notification, when nothing needs loading; handleRefreshData checks again once the service is
     * running.
     */
    public static void startRefreshService(Context context) {
        if (!AdsConfigCache.isCacheValid()) {
            Intent intent = new Intent(context, AdIntentService.class);
            intent.setAction("com.free.ads.service.action.refresh_data");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Primary request: the template's single format argument is the user tier, formatted with
     * Locale.ENGLISH so digits stay ASCII, and AdsUrlBuilder then completes the URL. An empty
     * template sends nothing, so no onFinish comes from this loader.
     */
    private void loadAdsFromServer(String urlTemplate) {
        this.loadStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(urlTemplate)) {
            String url = AdsUrlBuilder.buildAdsUrl(String.format(Locale.ENGLISH, urlTemplate, InstallTimeHelper.getUserTierNow()));
            AdLogger.debugFormat("start loadFromServer ads config url = " + url);
            OkGo.<String>get(url).tag(loadAdsTag).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadAds = ");
                    sb.append(url);
                    sb.append(" config consume time = ");
                    // Elapsed milliseconds converted to seconds for the log, e.g. 1250 ms is
                    // logged as 1.25s.
                    double elapsedMillis = System.currentTimeMillis() - AdIntentService.this.loadStartTime;
                    sb.append(elapsedMillis / 1000.0d);
                    sb.append("s");
                    AdLogger.debugFormat(sb.toString());
                    // Only the first valid body is stored: accepting it sets loadedFromServer and
                    // cancels the other request, so a later success is ignored.
                    AdIntentService.this.handleConfigLoaded(String.valueOf(InstallTimeHelper.getUserTierNow()), response.body(), "loadFromServer");
                }

                @Override
                public void onError(Response<String> response) {
                    // Errors are only logged; clearing refreshing and stopping are left to
                    // onFinish.
                    super.onError(response);
                    Log2.errorWithStack("finalUrl = " + url + "\n" + response.message());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    AdLogger.debugFormat("loadFromServer Finished");
                    AdIntentService.this.refreshing = false;
                    AdIntentService.this.stopSelfService();
                }
            });
        }
    }

    /**
     * Must run after loadLocalConfig so getAdsConfig returns the config just stored; the
     * lastUpdated entry is written only when a config is loaded. All keys carry the same _6 suffix
     * as the stored config.
     */
    private void saveLoadState(String paramName, String source) {
        Preferences.getInstance().put("key_ad_param_name_6", paramName);
        AdsConfigBean config = AdCacheManager.getInstance().getAdsConfig();
        if (config != null) {
            Preferences.getInstance().put("key_ad_last_update_time_6", config.getLastUpdated());
        }
        Preferences.getInstance().put("key_ad_load_success_time_6", System.currentTimeMillis());
        Preferences.getInstance().put("key_ad_load_from_source_6", source);
        Preferences.getInstance().put("key_load_ads_install_time_6", InstallTimeHelper.getInstallTime());
        Preferences.getInstance().put("key_load_ads_install_days_6", TimeUtils.getTimeSpanByNow(InstallTimeHelper.getInstallTime(), TimeConstants.DAY));
        Preferences.getInstance().put("key_load_ads_from_network_6", true);
    }

    /**
     * Accepts a config only if no earlier response in this round was accepted, the body is
     * non-empty and AdsConfigCache reports it valid. The body is stored and the cache time is set
     * before loadLocalConfig, so the reload reads the new value.
     */
    private void handleConfigLoaded(String paramName, String encodedConfig, String source) {
        Log2.debug("loadAdsConfigSuccess = " + this.loadedFromServer);
        if (!this.loadedFromServer && !TextUtils.isEmpty(encodedConfig) && AdsConfigCache.isConfigValid(encodedConfig)) {
            ReportHelper.reportEvent(source);
            this.loadedFromServer = true;
            // Cancelling by the shared tag stops the other pending request so it cannot replace
            // this config.
            OkGo.getInstance().cancelTag(loadAdsTag);

            Preferences.getInstance().put("key_ads_config_encode_6", encodedConfig);
            Preferences.getInstance().put("key_ads_config_encode_cache_time_6", System.currentTimeMillis());
            AdLogger.debug(HexCodec.decodeText(encodedConfig));
            AdCacheManager.getInstance().loadLocalConfig();
            saveLoadState(paramName, source);
            // The forced action posts ForceLoadAdConfigFinished; any other action posts
            // LoadAdConfigFinished.
            if (TextUtils.equals(this.currentAction, "com.free.ads.service.action.refresh_data_force")) {
                EventBus.getDefault().post(new ForceLoadAdConfigFinished());
            } else {
                EventBus.getDefault().post(new LoadAdConfigFinished());
            }
        }
    }

    /**
     * Same as handleRefreshData but ignores cache validity; if a round is already in flight it
     * does nothing and that round stops the service.
     */
    private void handleForceRefreshData() {
        if (!NetworkUtils.isConnected()) {
            AdLogger.debugFormat("handleActionRefreshData no network connection.");
            stopSelfService();
            return;
        }
        ReportHelper.reportEvent("loadStart");
        AdLogger.debugFormat("handleActionRefreshData isRefreshingAdsConfig = " + this.refreshing);
        if (!this.refreshing) {
            this.refreshing = true;
            requestAdsConfig();
        }
    }

    /**
     * Unlike startRefreshService, it starts the service whatever the cache state.
     */
    public static void startForceRefreshService(Context context) {
        Intent intent = new Intent(context, AdIntentService.class);
        intent.setAction("com.free.ads.service.action.refresh_data_force");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Backup request: the template is formatted with the user tier and used as is, without
     * AdsUrlBuilder; otherwise it behaves like loadAdsFromServer.
     */
    private void loadAdsFromServerRaw(String urlTemplate) {
        this.loadStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(urlTemplate)) {
            String url = String.format(Locale.ENGLISH, urlTemplate, InstallTimeHelper.getUserTierNow());
            AdLogger.debugFormat("start loadFromServer ads config url = " + url);
            OkGo.<String>get(url).tag(loadAdsTag)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("loadAds = ");
                            sb.append(url);
                            sb.append(" config consume time = ");
                            double elapsedMillis = System.currentTimeMillis() - AdIntentService.this.loadStartTime;
                            sb.append(elapsedMillis / 1000.0d);
                            sb.append("s");
                            AdLogger.debugFormat(sb.toString());
                            AdIntentService.this.handleConfigLoaded(String.valueOf(InstallTimeHelper.getUserTierNow()), response.body(), "loadFromServer");
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Log2.errorWithStack("finalUrl = " + url + "\n" + response.message());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            AdLogger.debugFormat("loadFromServer Finished");
                            AdIntentService.this.refreshing = false;
                            AdIntentService.this.stopSelfService();
                        }
                    });
        }
    }

    /**
     * Only when both URLs are empty is the round ended here; if just one is empty, that loader
     * skips it by itself.
     */
    private void requestAdsConfig() {
        String audienceServerUrl = AdCacheManager.getInstance().getAudienceServerUrl();
        String audienceServerUrlBackup = AdCacheManager.getInstance().getAudienceServerUrlBackup();
        if (TextUtils.isEmpty(audienceServerUrl) && TextUtils.isEmpty(audienceServerUrlBackup)) {
            this.refreshing = false;
            stopSelfService();
            return;
        }
        this.loadedFromServer = false;
        // Both servers are queried; the first valid response is kept.
        loadAdsFromServer(audienceServerUrl);
        loadAdsFromServerRaw(audienceServerUrlBackup);
    }

    /**
     * Removes the foreground notification before ending the service.
     */
    private void stopSelfService() {
        AdLogger.debugFormat("AdIntentService stopForegroundService");
        stopForeground(true);
        stopSelf();
    }

    /**
     * A null intent or an unknown action stops the service at once, so it never stays in the
     * foreground without work.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            String action = this.currentAction = intent.getAction();
            if ("com.free.ads.service.action.refresh_data".equals(action)) {
                handleRefreshData();
                return;
            } else if ("com.free.ads.service.action.refresh_data_force".equals(action)) {
                handleForceRefreshData();
                return;
            }
        }
        stopSelfService();
    }

    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification if the service is destroyed without going through
        // stopSelfService.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdLogger.debugFormat("AdIntentService onStartCommand");
        // startForeground runs before handleIntent because a service started with
        // startForegroundService must enter the foreground soon after starting; 39999 is the
        // notification id.
        startForeground(39999, NotificationHelper.buildActionNotification(this, getString(R.string.update_servers_config), AppPathBuilder.prefixWithBasePath(".MAIN")));
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
