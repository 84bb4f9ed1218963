package com.ixvirex.mjpet.utils;

import com.fenvezo.polyunion.util.HttpClientHolder;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP client: the ad module's.
 */
public class OkHttpUtil {

    public static OkHttpClient getOkHttpClient() {
        return HttpClientHolder.getClient();
    }
}
