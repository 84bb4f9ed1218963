// Stand-in for the JD ad SDK (com.jd.ad.sdk): a splash ad; a load renders one solid placeholder view with a skip child, showAd() adds it.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash {
    private final Activity activity;
    private final JadPlacementParams params;
    private final JadListener listener;
    private View view;

    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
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
            view = placeholder("JD splash ad " + id);
            listener.onAdRenderSuccess(view);
        });
    }

    public void showAd(ViewGroup container) {
        if (view != null && view.getParent() == null && container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
    }

    private View placeholder(String label) {
        return AdPlaceholder.view(activity, 0xFFEF6C00, label, 200, listener::onAdExposure, listener::onAdClicked, "跳过",
                listener::onAdDismissed);
    }
}
