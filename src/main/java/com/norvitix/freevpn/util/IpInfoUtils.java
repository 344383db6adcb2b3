package com.norvitix.freevpn.util;

import android.content.Context;

import com.free.allconnect.location.IpInfoActivity;

import logging.Log2;

/**
 * Opens the IP details page. The page looks up the address the device is seen from, so while the
 * VPN is connected that is the server's.
 */
public class IpInfoUtils {

    public static void showServerIpInfo(Context context, String host) {
        Log2.debug("server host = " + host);
        IpInfoActivity.startActivity3(context, false);
    }

    public static void showLocalIpInfo(Context context) {
        IpInfoActivity.startActivity3(context, false);
    }
}
