// Stand-in for the device's Wi-Fi radio under Robolectric: a shadow of WifiManager that reports the
// networks of stubs/radio/wifi_networks.json (open, saved, locked, with their signal), connects on
// the right password, fails with an authentication error on a wrong one, and sends the system
// broadcasts the app listens for. Registered in src/test/resources/robolectric.properties.
package com.ixvirex.mjpet.wifi.radio;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Every overridden entry point calls load first, so the data file is read on first use, and its
 * saved networks join the shadow's configured list at that point.
 */
@Implements(WifiManager.class)
public class RadioWifiManager extends ShadowWifiManager {
    /**
     * A path relative to the working directory of the test run.
     */
    public static final String DATA = "stubs/radio/wifi_networks.json";

    /**
     * The parsed network entries, null until load runs. setRssi changes them in place, so later
     * scans report the new signal.
     */
    private JSONArray networks;
    /** The connected network, or null. */
    private NetworkInfo wifiNetwork;

    /** The radio of the running application. */
    public static RadioWifiManager current() {
        // Robolectric keeps one shadow per service instance, so state set through this object is
        // what the app's WifiManager reports.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class));
    }

    /**
     * Does nothing once networks is set. Each saved entry becomes a configuration with its SSID
     * and password in quotes, as the platform stores them; a missing password becomes "\"\"". A
     * saved entry that is also connected becomes the current connection, under the id the parent
     * shadow assigned. Any read or parse failure is rethrown naming the data path.
     */
    private void load() {
        if (networks != null) {
            return;
        }
        try {
            networks = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getJSONArray("networks");
            for (int i = 0; i < networks.length(); i++) {
                JSONObject n = networks.getJSONObject(i);
                if (n.optBoolean("saved")) {
                    WifiConfiguration config = new WifiConfiguration();
                    config.SSID = "\"" + n.getString("ssid") + "\"";
                    config.preSharedKey = "\"" + n.optString("password") + "\"";
                    int id = super.addNetwork(config);
                    if (n.optBoolean("connected")) {
                        connected(n, id);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("radio data " + DATA, e);
        }
    }

    /** The network info of the connected Wi-Fi, or null when none is. */
    public NetworkInfo wifiNetwork() {
        load();
        return wifiNetwork;
    }

    /** Changes the signal of the network, as moving the phone would. */
    public void setRssi(String ssid, int rssi) throws Exception {
        load();
        network(ssid).put("rssi", rssi);
        WifiInfo info = getConnectionInfo();
        if (info != null && info.getSSID().equals("\"" + ssid + "\"")) {
            ((ShadowWifiInfo) Shadow.extract(info)).setRssi(rssi);
        }
    }

    /**
     * A linear search by exact, unquoted ssid. It returns null when no entry matches.
     */
    private JSONObject network(String ssid) throws Exception {
        for (int i = 0; i < networks.length(); i++) {
            if (networks.getJSONObject(i).getString("ssid").equals(ssid)) {
                return networks.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Sets a completed connection for the entry and the connected NetworkInfo that wifiNetwork
     * returns. It sends no broadcast, so callers that need the app to notice send their own.
     */
    private void connected(JSONObject n, int networkId) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = Shadow.extract(info);
        shadow.setSSID(n.getString("ssid"));
        shadow.setBSSID(n.getString("bssid"));
        shadow.setRssi(n.getInt("rssi"));
        shadow.setNetworkId(networkId);
        shadow.setSupplicantState(SupplicantState.COMPLETED);
        setConnectionInfo(info);
        wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Override
    @Implementation
    protected WifiInfo getConnectionInfo() {
        load();
        return super.getConnectionInfo();
    }

    @Override
    @Implementation
    protected List<WifiConfiguration> getConfiguredNetworks() {
        // Loading first makes sure the saved networks from the file are in the configured list.
        load();
        return super.getConfiguredNetworks();
    }

    @Override
    @Implementation
    protected List<ScanResult> getScanResults() {
        load();
        // Every entry is reported on every scan, connected or not, at 2437 MHz (channel 6 of the
        // 2.4 GHz band).
        List<ScanResult> results = new ArrayList<>();
        try {
            for (int i = 0; i < networks.length(); i++) {
                JSONObject n = networks.getJSONObject(i);
                results.add(ShadowScanResult.newInstance(n.getString("ssid"), n.getString("bssid"),
                        n.getString("capabilities"), n.getInt("rssi"), 2437));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    /** The platform's bucketing of a signal, -100 to -55 dBm, over numLevels levels. */
    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        }
        if (rssi >= -55) {
            return numLevels - 1;
        }
        // Integer division on the span of 45 dBm. With 5 levels, -60 gives 40 * 4 / 45 = 3, -90
        // gives 10 * 4 / 45 = 0, and -48 hits the ceiling and gives 4.
        return (rssi + 100) * (numLevels - 1) / 45;
    }

    /** A scan ends a moment later with the results broadcast. */
    @Override
    @Implementation
    protected boolean startScan() {
        // The scan results come only from the posted broadcast, after the looper is idled.
        load();
        send(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        return true;
    }

    /** Joins the saved network when its password is the network's, else fails authentication. */
    @Override
    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        // The saved configuration is matched to a file entry by its unquoted SSID. An unknown id
        // or SSID returns false with no broadcast. The typed key is preSharedKey, or the first WEP
        // key when that is null. An entry without a password accepts any key. Once an entry is
        // found, the method returns true whatever the outcome, because success or failure reaches
        // the app only as a broadcast.
        load();
        super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        try {
            JSONObject n = config == null ? null : network(unquote(config.SSID));
            if (n == null) {
                return false;
            }
            String typed = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0];
            if (n.optString("password").isEmpty() || n.optString("password").equals(unquote(typed))) {
                connected(n, netId);
                Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                state.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork);
                send(state);
                // Network-state, then connectivity: both are posted, so receivers see them in that
                // order.
                send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            } else {
                Intent failed = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                // The cast selects the Parcelable overload of putExtra for the supplicant state.
                failed.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED);
                failed.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
                send(failed);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Forgetting the network in use drops its connection, as on a device. */
    @Override
    @Implementation
    protected boolean removeNetwork(int netId) {
        load();
        // This checks whether the removed id is the current connection, and only in that case does
        // it disconnect after removal.
        boolean inUse = wifiNetwork != null && getConnectionInfo().getNetworkId() == netId;
        boolean removed = super.removeNetwork(netId);
        if (inUse) {
            disconnect();
        }
        return removed;
    }

    @Implementation
    protected boolean disconnect() {
        load();
        // A blank connection info and a null wifiNetwork make the connectivity shadow fall back to
        // its default network. Then the disconnected state and connectivity broadcasts are posted.
        setConnectionInfo(ShadowWifiInfo.newInstance());
        wifiNetwork = null;
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        state.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        send(state);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }

    private static String unquote(String s) {
        // Removes the first and last characters when s starts with a quote and has more than one
        // character, so "\"Home-WiFi\"" becomes Home-WiFi. null and unquoted strings come back
        // unchanged.
        return s != null && s.length() > 1 && s.startsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** Broadcasts from the radio arrive after the call that caused them, as on a device. */
    private static void send(Intent intent) {
        // Posting to the main looper means receivers run only when the test idles it, after the
        // calling method has returned.
        new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }
}
