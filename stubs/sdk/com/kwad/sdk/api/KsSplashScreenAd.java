// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a splash ad whose view is a placeholder.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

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
        return Placeholder.view(context, "Kuaishou ad " + posId,
                listener::onAdShowStart, listener::onAdClicked, listener::onSkippedAd);
    }
}
