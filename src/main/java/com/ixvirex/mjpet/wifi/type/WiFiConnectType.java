package com.ixvirex.mjpet.wifi.type;

/**
 * A network's state in the list; type is the value kept in WiFiScanInfo.connectType.
 */
public enum WiFiConnectType {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2);

    public int type;

    WiFiConnectType(int type) {
        this.type = type;
    }
}
