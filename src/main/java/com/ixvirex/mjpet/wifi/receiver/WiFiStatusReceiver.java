/*
 * Turns four Wi-Fi broadcasts into calls on the WiFiStatusListener passed to the constructor,
 * handing each handler the original intent. onReceive first maps the action to an event code, then
 * a second switch dispatches that code to the matching listener method. Any other action, a null
 * listener or a null or empty action is ignored.
 */
package com.ixvirex.mjpet.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ixvirex.mjpet.wifi.interfaces.WiFiStatusListener;

public class WiFiStatusReceiver extends BroadcastReceiver {

    /**
     * Set only in the constructor; null makes every broadcast a no-op.
     */
    private WiFiStatusListener mCallback;

    public WiFiStatusReceiver(WiFiStatusListener callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (mCallback == null || action == null || TextUtils.isEmpty(action)) {
            return;
        }
        // -1 marks an unrecognised action; it reaches only the default branch of the dispatch
        // switch, so nothing is called.
        int eventType = -1;
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // Wi-Fi 状态发生变化
                eventType = 1;
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // Wi-Fi 连接状态发生变化
                eventType = 2;
                break;
            case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                // Wi-Fi 连接过程发生变化
                eventType = 3;
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // Wi-Fi 扫描结果可用
                eventType = 0;
                break;
            default:
                break;
        }
        // The codes 0 to 3 exist only inside this method, linking each action to its handler.
        switch (eventType) {
            case 1:
                // Wi-Fi 状态发生变化
                mCallback.handleWiFiStateChanged(intent);
                break;
            case 2:
                // Wi-Fi 连接状态发生变化
                mCallback.handleNetStateChanged(intent);
                break;
            case 3:
                // Wi-Fi 连接过程发生变化
                mCallback.handleSupplicantStateChanged(intent);
                break;
            case 0:
                // Wi-Fi 扫描结果可用
                mCallback.handleScanResultsChanged(intent);
            default:
                break;
        }
    }
}
