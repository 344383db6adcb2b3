package com.free.ads.listener;

import com.free.ads.bean.AdObject;

/**
 * 广告加载监听
 */
public interface AdLoadListener {
    /**
     * 加载完成
     */
    void onAdReady(AdObject adObject);

    /**
     * 加载失败
     */
    void onAdFailed(int errorCode);

    /**
     * Called when a load starts, separately from onAdReady; a cache hit reports only onAdReady.
     */
    void onAdLoadStart();
}
