// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a full-screen video ad; show() reports show, then close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * No video plays: onAdShow and onAdClose fire together, and completion or skip is never
     * reported.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        AdPlaceholder.post(() -> {
            if (l != null) {
                l.onAdShow();
                l.onAdClose();
            }
        });
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        showFullScreenVideoAd(activity);
    }
}
