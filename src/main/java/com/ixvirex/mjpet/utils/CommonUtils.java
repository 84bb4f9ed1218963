package com.ixvirex.mjpet.utils;

public class CommonUtils {

    /** A QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean checkQQ(String qq) {
        return qq != null && qq.matches("[1-9][0-9]{4,10}");
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkTelNumber(String number) {
        return number != null && number.matches("1[3-9][0-9]{9}");
    }
}
