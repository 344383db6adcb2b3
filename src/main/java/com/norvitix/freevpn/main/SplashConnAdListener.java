/*
 * Callback for a vpn_conn ad shown from SplashActivity. Clicks are ignored, and closing the ad
 * opens MainActivity tagged as started from an ad close.
 */
package com.norvitix.freevpn.main;

import com.free.ads.listener.AdClickCallback;

class SplashConnAdListener implements AdClickCallback {

    final SplashActivity activity;

    SplashConnAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {
        MainActivity.startFrom(activity, "key_start_from_ads_close");
    }
}
