// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a banner view; loadAd() fills it with a solid placeholder and a close child.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class BannerView extends FrameLayout {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Ignored here, though the real banner takes its size from it.
     */
    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener != null ? listener : new AdListener();
    }

    public void loadAd(AdParam param) {
        AdPlaceholder.post(() -> {
            if (adId == null || adId.isEmpty()) {
                listener.onAdFailed(40001);
                return;
            }
            if (!loaded) {
                loaded = true;
                AdPlaceholder.dress(this, 0xFFC62828, "HW banner ad " + adId, 120, () -> listener.onAdImpression(),
                        () -> listener.onAdClicked(), "关闭", () -> listener.onAdClosed());
            }
            listener.onAdLoaded();
        });
    }

    /**
     * Pause, resume and destroy are empty here, whereas the real banner pauses, resumes or
     * releases its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
