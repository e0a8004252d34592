/*
 * Small helpers: the external storage root path, an MD5 hex string that ConfigCacheUtil uses to
 * name cache files, and a network check that hands off to NetUtil.
 */
package com.garmenia.fundation.utils;

import android.content.Context;
import android.os.Environment;

import com.normelor.base.util.NetUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * The external storage folder, ending with a slash.
     */
    public static String getRootFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String MD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns each byte into a value from 0 to 255 that prints as exactly two
                // hex digits. For example, byte -1 becomes 255 and prints "ff", so a 16-byte
                // digest always gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java requires every platform to support both MD5 and UTF-8, so this is reached only
            // on a broken runtime.
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkNetState(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
