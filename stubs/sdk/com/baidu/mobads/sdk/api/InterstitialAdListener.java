// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): callbacks of an InterstitialAd.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdPresent();

    void onAdReady();

    void onAdFailed(String reason);
}
