// Stand-in for the GDT ad SDK (com.qq.e): a reward video ad; showAD() reports show, reward, then close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.ixvirex.mjpet.stub.AdPlaceholder;
import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String slotId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is ignored here, while the SDK uses it to start the video with sound on or muted.
     */
    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener, boolean volumeOn) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(new AdError(40001, "empty slot id"));
                return;
            }
            shown = false;
            // This is a fixed 30 minutes from load, while the SDK takes the expiry from the served
            // ad.
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        AdPlaceholder.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
