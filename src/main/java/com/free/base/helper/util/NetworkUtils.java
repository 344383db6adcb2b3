/*
 * Network state through blankj NetworkUtils; getNetworkType maps blankj's enum to this one by
 * constant name.
 */
package com.free.base.helper.util;

/**
 * Network state; hands on to blankj NetworkUtils.
 */
public final class NetworkUtils {

    /**
     * Names must match blankj's NetworkType, since getNetworkType maps with valueOf and an unknown
     * name throws IllegalArgumentException.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static NetworkType getNetworkType() {
        return NetworkType.valueOf(com.blankj.utilcode.util.NetworkUtils.getNetworkType().name());
    }
}
