package com.tortador.mr100.control;

import android.content.Context;

/**
 * Wi-Fi facts of the X60 link.
 */
public class WifiHandle {
    private static WifiHandle instance;

    public static WifiHandle getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHandle();
        }
        return instance;
    }

    public String getBSSID() {
        return "";
    }
}
