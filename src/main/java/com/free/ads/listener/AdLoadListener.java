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
     * Invoked separately from onAdReady; implementations should not assume only one of them fires.
     */
    void onAdLoaded();
}
