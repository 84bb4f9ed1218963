package com.ixvirex.mjpet.wifi.info;

/**
 * Result of disconnecting from a network.
 */
public class WiFiDisconnectStatusInfo {
    public boolean isSuccess;
    public String SSID;
}
