/*
 * Loads one ad for one place by trying the place's ad sources in list order, moving to the next
 * source each time one fails, until one succeeds or all have failed. startLoad claims the place
 * type's loading flag in AdCacheManager and begins at source 0. loadSource hands each source to
 * the admob native or interstitial loader, whose listener routes back to onLoadFailed or
 * onLoadSuccess. Success releases the flag, caches the ad, notifies the optional callback and
 * posts LoadAdsSuccessEvent. Running out of sources releases the flag, reports the last error
 * code, posts LoadAdsFailedEvent and destroys the wrappers. loadPosition only ever grows, so an
 * instance walks its sources once.
 */
package com.free.ads;

import android.content.Context;
import android.text.TextUtils;

import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.free.ads.setup.FacebookSdkUtils;
import com.free.base.helper.util.TimeUtils;
import com.free.base.analytics.AdsEventReporter;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 同步广告load功能封装
 */
public class SyncAdLoader {

    private Context context;
    private AdPlaceBean adPlaceBean;
    /**
     * Index of the source being tried. It starts at 0 and only onLoadFailed advances it.
     */
    private int loadPosition;
    /**
     * Taken from the place once, in the constructor. Null or empty makes startLoad return null
     * without loading.
     */
    private final List<AdSourcesBean> adSources;
    /**
     * Set only on final failure; toString is its only reader.
     */
    private boolean loadError;
    private AdLoadListener callback;
    /**
     * Holds the most recently created wrapper of each kind so destroyAds can release it; a later
     * source of the same kind replaces the field.
     */
    private AdmobIntAd interstitialAd;
    private AdmobUnifiedAdvanceAd unifiedAd;
    private long loadStartTime;

    public SyncAdLoader(Context context, AdPlaceBean adPlaceBean) {
        this.context = context;
        this.adPlaceBean = adPlaceBean;
        this.adSources = adPlaceBean.getAdSources();
    }

    /**
     * Example with three sources: a failure at index 2 moves loadPosition to 3, which is not below
     * 3, so the load ends. Only the last source's error code reaches the callback and analytics.
     * The flag is released using the same else-if order startLoad used to set it.
     */
    private void onLoadFailed(int errorCode) {
        loadPosition++;
        if (loadPosition < adSources.size()) {
            loadCurrentSource();
        } else {
            loadError = true;
            if (adPlaceBean.isLauncherAds()) {
                AdCacheManager.getInstance().setLauncherLoading(false);
            } else if (adPlaceBean.isHomeAds()) {
                AdCacheManager.getInstance().setHomeLoading(false);
            } else if (adPlaceBean.isConnectAds()) {
                AdCacheManager.getInstance().setConnectLoading(false);
            } else if (adPlaceBean.isVpnMsgAds()) {
                AdCacheManager.getInstance().setVpnMsgLoading(false);
            } else if (adPlaceBean.isVpnCloseAds()) {
                AdCacheManager.getInstance().setVpnCloseLoading(false);
            }
            if (callback != null) {
                callback.onAdFailed(errorCode);
            }
            EventBus.getDefault().post(new LoadAdsFailedEvent(adPlaceBean.getAdPlaceID()));
            AdsEventReporter.reportRequestFailed(adPlaceBean.getAdPlaceID(), errorCode);
            destroyAds();
        }
    }

    /**
     * The flag is cleared and the ad is cached before the callback runs, so callback code already
     * finds the ad in the cache list. The wrappers are not destroyed here, because the cached
     * object is the one that gets shown.
     */
    private void onLoadSuccess(AdObject adObject) {
        if (adPlaceBean.isLauncherAds()) {
            AdCacheManager.getInstance().setLauncherLoading(false);
        } else if (adPlaceBean.isHomeAds()) {
            AdCacheManager.getInstance().setHomeLoading(false);
        } else if (adPlaceBean.isConnectAds()) {
            AdCacheManager.getInstance().setConnectLoading(false);
        } else if (adPlaceBean.isVpnMsgAds()) {
            AdCacheManager.getInstance().setVpnMsgLoading(false);
        } else if (adPlaceBean.isVpnCloseAds()) {
            AdCacheManager.getInstance().setVpnCloseLoading(false);
        }
        AdCacheManager.getInstance().cacheAd(adObject);
        if (callback != null) {
            callback.onAdReady(adObject);
        }
        AdsEventReporter.reportRequestSuccess(adPlaceBean.getAdPlaceID());
        EventBus.getDefault().post(new LoadAdsSuccessEvent(adPlaceBean.getAdPlaceID()));
    }

