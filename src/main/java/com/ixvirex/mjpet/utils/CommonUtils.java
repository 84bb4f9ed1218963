package com.ixvirex.mjpet.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.Locale;

/**
 * Small helpers of the app's pages: ad slot ids, the feedback contact checks, location state,
 * speed text.
 */
public class CommonUtils {
    private static final String WIFI_POP_DIALOG_SLOT_ID = "945100201";
    private static final String BOOK_DETAIL_SLOT_ID = "945100202";

    /**
     * The TT express ad slot of the Wi-Fi popup.
     */
    public static String getWifiPopDialogSlotId() {
        return WIFI_POP_DIALOG_SLOT_ID;
    }

    /**
     * The TT express ad slot of the book lists.
     */
    public static String getBookDetailSlotId() {
        return BOOK_DETAIL_SLOT_ID;
    }

    /**
     * The TT full-screen video slot of the home interstitial.
     */
    public static String getHomeNewInterstitialSlotId() {
        return "945100203";
    }

    /** A QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean checkQQ(String qq) {
        return qq != null && qq.matches("[1-9][0-9]{4,10}");
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkTelNumber(String number) {
        return number != null && number.matches("1[3-9][0-9]{9}");
    }

    /**
     * Whether GPS or network location is on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * A speed in KB/s as text; the last four characters are the unit: 512 gives "512KB/s",
     * 2048 gives "2.00MB/s".
     */
    public static String formatSpeed(int kbPerSecond, Context context) {
        if (kbPerSecond < 1024) {
            return kbPerSecond + "KB/s";
        }
        return String.format(Locale.US, "%.2f", kbPerSecond / 1024f) + "MB/s";
    }
}
