/*
 * Reuses WiFiHandlerX60Dev with a different device address and its own TCP_PORT. Because
 * getIPAddress and TCP_PORT are static, they hide the parent's members rather than override them.
 * initSendControlData is therefore repeated here so it resolves this class's address.
 */
package com.util;

import android.content.Context;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerX60NDev extends WiFiHandlerX60Dev {

	public static int TCP_PORT = 6699;
	private Context context;

	public WiFiHandlerX60NDev(Context context, int serial) {
		super(context, serial);
		this.context = context;
	}

	@Override
	public void initSendControlData(Object object) {
		try {
			datagramSocket = new DatagramSocket();
			udpServerAddress = InetAddress.getByName(com.telnotra.WiFiDeviceRecognition.deviceHost(getIPAddress()));
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public static String getIPAddress() {
		return "192.168.201.1";
	}

}
