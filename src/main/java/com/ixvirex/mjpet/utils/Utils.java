package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils.server(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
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
        return prefs(context).getBoolean(key, true);
    }

    public static void setBookState(Context context, boolean state, String key) {
        prefs(context).edit().putBoolean(key, state).apply();
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
