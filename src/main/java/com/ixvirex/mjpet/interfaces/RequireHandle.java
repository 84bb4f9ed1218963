package com.ixvirex.mjpet.interfaces;

/**
 * Hands the app's ReaderListener to the reader.
 */
public class RequireHandle {

    private static ReaderListener sReaderListener;

    public RequireHandle(ReaderListener listener) {
        sReaderListener = listener;
    }

    public static ReaderListener getReaderListener() {
        return sReaderListener;
    }
}
