// Stand-in for the JD ad SDK (com.jd.ad.sdk): an interstitial ad; a show reports exposure, then dismissal.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = params == null ? null : params.getPlacementId();
            if (id == null || id.isEmpty()) {
                listener.onAdLoadFailed(40001, "empty placement id");
                return;
            }
            TextView view = new TextView(activity);
            view.setText("JD interstitial ad " + id);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFFEF6C00);
            view.setGravity(Gravity.CENTER);
            listener.onAdLoadSuccess();
            listener.onAdRenderSuccess(view);
        });
    }

    public void showInterstitialAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdExposure();
            listener.onAdDismissed();
        });
    }

    public void destroy() {
    }
}
