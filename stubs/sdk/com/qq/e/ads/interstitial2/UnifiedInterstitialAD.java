// Stand-in for the GDT ad SDK (com.qq.e): an interstitial ad; a show reports exposure, then close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String slotId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
            } else {
                listener.onADReceive();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        AdPlaceholder.post(() -> {
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void showAsPopupWindow(Activity activity) {
        show(activity);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /**
     * This does nothing here, while the SDK closes a shown interstitial; the stub's show has
     * already reported the close.
     */
    public void close() {
    }

    public void destroy() {
    }
}
