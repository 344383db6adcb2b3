package com.norvitix.freevpn.init;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.free.allconnect.service.MsgWorker;
import com.free.allconnect.work.IPInfoUpdateWorker;
import com.free.base.helper.util.Utils;
import com.free.base.p2p.P2PUpdateConfigWorker;

import java.util.concurrent.TimeUnit;

/**
 * Last step of the app setup, run by App after the network, servers and ads are configured: it
 * schedules the background workers. WorkManager comes from its startup initializer, which the
 * manifest's InitializationProvider has normally run already (then this returns that instance).
 * KEEP leaves work that is already scheduled as it is, so every app start may call this.
 */
public class AppInitializer {

    /**
     * KEEP matches work by unique name, so renaming a name schedules a second copy beside the old
     * work. Fifteen minutes is the shortest period WorkManager allows.
     */
    public static void init() {
        // When the startup provider has already run, this returns the existing WorkManager rather
        // than creating a second one.
        WorkManager workManager = androidx.startup.AppInitializer.getInstance(Utils.getApp())
                .initializeComponent(WorkManagerInitializer.class);
        // The worker itself downloads the p2p list only once its one-day cache has expired.
        workManager.enqueueUniquePeriodicWork("p2p_update_config", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(P2PUpdateConfigWorker.class, 1, TimeUnit.HOURS).build());
        // Looks up the direct connection's IP details; skipped while the VPN is up.
        workManager.enqueueUniquePeriodicWork("ip_info_update", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(IPInfoUpdateWorker.class, 1, TimeUnit.HOURS).build());
        // Keeps a "vpn_msg" ad in the cache while the VPN is up.
        workManager.enqueueUniquePeriodicWork("vpn_msg_ad", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(MsgWorker.class, 15, TimeUnit.MINUTES).build());
    }
}
