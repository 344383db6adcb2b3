/*
 * Callbacks for rewarded video opening, closing and loading, and for granting a RewardItem.
 */
package com.free.ads.listener;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * 激励视频监听
 */
public interface RewardedAdListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedAdLoaded();
}
