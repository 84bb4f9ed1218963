// Stand-in for the HMS ad SDK (com.huawei.hms.ads): a native ad's data (placeholder text).
package com.huawei.hms.ads.nativead;

public class NativeAd {
    private final String adId;

    NativeAd(String adId) {
        this.adId = adId;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public String getTitle() {
        return "HW ad " + adId;
    }

    public String getDescription() {
        return "HW placeholder ad for slot " + adId;
    }
}
