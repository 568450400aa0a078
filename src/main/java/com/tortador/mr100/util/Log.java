package com.tortador.mr100.util;

/**
 * Log wrapper for the tortador package; every message goes to android.util.Log with its tag.
 */
public class Log {
    /**
     * Each method passes tag and message unchanged to the matching android.util.Log level.
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
