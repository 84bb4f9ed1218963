package com.ixvirex.mjpet.wifi.type;

/**
 * Why a connect failed: a wrong typed password, a wrong saved password (a direct connect), or no
 * connection within the timeout.
 */
public enum WiFiConnectFailType {
    PASSWORD_ERROR,
    DIRECT_PASSWORD_ERROR,
    TIMEOUT_ERROR
}
