// Stand-in for the JD ad SDK (com.jd.ad.sdk): an interstitial ad; a show reports exposure, then dismissal.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial {
    private final Activity activity;
    private final JadPlacementParams params;
    private final JadListener listener;

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(() -> {
            String id = params == null ? null : params.getPlacementId();
            if (id == null || id.isEmpty()) {
                listener.onAdLoadFailed(40001, "empty placement id");
                return;
            }
            listener.onAdLoadSuccess();
            listener.onAdRenderSuccess(AdPlaceholder.view(activity, 0xFFEF6C00, "JD interstitial ad " + id, 0,
                    null, null, null, null));
        });
    }

    public void showInterstitialAd(Activity activity) {
        AdPlaceholder.post(() -> {
            listener.onAdExposure();
            listener.onAdDismissed();
        });
    }

    public void destroy() {
    }
}
