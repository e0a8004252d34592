package com.lorvemex.djs.utils;

import java.util.Base64;

/**
 * Standard Base64 text of bytes, as pictures and ciphertext travel in messages and requests.
 */
public class Base64CF {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        return Base64.getMimeDecoder().decode(text);
    }
}
