/*
 * Reads the current Wi-Fi connection from the platform WifiManager and turns it into usable
 * values: dotted IP and gateway addresses, the SSID without quotes, the access point address and
 * the channel number. A single shared instance serves all callers.
 */
package com.bellaRex;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

public class MyWiFiInfo {
	
	private static Context context;
	private static MyWiFiInfo mMyWiFiInfo;
	
	private WifiManager mWifiManager;
	
	public static void setContext(Context c){
		context = c;
	}
	
	public static MyWiFiInfo getInstance(){
		if (mMyWiFiInfo == null) {
			mMyWiFiInfo = new MyWiFiInfo();
		}
		return mMyWiFiInfo;
	}
	
	public MyWiFiInfo(){
		// Without a context the WifiManager stays null, and getInstance keeps this instance, so
		// setContext must come first.
		if(context == null)
			return;
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * @return 返回当前IP地址
	 */
	public String getCurrentIpAddress(){
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		// DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high;
		// 0x0101A8C0 gives 192.168.1.1. Widening to long keeps the sign, but masking each byte
		// leaves the result unchanged.
		long ipAddress = dhcpInfo.ipAddress;
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ipAddress & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ipAddress >> 8) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ipAddress >> 16) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((ipAddress >> 24) & 0xff)));
		return sb.toString();
	}
	
	/**
	 * @return 返回当前网关地址
	 */
	public String getCurrentGateway() {
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		// Built byte by byte in the same way as the IP address, from the gateway field.
		long gateway = dhcpInfo.gateway;
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int)(gateway & 0xff))).append('.');
		sb.append(String.valueOf((int) ((gateway >> 8) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((gateway >> 16) & 0xff))).append('.');
		sb.append(String.valueOf((int) ((gateway >> 24) & 0xff)));
		return sb.toString();
	}
	
	public String getCurrentWifiSsid() {
		String ssid = mWifiManager.getConnectionInfo().getSSID();
		// The platform wraps UTF-8 names in double quotes. When any quote is present, the first
		// and last characters are dropped, so "Cam" becomes Cam.
		if(ssid.contains("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public String getMacAddress() {
		// Above API level 26 a fixed address is returned without asking the platform; otherwise
		// the result is the BSSID of the current access point.
		if (Build.VERSION.SDK_INT > 26) {
			return "02:00:00:00:00:00";
		}
		return mWifiManager.getConnectionInfo().getBSSID();
	}
	
	public int getCurrentChannel() {
		WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
		List<ScanResult> scanResults = mWifiManager.getScanResults();
		// Yields -1 when there are no scan results, no SSID, or no scan entry matching both BSSID
		// and SSID, ignoring case.
		if(scanResults.size() == 0 || connectionInfo.getSSID() == null){
			return -1;
		}
		String bssid = connectionInfo.getBSSID();
		String ssid = connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1);
		for(ScanResult result : scanResults){
			if(result.BSSID.equalsIgnoreCase(bssid) && result.SSID.equalsIgnoreCase(ssid))
				return getChannelByFrequency(result.frequency);
		}
		return -1;
	}
	
	private int getChannelByFrequency(int frequency){
		// Maps a center frequency in MHz to its Wi-Fi channel: 2.4 GHz channels 1 to 14 and 5 GHz
		// channels 149 to 165. For example, 2437 gives 6, and any unlisted frequency stays -1.
		int channel = -1;
		switch (frequency){
			case 2412:{
				channel = 1;
				break;
			}
			case 2417:{
				channel = 2;
				break;
			}
			case 2422:{
				channel = 3;
				break;
			}
			case 2427:{
				channel = 4;
				break;
			}
			case 2432:{
				channel = 5;
				break;
			}
			case 2437:{
				channel = 6;
				break;
			}
			case 2442:{
				channel = 7;
				break;
			}
			case 2447:{
				channel = 8;
				break;
			}
			case 2452:{
				channel = 9;
				break;
			}
			case 2457:{
				channel = 10;
				break;
			}
			case 2462:{
				channel = 11;
				break;
			}
			case 2467:{
				channel = 12;
				break;
			}
			case 2472:{
				channel = 13;
				break;
			}
			case 2484:{
				channel = 14;
				break;
			}
			case 5745:{
				channel = 149;
				break;
			}
			case 5765:{
				channel = 153;
				break;
			}
			case 5785:{
				channel = 157;
				break;
			}
			case 5805:{
				channel = 161;
				break;
			}
			case 5825:{
				channel = 165;
				break;
			}
		}
		return channel;
	}
}
