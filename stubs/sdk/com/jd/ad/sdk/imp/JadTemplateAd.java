// Stand-in for the JD ad SDK (com.jd.ad.sdk): what its template ads (feed, banner, interstitial, splash) share; a load renders one solid placeholder view.
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.work.JadPlacementParams;

public abstract class JadTemplateAd {
    protected final Activity activity;
    protected final JadPlacementParams params;
    protected final JadListener listener;

    protected JadTemplateAd(Activity activity, JadPlacementParams params, JadListener listener) {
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
            listener.onAdRenderSuccess(render(id));
        });
    }

    protected abstract View render(String id);

    protected View placeholder(String label, String closeText) {
        return AdPlaceholder.view(activity, 0xFFEF6C00, label, 200, listener::onAdExposure, listener::onAdClicked, closeText,
                listener::onAdDismissed);
    }
}
