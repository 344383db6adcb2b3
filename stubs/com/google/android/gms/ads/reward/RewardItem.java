// Stand-in for AdMob (Google Mobile Ads): a reward's type and amount.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
