/*
 * Base for one loadable ad from an ad source, wrapping a network ad object of type T. Subclasses
 * start a load and then call the base hooks for load start, success, error, show, click and close.
 * These hooks record times or flags, send an analytics event, and forward to a listener where one
 * is set. Events are tagged with the place id plus the last four characters of the placement id.
 * setAdItem stores the network object and then calls the subclass's setAdListener, so listeners
 * attach to whatever item was set last.
 */
package com.free.ads.bean;

import com.blankj.utilcode.constant.TimeConstants;
import com.free.ads.AdCacheManager;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.debug.DebugToastHelper;
import com.free.ads.listener.AdClickCallback;
import com.free.ads.listener.AdLoadListener;
import com.free.ads.listener.RewardedAdListener;
import com.free.ads.log.AdLogger;
import com.free.base.analytics.AdsEventReporter;
import com.free.base.helper.util.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;

public abstract class AdObject<T> {

    /**
     * Fifty minutes in milliseconds (50 × 60 × 1000 = 3,000,000). Subclasses treat an ad cached
     * longer than this as unavailable.
     */
    protected static final int EXPIRED_TIME = 50 * 60 * 1000;

    protected String adPlaceId;
    protected AdSourcesBean adSourcesBean;
    public AdClickCallback adClickCallback;
    public AdLoadListener adCallback;
    public RewardedAdListener adOnRewardedCallback;

    /**
     * Set true by the success hook and the error hook respectively; nothing in this class resets
     * them.
     */
    public boolean isLoadSuccess;
    public boolean isLoadFailed;

    protected int adStyle;
    protected long startLoadTime;
    protected long loadSuccessTime;
    protected long loadFinishTime;
    protected long createTime = System.currentTimeMillis();
    /**
     * Set when a load succeeds. Zero means the ad has never loaded, and getCachedSeconds reports
     * that case as -1.
     */
    protected long cacheTime;

    public static final int AD_ERROR_CODE_LOAD_EXCEPTION = -100;
    public static final int AD_ERROR_CODE_STATUS_OFF = -200;
    public static final int AD_ERROR_CODE_VIP = -300;

    protected T adItem;

    public AdObject() {
    }

    public AdObject(String adPlaceId, AdSourcesBean adSourcesBean) {
        this.adPlaceId = adPlaceId;
        this.adSourcesBean = adSourcesBean;
    }

    public abstract void loadAd();

    public abstract boolean isAdAvailable();

    public abstract boolean isLoading();

    public abstract boolean showAd();

    public abstract void destroy();

    protected abstract void setAdListener();

    protected void checkIfAddAdmobNPA(AdRequest.Builder builder) {
    }

