/*
 * Adapts the WiFiHandlerFH interface to a clientW60 object, which handles the connection, live
 * video, local photos and local recording. Control data, on-device recording, SD formatting,
 * device shots, video flipping and two-screen settings instead go through static calls on
 * gxSelectUFOActivity, keyed by its userID. The constructor installs the client through setClient,
 * so a subclass can swap in another client after super returns. SDshot and takePhoto share the
 * isSdTakePhoto flag, and photo names come from getImageFilePath.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW60;

import java.io.File;

public class WiFiHandlerFHW60Dev extends WiFiHandlerFH {

	/**
	 * Every connection, video, photo, record and SD-state call delegates to this object; setClient
	 * replaces it.
	 */
	private clientW60 show;
	/**
	 * Used for the Toast and cast to gxSelectUFOActivity, so a failed serial start throws
	 * ClassCastException unless this Context is that activity.
	 */
	private Context context;

	protected boolean isSdTakePhoto = false;

	public WiFiHandlerFHW60Dev(Context context, int serial) {
		super(serial);
		setClient(new clientW60(context));
		this.context = context;
	}

	public void setClient(clientW60 show) {
		this.show = show;
	}

	@Override
	public boolean initConnection() {
		return show.initConnection();
	}

	@Override
	public void closeConnection() {
		show.closeConnection();
	}

	@Override
	public boolean startVideo(Object object) {
		return show.startVideo();
	}

	@Override
	public void stopVideo(Object object) {
		show.stopVideo();

	}

	@Override
	public void initSendControlData(Object object) {
		// startSerial is only tried after configSerial returns true; if configSerial fails, the
		// method returns with no message.
		if (gxSelectUFOActivity.configSerial(gxSelectUFOActivity.userID)) {
			if (!gxSelectUFOActivity.startSerial(gxSelectUFOActivity.userID, true, ConfigureParameter.SERIAL_RECEIVE_COMMAND_SET_TYEP.getValue())) {
				((gxSelectUFOActivity) context).normalHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "Some one is controlling, you can't control!", Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}

	@Override
	public void sendControlData(byte[] directionData) {
		// Sends the whole array; a null array throws NullPointerException here.
		gxSelectUFOActivity.sendSerial(directionData, directionData.length);

	}

	@Override
	public boolean takePhoto(Object object, String photoFilePath) {
		// One-shot: only the first takePhoto after an SDshot returns true without the client, and
		// later calls reach the client again.
		if (isSdTakePhoto) {
			isSdTakePhoto = false;
			return true;
		}
		return show.takePhoto();
	}

	@Override
	public void startRecord(Object object) {
		show.startRecord();
	}

	@Override
	public void stopRecord(Object object) {
		show.stopRecord();
	}

	@Override
	public void startSDRecord() {
		gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
	}

	@Override
	public void stopSDRecord() {
		gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
	}

	@Override
	public int getSDState() {
		return show.getSDState();
	}

	@Override
	public boolean startSDFormat() {
		return gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean stopSDFormat() {
		return gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
	}

	@Override
	public int getSDFormatState() {
		return gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean SDshot() {
		// Set before devShot runs, so the flag stays set even when devShot returns false.
		isSdTakePhoto = true;
		String filePath = getImageFilePath();
		boolean success = gxSelectUFOActivity.devShot(gxSelectUFOActivity.userID, true, filePath);
		// Scans the path whether or not devShot succeeded, with no completion callback.
		MediaScannerConnection
				.scanFile(gxSelectUFOActivity.context, new String[] { filePath }, null, null);
		return success;
	}

	/**
	 * Creates the folder if needed, then tries IMG_1.jpg, IMG_2.jpg and so on, returning the first
	 * free name: with IMG_1 and IMG_2 present it returns IMG_3.jpg, and with only IMG_2 present it
	 * returns IMG_1.jpg. Nothing is reserved, so two calls before a write return the same path.
	 */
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
	public void rotateScreen() {
		gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
	}

	@Override
	public boolean isRecordingSD() {
		// Always false, whatever startSDRecord or stopSDRecord did.
		return false;
	}

	@Override
	public void twoScreen(boolean bPlay, boolean bLiveViewScale) {
		// The base class handles the flags first, then the activity receives the play flag and the
		// original-ratio flag.
		super.twoScreen(bPlay, bLiveViewScale);
		gxSelectUFOActivity.setTwoScreenPlay(bPlay);
		gxSelectUFOActivity.setTwoScreenOriginalRatio(bLiveViewScale);
	}

}
