/*
 * Static helpers around WifiManager that read the connection, scan results and saved
 * configurations and match them by SSID, with unquote as the point where quoted and unquoted names
 * meet. getScanList joins each named scan result to its saved configuration and connection state.
 * removeWiFi and disconnectWiFi find the network the same way and report the outcome in a status
 * object carrying the SSID. The hotspot methods reach WifiManager methods by reflection.
 */
package com.ixvirex.mjpet.wifi.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ixvirex.mjpet.wifi.info.WiFiDisconnectStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiRemoveStatusInfo;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi state, scan list and saved networks, read from WifiManager.
 */
public class WiFiUtils {

    private static WifiManager wifiManager(Context context) {
        // The service is taken from the application context, not from whatever context the caller
        // passed.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * An SSID without the quotes WifiInfo and WifiConfiguration put around it.
     */
    public static String unquote(String ssid) {
        // length() > 1 leaves a lone quote character alone; e.g. "\"Home\"" gives Home, while Home
        // and null come back unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Signal strength as a percentage: -100 dBm or less is 0, -50 dBm or more is 100.
     */
    public static int getProgress(int rssi) {
        if (rssi <= -100) {
            return 0;
        }
        if (rssi >= -50) {
            return 100;
        }
        // Linear between the bounds: -75 dBm gives 2 * 25 = 50.
        return 2 * (rssi + 100);
    }

    public static boolean wifiOpenState(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void openWifi(Context context) {
        wifiManager(context).setWifiEnabled(true);
    }

    public static boolean isWifiApOpen(Context context) {
        try {
            // The method is looked up by name at runtime; any failure, including its absence,
            // reads as hotspot off.
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager(context));
        } catch (Exception e) {
            return false;
        }
    }

    public static void closeWifiHotspot(Context context) {
        try {
            Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null configuration with false asks for the hotspot to be turned off; failures are
            // only printed.
            method.invoke(wifiManager(context), null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The connected network, or null when none is.
     */
    public static WifiInfo getConnectedWifiInfo(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        // A network id of -1 means no current network, so that counts as not connected.
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        return info;
    }

    /**
     * The scanned networks with a name, each with its saved configuration, level and state.
     */
    public static List<WiFiScanInfo> getScanList(WifiManager wifiManager) {
        List<WiFiScanInfo> list = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        // With no scan results the list comes back empty, not null.
        if (results == null) {
            return list;
        }
        WifiInfo connected = getConnectedWifiInfo(wifiManager);
        for (ScanResult result : results) {
            // Scan entries without a name are left out.
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            WiFiScanInfo info = new WiFiScanInfo();
            info.scanResult = result;
            info.configuration = getConfiguration(wifiManager, result.SSID);
            // calculateSignalLevel with 4 levels gives 0..3; adding 1 gives 1..4, so even the
            // weakest signal shows one level.
            info.level = WifiManager.calculateSignalLevel(result.level, 4) + 1;
            // The connection's SSID is quoted while the scan result's is not, hence unquote;
            // several access points sharing the name are all marked connected.
            if (connected != null && result.SSID.equals(unquote(connected.getSSID()))) {
                info.connectType = WiFiConnectType.CONNECTED.type;
            } else {
                info.connectType = WiFiConnectType.DISCONNECTED.type;
            }
            list.add(info);
        }
        return list;
    }

    /**
     * The scan entry of the connected network, or null.
     */
    public static WiFiScanInfo getConnectedWifiScanInfo(WifiManager wifiManager) {
        // Rebuilds the whole scan list and takes the first connected entry, so it is null when not
        // connected or when the connected network is not in the scan.
        for (WiFiScanInfo info : getScanList(wifiManager)) {
            if (info.connectType == WiFiConnectType.CONNECTED.type) {
                return info;
            }
        }
        return null;
    }

    /**
     * The saved configuration of the network, or null.
     */
    public static WifiConfiguration getConfiguration(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            // The first saved configuration with the name wins; ssid must be non-null and given
            // without quotes.
            if (ssid.equals(unquote(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    /**
     * Forgets the network's saved configuration.
     */
    public static WiFiRemoveStatusInfo removeWiFi(WifiManager wifiManager, String ssid, Context context) {
        WiFiRemoveStatusInfo info = new WiFiRemoveStatusInfo();
        info.SSID = ssid;
        WifiConfiguration config = getConfiguration(wifiManager, ssid);
        // False both when nothing is saved under the name and when removeNetwork refuses.
        info.isSuccess = config != null && wifiManager.removeNetwork(config.networkId);
        return info;
    }

    /**
     * Disconnects from the network when it is the connected one.
     */
    public static WiFiDisconnectStatusInfo disconnectWiFi(WifiManager wifiManager, String ssid, Context context) {
        WiFiDisconnectStatusInfo info = new WiFiDisconnectStatusInfo();
        info.SSID = ssid;
        WifiInfo connected = getConnectedWifiInfo(wifiManager);
        // Short-circuit order: nothing is disabled unless ssid is the current network, and
        // disconnect runs only after disableNetwork succeeds.
        info.isSuccess = connected != null && ssid.equals(unquote(connected.getSSID()))
                && wifiManager.disableNetwork(connected.getNetworkId()) && wifiManager.disconnect();
        return info;
    }
}
