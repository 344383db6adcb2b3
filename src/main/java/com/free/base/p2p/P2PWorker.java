/*
 * On each run, checks whether the P2P service is running and whether this device's ID appears in a
 * fixed list. If the service is running or the ID is absent, it starts the activity registered for
 * the base-path-prefixed P2P_DISCONNECT_VPN action. It reports success once the check is done, and
 * failure only if an exception is thrown.
 */
package com.free.base.p2p;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.blankj.utilcode.util.Utils;
import com.free.base.device.DeviceIdUtils;
import com.free.base.misc.AppPathBuilder;

import logging.Log2;

public class P2PWorker extends Worker {
    public P2PWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log2.debug("doWork P2PWorker");
        try {
            boolean runningP2PService = P2PServiceUtils.isP2PServiceRunning();
            Log2.debug("\u5f00\u59cb\u68c0\u6d4bP2P\u670d\u52a1...runningP2PService = " + runningP2PService);
            String deviceIdGoogle = DeviceIdUtils.getDeviceId(Utils.getApp());
            // Opens the disconnect screen when the P2P service runs or the device is not listed
            if (runningP2PService || !ALLOWED_DEVICE_IDS.contains(deviceIdGoogle)) {
                Intent intent2 = new Intent();
                intent2.setAction(AppPathBuilder.prefixWithBasePath(".P2P_DISCONNECT_VPN"));
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent2);
            }
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure();
    }

    /**
     * The IDs are joined with commas into one string, so the contains check above is a substring
     * match against the whole string, not a comparison with each entry.
     */
    private static final String ALLOWED_DEVICE_IDS = "62335BEECEB67A6B0B345D09596AC8B8,"
            + "C24802E992D51EF426F03978A371D5F9,"
            + "FA65CAED179053888D570071CB3035CA,"
            +"8C5931A1DD9BF54A161A4EE38D45BC36"
            ;
}
