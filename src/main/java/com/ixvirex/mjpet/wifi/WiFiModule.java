/*
 * Registers one receiver for Wi-Fi state, network state, supplicant state and scan results, and
 * turns those broadcasts into WiFiListener callbacks. A connect records the target SSID and starts
 * a timer; whichever of a matching connected broadcast, an authentication error or the timer comes
 * first clears that SSID, and after that neither the timer nor an authentication error reports a
 * failure for the attempt. Every callback goes to the tagged listeners in the order they were
 * added, then to the listener of the last connect or scan call.
 */
package com.ixvirex.mjpet.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.interfaces.WiFiListener;
import com.ixvirex.mjpet.wifi.interfaces.WiFiStatusListener;
import com.ixvirex.mjpet.wifi.receiver.WiFiStatusReceiver;
import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectFailType;
import com.ixvirex.mjpet.wifi.type.WiFiGetListType;
import com.ixvirex.mjpet.wifi.utils.WiFiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans and connects through WifiManager and tells the listeners, kept by tag, what the Wi-Fi
 * broadcasts report. A connect that has not succeeded within WiFiConfig's timeout fails.
 */
public class WiFiModule implements WiFiStatusListener {
    private static WiFiModule sInstance;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final WiFiConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WiFiListener> mListeners = new LinkedHashMap<>();
    /** The listener handed to the last connectWiFi call, if any. */
    private WiFiListener mConnectListener;
    /** The network being connected to, and whether with its saved configuration. */
    private String mConnectingSSID;
    /**
     * Set by every connect: true for a saved configuration, false for a new one; it picks the
     * failure type on a password error and is passed with every later connected event.
     */
    private boolean mIsDirect;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // The SSID is cleared before notifying, so an authentication error arriving late for
            // this attempt is ignored.
            String ssid = mConnectingSSID;
            mConnectingSSID = null;
            for (WiFiListener listener : listeners()) {
                listener.onWiFiConnectFail(ssid, WiFiConnectFailType.TIMEOUT_ERROR);
            }
        }
    };

    private WiFiModule(Context context, WiFiConfig config) {
        // The application context is kept so the receiver and the module do not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mConfig = config;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is given this module as its WiFiStatusListener.
        mContext.registerReceiver(new WiFiStatusReceiver(this), filter);
    }

    /**
     * The module of the running application; a new application gets a new module.
     */
    public static synchronized WiFiModule getInstance() {
        Context app = MyApplication.getContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new WiFiModule(app, new WiFiConfig.Builder().build());
        }
        return sInstance;
    }

    public void addWiFiListener(String tag, WiFiListener listener) {
        mListeners.put(tag, listener);
    }

    public void removeWiFiListener(String tag) {
        mListeners.remove(tag);
    }

    private List<WiFiListener> listeners() {
        // A fresh list each time, so a listener may add or remove listeners from inside a callback
        // without disturbing the loop.
        List<WiFiListener> list = new ArrayList<>(mListeners.values());
        if (mConnectListener != null) {
            list.add(mConnectListener);
        }
        return list;
    }

    public void startScan() {
        startScan(null);
    }

    /**
     * Starts a scan; a listener given here hears the module's events from then on, as the
     * listener of a connectWiFi call does.
     */
    public void startScan(WiFiListener listener) {
        if (listener != null) {
            // A null listener keeps the previous connect listener rather than clearing it.
            mConnectListener = listener;
        }
        for (WiFiListener l : listeners()) {
            l.onStartScan();
        }
        // Listeners hear onStartScan before the scan is requested; results arrive later through
        // handleScanResultsChanged.
        mWifiManager.startScan();
    }

    /**
     * Connects with a saved configuration.
     */
    public void connectWiFi(WifiConfiguration configuration, WiFiListener listener) {
        mConnectListener = listener;
        // WifiConfiguration keeps the SSID in quotes, so it is unquoted to match the unquoted SSID
        // that the connected handler compares.
        startConnect(WiFiUtils.unquote(configuration.SSID), configuration.networkId, true);
    }

    /**
     * Connects to an open network.
     */
    public void connectWiFi(String SSID, WiFiCipherType cipherType, WiFiListener listener) {
        connectWiFi(SSID, cipherType, "", listener);
    }

    /**
     * Saves a configuration for the network with the password, then connects with it.
     */
    public void connectWiFi(String SSID, WiFiCipherType cipherType, String password, WiFiListener listener) {
        mConnectListener = listener;
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and text keys wrapped in double quotes; e.g. MyNet
        // is stored as "MyNet".
        config.SSID = "\"" + SSID + "\"";
        switch (cipherType) {
            case WIFI_CIPHER_WEP:
                // WEP uses key slot 0 with shared-key authentication.
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFI_CIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        WifiConfiguration old = WiFiUtils.getConfiguration(mWifiManager, SSID);
        if (old != null) {
            // An existing saved network of the same name is removed first, so the new password
            // replaces it instead of sitting beside it.
            mWifiManager.removeNetwork(old.networkId);
        }
        // AddNetwork returns the new id, or -1 when the system refuses the configuration.
        config.networkId = mWifiManager.addNetwork(config);
        for (WiFiListener l : listeners()) {
            l.onWiFiCreateConfig(SSID, config);
        }
        startConnect(SSID, config.networkId, false);
    }

    private void startConnect(String SSID, int networkId, boolean isDirect) {
        mConnectingSSID = SSID;
        mIsDirect = isDirect;
        for (WiFiListener l : listeners()) {
            l.onWiFiStartConnect(SSID);
        }
        // Cancelling first keeps at most one timeout pending; a new connect restarts the timer for
        // the new SSID.
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, mConfig.timeOut);
        // The true argument asks the system to connect to this network now.
        mWifiManager.enableNetwork(networkId, true);
    }

    @Override
    public void handleWiFiStateChanged(Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        for (WiFiListener l : listeners()) {
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                l.onOpenWiFi();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                l.onCloseWiFi();
            }
        }
    }

    @Override
    public void handleNetStateChanged(Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null || info.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
            return;
        }
        WifiInfo wifiInfo = WiFiUtils.getConnectedWifiInfo(mWifiManager);
        if (wifiInfo == null) {
            return;
        }
        String ssid = WiFiUtils.unquote(wifiInfo.getSSID());
        // Only a match with the pending SSID stops the timer, yet every listener hears about any
        // connected network, with the mIsDirect of the last connect.
        if (ssid.equals(mConnectingSSID)) {
            mConnectingSSID = null;
            mHandler.removeCallbacks(mTimeout);
        }
        List<WiFiScanInfo> list = WiFiUtils.getScanList(mWifiManager);
        for (WiFiListener l : listeners()) {
            l.onWiFiConnected(ssid, mIsDirect);
            l.onDataChange(WiFiGetListType.TYPE_REFRESH, list);
        }
    }

    @Override
    public void handleSupplicantStateChanged(Intent intent) {
        // A missing error extra reads as 0, which is not ERROR_AUTHENTICATING, so ordinary
        // supplicant changes return here.
        int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
        if (error != WifiManager.ERROR_AUTHENTICATING || mConnectingSSID == null) {
            return;
        }
        String ssid = mConnectingSSID;
        mConnectingSSID = null;
        mHandler.removeCallbacks(mTimeout);
        // DIRECT_PASSWORD_ERROR when the saved configuration's password failed, PASSWORD_ERROR
        // when the one just entered did.
        WiFiConnectFailType type = mIsDirect ? WiFiConnectFailType.DIRECT_PASSWORD_ERROR : WiFiConnectFailType.PASSWORD_ERROR;
        for (WiFiListener l : listeners()) {
            l.onWiFiConnectFail(ssid, type);
        }
    }

    @Override
    public void handleScanResultsChanged(Intent intent) {
        List<WiFiScanInfo> list = WiFiUtils.getScanList(mWifiManager);
        for (WiFiListener l : listeners()) {
            // TYPE_SCAN marks a list from a finished scan, while a connect sends TYPE_REFRESH.
            l.onDataChange(WiFiGetListType.TYPE_SCAN, list);
        }
    }
}
