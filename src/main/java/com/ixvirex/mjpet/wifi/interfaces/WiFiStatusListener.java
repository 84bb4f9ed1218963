package com.ixvirex.mjpet.wifi.interfaces;

import android.content.Intent;

/**
 * The four Wi-Fi broadcasts WiFiStatusReceiver hands on.
 */
public interface WiFiStatusListener {

    void handleWiFiStateChanged(Intent intent);

    void handleNetStateChanged(Intent intent);

    void handleSupplicantStateChanged(Intent intent);

    void handleScanResultsChanged(Intent intent);
}
