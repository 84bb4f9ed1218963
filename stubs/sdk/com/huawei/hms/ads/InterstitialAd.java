// Stand-in for the HMS ad SDK (com.huawei.hms.ads): an interstitial ad; show() reports open, then close.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class InterstitialAd {
    private String adId;
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener != null ? listener : new AdListener();
    }

    public void loadAd(AdParam param) {
        final AdListener l = listener;
        AdPlaceholder.post(() -> {
            if (adId == null || adId.isEmpty()) {
                l.onAdFailed(40001);
            } else {
                l.onAdLoaded();
            }
        });
    }

    /**
     * Shows nothing here and reports open then close at once; the real SDK first displays the
     * full-screen ad.
     */
    public void show(Activity activity) {
        final AdListener l = listener;
        AdPlaceholder.post(() -> {
            l.onAdOpened();
            l.onAdClosed();
        });
    }
}
