// Stand-in for the JD ad SDK (com.jd.ad.sdk): an interstitial ad; a show reports exposure, then dismissal.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial extends JadTemplateAd {

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    protected View render(String id) {
        return AdPlaceholder.view(activity, 0xFFEF6C00, "JD interstitial ad " + id, 0, null, null, null, null);
    }

    /**
     * Shows nothing, unlike the real SDK; exposure and dismissal fire back to back.
     */
    public void showInterstitialAd(Activity activity) {
        AdPlaceholder.post(() -> {
            listener.onAdExposure();
            listener.onAdDismissed();
        });
    }

    public void destroy() {
    }
}
