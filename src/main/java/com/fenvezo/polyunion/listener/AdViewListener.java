package com.fenvezo.polyunion.listener;

/**
 * Events of a banner, interstitial or splash AdView.
 */
public interface AdViewListener {

    void onAdReady();

    void onAdShow();

    void onAdClick(String info);

    void onAdDismissed(String info);

    void onAdFailed(String reason);

    void onAdSwitch();
}
