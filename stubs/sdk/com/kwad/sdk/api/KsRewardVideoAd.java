// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a reward video ad shown as a placeholder dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class KsRewardVideoAd {
    private final long posId;
    private RewardAdInteractionListener listener;
    private Dialog dialog;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        dialog = AdPlaceholder.dialog(activity, AdPlaceholder.view(activity, 0xFFFF8F00, "Kuaishou ad " + posId, 0,
                () -> { if (listener != null) listener.onVideoPlayStart(); },
                () -> { if (listener != null) listener.onAdClicked(); }, "关闭",
                () -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                        // The reward is granted on any close here, unlike the real SDK, which
                        // verifies after enough of the video plays.
                        listener.onRewardVerify();
                        listener.onPageDismiss();
                    }
                }));
    }
}
