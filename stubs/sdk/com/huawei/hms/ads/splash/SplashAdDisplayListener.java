// Stand-in for the HMS ad SDK (com.huawei.hms.ads): splash display listener with no-op defaults.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
