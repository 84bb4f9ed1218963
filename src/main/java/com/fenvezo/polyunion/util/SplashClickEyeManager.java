package com.fenvezo.polyunion.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Holds the TT splash that may shrink into a small window after a click ("click eye"), and
 * whether that is allowed.
 */
public class SplashClickEyeManager {
    private static SplashClickEyeManager instance;

    private boolean supportSplashClickEye;
    private TTSplashAd splashAd;
    private View splashView;
    private View decorView;

    public static synchronized SplashClickEyeManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashClickEyeManager();
        }
        return instance;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public void setSplashInfo(TTSplashAd ad, View splashView, View decorView, Activity activity) {
        this.splashAd = ad;
        this.splashView = splashView;
        this.decorView = decorView;
    }
}
