/*
 * Same handling as WiFiHandlerBWDev; only the device host from getIPAddress differs.
 */
package com.util;

import android.content.Context;

public class WiFiHandlerBWNDev extends WiFiHandlerBWDev {
    public WiFiHandlerBWNDev(Context context) {
        super(context);
    }

    @Override
    public String getIPAddress() {
        return "192.168.99.1";
    }
}
