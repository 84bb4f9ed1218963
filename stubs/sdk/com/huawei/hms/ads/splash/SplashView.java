// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a splash view; load() fills it with a solid placeholder and a skip child.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class SplashView extends FrameLayout {
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();

    public SplashView(Context context) {
        super(context);
    }

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener != null ? listener : new SplashAdDisplayListener();
    }

    /**
     * Only the skip child calls onAdDismissed here; the real splash also ends by itself when its
     * display time runs out.
     */
    public void load(final String adId, int orientation, AdParam param, final SplashAdLoadListener loadListener) {
        AdPlaceholder.post(() -> {
            if (adId == null || adId.isEmpty()) {
                loadListener.onAdFailedToLoad(40001);
                return;
            }
            AdPlaceholder.dress(this, 0xFFC62828, "HW splash ad " + adId, 0, () -> displayListener.onAdShowed(),
                    () -> displayListener.onAdClick(), "跳过", loadListener::onAdDismissed);
            loadListener.onAdLoaded();
        });
    }

    public void destroyView() {
    }

    public void pauseView() {
    }

    public void resumeView() {
    }
}
