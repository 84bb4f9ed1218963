// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a full-screen video ad shown as a placeholder dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class KsFullScreenVideoAd {
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private Dialog dialog;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    /**
     * Fixed true in this stub; the real SDK reports whether the loaded ad can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        dialog = AdPlaceholder.dialog(activity, AdPlaceholder.view(activity, 0xFFFF8F00, "Kuaishou ad " + posId, 0,
                () -> { if (listener != null) listener.onVideoPlayStart(); },
                () -> { if (listener != null) listener.onAdClicked(); }, "关闭",
                () -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                        listener.onPageDismiss();
                    }
                }));
    }
}
