package com.ixvirex.mjpet.utils;

public class CommonUtils {

    /** TT slot of the express ad in the book lists. */
    public static String getBookDetailSlotId() {
        return "book_detail";
    }
}