    /**
     * Builds the analytics key. For example, place "home" with a placement id ending in "a1b2"
     * gives "home_a1b2". If the placement id is null or shorter than four characters, substring
     * throws, the error is caught, and the bare place id is returned.
     */
    private String getAdObjectAdPlaceId() {
        if (adSourcesBean != null) {
            String adPlacementId = adSourcesBean.getAdPlaceID();
            try {
                String newId = adPlacementId.substring(adPlacementId.length() - 4);
                return adPlaceId + "_" + newId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adPlaceId;
    }

    /**
     * Returns this object so a caller can chain the call.
     */
    public AdObject setAdCallback(AdLoadListener callback) {
        adCallback = callback;
        return this;
    }

    public void setAdClickCallback(AdClickCallback adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    public void setAdOnRewardedCallback(RewardedAdListener adOnRewardedCallback) {
        this.adOnRewardedCallback = adOnRewardedCallback;
    }

    public T getAdItem() {
        return adItem;
    }

    /**
     * Attaching listeners needs the item, so this runs again every time the item is replaced.
     */
    public void setAdItem(T adItem) {
        this.adItem = adItem;
        setAdListener();
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public AdSourcesBean getAdSourcesBean() {
        return adSourcesBean;
    }

    public void setAdSourcesBean(AdSourcesBean adSourcesBean) {
        this.adSourcesBean = adSourcesBean;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        // For example, with a show count of 4 the index is 4 % 3 = 1, which picks AD_STYLE_LUCKY.
        // onBaseAdShow raises the count, so successive shows cycle through the three styles.
        if (adStyle == AdPlaceBean.AD_STYLE_RANDOM) {
            // rotate through styles 1..3 by show count
            int[] styleArray = {AdPlaceBean.AD_STYLE_SKIP, AdPlaceBean.AD_STYLE_LUCKY, AdPlaceBean.AD_STYLE_HI};
            int showCount = AdCacheManager.getAdPlaceCount(adPlaceId);
            int index = showCount % styleArray.length;
            int finalStyle = styleArray[index];
            AdLogger.debugFormat("adPlaceId = " + adPlaceId + " showCount = " + showCount + " index = " + index + " finalStyle = " + finalStyle);
            adStyle = finalStyle;
        }
        // Any style other than random is stored unchanged.
        this.adStyle = adStyle;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    /**
     * Records when loading began and reports the request. The outcome comes later through the
     * success or error hook.
     */
    protected void onBaseAdLoadStart() {
        startLoadTime = System.currentTimeMillis();
        DebugToastHelper.show(this, 0);
        AdsEventReporter.reportRequest(getAdObjectAdPlaceId());

        if (adCallback != null) {
            // Called when a load starts; onAdReady signals success.
            adCallback.onAdLoadStart();
        }
    }

    /**
     * Marks the ad failed, stamps the finish time, shows the code in the debug toast, and reports
     * it before telling the listener.
     */
    protected void onBaseAdLoadError(int errorCode) {
        isLoadFailed = true;
        loadFinishTime = System.currentTimeMillis();

        DebugToastHelper.showWithMessage(this, 2, String.valueOf(errorCode));
        AdsEventReporter.reportRequestFailed(getAdObjectAdPlaceId(), errorCode);

        if (adCallback != null) {
            adCallback.onAdFailed(errorCode);
        }
    }

    protected void onBaseAdLoadSuccess() {
        isLoadSuccess = true;
        // The load, finish and cache times are all taken now, which starts the expiry window that
        // subclasses check in isAdAvailable.
        loadFinishTime = loadSuccessTime = System.currentTimeMillis();
        cacheTime = System.currentTimeMillis();

        DebugToastHelper.show(this, 1);
        AdsEventReporter.reportRequestSuccess(getAdObjectAdPlaceId());

        if (adCallback != null) {
            adCallback.onAdReady(this);
        }
    }

    protected void onBaseAdShow() {
        // The count is keyed by the place id, the key setAdStyle reads it under.
        AdCacheManager.incrementAdPlaceCount(adPlaceId);
        AdsEventReporter.reportImpression(getAdObjectAdPlaceId());
    }

    /**
     * Reports the click even when no click callback is set.
     */
    public void onBaseAdClicked() {
        AdsEventReporter.reportClick(getAdObjectAdPlaceId());
        if (adClickCallback != null) {
            adClickCallback.onAdClicked();
        }
    }

    public void onBaseAdClosed() {
        AdsEventReporter.reportClose(getAdObjectAdPlaceId());
        if (adClickCallback != null) {
            adClickCallback.onAdClosed();
        }
    }

    /**
     * The four reward hooks only forward to the rewarded listener when one is set; they report
     * nothing.
     */
    public void onBaseAdOnRewardVideoStarted() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardedAdLoaded();
        }
    }

    public void onBaseAdOnRewardVideoOpened() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardedVideoAdOpened();
        }
    }

    public void onBaseAdOnRewardVideoClosed() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardedVideoAdClosed();
        }
    }

    public void onBaseAdOnRewarded(RewardItem rewardItem) {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewarded(rewardItem);
        }
    }

    public long getLoadFinishTime() {
        return loadFinishTime;
    }

    public void setLoadFinishTime(long loadFinishTime) {
        this.loadFinishTime = loadFinishTime;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the seconds since caching, worked out by TimeUtils, or -1 while cacheTime is still
     * zero.
     */
    protected long getCachedSeconds() {
        long now = System.currentTimeMillis();
        if (cacheTime > 0) {
            return TimeUtils.getSecondsDiff(now, cacheTime, TimeConstants.SEC);
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "AdObject{" +
                "\n\tadPlaceId='" + adPlaceId + '\'' +
                "\n\tcacheSeconds=" + getCachedSeconds() + "s" +
                "\n\tadPlacementId = " + (adSourcesBean == null ? null : adSourcesBean.getAdPlaceID()) +
                "\n\tcacheTime=" + TimeUtils.formatTime(cacheTime) +
                "\n\tcreateTime=" + TimeUtils.formatTime(createTime) +
                "\n}";
    }
}
