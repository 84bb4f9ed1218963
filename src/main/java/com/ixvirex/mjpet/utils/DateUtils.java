package com.ixvirex.mjpet.utils;

/**
 * Window checks for the popup rules. Dates are yyyy-MM-dd and times HH:mm:ss, so their text
 * order is their time order; both ends count as inside.
 */
public class DateUtils {

    public static boolean isDateIn(String cur, String start, String end) {
        return isIn(cur, start, end);
    }

    public static boolean isTimeIn(String cur, String start, String end) {
        return isIn(cur, start, end);
    }

    private static boolean isIn(String cur, String start, String end) {
        if (cur == null || start == null || end == null) {
            return false;
        }
        return cur.compareTo(start) >= 0 && cur.compareTo(end) <= 0;
    }
}
