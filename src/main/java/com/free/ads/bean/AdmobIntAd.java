/*
 * Wraps an AdMob interstitial. loadAd sends a request that includes test devices and the optional
 * non-personalized setting. The listener maps AdMob events onto the base hooks, and showAd shows
 * the ad only when it is loaded and under fifty minutes old.
 */
package com.free.ads.bean;

import com.free.ads.AdCacheManager;
import com.free.ads.config.AdSourcesBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobIntAd extends AdObject<InterstitialAd> {

    public AdmobIntAd(String adPlaceId, AdSourcesBean adSourcesBean) {
        super(adPlaceId, adSourcesBean);
    }

    @Override
    public boolean isAdAvailable() {
        // adItem must already be set. Before any load cacheTime is zero, so the age check alone
        // already returns false.
        return System.currentTimeMillis() - cacheTime < EXPIRED_TIME && adItem.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return adItem.isLoading();
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdCacheManager.getInstance().addTestDevices(builder);
        checkIfAddAdmobNPA(builder);
        adItem.loadAd(builder.build());
        onBaseAdLoadStart();
    }

    @Override
    public void setAdListener() {
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onBaseAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onBaseAdLoadError(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is what gets counted and reported as a click.
                onBaseAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        adItem.setAdListener(adListener);
    }

    @Override
    public boolean showAd() {
        try {
            if (isAdAvailable()) {
                // The impression is counted and the cache manager is called before show(). If any
                // step throws, the error is printed and false is returned.
                onBaseAdShow();
                AdCacheManager.getInstance().removeAdAndReload(this);
                adItem.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void destroy() {
    }
}
