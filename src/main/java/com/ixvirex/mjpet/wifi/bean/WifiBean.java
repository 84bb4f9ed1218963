package com.ixvirex.mjpet.wifi.bean;

/**
 * A hotspot as the server keeps it: name, address and the shared password (encrypted).
 */
public class WifiBean {
    public String ssid;
    public String bssid;
    public String password;

    @Override
    public String toString() {
        return "WifiBean{ssid=" + ssid + ", bssid=" + bssid + "}";
    }
}
