package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.ApiUrls;

/**
 * Network state checks, and the address setting.
 */
public class NetworkUtils {

    /**
     * With the system property mjpet.server set, scheme://host[:port]/path becomes
     * SERVER/host/path, so that a local server answers; otherwise the address stays (the ad
     * module's rule, which the app shares).
     */
    public static String server(String url) {
        return ApiUrls.server(url);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isAvailable(Context context) {
        return AdUtils.isNetworkAvailable(context);
    }

    /**
     * Whether the connected network is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether the app is online through Wi-Fi.
     */
    public static boolean isWifiOnline(Context context) {
        return isWifiConnected(context);
    }
}
