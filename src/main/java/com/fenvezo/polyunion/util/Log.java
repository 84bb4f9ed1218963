/*
 * Wraps android.util.Log under the fixed tag "polyunion"; the two-argument e puts its first
 * argument before the message rather than using it as the tag.
 */
package com.fenvezo.polyunion.util;

/**
 * The ad module's log, under one tag.
 */
public class Log {
    private static final String TAG = "polyunion";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + " " + msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
