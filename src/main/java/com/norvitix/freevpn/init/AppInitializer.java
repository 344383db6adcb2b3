package com.norvitix.freevpn.init;

/**
 * Last step of the app setup, run by App after the network, servers and ads are configured.
 */
public class AppInitializer {

    public static void init() {
    }
}
