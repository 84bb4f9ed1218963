package com.fenvezo.polyunion.util;

import android.util.Base64;

/**
 * The slot config server sends its JSON Base64-encoded.
 */
public class ByteCodec {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
