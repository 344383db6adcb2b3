package com.norvitix.freevpn.config;

/**
 * Lets screens route back navigation through an exit that may show an ad.
 */
public interface ExitCallback {
    void exitWithAd();
}
