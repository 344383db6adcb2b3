package com.free.allconnect.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.free.ads.AdsManager;
import com.free.allconnect.VpnManager;

import lib.log.core.DebugLog;

/**
 * Loads the "vpn_msg" ad only while the VPN is connected.
 */
public class MsgWorker extends Worker {
    public MsgWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean vpnConnected = VpnManager.getInstance().isConnected();
        DebugLog.print("MsgWork startDoWork...isVpnConnected = " + vpnConnected);
        if (vpnConnected) {
            AdsManager.getInstance().loadAd("vpn_msg", new MsgCallback(this));
            // Success means the load was started; MsgCallback receives the actual ad outcome.
            return Result.success();
        }
        return Result.failure();
    }
}
