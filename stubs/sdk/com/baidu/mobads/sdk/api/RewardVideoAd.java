// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a reward video ad shown as a placeholder dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class RewardVideoAd {
    private final Context context;
    private final String slotId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private Dialog dialog;

    /**
     * useSurfaceView is ignored here; the Baidu SDK uses it to choose the video surface.
     */
    public RewardVideoAd(Context context, String slotId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdFailed(String reason);

        void onAdLoaded();

        void onAdSkip(float playProgress);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onRewardVerify(boolean verified);
    }

    public void load() {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onAdFailed("empty slot id");
                return;
            }
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!(context instanceof Activity)) return;
        dialog = AdPlaceholder.dialog((Activity) context, AdPlaceholder.view(context, 0xFFFF8F00,
                "Baidu ad " + slotId, 0,
                listener::onAdShow,
                listener::onAdClick, "关闭",
                () -> {
                    // Closing reports completion and a verified reward at once; the Baidu SDK
                    // plays a real video first.
                    dialog.dismiss();
                    listener.playCompletion();
                    listener.onRewardVerify(true);
                    listener.onAdClose(1f);
                }));
    }
}
