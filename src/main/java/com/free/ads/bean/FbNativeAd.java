/*
 * Wraps a Facebook native ad in the shared AdObject base and forwards the SDK's load, error,
 * impression and click callbacks to the base hooks. setAdListener must run before loadAd so those
 * callbacks reach the base.
 */
package com.free.ads.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.free.ads.a_2;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.mix.NativeIntAd;
import com.free.base.helper.util.Utils;

public class FbNativeAd extends AdObject<NativeAd> {

public FbNativeAd(String adPlaceId, AdSourcesBean adSourcesBean) {
super(adPlaceId, adSourcesBean);
}

@Override
public void destroy() {
adItem.destroy();
}

// A loaded ad stays usable for 50 minutes after it was cached.
@Override
public boolean isAdAvailable() {
return System.currentTimeMillis() - cacheTime < EXPIRED_TIME && adItem.isAdLoaded();
}

@Override
public boolean isLoading() {
// Reads as loading until the error callback sets isLoadFailed or the SDK reports the ad loaded, so
// an ad that was never requested also counts as loading.
return !isLoadFailed && !adItem.isAdLoaded();
}

@Override
public void loadAd() {
startLoadTime = System.currentTimeMillis();
a_2.D().f();
adItem.loadAd(NativeAdBase.MediaCacheFlag.ALL);
onBaseAdLoadStart();
}

@Override
public void setAdListener() {
adItem.setAdListener(new NativeAdListener() {
@Override
public void onAdClicked(Ad ad) {
onBaseAdClicked();
}

@Override
public void onAdLoaded(Ad ad) {
// cacheTime is stamped here and is the start point for the expiry check in isAdAvailable.
cacheTime = System.currentTimeMillis();
onBaseAdLoadSuccess();
}

@Override
public void onError(Ad ad, AdError adError) {
isLoadFailed = true;
onBaseAdLoadError(adError.getErrorCode());
}

@Override
public void onLoggingImpression(Ad ad) {
onBaseAdShow();
}

@Override
public void onMediaDownloaded(Ad ad) {}
});
}

@Override
public boolean showAd() {
if (isAdAvailable()) {
// Returns true once the screen is started, not when the ad is seen; the impression is reported
// separately through onLoggingImpression.
NativeIntAd.start(Utils.getApp(), adPlaceId, adSourcesBean.getAdPlaceID());
return true;
}
return false;
}
}
