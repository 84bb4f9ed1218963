// Stand-in for the union ad SDK (com.fenvezo.union): callbacks of a banner / interstitial / splash AdView.
package com.fenvezo.union;

public interface AdViewListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdShow();

    void onAdClick(String info);

    void onAdDismissed();

    void onAdSwitch();

    void onAdSkip();

    void onPlayCompleted();

    void onDialogShow();

    void onDialogDismissed();
}
