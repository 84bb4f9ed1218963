// Stand-in for the union ad SDK (com.fenvezo.union): callbacks of a reward video AdView.
package com.fenvezo.union;

public interface RewardVideoListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdShow();

    void onAdClick(String info);

    void onPlayCompleted();

    void onAdSkip();

    void onAdDismiss();
}
