// Stand-in for the GDT ad SDK (com.qq.e): a splash ad shown as a solid placeholder with a skip child in the given container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String slotId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here, unlike the SDK, which uses it as the load timeout.
     */
    public SplashAD(Activity activity, String slotId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            FrameLayout view = AdPlaceholder.view(activity, 0xFF2E7D32, "GDT splash ad " + slotId, 0,
                    listener::onADExposure, listener::onADClicked, "跳过", listener::onADDismissed);
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            if (container != null) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // onADTick never fires and nothing here dismisses the ad on a timer, unlike the SDK's
            // countdown close.
            listener.onADPresent();
        });
    }

    public int getECPMLevel() {
        return 0;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
