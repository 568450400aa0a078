/*
 * Adapts the WiFiHandlerFH interface to a clientW90 object, which is built directly in the
 * constructor and runs the connection, live video, local photos, local recording and SD-state
 * queries. Control bytes, on-device recording, device shots, flipping and two-screen settings go
 * through static gxSelectUFOActivity calls keyed by its userID. SDshot sets isSdTakePhoto, and the
 * next takePhoto clears it and reports success without asking the client. Both the video
 * definition switch and SD support are reported as available.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientW90;

import java.io.File;

public class WiFiHandlerFHW90Dev extends WiFiHandlerFH {

	private clientW90 show;
	/**
	 * Needed by the failure Toast, and cast to gxSelectUFOActivity there, which throws
	 * ClassCastException if the Context is any other type.
	 */
	private Context context;

	protected boolean isSdTakePhoto = false;

	public WiFiHandlerFHW90Dev(Context context, int serial) {
		super(serial);
		show = new clientW90(context);
		this.context = context;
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
		// If configSerial returns false, no start is tried and nothing is shown.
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
		// The array length is the byte count sent, and a null array fails here.
		gxSelectUFOActivity.sendSerial(directionData, directionData.length);

	}

	@Override
	public boolean takePhoto(Object object, String photoFilePath) {
		// Consumes the flag left by SDshot, so exactly one takePhoto call is answered with true
		// and skips the client.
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
	public boolean SDshot() {
		// Set before devShot, so the flag stays set even if devShot fails.
		isSdTakePhoto = true;
		String filePath = getImageFilePath();
		boolean success = gxSelectUFOActivity.devShot(gxSelectUFOActivity.userID, true, filePath);
		// Asks the media scanner to index the path even when devShot returned false.
		MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
				new String[] { filePath }, null, null);
		return success;
	}
	
	/**
	 * Returns the first IMG_n.jpg name, counting from 1, not yet present in the photo folder,
	 * which is created if missing. With IMG_1.jpg and IMG_3.jpg present it returns IMG_2.jpg, and
	 * the name is free only until something is written there.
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
		// Constant false, independent of startSDRecord and stopSDRecord.
		return false;
	}

	@Override
	public void twoScreen(boolean bPlay, boolean bLiveViewScale) {
		// Base class runs first; the two flags are then passed to the activity.
		super.twoScreen(bPlay, bLiveViewScale);
		gxSelectUFOActivity.setTwoScreenPlay(bPlay);
		gxSelectUFOActivity.setTwoScreenOriginalRatio(bLiveViewScale);
	}

	@Override
	public boolean isSupportVideoDefinitionSwitch() {
		return true;
	}

	@Override
	public boolean isSupportSD() {
		return true;
	}

}
