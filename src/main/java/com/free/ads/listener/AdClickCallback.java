/*
 * Callback pair reporting that an ad was closed or clicked.
 */
package com.free.ads.listener;

/**
 * 广告点击回调
 */
public interface AdClickCallback {
    void onAdClosed();

    void onAdClicked();
}
