/*
 * Firebase fetch failure callback that writes the configLoading flag it shares with the worker and
 * logs how long the fetch ran since fetchStartTime.
 */
package com.free.ads.service;

import com.free.ads.log.AdLogger;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Remote config fetch failed: the stored config stays as it is.
 */
class FetchFailureListener implements OnFailureListener {
    private final AdsConfigUpdateWorker worker;

    FetchFailureListener(AdsConfigUpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onFailure(Exception e) {
        // Unlike the success path, configReady keeps its value and no config is handed on.
        worker.configLoading = false;
        AdLogger.debug("firebase fetch failed consume time = " + (System.currentTimeMillis() - worker.fetchStartTime) + "ms " + e);
    }
}
