/*
 * Holds the per-request settings that AdView and the channel controllers read. Only the Builder
 * writes them, and build returns the Builder's own instance, so changes made through the Builder
 * after build still reach that config. Fields with no Builder method keep their defaults: realPkg
 * "", WIFI autoplay, download confirmation without Wi-Fi, detail page enabled, native ad, a 3000
 * ms TT splash timeout and no Baidu parameters.
 */
package com.fenvezo.polyunion.view;

import com.baidu.mobads.sdk.api.RequestParameters;

/**
 * What the host asks of one ad request: the slot, the size, how many and how they behave.
 */
public class AdRequestConfig {

    public enum VideoAutoPlayPolicy {
        ALWAYS, WIFI, NEVER
    }

    /**
     * Never null through the Builder, which maps null to "".
     */
    private String slotId = "";
    private String realPkg = "";
    /**
     * Defaults to one ad; requestCount stores any value, zero or negative included.
     */
    private int requestAdCount = 1;
    /**
     * Pixel and dp sizes are kept apart. AdView passes dp to banner and interstitial controllers
     * and px to rewarded video and splash. An unset size is 0.
     */
    private int widthPx;
    private int heightPx;
    private int widthDp;
    private int heightDp;
    private boolean videoVoiceOn;
    private boolean showDownloadConfirmDialog;
    /**
     * WIFI is the default autoplay policy when none is set.
     */
    private VideoAutoPlayPolicy videoAutoPlayPolicy = VideoAutoPlayPolicy.WIFI;
    /**
     * Defaults to true, unlike showDownloadConfirmDialog, which defaults to false.
     */
    private boolean confirmDownloadWhenNoWifi = true;
    private boolean adDetailPageEnabled = true;
    private boolean wholeScreenClickable;
    private float jdAdAspectRatio;
    private RequestParameters baiduNativeRequestParameters;
    private boolean adNeedRemoveDuplicates;
    private boolean nativeAd = true;
    /**
     * Defaults to 3000 ms; no Builder method changes it.
     */
    private int toutiaoSplashTimeoutMillis = 3000;
    private boolean openPageIsHomePage;

    public String getSlotId() {
        return slotId;
    }

    public String getRealPkg() {
        return realPkg;
    }

    public int getRequestAdCount() {
        return requestAdCount;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    public boolean isShowDownloadConfirmDialog() {
        return showDownloadConfirmDialog;
    }

    public VideoAutoPlayPolicy getVideoAutoPlayPolicy() {
        return videoAutoPlayPolicy;
    }

    public boolean confirmDownloadWhenNoWifi() {
        return confirmDownloadWhenNoWifi;
    }

    public boolean isAdDetailPageEnabled() {
        return adDetailPageEnabled;
    }

    public boolean isWholeScreenClickable() {
        return wholeScreenClickable;
    }

    public float getJdAdAspectRatio() {
        return jdAdAspectRatio;
    }

    public RequestParameters getBaiduNativeRequestParameters() {
        return baiduNativeRequestParameters;
    }

    public boolean isAdNeedRemoveDuplicates() {
        return adNeedRemoveDuplicates;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public int getToutiaoSplashTimeoutMillis() {
        return toutiaoSplashTimeoutMillis;
    }

    public boolean isOpenPageHomePage() {
        return openPageIsHomePage;
    }

    public static class Builder {
        private final AdRequestConfig config = new AdRequestConfig();

        /**
         * null is stored as "" so getSlotId never returns null.
         */
        public Builder slotId(String slotId) {
            config.slotId = slotId == null ? "" : slotId;
            return this;
        }

        /**
         * No bounds check is made on count.
         */
        public Builder requestCount(int count) {
            config.requestAdCount = count;
            return this;
        }

        public Builder widthPX(int px) {
            config.widthPx = px;
            return this;
        }

        public Builder heightPX(int px) {
            config.heightPx = px;
            return this;
        }

        public Builder widthDp(int dp) {
            config.widthDp = dp;
            return this;
        }

        public Builder heightDp(int dp) {
            config.heightDp = dp;
            return this;
        }

        public Builder showDownloadConfirmDialog(boolean show) {
            config.showDownloadConfirmDialog = show;
            return this;
        }

        public Builder isVideoVoiceOn(boolean on) {
            config.videoVoiceOn = on;
            return this;
        }

        /**
         * Returns the same object each call, so one Builder yields one shared config.
         */
        public AdRequestConfig build() {
            return config;
        }
    }
}
