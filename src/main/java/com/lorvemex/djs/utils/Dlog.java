package com.lorvemex.djs.utils;

/**
 * Log helper whose output is switched off.
 */
public class Dlog {

    private static String mytag = "Dlog";

    public static void i(String log){
        i(mytag,log);
    }

    // Logging is disabled; this is a no-op.
    public static void i(String tag,String log){
    }
}
