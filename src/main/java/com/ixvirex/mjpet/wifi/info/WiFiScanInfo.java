/*
 * Pairs a scan result with app-side state so the Wi-Fi list can sort it and pass it between
 * components as a Parcelable. The cipher type is worked out from the scan result's capability
 * text.
 */
package com.ixvirex.mjpet.wifi.info;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvirex.mjpet.wifi.type.WiFiCipherType;
import com.ixvirex.mjpet.wifi.type.WiFiConnectType;

/**
 * One scanned network with its saved configuration (null when not saved), its state in the list,
 * a shared password (empty unless the server offers one) and its signal level 1..4. Sorted with
 * the connected network first, then by signal.
 */
public class WiFiScanInfo implements Parcelable, Comparable<WiFiScanInfo> {
    public ScanResult scanResult;
    public WifiConfiguration configuration;
    public int connectType;
    public String password;
    public int level;

    public WiFiScanInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added to the other at the same place.
     */
    protected WiFiScanInfo(Parcel in) {
        scanResult = in.readParcelable(ScanResult.class.getClassLoader());
        configuration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        connectType = in.readInt();
        password = in.readString();
        level = in.readInt();
    }

    public WiFiCipherType getCipherType() {
        // A missing scan result or capability text is treated as an open network.
        String capabilities = scanResult == null || scanResult.capabilities == null ? "" : scanResult.capabilities;
        // WEP is tested first; otherwise e.g. [WPA2-PSK-CCMP][ESS] gives WPA, SAE networks also
        // count as WPA, and [ESS] alone is open.
        if (capabilities.contains("WEP")) {
            return WiFiCipherType.WIFI_CIPHER_WEP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("WPA") || capabilities.contains("SAE")) {
            return WiFiCipherType.WIFI_CIPHER_WPA;
        }
        return WiFiCipherType.WIFI_CIPHER_NO_PASS;
    }

    @Override
    public int compareTo(WiFiScanInfo other) {
        boolean connected = connectType == WiFiConnectType.CONNECTED.type;
        boolean otherConnected = other.connectType == WiFiConnectType.CONNECTED.type;
        if (connected != otherConnected) {
            return connected ? -1 : 1;
        }
        // Among entries that are equally connected, the stronger raw scan level in dBm comes
        // first: -45 sorts before -70, since compare(-70, -45) is negative. The level field plays
        // no part.
        return Integer.compare(other.scanResult.level, scanResult.level);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(scanResult, flags);
        dest.writeParcelable(configuration, flags);
        dest.writeInt(connectType);
        dest.writeString(password);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<WiFiScanInfo> CREATOR = new Creator<WiFiScanInfo>() {
        @Override
        public WiFiScanInfo createFromParcel(Parcel in) {
            return new WiFiScanInfo(in);
        }

        @Override
        public WiFiScanInfo[] newArray(int size) {
            return new WiFiScanInfo[size];
        }
    };
}
