/*
 * Watches Wi-Fi network changes and, when the phone joins a network that recognition accepts as a
 * supported device, builds a handler for it and sets the connection up on a worker thread:
 * handshake, two-screen setting, video, control sender and SD status. A disconnect or
 * closeConnection stops video, closes the handler and stops the serial sender. One shared instance
 * exists, so setContext must run before the first getInstance, and openConnection must run before
 * any broadcast is handled. A listener hears of recognition, readiness and disconnects. The
 * remaining methods forward camera, recording and SD commands to the current handler.
 */
package com.bellaRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;
import com.util.serial.SerialSender;

public class GXWiFiManager {
	private final String TAG = this.getClass().getSimpleName();

	private WifiManager mWifiManager = null;
	private ConnectStatuChangeListener mAvailableConnectionOnConnectedListener;
	private MyWiFiInfo mMyWiFiInfo;
	private SerialSender mSerialSender = null;

	/**
	 * True only from a recognized connection until the next disconnect. The setup worker checks it
	 * before starting the sender, so a disconnect in between stops the rest of that setup.
	 */
	public boolean connectingAvailable = false;
	/**
	 * Remembered so that a sender built later starts in the same paused state.
	 */
	public boolean isControlPause = false;
	/**
	 * Read both when a connection is set up and when it is torn down, to decide whether video is
	 * started or stopped.
	 */
	public boolean isStartVideo = true;
	public boolean isSerialEnable = true;

	private WiFiHandler mWiFiHandler = null;
	/**
	 * Static and shared with the receiver. Registration, recognition, preferences and the serial
	 * sender all use it, and a sender is built only when it is a gxSelectUFOActivity.
	 */
	private static Context mContext;
	private static GXWiFiManager mGXWiFiManager;
	private IntentFilter intentFilter;
	/**
	 * Guards unregistering, so closeConnection can run even if openConnection never did.
	 */
	private boolean isReceiverRegister = false;

