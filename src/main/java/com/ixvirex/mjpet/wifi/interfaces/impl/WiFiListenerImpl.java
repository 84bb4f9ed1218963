/*
 * Implements every WiFiListener callback with an empty body, so a listener can extend it and
 * override only the events it handles, while every other event is dropped without effect.
 */
package com.ixvirex.mjpet.wifi.interfaces.impl;

import android.net.wifi.WifiConfiguration;

import com.ixvirex.mjpet.wifi.info.WiFiDisconnectStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiRemoveStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.interfaces.WiFiListener;
import com.ixvirex.mjpet.wifi.type.WiFiConnectFailType;
import com.ixvirex.mjpet.wifi.type.WiFiGetListType;

import java.util.List;

/**
 * A WiFiListener that does nothing, to override only the callbacks wanted.
 */
public class WiFiListenerImpl implements WiFiListener {

    @Override
    public void onStartScan() {
    }

    @Override
    public void onOpenWiFi() {
    }

    @Override
    public void onCloseWiFi() {
    }

    /**
     * Left empty, a subclass receives no scan or refresh lists unless it overrides this.
     */
    @Override
    public void onDataChange(WiFiGetListType type, List<WiFiScanInfo> list) {
    }

    @Override
    public void onWiFiStartConnect(String SSID) {
    }

    @Override
    public void onWiFiCreateConfig(String SSID, WifiConfiguration configuration) {
    }

    /**
     * Direct and other connects both arrive here; an override tells them apart by isDirect.
     */
    @Override
    public void onWiFiConnected(String SSID, boolean isDirect) {
    }

    @Override
    public void onWiFiConnectFail(String SSID, WiFiConnectFailType failType) {
    }

    @Override
    public void onWiFiRemoveResult(WiFiRemoveStatusInfo statusInfo) {
    }

    @Override
    public void onWiFiDisconnectResult(WiFiDisconnectStatusInfo statusInfo) {
    }
}
