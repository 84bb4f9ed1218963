// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): an interstitial ad shown as a placeholder dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixvirex.mjpet.stub.AdPlaceholder;

public class InterstitialAd {
    private final Context context;
    private final String slotId;
    private InterstitialAdListener listener;
    private Dialog dialog;

    public InterstitialAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports ready at once without fetching an ad, unlike the Baidu SDK, which loads it over the
     * network.
     */
    public void loadAd() {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) listener.onAdFailed("empty slot id");
            else listener.onAdReady();
        });
    }

    public void showAd() {
        showAd((Activity) context);
    }

    public void showAd(Activity activity) {
        dialog = AdPlaceholder.dialog(activity, AdPlaceholder.view(activity, 0xFFFF8F00, "Baidu ad " + slotId, 0,
                listener::onAdPresent,
                () -> listener.onAdClick(this), "关闭",
                () -> {
                    dialog.dismiss();
                    listener.onAdDismissed();
                }));
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }
}
