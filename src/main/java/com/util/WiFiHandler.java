/*
 * Abstract base for a Wi-Fi device link. Subclasses must supply control-data sending, live video
 * start and stop, photo capture, app-side and SD recording, and control-data setup. The defaults
 * report no SD or resolution-switch support, an SD state of SD_NO_FOUND, a failed format state and
 * an FPS of -1, while the format and Wi-Fi change calls do nothing and return true. The start-up
 * SD status is static, so all instances share it.
 */
package com.util;

public abstract class WiFiHandler {

	/**
	 * Codes returned by getSDFormatState; their values 1 to 3 overlap the SD_* codes below, so the
	 * method that returned a number decides which set it belongs to.
	 */
	public final static int FORMAT_SUCCESS = 1;
	public final static int FORMAT_ING = 2;
	public final static int FORMAT_FAIL = 3;

	public static final int SD_FOUND = 0;
	public static final int SD_LOADED = 1;
	public static final int SD_NORMALLY = 2;

	public static final int SD_FOTMATTING = 3;

	public static final int SD_NO_FOUND = 4;

	public int controlDataFormat;
	
	public final static String videoPath = "/WiFiUFO/UFO_Video/";

	public final static String photoPath = "/WiFiUFO/UFO_Photo/";

	/**
	 * Static, so every handler shares this one value until setInitSDStatus changes it.
	 */
	public static int SDInitStatus = SD_NO_FOUND;
	
	private boolean isTwoScreen = false;

	public enum SDState {
		SD_READY, SD_FORMATTING, SD_NO_READY,
	}

	public WiFiHandler(int controlDataFormat) {
		this.controlDataFormat = controlDataFormat;
	}

	public abstract void sendControlData(byte[] datas);

	public boolean initConnection() {
		return true;
	}

	public abstract boolean startVideo(Object callback);

	/**
	 * The base class stores only the enable flag; revert is not used here.
	 */
	public void twoScreen(boolean enable, boolean revert) {
		isTwoScreen = enable;
	}

	public boolean isTwoScreen() {
		return isTwoScreen;
	}

	public abstract void stopVideo(Object callback);

	public abstract boolean takePhoto(Object callback, String path);

	public abstract void startRecord(Object callback);

	public abstract void stopRecord(Object callback);

	public static void setInitSDStatus(int status) {
		SDInitStatus = status;
	}

	public static int getInitSDStatus() {
		return SDInitStatus;
	}

	public abstract void initSendControlData(Object callback);

	public void closeConnection() {

	}

	public boolean isSupportSD() {
		return false;
	}

	public boolean SDshot() {
		return true;
	}

	public abstract void startSDRecord();

	public abstract void stopSDRecord();

	public abstract boolean isRecordingSD();

	public int getSDState() {
		return SD_NO_FOUND;
	}

	public boolean startSDFormat() {
		return true;
	}

	public boolean stopSDFormat() {
		return true;
	}

	public int getSDFormatState() {
		return FORMAT_FAIL;
	}

	public boolean isSupportVideoDefinitionSwitch() {
		return false;
	}

	public void setResolutionRatio(VideoResolutionRatio type) {

	}

	public boolean modifyWiFiConfig(String ssid, int channel, String psk) {
		return true;
	}

	public boolean modifyWiFiChannel(int channel) {
		return true;
	}

	public boolean modifyWiFiSsid(String ssid) {
		return true;
	}

	public int getFPS() {
		return -1;
	}

	public void rotateScreen() {

	}
}
