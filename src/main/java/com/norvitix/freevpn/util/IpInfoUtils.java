package com.norvitix.freevpn.util;

import android.content.Context;
import android.content.Intent;

import com.free.allconnect.location.IpInfoActivity;

import logging.Log2;

/**
 * Opens the IP details page: for the server's address, or for the address the device is seen from.
 */
public class IpInfoUtils {

    public static void showServerIpInfo(Context context, String host) {
        Log2.debug("server host = " + host);
        // No new-task flag is added here, so the context must be an Activity.
        Intent intent = new Intent(context, IpInfoActivity.class);
        // The page looks up the address given under this key.
        intent.putExtra("key_server_ip", host);
        context.startActivity(intent);
    }

    public static void showLocalIpInfo(Context context) {
        IpInfoActivity.start(context, false);
    }
}
