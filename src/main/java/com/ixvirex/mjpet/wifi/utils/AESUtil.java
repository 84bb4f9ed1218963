/*
 * Turns a password into the Base64 text of its AES/ECB/PKCS5 ciphertext under a fixed built-in
 * key, and back again. Each call builds its own Cipher, so the methods share no state.
 */
package com.ixvirex.mjpet.wifi.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of shared Wi-Fi passwords between the app and its server: AES with the app's key,
 * as Base64 text.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * 16 UTF-8 bytes, which makes this AES-128.
     */
    private static final byte[] KEY = "mjpet.wifi.share".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, bad padding or a wrong length all become one unchecked exception
            // carrying the input, while encrypt passes its checked exceptions on.
            throw new IllegalArgumentException("not a shared password: " + encrypted, e);
        }
    }
}
