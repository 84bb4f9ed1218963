/*
 * Callback contract for the Wi-Fi module: the radio turning on and off, the start of a scan and
 * each new network list, the steps of a connect, and the outcome of remove and disconnect
 * requests, each reported with an SSID or a status object.
 */
package com.ixvirex.mjpet.wifi.interfaces;

import android.net.wifi.WifiConfiguration;

import com.ixvirex.mjpet.wifi.info.WiFiDisconnectStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiRemoveStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.type.WiFiConnectFailType;
import com.ixvirex.mjpet.wifi.type.WiFiGetListType;

import java.util.List;

/**
 * What WiFiModule tells its listeners. SSIDs come without quotes.
 */
public interface WiFiListener {

    void onStartScan();

    void onOpenWiFi();

    void onCloseWiFi();

    /**
     * type tells whether list follows a finished scan or a change of connection.
     */
    void onDataChange(WiFiGetListType type, List<WiFiScanInfo> list);

    void onWiFiStartConnect(String SSID);

    void onWiFiCreateConfig(String SSID, WifiConfiguration configuration);

    void onWiFiConnected(String SSID, boolean isDirect);

    void onWiFiConnectFail(String SSID, WiFiConnectFailType failType);

    void onWiFiRemoveResult(WiFiRemoveStatusInfo statusInfo);

    void onWiFiDisconnectResult(WiFiDisconnectStatusInfo statusInfo);
}
