package com.free.ads.service;

import com.free.ads.log.AdLogger;
import com.free.ads.setup.InstallTimeHelper;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Remote config fetch succeeded: activates the fetched values and hands the ads parameter for the
 * user's install-age tier (ad_param1..3) to the worker.
 */
class FetchSuccessListener implements OnSuccessListener<Void> {
    private final AdsConfigUpdateWorker worker;

    FetchSuccessListener(AdsConfigUpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onSuccess(Void unused) {
        worker.configLoading = false;
        worker.configReady = true;
        AdLogger.debug("firebase fetch success consume time = " + (System.currentTimeMillis() - worker.fetchStartTime) + "ms");
        // Activate first, because getString reads only activated values; without this the previous
        // fetch's parameter would be handed on.
        worker.firebaseConfig.activateFetched();
        // Tier 2 gives the key "ad_param2".
        String adParamName = "ad_param" + InstallTimeHelper.getUserTierNow();
        worker.onLoadFinished(adParamName, worker.firebaseConfig.getString(adParamName), adParamName);
    }
}
