/*
 * Base for a device family whose Wi-Fi settings are read and written through static calls on
 * gxSelectUFOActivity keyed by its userID. Each change is judged by reading the setting back
 * afterwards.
 */
package com.util;

import com.milerix.gxSelectUFOActivity;

public abstract class WiFiHandlerFH extends WiFiHandler {
    public final static String TEMP_VIDEO_PATH = "/WiFiUFO/UFO_Video/";

    public WiFiHandlerFH(int type) {
        super(type);
    }

    /**
     * Receives frames either as JPEG bytes or as separate Y, U and V planes, along with a type and
     * value pair.
     */
    public interface YUVDataCallBackInterface
    {
        public void update(byte[] data);//jpeg format image data
        public void update(byte[] YData, byte[] UData, byte[] VData);//yuv format data
        public void update(int type, int value);
    }

    @Override
    public boolean modifyWiFiSsid(String ssid){
        String mac=gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if(mac!=null){
            // For MAC text of the form xx:xx:xx:xx:xx:xx, characters 9-10, 12-13 and 15-16 are the
            // last three pairs, so the name gets six hex digits with no separators.
            String fullSsid=ssid+mac.substring(9,11)+mac.substring(12,14)+mac.substring(15,17);

            if(!gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID,fullSsid))
                return false;
        }
        //验证MTX是否设置成功,直接查看SSID中是否含有之前设定的
        String getSSID=gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        // The check only requires the read SSID to contain the base name, so it can pass when mac
        // was null and nothing was set.
        return getSSID!=null&&getSSID.contains(ssid);
    }

    @Override
    public boolean modifyWiFiConfig(String ssid, int channel, String psk){
        String mac=gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if(mac!=null){
            String fullSsid=ssid+mac.substring(9,11)+mac.substring(12,14)+mac.substring(15,17);

            // The result of setWiFiConfig2 is not used; success depends only on reading back the
            // SSID and channel.
            gxSelectUFOActivity.setWiFiConfig2(gxSelectUFOActivity.userID, fullSsid, channel, psk);
        }
        //验证MTX是否设置成功,直接查看SSID中是否含有之前设定的
        String getSSID=gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
        int get_channel=gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
        return getSSID!=null && getSSID.contains(ssid) && channel==get_channel;
    }

    @Override
    public boolean modifyWiFiChannel(int channel){
        gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID,channel);
        // The channel is read back, and the result is true only when it equals the requested
        // value.
        int getChannel=gxSelectUFOActivity.getChannel(gxSelectUFOActivity.userID);
        return channel==getChannel;

    }
    public static final boolean IS_FH_RECORD=true;


    public  String getSsid(){
        return gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID);
    }

    public  String getWiFiPsk(){
        return gxSelectUFOActivity.getWifiPSK(gxSelectUFOActivity.userID);
    }
}
