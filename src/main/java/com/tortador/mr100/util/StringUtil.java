/*
 * Adds or removes the double quotes around a Wi-Fi SSID.
 */
package com.tortador.mr100.util;

import android.util.Log;

/**
 * 字符串
 * 
 * 分割ssid
 * 
 */
public class StringUtil {

	private static final String TAG = "SubstringUtil";

	/**
	 * 返回去掉两个引号ssid
	 * 
	 */
	public static String getSSID(String ssid) {
		// Strings under two characters are returned as is; quotes are stripped only when both ends
		// have one, so "\"ab\"" becomes ab.
		if(ssid.length()<2)return ssid;
		Log.e(TAG,
				ssid.substring(ssid.length() - 1, ssid.length()));
		Log.d(TAG, ssid.substring(0, 1));
		if (ssid.substring(0, 1).equals("\"")
				&& ssid.substring(ssid.length() - 1, ssid.length()).equals(
						"\"")) {
			Log.d(TAG, "substring:" + ssid);
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		Log.i(TAG, ssid);
		return ssid;
	}
	/*
	* 对原始ssid进行处理,使ssid首位都带上引号
	* */
	public static String setSSID(String ssid){
		// Wraps when shorter than two characters or when neither end is a quote; a string quoted
		// at only one end is left unchanged.
		if(ssid.length()<2){ssid = new String("\""+ssid+"\"");return ssid;}
		Log.e(TAG,ssid.substring(ssid.length() - 1, ssid.length()));
		Log.d(TAG, ssid.substring(0, 1));
		if (! ssid.substring(0, 1).equals("\"")
				&&! ssid.substring(ssid.length() - 1, ssid.length()).equals(
				"\"")) {
			Log.d(TAG, "substring:" + ssid);
			ssid = new String("\""+ssid+"\"");
		}
		Log.i(TAG, ssid);
		return ssid;
	}

}
