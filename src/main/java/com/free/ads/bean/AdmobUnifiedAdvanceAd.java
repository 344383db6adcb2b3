/*
 * Loads an AdMob unified native ad through an AdLoader. Showing it means starting NativeIntAd with
 * the place and placement ids rather than displaying the ad here. The loaded callback stores the
 * ad and marks it loaded, while the loader's AdListener maps clicks, failures and impressions onto
 * the base hooks. Where the AdChoices icon goes depends on the layout direction, the ad style and
 * whether the source's screen is "full".
 */
package com.free.ads.bean;

import android.text.TextUtils;

import com.free.ads.AdCacheManager;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.mix.NativeIntAd;
import com.free.base.AppConfig;
import com.free.base.helper.util.Utils;
import com.free.base.misc.LayoutDirectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;

public class AdmobUnifiedAdvanceAd extends AdObject<UnifiedNativeAd> {

    /**
     * Set only by the loaded callback, and read by isAdAvailable together with the cache age.
     */
    private boolean isLoaded;
    private AdLoader adLoader;

    public AdmobUnifiedAdvanceAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
        // Tags the source bean passed in with this format by calling its setter.
        adSourcesBean.setAdFormatType("adv_nav");
    }

    @Override
    public boolean isAdAvailable() {
        return System.currentTimeMillis() - cacheTime < EXPIRED_TIME && isLoaded;
    }

    @Override
    public boolean isLoading() {
        // Returns false before the first loadAd call, when no loader exists yet.
        return adLoader != null && adLoader.isLoading();
    }

    @Override
    public void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(Utils.getContext(), adSourcesBean.getAdPlaceID());
        // 加载原生内容广告的回调
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                isLoaded = true;
                // setAdItem also calls setAdListener, which does nothing here because the
                // listeners go on the loader instead.
                setAdItem(unifiedNativeAd);
                onBaseAdLoadSuccess();
            }
        });

        boolean isVideoAdsMuted = AppConfig.isVideoAdsMuted();
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(isVideoAdsMuted)
                .build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();

        // Left-to-right layouts put the icon top-left for a full-screen source with style LUCKY,
        // HI or NORMAL, and top-right otherwise. Right-to-left layouts swap the two corners.
        if (LayoutDirectionUtils.isRtlLayout()) {
            if ((adStyle == AdPlaceBean.AD_STYLE_LUCKY || adStyle == AdPlaceBean.AD_STYLE_HI || adStyle == AdPlaceBean.AD_STYLE_NORMAL) && TextUtils.equals(adSourcesBean.getAdScreen(), "full")) {
                adOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            } else {
                adOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            }
        } else {
            if ((adStyle == AdPlaceBean.AD_STYLE_LUCKY || adStyle == AdPlaceBean.AD_STYLE_HI || adStyle == AdPlaceBean.AD_STYLE_NORMAL) && TextUtils.equals(adSourcesBean.getAdScreen(), "full")) {
                adOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            } else {
                adOptionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            }
        }

        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBaseAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isLoadFailed = true;
                onBaseAdLoadError(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                onBaseAdShow();

                // For this one place id, each impression of the native ad also fires the
                // reward-started hook and grants a reward of amount 50, typed by the place id.
                if (TextUtils.equals(adPlaceId, "voip_rewardvideo")) {
                    onBaseAdOnRewardVideoStarted();
                    onBaseAdOnRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return adPlaceId;
                        }

                        @Override
                        public int getAmount() {
                            return 50;
                        }
                    });
                }
            }
        });

        // The loader is kept so that isLoading can query it. The start hook runs after the request
        // has been sent.
        adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdCacheManager.getInstance().addTestDevices(requestBuilder);
        checkIfAddAdmobNPA(requestBuilder);
        adLoader.loadAd(requestBuilder.build());
        onBaseAdLoadStart();
    }

    @Override
    protected void setAdListener() {

    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // NativeIntAd receives only the two ids; this object and its ad item are not passed to
            // it.
            NativeIntAd.start(Utils.getContext(), adPlaceId, adSourcesBean.getAdPlaceID());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // The native ad exists only after a successful load, so there may be nothing to destroy.
        if (adItem != null) {
            adItem.destroy();
        }
    }
}
