package com.free.allconnect.service;

import com.free.ads.bean.AdObject;
import com.free.ads.listener.AdLoadListener;

import logging.Log2;

/**
 * Receives the outcome of the "vpn_msg" ad load that MsgWorker starts; a loaded ad stays in the
 * ad cache, where the screens that show "vpn_msg" pick it up.
 */
public class MsgCallback implements AdLoadListener {

    /**
     * Kept only to log the work id; none of the callbacks changes worker state.
     */
    private final MsgWorker worker;

    public MsgCallback(MsgWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onAdReady(AdObject adObject) {
        Log2.debug("MsgWork vpn_msg ready, worker id = " + worker.getId());
    }

    /**
     * A failure is only logged; no retry starts from here.
     */
    @Override
    public void onAdFailed(int errorCode) {
        Log2.debug("MsgWork vpn_msg failed errorCode = " + errorCode);
    }

    @Override
    public void onAdLoadStart() {
        Log2.debug("MsgWork vpn_msg loaded");
    }
}
