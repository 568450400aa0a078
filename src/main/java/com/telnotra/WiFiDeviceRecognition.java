/*
 * Works out a drone's device type from a connection address string and a type name, stores it in
 * the shared currentDeviceType, and builds the matching WiFiHandler subclass when that type is
 * enabled in devAvailable. getDevType holds the matching rules, and getWiFiHandler validates the
 * result and picks the handler constructor. getCurrentDevType reports the last detected type until
 * disconnect resets it.
 */
package com.telnotra;

import android.content.Context;
import android.util.Log;

import com.util.WiFiHandler;
import com.util.WiFiHandler8266Dev;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerBWNDev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW60KDev;
import com.util.WiFiHandlerFHW90Dev;
import com.util.WiFiHandlerMJXDev;
import com.util.WiFiHandlerW10Dev;
import com.util.WiFiHandlerX60Dev;
import com.util.WiFiHandlerX60NDev;

public class WiFiDeviceRecognition {

    /**
     * Holds the same array object as ConfigureParameter.devAvailable, so later changes to its
     * entries are seen here. It is indexed by the device-type constants.
     */
    private final static boolean[] devAvailable = ConfigureParameter.devAvailable;
    /**
     * Set by every getWiFiHandler call, even one that returns null, and read through
     * getCurrentDevType.
     */
    private static int currentDeviceType = ConfigureUtil.GX_INVALID_DEVICE;

    /**
     * Returns null when the type is unrecognised, outside devAvailable's indices, disabled, or has
     * no case in the switch. Each call builds a new handler.
     */
    public static WiFiHandler getWiFiHandler(Context context, String ssid, String type){

        WiFiHandler wiFiHandler = null;

        currentDeviceType = ConfigureUtil.GX_INVALID_DEVICE;
        currentDeviceType = getDevType(ssid,type);
        // Rejects GX_INVALID_DEVICE and any other value that cannot index devAvailable, so the
        // lookup below cannot throw.
        if((currentDeviceType < 0) || (currentDeviceType >= devAvailable.length)){
            return null;
        }
        if(devAvailable[currentDeviceType] == false){
            return null;
        }

        switch (currentDeviceType) {
            case ConfigureUtil.GX_W60:
                // Both branches build the same handler class; only the second constructor
                // argument, 2 or 0, depends on ConfigureParameter.APP.
                wiFiHandler = (ConfigureParameter.APP=="GX_UFO"
                        || ConfigureParameter.APP=="GX_WIFIUFO"
                        || ConfigureParameter.APP=="PNJ_DRONE"
                        || ConfigureParameter.APP=="LRP_UFO"
                        || ConfigureParameter.APP=="EXPLORATION_UFO"
                        || ConfigureParameter.APP=="ANYKA_WIFI_CAM"
                        || ConfigureParameter.APP=="HD_UFO"
                        || ConfigureParameter.APP=="JAMARA_F1_X"
                        || ConfigureParameter.APP=="HQ_FPV"
                        || ConfigureParameter.APP=="HISKY_FPV"
                        || ConfigureParameter.APP=="ESCALADE"
                        || ConfigureParameter.APP=="MINI_ORION"
                        || ConfigureParameter.APP=="SJ_RC") ?
                        new WiFiHandlerFHW60Dev(context,2)
                        : new WiFiHandlerFHW60Dev(context,0);
                break;
            case ConfigureUtil.GX_W10:
                // GX_W10 and CX_W10 share the handler class and ports and differ only in the
                // default address, which deviceHost may replace.
                wiFiHandler = new WiFiHandlerW10Dev(context, deviceHost("192.168.10.99"), "7060", "60034",1);
                break;
            case ConfigureUtil.CX_W10:
                wiFiHandler = new WiFiHandlerW10Dev(context, deviceHost("192.168.10.123"), "7060", "60034",1);
                break;
            case ConfigureUtil.CX_W60:
                wiFiHandler = (ConfigureParameter.APP=="GX_WIFIUFO") ?
                        new WiFiHandlerFHW60Dev(context,2)
                        : new WiFiHandlerFHW60Dev(context,0);
                break;
            case ConfigureUtil.MJX:
                // The whole ssid string goes through deviceHost as the default host.
                wiFiHandler = new WiFiHandlerMJXDev(context,deviceHost(ssid) ,"80", "0",0);
                break;
            case ConfigureUtil.GX_ANYKA:
                wiFiHandler = new WiFiHandlerAnyka(context, 2);
                break;
            case ConfigureUtil.GX_8266:
                wiFiHandler = new WiFiHandler8266Dev(context, deviceHost("192.168.4.1"), "8033",0);
                break;
            case ConfigureUtil.GX_BW:
                wiFiHandler = new WiFiHandlerBWDev(context);
                break;
            case ConfigureUtil.GX_W90:
                wiFiHandler = new WiFiHandlerFHW90Dev(context,0);
                break;
            case ConfigureUtil.GX_W60K:
                wiFiHandler = new WiFiHandlerFHW60KDev(context,0);
                break;
            case ConfigureUtil.GX_X60:
                wiFiHandler = new WiFiHandlerX60Dev(context,0);
                break;
            case ConfigureUtil.GX_X60_NEW:
                wiFiHandler = new WiFiHandlerX60NDev(context,0);
                break;
            case ConfigureUtil.GX_W70_NEW:
                wiFiHandler = new WiFiHandlerBWNDev(context);
                break;
        }
        // Still null for a valid, enabled type that no case handles.
        return wiFiHandler;
    }

