/*
 * Handles a camera whose photos and recordings go through Live555Handler and whose SD recording,
 * SD shots, flipping and resolution changes are JSON commands sent through TachControl. Control
 * bytes go by UDP to CMD_PORT at the host that deviceHost derives from getIPAddress. Video start
 * and stop, the connection and WiFi changes do no work and report success. Local photos and
 * recordings use the first free numbered file name and are passed to the media scanner.
 * getSDState, rotateScreen and SDshot read or update the camera info held by TachApplication.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.contants.Config;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.jni.Live555Handler;
import com.tortador.mr100.util.JsonUtil;
import com.bwin.airtoplay.RTSPPlayerView;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerX60Dev extends WiFiHandler {

	/**
	 * Static, so the TCP_PORT in WiFiHandlerX60NDev hides this field rather than overriding it,
	 * and each class reads its own value.
	 */
	public static int TCP_PORT = 4646;
	private final int CMD_PORT = 50000;
	private Context context;
	private static RTSPPlayerView mRTSPPlayerView;

	public static RTSPPlayerView getRTSPPlayerView() {
		return mRTSPPlayerView;
	}

	public DatagramSocket datagramSocket;
	public InetAddress udpServerAddress;
	private String videoFilePath = null;
	public String photoFilePath;

	public WiFiHandlerX60Dev(Context context, int serial) {
		super(serial);
		this.context = context;
	}

	@Override
	public boolean startVideo(Object object) {
		return true;
	}

	@Override
	public void stopVideo(Object object) {
	}

	@Override
	public void initSendControlData(Object object) {
		try {
			// No port is given, so the system binds any free local port.
			datagramSocket = new DatagramSocket();
			// getIPAddress is static and bound here at compile time, so a subclass reaches its own
			// address only by overriding this method, as WiFiHandlerX60NDev does.
			udpServerAddress = InetAddress.getByName(com.telnotra.WiFiDeviceRecognition.deviceHost(getIPAddress()));
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendControlData(byte[] directionData) {
		DatagramPacket dp = new DatagramPacket(directionData, directionData.length, udpServerAddress, CMD_PORT);
		try {
			datagramSocket.send(dp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getImageFilePath() {
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirName = dirPath + "/WiFiUFO/UFO_Photo/";
		File imageDir = new File(dirName);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		int index = 1;
		while (new File(dirPath + "/WiFiUFO/UFO_Photo/", "IMG_" + index + ".jpg").exists()) {
			index++;
		}
		return dirName + "IMG_" + index + ".jpg";
	}

	@Override
	public boolean takePhoto(Object object, String photoFilePath) {
		// Both getImageFilePath calls probe the same folder, so the scanned path matches the
		// written one as long as no file appears between them.
		String filePath=getImageFilePath();
		int ret = Live555Handler.takePictrue(getImageFilePath());
		// Only a return value of 1 counts as success; any other value skips the scan and returns
		// false.
		if (ret == 1) {
			mediaScan(filePath);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * The scan runs asynchronously; the callback only logs the path and the content URI it
	 * received.
	 */
	private void mediaScan(String filePath) {
		File file = new File(filePath);
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {

			public void onScanCompleted(String path, Uri uri) {
				Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
			}
		});
	}

	/**
	 * Uses the same first-free-index rule as getImageFilePath, but with Media_n.mp4 names in the
	 * UFO_Video folder.
	 */
	public String getVideoFilePath() {
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirName = dirPath + "/WiFiUFO/UFO_Video/";
		File videoDir = new File(dirName);
		if (!videoDir.exists()) {
			videoDir.mkdirs();
		}
		int index = 1;
		while (new File(dirPath + "/WiFiUFO/UFO_Video/", "Media_" + index + ".mp4").exists()) {
			index++;
		}
		return dirName + "Media_" + index + ".mp4";
	}

	@Override
	public void startRecord(Object object) {
		// Saved so that stopRecord scans the same file that recordStart wrote.
		videoFilePath = getVideoFilePath();
		Live555Handler.recordStart(videoFilePath);
	}

	@Override
	public void stopRecord(Object object) {
		Live555Handler.recordStop();
		// Uses the path saved by startRecord; if no recording was started, videoFilePath is null.
		mediaScan(videoFilePath);
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public void startSDRecord() {
		// Relaxes StrictMode to permitAll for the calling thread before the command is sent, so
		// network access there is not flagged; the relaxed policy stays in force after this call.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		TachControl.getControl(null).sendCmd(JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_VID_ENC_START.ordinal(), -1));
	}

	@Override
	public void stopSDRecord() {
		TachControl.getControl(null).sendCmd(JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_VID_ENC_STOP.ordinal(), -1));
	}

	@Override
	public void rotateScreen() {
		// Read on the calling thread; the worker sends the opposite value, so a stored 1 sends 0
		// and anything else sends 1, and stores that new value only after sendCmd.
		final int flipOrientation = TachApplication.getInstance().getCameraInfo().getFlipOrientation();
		new Thread(new Runnable() {

			@Override
			public void run() {
				int orientationStatus = 0;
				if (flipOrientation == 1) {
					orientationStatus = 0;
				} else {
					orientationStatus = 1;
				}
				String jsonString = JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_FLIP_SET.ordinal(), orientationStatus);
				TachControl.getControl(context).sendCmd(jsonString);
				TachApplication.getInstance().getCameraInfo()
						.setFlipOrientation(orientationStatus);
			}
		}).start();
	}

	@Override
	public int getFPS() {
		return 0;
	}

	@Override
	public boolean initConnection() {
		return true;
	}

	@Override
	public boolean modifyWiFiChannel(int channel) {
		return true;
	}

	@Override
	public boolean modifyWiFiSsid(String ssid) {
		return true;
	}

	@Override
	public int getSDState() {
		// Any positive free space is SD_NORMALLY, zero or less SD_NO_FOUND; the state is also
		// stored through setInitSDStatus.
		long freeSize = TachApplication.getInstance().getCameraInfo().getSdcardFreeSpace();
		// A free-space value of 0 or below counts as no card, and each call also records the state
		// through setInitSDStatus.
		if (freeSize > 0) {
			setInitSDStatus(SD_NORMALLY);
			return SD_NORMALLY;
		} else {
			setInitSDStatus(SD_NO_FOUND);
			return SD_NO_FOUND;
		}
	}

	@Override
	public boolean SDshot() {
		String takeHD_Picture = JsonUtil.creatTakePicJson(Config.SEQ_CMD.CMD_REQ_VID_ENC_CAPTURE.ordinal(), 1, 0);
		// The result is whatever sendCmd reports; no local file is written or scanned.
		return TachControl.getControl(null).sendCmd(takeHD_Picture);
	}

	@Override
	public void twoScreen(boolean bPlay, boolean bLiveViewScale) {
	}

	@Override
	public void setResolutionRatio(VideoResolutionRatio videoResolutionRatio) {
		// The base class stores the ratio first. Then VGA maps to 640x480, 720P to 1280x720 and
		// 1080P to 1920x1080, and any other value, including null, falls back to 640x480.
		super.setResolutionRatio(videoResolutionRatio);
		String json = "";
		if (videoResolutionRatio == VideoResolutionRatio.VIDEO_VGA) {
			json = JsonUtil.createJson(73, 640, 480);
		} else if (videoResolutionRatio == VideoResolutionRatio.VIDEO_720P) {
			json = JsonUtil.createJson(73, 1280, 720);
		} else if (videoResolutionRatio == VideoResolutionRatio.VIDEO_1080P) {
			json = JsonUtil.createJson(73, 1920, 1080);
		} else {
			json = JsonUtil.createJson(73, 640, 480);
		}
		TachControl.getControl(context).sendCmd(json);
	}

	/**
	 * Static, so calls from this class get this address even on a subclass instance.
	 */
	public static String getIPAddress() {
		return "192.168.101.1";
	}

}
