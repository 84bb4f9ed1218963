package com.ixvirex.mjpet.utils;

import android.util.Log;

/**
 * The app's log: a tag and a message, like android.util.Log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
