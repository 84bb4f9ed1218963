// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a reward ad; show() reports open, reward, then close.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class RewardAd {
    private RewardAdListener listener;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adId, AdParam param) {
        AdPlaceholder.post(() -> {
            if (listener == null) {
                return;
            }
            if (adId == null || adId.isEmpty()) {
                listener.onRewardAdFailedToLoad(40001);
                return;
            }
            loaded = true;
            listener.onRewardAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays nothing: opened, rewarded and closed fire at once, so the reward comes without any
     * viewing, unlike the real SDK.
     */
    public void show(Activity activity) {
        loaded = false;
        AdPlaceholder.post(() -> {
            if (listener != null) {
                listener.onRewardAdOpened();
                listener.onRewarded(new Reward());
                listener.onRewardAdClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
