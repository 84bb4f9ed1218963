// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a reward video ad; show() reports show, reward, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * No video plays: the reward is always granted with the slot's amount and name, where the real
     * SDK grants it after enough viewing.
     */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        AdPlaceholder.post(() -> {
            if (l != null) {
                l.onAdShow();
                l.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
                l.onAdClose();
            }
        });
    }
}
