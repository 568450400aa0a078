/*
 * Drives a client object for video, photos and recording, using the IP and video port passed to
 * the constructor, and sends control bytes over UDP. The socket and target address are created
 * only in initSendControlData, so that call must come before sendControlData. Packets always go to
 * port 60034 at the given IP, while the local socket binds to the control port. SD recording calls
 * do nothing.
 */
package com.util;

import android.content.Context;

import com.ralmerex.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerW10Dev extends WiFiHandler {

	private int videoPort;
	private String iP;
	private int controlPort;

	private client show;

	private DatagramSocket socket = null;
	private InetAddress inetAddress = null;

	public WiFiHandlerW10Dev(Context context, String ip, String videoPort, String controlPort, int serial) {
		super(serial);
		this.iP = ip;
		// Both port strings must parse as integers, or the constructor throws
		// NumberFormatException.
		this.videoPort = Integer.parseInt(videoPort);
		this.controlPort = Integer.parseInt(controlPort);
		show = new client(context);
		show.setIpAndPort(this.iP, this.videoPort);
	}

	@Override
	public boolean startVideo(Object object) {
		show.Start();
		// True is returned unconditionally.
		return true;
	}

	@Override
	public void stopVideo(Object object) {
		// Stops the video with StopVideo and closes the control socket without clearing it, so
		// later sends fail until initSendControlData creates a new one.
		show.StopVideo();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public void initSendControlData(Object object) {
		try {
			// A bind or lookup failure is only printed; the socket and address fields then keep
			// their previous values, which are null on a first call.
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
			DatagramPacket dp = new DatagramPacket(directionData, directionData.length, inetAddress, 60034);
			// IOException, including a send on the closed socket, is printed and swallowed.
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
		// Success is reported without checking the client.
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
