package com.tortador.mr100.control;

import android.content.Context;

import com.bellaRex.MyWiFiInfo;

/**
 * Wi-Fi facts of the X60 link, as the app's MyWiFiInfo reads them.
 */
public class WifiHandle {
    /**
     * Made on the first call and then kept for the whole process.
     */
    private static WifiHandle instance;

    /**
     * The context is ignored; the first call makes the one instance every later call returns.
     */
    public static WifiHandle getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHandle();
        }
        return instance;
    }

    /** The access point's address, "aa:bb:cc:dd:ee:ff". */
    public String getBSSID() {
        return MyWiFiInfo.getInstance().getMacAddress();
    }
}