	private BroadcastReceiver wifiStateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the network state action is handled; the filter's other actions reach the
			// receiver and are ignored.
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);// 获取网络状态改变信息
				if(parcelableExtra != null) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					State state = networkInfo.getState();// 获取网络连接状态对象
					if(state == State.CONNECTED) {
						// Recognition uses the gateway and SSID of the network just joined. A null
						// result means the network is not a supported device, so no connection
						// work is started. The handler works through the context that registered
						// this receiver, the flight screen. The handler of an earlier connection is
						// closed first, so its sockets and session are let go.
						if(mWiFiHandler != null)
							mWiFiHandler.closeConnection();
						mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(mContext, mMyWiFiInfo.getCurrentGateway(), mMyWiFiInfo.getCurrentWifiSsid());
						if(mWiFiHandler == null) {
							connectingAvailable = false;
							if(mAvailableConnectionOnConnectedListener != null)
								mAvailableConnectionOnConnectedListener.onUnavailableConnected();
						} else {
							connectingAvailable = true;
							// The recognized device type is published to the activity before the
							// listener hears of the device.
							gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
							if(mAvailableConnectionOnConnectedListener != null)
								mAvailableConnectionOnConnectedListener.onAvailableDevice();

							// Connection setup blocks on the network, so it runs off the broadcast
							// thread. It works on this connection's handler, which a later broadcast
							// may replace or clear in the field meanwhile.
							final WiFiHandler handler = mWiFiHandler;
							new Thread() {
								@Override
								public void run() {
									// Gives the worker thread a message queue, which Android
									// requires before a Handler can be created on it; loop() is
									// not called.
									Looper.prepare();

									boolean connectStatus = handler.initConnection();

									// A failed init skips the two-screen and video steps, and the
									// check further down then skips everything else.
									if(connectStatus) {
										if(mAvailableConnectionOnConnectedListener != null) {
											mAvailableConnectionOnConnectedListener.onConnectionInitialized();
										}

										boolean isTwoScreenOpen = false;
										// The saved two-screen choice is applied, with save set to
										// true, each time a device connects.
										MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
										isTwoScreenOpen = mySharedPreferences.getTwoScreenSwitch();
										handler.twoScreen(isTwoScreenOpen, true);

										// The video result replaces the init result, so a video
										// failure also skips the sender and SD steps. Without
										// video, the init result stands.
										if(isStartVideo)
											connectStatus = handler.startVideo(null);
									}

									// 连接成功之后根据本地保存的参数设置视频
									// A disconnect or a newer connection during the steps above has
									// already torn this one down, so no sender is started for it.
									if(connectStatus && connectingAvailable && handler == mWiFiHandler) {
										// For three app builds, an orientation value of 3 saved
										// for the user triggers a one-off reversal of the video.
										if((ConfigureParameter.APP == "CX_10WIFI") || (ConfigureParameter.APP == "JET_JAT_ULTRA") || (ConfigureParameter.APP == "YXIANG_WIFI")) {
											int orientation = gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID);
											if(3 == orientation) {
												gxSelectUFOActivity.reversalVideoCasually(gxSelectUFOActivity.userID);
											}

										}
										// The control channel is prepared before sendControlData
										// builds a sender on the mWiFiHandler field, which the
										// check above has just matched to this handler.
										if(isSerialEnable) {
											handler.initSendControlData(null);

											//控制串口数据
											sendControlData();
										}

										String currentWifiSsid = mMyWiFiInfo.getCurrentWifiSsid().toLowerCase();
										// The SSID is matched ignoring case. The reversal is
										// applied once, and the saved flag keeps later connections
										// from repeating it.
										if(currentWifiSsid.contains("mdl")) {
											boolean isReversalVideo = false;
											MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
											isReversalVideo = mySharedPreferences.getReversalVideo();
											if(!isReversalVideo) {
												gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
												mySharedPreferences.saveReversalVideo();
											}
										}

										MySharedPreferences2 instance = MySharedPreferences2.getInstance();

										// The card state is read after the sender starts and
										// stored statically on WiFiHandler. It is then saved to
										// preferences under SD_STATUS, taken from the static
										// field.
										int sdState = handler.getSDState();

										WiFiHandler.setInitSDStatus(sdState);

										instance.setSDStatus("SD_STATUS", WiFiHandler.SDInitStatus);
									}
								}
							}.start();
						}
					} else if(state == State.DISCONNECTED) {
						// The listener hears of the disconnect before the flag is cleared and the
						// handler is closed.
						if(mAvailableConnectionOnConnectedListener != null)
							mAvailableConnectionOnConnectedListener.onDisconnected();
						connectingAvailable = false;

						if(mWiFiHandler != null) {
							if(isStartVideo)
								mWiFiHandler.stopVideo(null);
							mWiFiHandler.closeConnection();
						}
						// Dropping the sender lets the next connection build a fresh one.
						if(mSerialSender != null) {
							mSerialSender.stopSender();
							mSerialSender = null;
						}
					}
				}
			}
		}
	};

	private GXWiFiManager() {
		// mContext must already be set. Wi-Fi is switched on if it is off.
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if(!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);

		mMyWiFiInfo = MyWiFiInfo.getInstance();

		intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
		intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
		intentFilter.addAction("connected");
		intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
	}
	
	/**
	 * onAvailableDevice, onUnavailableConnected and onDisconnected arrive on the broadcast thread,
	 * but onConnectionInitialized arrives on the setup worker, so view updates from it must be
	 * posted to the main thread.
	 */
	public interface ConnectStatuChangeListener {
		public void onAvailableDevice();
		public void onConnectionInitialized();
		public void onUnavailableConnected();
		public void onDisconnected();
	}
	
	public void setAvailableConnectionOnConnectedListener(ConnectStatuChangeListener l) {
		mAvailableConnectionOnConnectedListener = l;
	}

	public static void setContext(Context c) {
		mContext = c;
	}

	/**
	 * Builds the single instance on the first call, which must follow setContext.
	 */
	public static GXWiFiManager getInstance() {

		if(mGXWiFiManager == null)
			mGXWiFiManager = new GXWiFiManager();
		return mGXWiFiManager;
	}

	public WiFiHandler getWiFiHandler() {
		return mWiFiHandler;
	}

	public void setStartVideo(boolean startVideo) {
		isStartVideo = startVideo;
	}

	public void startSDRecord() {
		// These SD pass-throughs use the handler without a null check, so they belong after a
		// device has been recognized.
		mWiFiHandler.startSDRecord();
	}

	public void stopSDRecord() {
		mWiFiHandler.stopSDRecord();
	}

	public boolean isRecordingSD() {
		return mWiFiHandler.isRecordingSD();
	}
	
	public boolean startSDFormat() {
		return mWiFiHandler.startSDFormat();
	}

	public boolean stopSDFormat() {
		return mWiFiHandler.stopSDFormat();
	}

	public int getSDFormatState() {
		return mWiFiHandler.getSDFormatState();
	}

	public int gxGetSDState()
	{
		return mWiFiHandler.getSDState();
	}

	public boolean SDTakePhoto(){
		return mWiFiHandler.SDshot();
	}

	public boolean takePhoto() {
		// For two app builds, a camera LED command goes to the activity before the photo is taken.
		if(ConfigureParameter.APP == "E_DRONE"||ConfigureParameter.APP == "GD_WIFIUFO"){
			gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
		}
		return mWiFiHandler.takePhoto(null, null);
	}
	
	public void startRecord() {
		mWiFiHandler.startRecord(null);
		// The record LED is lit after recording starts, and stopRecord turns it off after
		// recording stops.
		if(ConfigureParameter.APP == "E_DRONE"||ConfigureParameter.APP == "GD_WIFIUFO"){
			gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
		}
	}
	
	public void stopRecord() {
		mWiFiHandler.stopRecord(null);
		if(ConfigureParameter.APP == "E_DRONE"||ConfigureParameter.APP == "GD_WIFIUFO"){
			gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
		}
	}
	
	public void rotateScreen() {
		if(mWiFiHandler != null)
			mWiFiHandler.rotateScreen();
	}
	
	public int getFPS() {
		if(mWiFiHandler != null) {
			// Yields 0 while no device has been recognized.
			return mWiFiHandler.getFPS();
		}
		return 0;
	}

	public void twoScreen(boolean state,boolean save){
		if(mWiFiHandler != null){
			mWiFiHandler.twoScreen(state,save);
		}
	}

	public boolean isSupportSD() {
		if(mWiFiHandler != null){
			return mWiFiHandler.isSupportSD();
		}
		return false;
	}

	public boolean isSupportVideoDefinitionSwitch() {
		if(mWiFiHandler != null){
			return mWiFiHandler.isSupportVideoDefinitionSwitch();
		}
		return false;
	}

	//监听是否连接上GXWiFi
	private void registerWiFiStateReceiver() {
		// With no Handler given, broadcasts are delivered on the main thread of the registering
		// context.
		mContext.registerReceiver(wifiStateListener, intentFilter);
		isReceiverRegister = true;
	}
	
	private void unregisterWiFiStateReceiver() {
		if(isReceiverRegister) {
			mContext.unregisterReceiver(wifiStateListener);
			isReceiverRegister = false;
		}
	}

	/** 打开GXWiFi连接 */
	public void openConnection() {
		// Connection setup is driven entirely by the network state broadcasts received after this
		// registration.
		registerWiFiStateReceiver();
	}
	
	/** 关闭GXWiFi连接 */
	public void closeConnection() {
		// The sender is stopped first, then broadcasts are unregistered, and only then is video
		// stopped and the handler closed.
		if(mSerialSender != null) {
			mSerialSender.stopSender();
			mSerialSender = null;
		}

		unregisterWiFiStateReceiver();
		if(mWiFiHandler != null) {
			if(isStartVideo) {
				mWiFiHandler.stopVideo(null);
			}
			mWiFiHandler.closeConnection();
		}		
	}

	private void sendControlData() {
		// Any older sender is stopped before a new one is created for the current handler.
		if(mSerialSender != null) {
			mSerialSender.stopSender();
		}
		// If the context is not a gxSelectUFOActivity, no sender is built and only an error is
		// logged.
		if(mContext instanceof gxSelectUFOActivity) {
			mSerialSender = new SerialSender(mContext, mWiFiHandler);
			// The pause state is set before starting, so the first sends already follow it.
			mSerialSender.setPause(isControlPause);
			mSerialSender.startSender();
		} else {
			Log.e(TAG, "mSerialSender.startSender() fail");
		}
	}
	
	public void setControlPause(boolean isPause) {
		// Stored for senders built later and applied at once to a running one.
		isControlPause = isPause;
		if(mSerialSender != null)
			mSerialSender.setPause(isPause);
		
	}
	
	public void setSerialEnable(boolean enable) {
		// Checked by each setup worker when it reaches the sender step.
		isSerialEnable = enable;
	}


}
