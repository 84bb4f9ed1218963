// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): a splash ad whose view is a solid placeholder with a skip child.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class TTSplashAd {
    private View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        // No countdown runs here, so onAdTimeOver never fires, unlike the real splash.
        view = AdPlaceholder.view(context, 0xFF1565C0, "TT splash ad " + codeId, 200,
                () -> {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onAdClicked(view, getInteractionType());
                    }
                },
                "跳过",
                () -> {
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    /**
     * Always 2 here, unlike the real SDK, which reports each ad's own type.
     */
    public int getInteractionType() {
        return 2;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
    }
}
