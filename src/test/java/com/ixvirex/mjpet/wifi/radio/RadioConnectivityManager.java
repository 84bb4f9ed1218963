// Stand-in for what the app asks of connectivity under Robolectric: while the radio stand-in
// (RadioWifiManager) is connected, the active network is that Wi-Fi; otherwise Robolectric's
// default. Registered in src/test/resources/robolectric.properties.
package com.ixvirex.mjpet.wifi.radio;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

@Implements(ConnectivityManager.class)
public class RadioConnectivityManager extends ShadowConnectivityManager {

    @Override
    @Implementation
    protected NetworkInfo getActiveNetworkInfo() {
        NetworkInfo wifi = RadioWifiManager.current().wifiNetwork();
        return wifi != null ? wifi : super.getActiveNetworkInfo();
    }
}
