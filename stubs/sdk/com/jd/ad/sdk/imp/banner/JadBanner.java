// Stand-in for the JD ad SDK (com.jd.ad.sdk): a banner template ad; a load renders one solid placeholder view with a close child.
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;
import android.view.View;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadBanner {
    private final Activity activity;
    private final JadPlacementParams params;
    private final JadListener listener;

    public JadBanner(Activity activity, JadPlacementParams params, JadListener listener) {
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
            listener.onAdRenderSuccess(placeholder("JD banner ad " + id));
        });
    }

    public void destroy() {
    }

    private View placeholder(String label) {
        return AdPlaceholder.view(activity, 0xFFEF6C00, label, 200, listener::onAdExposure, listener::onAdClicked, "关闭",
                listener::onAdDismissed);
    }
}
