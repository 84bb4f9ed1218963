// Stand-in for the HMS ad SDK (com.huawei.hms.ads): native ad loader; a load delivers one placeholder ad, then onAdLoaded.
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.ixvirex.mjpet.stub.AdPlaceholder;

public class NativeAdLoader {
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    NativeAdLoader(Builder b) {
        adId = b.adId;
        loadedListener = b.loadedListener;
        adListener = b.adListener != null ? b.adListener : new AdListener();
    }

    /**
     * Delivers one placeholder ad with no request, whereas the real loader fetches from the
     * network and can fail.
     */
    public void loadAd(AdParam param) {
        AdPlaceholder.post(() -> {
            if (adId == null || adId.isEmpty()) {
                adListener.onAdFailed(40001);
                return;
            }
            if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(new NativeAd(adId));
            }
            adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        /**
         * Options are ignored here.
         */
        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