    /**
     * Each rejection calls onLoadFailed itself, which already moves on to the next source, so
     * callers must only return and must not call it again. A VIP user therefore fails every
     * remaining source in turn. A source named "fb" also needs the Facebook SDK to be initialised.
     */
    private boolean canLoadSource(AdSourcesBean sources) {
        if (AdCacheManager.getInstance().isVip()) {
            onLoadFailed(AdObject.AD_ERROR_CODE_VIP);
            return false;
        }
        if (sources == null) {
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
            return false;
        }
        if (sources.getAdStatus() == AdSourcesBean.AD_STATUS_OFF) {
            onLoadFailed(AdObject.AD_ERROR_CODE_STATUS_OFF);
            return false;
        }
        if (TextUtils.equals(sources.getAdSourceName(), "fb")) {
            if (!FacebookSdkUtils.isInitialized()) {
                onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the admob "adv_nav" and admob "int" formats are loaded; any other source fails with -100.
     * A status of 0 fails straight to the next source.
     */
    private void loadSource(AdSourcesBean sources) {
        String sourceType = sources.getAdFormatType();
        String sourceName = sources.getAdSourceName();
        if (sources.getAdStatus() == AdSourcesBean.AD_STATUS_OFF) {
            onLoadFailed(AdObject.AD_ERROR_CODE_STATUS_OFF);
            return;
        }

        // Both the source name and the format must match; any other pair counts as a failure of
        // this source.
        if (sourceName.equals("admob") && sourceType.equals("adv_nav")) {
            loadUnifiedAd(sources);
        } else if (sourceName.equals("admob") && sourceType.equals("int")) {
            loadInterstitial(sources);
        } else {
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    /**
     * onLoadFailed calls this after advancing loadPosition, which starts the next source.
     */
    private void loadCurrentSource() {
        loadSource(adSources.get(loadPosition));
    }

    /**
     * The ad unit ID comes from the source's own place ID, while the wrapper keeps the app-level
     * place ID and style. An exception during setup counts as a failure of this source and moves
     * on.
     */
    private void loadInterstitial(AdSourcesBean sourcesObj) {
        try {
            if (!canLoadSource(sourcesObj)) {
                return;
            }

            InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(sourcesObj.getAdPlaceID());
            interstitialAd = new AdmobIntAd(adPlaceBean.getAdPlaceID(), sourcesObj);
            interstitialAd.setAdStyle(adPlaceBean.getAdStyle());
            interstitialAd.setAdItem(interstitial);
            interstitialAd.setAdCallback(new AdLoadListener() {
                @Override
                public void onAdLoadStart() {
                }

                @Override
                public void onAdFailed(int code) {
                    onLoadFailed(code);
                }

                @Override
                public void onAdReady(AdObject adObject) {
                    onLoadSuccess(adObject);
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    private void notifyLoadStart() {
        if (callback != null) {
            callback.onAdLoadStart();
        }
    }

    /**
     * Same pattern as loadInterstitial for the native format: results come back through the
     * listener, and an exception during setup fails over to the next source.
     */
    private void loadUnifiedAd(AdSourcesBean sourcesObj) {
        try {
            if (!canLoadSource(sourcesObj)) {
                return;
            }

            unifiedAd = new AdmobUnifiedAdvanceAd(adPlaceBean.getAdPlaceID(), sourcesObj);
            unifiedAd.setAdStyle(adPlaceBean.getAdStyle());
            unifiedAd.setAdCallback(new AdLoadListener() {
                @Override
                public void onAdLoadStart() {
                }

                @Override
                public void onAdFailed(int code) {
                    onLoadFailed(code);
                }

                @Override
                public void onAdReady(AdObject adObject) {
                    onLoadSuccess(adObject);
                }
            });
            unifiedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    /**
     * Must be called before startLoad, or onAdLoadStart and the result go unreported.
     */
    public SyncAdLoader withCallback(AdLoadListener listener) {
        callback = listener;
        return this;
    }

    /**
     * Called after the final failure and releases whichever wrappers this loader created.
     */
    public void destroyAds() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (unifiedAd != null) {
            unifiedAd.destroy();
        }
    }

    /**
     * Returns null, with no callback, when there are no sources or the place type is already
     * loading. Otherwise it sets that type's flag, notifies the callback, reports the request and
     * starts at the current position, which is 0 on a fresh instance.
     */
    public SyncAdLoader startLoad() {
        if (adSources == null || adSources.isEmpty()) {
            return null;
        }

        if (adPlaceBean.isLauncherAds()) {
            if (AdCacheManager.getInstance().isLauncherLoading()) {
                return null;
            } else {
                AdCacheManager.getInstance().setLauncherLoading(true);
            }
        } else if (adPlaceBean.isHomeAds()) {
            if (AdCacheManager.getInstance().isHomeLoading()) {
                return null;
            } else {
                AdCacheManager.getInstance().setHomeLoading(true);
            }
        } else if (adPlaceBean.isConnectAds()) {
            if (AdCacheManager.getInstance().isConnectLoading()) {
                return null;
            } else {
                AdCacheManager.getInstance().setConnectLoading(true);
            }
        } else if (adPlaceBean.isVpnMsgAds()) {
            if (AdCacheManager.getInstance().isVpnMsgLoading()) {
                return null;
            } else {
                AdCacheManager.getInstance().setVpnMsgLoading(true);
            }
        } else if (adPlaceBean.isVpnCloseAds()) {
            if (AdCacheManager.getInstance().isVpnCloseLoading()) {
                return null;
            } else {
                AdCacheManager.getInstance().setVpnCloseLoading(true);
            }
        }
        loadStartTime =  System.currentTimeMillis();
        notifyLoadStart();
        AdsEventReporter.reportRequest(adPlaceBean.getAdPlaceID());
        loadSource(adSources.get(loadPosition));
        return this;
    }

    /**
     * The start time is formatted by TimeUtils; it reads as the epoch if startLoad never got past
     * its early returns.
     */
    @Override
    public String toString() {
        return "SyncAdLoader{" +
                "adPlaceBean=" + adPlaceBean +
                ", loadPosition=" + loadPosition +
                ", adSources=" + adSources +
                ", isLoadingError=" + loadError +
                ", loadStartTime=" + TimeUtils.formatMillis(loadStartTime) +
                '}';
    }
}
