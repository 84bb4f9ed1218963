// Stand-in for the HMS ad SDK (com.huawei.hms.ads): reward ad listener.
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewarded(Reward reward);

    void onRewardAdOpened();

    void onRewardAdStarted();

    void onRewardAdCompleted();

    void onRewardAdClosed();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();

    void onRewardAdLoaded();
}
