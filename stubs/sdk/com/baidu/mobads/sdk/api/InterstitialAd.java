// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): an interstitial ad shown as a placeholder dialog.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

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

    public void loadAd() {
        Placeholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) listener.onAdFailed("empty slot id");
            else listener.onAdReady();
        });
    }

    public void showAd() {
        showAd((Activity) context);
    }

    public void showAd(Activity activity) {
        dialog = Placeholder.dialog(activity, Placeholder.view(activity, "Baidu ad " + slotId,
                listener::onAdPresent,
                () -> listener.onAdClick(this),
                () -> {
                    dialog.dismiss();
                    listener.onAdDismissed();
                }));
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }
}
