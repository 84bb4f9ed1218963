// Stand-in for the union ad SDK (com.fenvezo.union): the ad kinds an AdView can load.
package com.fenvezo.union;

public enum AdSize {
    Banner, NativeBanner, InterstitialAd, VideoAd, SplashAd
}