    /**
     * Tests run in order and the first match wins. A null or empty type gives GX_INVALID_DEVICE
     * before ssid is read. Addresses match as substrings, so the address may appear anywhere in
     * ssid.
     */
    private static int getDevType(String ssid, String type){

        if((type == null) || (type.equals(""))){
            return ConfigureUtil.GX_INVALID_DEVICE;
        }

        if(ssid.indexOf("192.168.10.123") != -1){
            return ConfigureUtil.CX_W10;
        }else if(ssid.indexOf("192.168.10.99") != -1){
            return ConfigureUtil.GX_W10;
        }else if(ssid.indexOf("172.16.10.1") != -1){
            // The type is lowercased, so matching ignores case. Example: type "CX-10" becomes
            // "cx-10", which contains "cx", giving CX_W60; a type such as "UFO" contains none of
            // the keywords and gives GX_W60.
            if((type.toLowerCase().indexOf("cx") != -1) || (type.toLowerCase().indexOf("x-spy") != -1)
                    || (type.toLowerCase().indexOf("spyforce") != -1) || (type.toLowerCase().indexOf("ls") != -1)
                    || (type.toLowerCase().indexOf("smartfly") != -1)){
                return ConfigureUtil.CX_W60;
            }else {
                return ConfigureUtil.GX_W60;
            }
        }else if((ssid.indexOf("192.168.1.1") != -1) && (type.toLowerCase().indexOf("mjx") != -1)){
            return ConfigureUtil.MJX;
        }else if(ssid.indexOf("192.168.0.1") != -1){
            return ConfigureUtil.GX_ANYKA;
        }else if(ssid.indexOf("192.168.4.1") != -1){
            return ConfigureUtil.GX_8266;
        }else if(ssid.indexOf("192.168.1.1") != -1){
            return ConfigureUtil.GX_BW;
        }else if(ssid.indexOf("192.168.99.1") != -1){
            return ConfigureUtil.GX_W70_NEW;
        }else if(ssid.indexOf("172.17.10.1") != -1){
            return ConfigureUtil.GX_W90;
        }else if(ssid.indexOf("172.18.10.1") != -1){
            return ConfigureUtil.GX_W60K;
        }else if(ssid.indexOf("192.168.101.1") != -1){
            return ConfigureUtil.GX_X60;
        }else if(ssid.indexOf("192.168.201.1") != -1){
            return ConfigureUtil.GX_X60_NEW;
        }else {
            return ConfigureUtil.GX_INVALID_DEVICE;
        }

    }

    /**
     * The address to reach a device at: the system property drone.host when it is set (a stand-in
     * device on this machine), else the device's own address.
     */
    public static String deviceHost(String address){
        return System.getProperty("drone.host", address);
    }

    /**
     * Returns the type found by the last getWiFiHandler call, or GX_INVALID_DEVICE after
     * disconnect or before any call.
     */
    public static int getCurrentDevType(){
        return currentDeviceType;
    }

    public static boolean isDevAvailable(int index){

        // An out-of-range index gives false instead of throwing.
        if((index < 0) || (index >= devAvailable.length)){
            return false;
        }

        return devAvailable[index];
    }

    public static void disconnect(){
        Log.e("","disconnect()");
        // Only clears the recorded type; no handler is touched here.
        currentDeviceType = ConfigureUtil.GX_INVALID_DEVICE;
    }

}
