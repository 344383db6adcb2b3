package com.free.ads.setup;

/**
 * Init state of the Audience Network SDK. Nothing in this app initialises that SDK, so it never
 * reports ready and SyncAdLoader skips "fb" sources.
 */
public class FacebookSdkUtils {

    /**
     * Always false, so callers never take their SDK-ready path.
     */
    public static boolean isInitialized() {
        return false;
    }
}
