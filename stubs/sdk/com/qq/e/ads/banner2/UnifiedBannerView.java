// Stand-in for the GDT ad SDK (com.qq.e): a banner view; loadAD() fills it with a solid placeholder and a close child.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String slotId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;

    public UnifiedBannerView(Activity activity, String slotId, UnifiedBannerADListener listener) {
        super(activity);
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAD(new AdError(40001, "empty slot id"));
                return;
            }
            if (!loaded) {
                loaded = true;
                AdPlaceholder.dress(this, 0xFF2E7D32, "GDT banner ad " + slotId, 120, listener::onADExposure,
                        listener::onADClicked, "关闭", listener::onADClosed);
            }
            listener.onADReceive();
        });
    }

    /**
     * The interval is ignored here, so this placeholder never reloads, while the SDK banner
     * refreshes itself at this period.
     */
    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
