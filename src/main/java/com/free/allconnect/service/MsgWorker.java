/*
 * While the VPN reports connected, requests the vpn_msg ad from AdCacheManager with a MsgCallback
 * bound to this worker and reports success; otherwise it reports failure without loading.
 */
package com.free.allconnect.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.free.ads.AdCacheManager;
import com.free.allconnect.ConnectManager;

import logging.Log2;

public class MsgWorker extends Worker {
    public MsgWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean vpnConnected = ConnectManager.getInstance().isConnected();
        Log2.debug("MsgWork startDoWork...isVpnConnected = " + vpnConnected);
        if (vpnConnected) {
            AdCacheManager.getInstance().loadAd("vpn_msg", new MsgCallback(this));
            // Success means the load was requested, not that the ad arrived.
            return Result.success();
        }
        return Result.failure();
    }
}
