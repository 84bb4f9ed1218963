package com.ixvirex.mjpet.model.bean;

/**
 * A weak-signal popup rule: the popup rule's windows and rate, plus how often to poll the signal
 * (seconds), the level at or below which it counts as weak (1..4), and how long to wait between
 * two popups (seconds).
 */
public class SignalInteractionAdBean extends InteractionAdBean {
    private int wifi_poll_peroid;
    private int rssi_level;
    private int ad_display_peroid;

    public int getWifi_poll_peroid() {
        return wifi_poll_peroid;
    }

    public int getRssi_level() {
        return rssi_level;
    }

    public int getAd_display_peroid() {
        return ad_display_peroid;
    }
}
