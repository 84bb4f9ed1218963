// Stand-in for the GDT ad SDK (com.qq.e): splash ad listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADExposure();

    void onADDismissed();

    void onADPresent();

    void onADLoaded(long expireTimestamp);

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);
}
