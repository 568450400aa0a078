/*
 * Returns null for any input; SerialOutputDataProtocolUtilCustom declares its own static
 * dataFormat.
 */
package com.util.serial;

public class SerialOutputDataProtocolUtil {
	public static byte[] dataFormat(SerialOutputData mSerialOutputData){
		return null;
	}
}
