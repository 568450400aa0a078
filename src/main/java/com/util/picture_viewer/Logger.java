package com.util.picture_viewer;

import android.util.Log;

/**
 * Debug log of the picture viewer; the tag is a string or the object that logs.
 */
public class Logger {
    public static void LOG(Object tag, String msg) {
        // Any other tag is named by its class's simple name.
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
    }
}
