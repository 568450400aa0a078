/*
 * Drives a clientMJX, which receives the IP and video port in the constructor, for video, photos
 * and recording, and sends control bytes over UDP. initSendControlData must run before
 * sendControlData: it binds a local socket on the control port and resolves the IP, and packets
 * then go to that address on fixed port 60034. SD recording is not supported: startSDRecord and
 * stopSDRecord do nothing, and isRecordingSD returns false.
 */
package com.util;

import android.content.Context;

import com.ralmerex.clientMJX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerMJXDev extends WiFiHandler {

	private int videoPort;
	private String iP;
	private int controlPort;

	private clientMJX show;

	private DatagramSocket socket = null;
	private InetAddress inetAddress = null;

	public WiFiHandlerMJXDev(Context context, String ip, String videoPort,
			String controlPort, int serial) {
		super(serial);
		this.iP = ip;
		// parseInt throws NumberFormatException for a non-numeric port string, so construction
		// fails.
		this.videoPort = Integer.parseInt(videoPort);
		this.controlPort = Integer.parseInt(controlPort);
		show = new clientMJX(context);
		show.setIpAndPort(this.iP, this.videoPort);
	}

	@Override
	public boolean startVideo(Object object) {
		show.Start();
		// Returns true without any result from the client.
		return true;
	}

	@Override
	public void stopVideo(Object object) {
		show.Stop();
		if (socket != null) {
			// The field keeps the closed socket, so later sends fail with an IOException that is
			// only printed until initSendControlData runs again.
			socket.close();
		}
	}

	@Override
	public void initSendControlData(Object object) {
		try {
			// Binds to the local controlPort; if the port is taken, the exception is only printed
			// and the field keeps its previous value.
			socket = new DatagramSocket(controlPort);
			inetAddress = InetAddress.getByName(iP);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void sendControlData(byte[] directionData) {
		try {
			DatagramPacket dp = new DatagramPacket(directionData,
					directionData.length, inetAddress, 60034);
			socket.send(dp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public void startSDRecord() {
	}

	@Override
	public void stopSDRecord() {
	}

	@Override
	public boolean takePhoto(Object object, String photoFilePath) {
		show.Lw_Photo_Start();
		// Reports true whatever the client does.
		return true;
	}

	@Override
	public void startRecord(Object object) {
		show.Lw_Recording_Start();
	}

	@Override
	public void stopRecord(Object object) {
		show.Lw_Recording_Stop();
	}

}
