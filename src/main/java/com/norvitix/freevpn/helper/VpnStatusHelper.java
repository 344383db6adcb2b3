package com.norvitix.freevpn.helper;

import com.free.allconnect.ConnectManager;

/**
 * Refreshes the IP information the app keeps about the current network, which changes when the
 * VPN connects or the device moves to another network.
 */
public class VpnStatusHelper {

    /**
     * Call after the VPN state or the network changes, so the stored IP details stay current.
     */
    public static void refresh() {
        ConnectManager.getInstance().loadIpInfo();
    }
}
