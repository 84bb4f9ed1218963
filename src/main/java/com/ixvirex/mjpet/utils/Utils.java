/*
 * Runs blocking GETs on the shared OkHttp client and keeps book flags and strings in the
 * book_settings preferences file, which is separate from SharedPreUtils' file. performGetRequest
 * blocks, so it belongs off the main thread, as GetDataAsyncTask runs it.
 */
package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirex.mjpet.wifi.utils.DensityUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The book API's addresses (BASEURL + "30" + path + arguments) and the book module's stored
 * settings.
 */
public class Utils {

    public static final String BASEURL = "http://book.mjpet.example/api/";
    public static final String BANNERURL = "/banner/";
    public static final String ICONURL = "/icon/";
    public static final String INDEXURL = "/index/";
    public static final String SMALLBUOYURL = "/buoy/";
    public static final String RANDOMURL = "/random";
    public static final String BOOKSELFRECOURL = "bookself/";
    public static final String SHORTURL = "/short/";
    public static final String MOREURL = "/module/";
    public static final String RANKURL = "/rank/";
    public static final String COMPLETEURL = "/complete/";
    public static final String UNCOMPLETEURL = "/uncomplete/";
    public static final String BOOKSELF_INIT_KEY = "BOOKSELF_INIT_KEY";

    private static final String PREFS = "book_settings";

    /** The body of a GET; a status other than 200 throws. */
    public static String performGetRequest(String url) throws IOException {
        // The address is passed through NetworkUtils.server first, so a configured local server
        // can answer instead.
        Request request = new Request.Builder().url(NetworkUtils.server(url)).build();
        // Try-with-resources closes the response and its body on every path, the thrown status
        // error included.
        try (Response response = OkHttpUtil.getOkHttpClient().newCall(request).execute()) {
            if (response.code() != 200) {
                // The message carries the address as given, not the rewritten one.
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // Reads the whole body into one string; any other success code, such as 201 or 204,
            // has already thrown above.
            return response.body().string();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUserInfo(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setUserInfo(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** A flag that is true until it is set otherwise, like the shelf's one-time seed. */
    public static boolean getBookState(Context context, String key) {
        // A missing key reads as true; storing false once is what ends the one-time case.
        return prefs(context).getBoolean(key, true);
    }

    public static void setBookState(Context context, boolean state, String key) {
        prefs(context).edit().putBoolean(key, state).apply();
    }

    public static int dip2px(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
