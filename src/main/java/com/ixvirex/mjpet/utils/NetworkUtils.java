package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks, and the address setting.
 */
public class NetworkUtils {

    /**
     * With the system property mjpet.server set, scheme://host[:port]/path becomes
     * SERVER/host/path, so that a local server answers; otherwise the address stays.
     */
    public static String server(String url) {
        String server = System.getProperty("mjpet.server");
        int scheme = url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        String rest = url.substring(scheme + 3);
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).split(":")[0];
        return server + "/" + host + (slash < 0 ? "" : rest.substring(slash));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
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
