/*
 * Holds process-wide static state (application context, debug flag, OAID provider) set by init,
 * and derives identifiers from it. getDeviceId prefers the OAID and falls back to ANDROID_ID.
 * getDeviceParams and getScreenOrientation also work before init, giving empty or portrait
 * defaults. The guid lives in the "fenvezo.sdk.defconfig" preferences, apart from the static
 * fields.
 */
package com.fenvezo.polyunion.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the module knows of the device and the host: set once by AdView.initSDK.
 */
public class DeviceInfo {

    /**
     * Hands the host's OAID to the ad networks that ask for it.
     */
    public interface OaidProvider {
        String getOaid();
    }

    /**
     * Returns "" until a host provider is set, so getOaid is never null before init.
     */
    public static OaidProvider oaidProvider = () -> "";
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static boolean debug;

    public static void init(Context context, boolean isDebug, OaidProvider provider) {
        // Only the application context is kept, so this static field does not hold an Activity.
        appContext = context.getApplicationContext();
        debug = isDebug;
        // A null provider keeps the current one.
        if (provider != null) {
            oaidProvider = provider;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getOaid() {
        // A host provider that returns null is mapped to "".
        String oaid = oaidProvider.getOaid();
        return oaid == null ? "" : oaid;
    }

    /**
     * apply writes asynchronously; getGuid returns "" until a guid has been saved.
     */
    public static void saveGuid(Context context, String guid) {
        context.getSharedPreferences("fenvezo.sdk.defconfig", Context.MODE_PRIVATE).edit().putString("guid", guid).apply();
    }

    public static String getGuid(Context context) {
        return context.getSharedPreferences("fenvezo.sdk.defconfig", Context.MODE_PRIVATE).getString("guid", "");
    }

    public static String getDeviceId() {
        String oaid = getOaid();
        // Without an OAID and before init this returns the OAID, which is "".
        if (AdUtils.isNotBlank(oaid) || appContext == null) {
            return oaid;
        }
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device fields the e-commerce network asks for.
     */
    public static JSONObject getDeviceParams() {
        try {
            return new JSONObject().put("device_id", getDeviceId()).put("oaid", getOaid()).put("orientation", getScreenOrientation());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 1 in portrait, 2 in landscape, as Configuration.orientation.
     */
    public static int getScreenOrientation() {
        // Before init it assumes portrait (1).
        return appContext == null ? Configuration.ORIENTATION_PORTRAIT : appContext.getResources().getConfiguration().orientation;
    }
}
