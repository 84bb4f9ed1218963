/*
 * Keeps one settings object, rebuilt when the application context changes, that reads and writes
 * typed values in one preferences file. Each write uses apply, so the value is readable at once
 * while the disk write happens in the background.
 */
package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirex.mjpet.MyApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SharedPreUtils {
    private static final String NAME = "mjpet_settings";
    private static final String KEY_GUIDE_STEP = "KEY_GUIDE_STEP";

    private static SharedPreUtils sInstance;

    /**
     * Kept only to tell whether the cached instance belongs to the current application.
     */
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SharedPreUtils(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The settings of the running application; a new application gets its own.
     */
    public static synchronized SharedPreUtils getInstance() {
        Context app = MyApplication.getContext();
        // Compared by identity: a different application context replaces the cached object.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SharedPreUtils(app);
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    /**
     * The free-connect guide shows until it has been shown once.
     */
    public boolean isGuideStep() {
        // A missing key defaults to true, so a fresh install shows the guide until
        // setGuideStep(false) is stored.
        return mPrefs.getBoolean(KEY_GUIDE_STEP, true);
    }

    public void setGuideStep(boolean guideStep) {
        mPrefs.edit().putBoolean(KEY_GUIDE_STEP, guideStep).apply();
    }
}
