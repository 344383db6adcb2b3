package com.norvitix.freevpn.startup;

/**
 * Per-launch work started by the splash before the ads config loads. The background workers,
 * the p2p list refresh among them, are scheduled once by AppInitializer at the app start, so
 * nothing is queued here.
 */
public class SplashHelper {

    /**
     * Does nothing, so calling it on every launch changes nothing.
     */
    public static void init() {
    }
}
