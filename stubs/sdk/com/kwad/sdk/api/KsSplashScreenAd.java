// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a splash ad whose view is a placeholder.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onSkippedAd();
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        // No countdown here, so onAdShowEnd never fires, unlike the real SDK's timed splash.
        return AdPlaceholder.view(context, 0xFFFF8F00, "Kuaishou ad " + posId, 0,
                listener::onAdShowStart, listener::onAdClicked, "关闭", listener::onSkippedAd);
    }
}
