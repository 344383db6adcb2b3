package com.norvitix.freevpn.startup;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.free.base.helper.util.Utils;
import com.free.base.p2p.P2PUpdateConfigWorker;

/**
 * Per-launch work started by the splash before the ads config loads.
 */
public class SplashHelper {

    /**
     * Refreshes the P2P app list once per launch; the worker itself skips the download while its
     * cache is fresh. KEEP leaves a refresh that is still queued in place.
     */
    public static void init() {
        WorkManager.getInstance(Utils.getApp()).enqueueUniqueWork("p2p_update_config",
                ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(P2PUpdateConfigWorker.class));
    }
}
