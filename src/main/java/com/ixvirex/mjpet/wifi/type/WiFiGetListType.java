package com.ixvirex.mjpet.wifi.type;

/**
 * Why the list changed: a finished scan, or a change of connection.
 */
public enum WiFiGetListType {
    TYPE_SCAN,
    TYPE_REFRESH
}
