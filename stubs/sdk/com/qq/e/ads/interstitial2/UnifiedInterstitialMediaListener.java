// Stand-in for the GDT ad SDK (com.qq.e): interstitial video listener (never called: the placeholder has no video).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoReady(long durationMillis);

    void onVideoLoading();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoPageOpen();

    void onVideoPageClose();

    void onVideoInit();
}
