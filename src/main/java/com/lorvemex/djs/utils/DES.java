package com.lorvemex.djs.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) with the first eight bytes of the key as key and IV, as the backend
 * reads the request signature and the password field; the ciphertext travels as Base64.
 */
public class DES {

    public static String encryptDES(String text, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key. A key shorter than 8 bytes in UTF-8
        // throws, and so does the IV below.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return Base64CF.encode(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
