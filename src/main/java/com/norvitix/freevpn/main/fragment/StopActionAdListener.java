/*
 * When its ad closes, opens the disconnect report with noAdShown false; used for the "vpn_conn" ad
 * after a disconnect.
 */
package com.norvitix.freevpn.main.fragment;

import com.free.ads.listener.AdClickCallback;

class StopActionAdListener implements AdClickCallback {
    final ConnectFragment fragment;

    StopActionAdListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {
        fragment.reportAction("action_stop", false);
    }
}
