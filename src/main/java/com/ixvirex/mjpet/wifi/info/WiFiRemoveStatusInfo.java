package com.ixvirex.mjpet.wifi.info;

/**
 * Result of forgetting a network.
 */
public class WiFiRemoveStatusInfo {
    public boolean isSuccess;
    public String SSID;
}
