/*
 * Holds the activity, the TT splash ad, the container and whether the page opened is the home
 * page, all fixed at construction.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * The TT splash's click-eye listener, for the splash shown in the container.
 */
class SplashClickEyeListener implements ISplashClickEyeListener {
    private final Activity activity;
    private final TTSplashAd splashAd;
    private final FrameLayout container;
    /**
     * Whether the page the splash opens is the app's home page.
     */
    private final boolean openPageIsHomePage;

    SplashClickEyeListener(Activity activity, TTSplashAd splashAd, FrameLayout container, boolean openPageIsHomePage) {
        this.activity = activity;
        this.splashAd = splashAd;
        this.container = container;
        this.openPageIsHomePage = openPageIsHomePage;
    }
}
