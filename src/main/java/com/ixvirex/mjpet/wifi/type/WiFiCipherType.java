package com.ixvirex.mjpet.wifi.type;

/**
 * How a network is secured.
 */
public enum WiFiCipherType {
    WIFI_CIPHER_NO_PASS,
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_WPA
}
