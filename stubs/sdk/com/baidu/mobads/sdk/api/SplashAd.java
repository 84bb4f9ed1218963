// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): a splash ad that puts a placeholder into the container.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class SplashAd {
    private final Activity activity;
    private final String slotId;
    private final SplashInteractionListener listener;

    public SplashAd(Activity activity, String slotId, RequestParameters parameters, SplashInteractionListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        // Loads nothing from Baidu's servers: a local placeholder fills the container, unlike the
        // Baidu SDK's fetched splash ad.
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onAdFailed("empty slot id");
                return;
            }
            listener.onADLoaded();
            final View[] view = new View[1];
            view[0] = AdPlaceholder.view(activity, 0xFFFF8F00, "Baidu ad " + slotId, 0, listener::onAdPresent,
                    listener::onAdClick, "关闭",
                    () -> {
                        container.removeView(view[0]);
                        listener.onAdDismissed();
                    });
            container.addView(view[0], new ViewGroup.LayoutParams(-1, -1));
        });
    }

    public void destroy() {
    }
}
