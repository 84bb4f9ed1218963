// Stand-in for the HMS ad SDK (com.huawei.hms.ads): ad event listener with no-op defaults.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeave() {
    }

    public void onAdClicked() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
