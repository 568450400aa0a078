/*
 * Shows a full-screen menu whose buttons lead to the photo album, the video album, a remote
 * recording list and back. onCreate stores the SD state from the intent or from preferences into
 * the static initSDState before init() runs, because init() uses it to show or hide the
 * remote-record button. The back button and the hardware back key use the same rules to choose
 * where to go: the home screen, H264Activity when the current gateway matches either device
 * address, and otherwise gxSelectUFOActivity. For two APP values, a Wi-Fi receiver waits for one
 * network-state broadcast, records whether a handler recognises the device, and then unregisters
 * itself.
 */
package com.milerix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tortador.mr100.app.H264Activity;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.sollelia.R;
import com.bellaRex.MyWiFiInfo;
import com.util.WiFiHandler;
import com.util.WiFiHandlerX60Dev;
import com.util.WiFiHandlerX60NDev;

public class AlbumSelectActivity extends Activity {

	public static final String ACTIVITY_FLAG = "AlbumSelectActivity";

	public static final String SD_STATU_FLAG = "SD_STATU_FLAG";

	private ImageView lw_list_back = null;

	private ImageView lw_list_photo = null;

	private ImageView lw_list_media = null;
	
	private ImageView SDRecordOperate = null;
	
	private int index = 0;
	
	private int Width = 0, Height = 0;
	
	private View connectionPrompt;
	
	private final int NO_EXTRA_DATA_FLAG = 888;
	/**
	 * This field is static, so it outlives the activity. A later launch whose intent carries 888
	 * reuses whatever value an earlier launch stored.
	 */
	public static int initSDState = WiFiHandler.SD_NO_FOUND;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to run before setContentView at 73, or it throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The SD state passed by the SD-card lists, else the stored one; 888 (no SD state) keeps
		// initSDState's previous value (4 on first load).
		int sdStatus = getIntent().getIntExtra(SD_STATU_FLAG,
				MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", 0));
		
		if (sdStatus != NO_EXTRA_DATA_FLAG) {
			initSDState = sdStatus;
		}
		
		// The layout has to be inflated before init() looks up its views by id.
		setContentView(R.layout.gx_select_list_sd);

		if ((ConfigureParameter.APP == "PNJ_DRONE") || (ConfigureParameter.APP == "PNJ_FLY")) {
			getWindow().setBackgroundDrawableResource(R.drawable.list_select_background);
		}

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		language = (new MySharedPreferences(getApplicationContext())).getLanguageSwitch();

		// init() must run before Lw_List_Listener(), because the listener setup calls methods on
		// the ImageView fields that init() fills in.
		init();
		Lw_List_Listener();
		// Reads "index" from the "gx_car_toy" preferences, which gives -1 if it was never stored.
		index = ReadSharedPreferences();

		// The receiver is registered only for these two APP values, and onReceive unregisters it
		// once the first network-state broadcast carrying NetworkInfo arrives, else onDestroy.
		if (ConfigureParameter.APP == "CX_36" || ConfigureParameter.APP == "FLT_UFO") {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			myIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			myIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
			myIntentFilter.addAction("connected");
			myIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
			myIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			myIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(wifiBroadcastReceiver, myIntentFilter);
			isReceiverRegistered = true;
		}

		// Resolves the handler from the cached gateway and SSID in MyWiFiInfo. A null result makes
		// both back paths go to gxSelectUFOActivity.
		MyWiFiInfo mMyWiFiInfo = MyWiFiInfo.getInstance();
		mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(
				getApplicationContext(), mMyWiFiInfo.getCurrentGateway(),
				mMyWiFiInfo.getCurrentWifiSsid());
	}

	private void init() {
		SDRecordOperate = (ImageView) findViewById(R.id.lw_list_media_anyka);
		// The remote-record button is shown only when the SD state equals SD_NORMALLY; any other
		// value hides it with GONE.
		if (initSDState == WiFiHandler.SD_NORMALLY) {
			SDRecordOperate.setVisibility(View.VISIBLE);
		} else {
			SDRecordOperate.setVisibility(View.GONE);
		}
		
		lw_list_back = (ImageView) findViewById(R.id.lw_list_back);
		lw_list_photo = (ImageView) findViewById(R.id.lw_list_photo);
		lw_list_media = (ImageView) findViewById(R.id.lw_list_media);
		connectionPrompt = findViewById(R.id.connection_prompt);

		if ((ConfigureParameter.APP == "EXPLORATION_UFO")
				|| (ConfigureParameter.APP == "MINI_ORION")) {
			lw_list_back.setImageResource(R.drawable.backing_icon1_selector);
		}
	}

	private void Lw_List_Listener() {
 
		lw_list_back.setOnClickListener(new List_Listener());
		lw_list_photo.setOnClickListener(new List_Listener());
		lw_list_media.setOnClickListener(new List_Listener());
		SDRecordOperate.setOnClickListener(remoteRecordOnClickListener);
	}

	/**
	 * Finishes after starting RemoteVideoListActivity, so this menu does not stay on the back
	 * stack under the list.
	 */
	private View.OnClickListener remoteRecordOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlbumSelectActivity.this,  RemoteVideoListActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * One stateless listener type serves all three buttons and dispatches on the view id; any
	 * other id is ignored.
	 */
	private class List_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lw_list_back:
				Lw_List_Back();
				break;
			case R.id.lw_list_photo:
				Lw_List_Photo();
				break;
			case R.id.lw_list_media:
				Lw_List_Media();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Chooses the destination in this order: HomeActivity if the "save" index is exactly 2;
	 * otherwise, with a non-null handler, H264Activity if the gateway contains either device
	 * address; and gxSelectUFOActivity in every remaining case.
	 */
	private void Lw_List_Back() {
		if (ReadSharedPreferences1() == 2) {
			StartIntent(this, HomeActivity.class, null);
		} else if (mWiFiHandler != null) {
			// The gateway is compared with contains, a substring test rather than equality.
			if (MyWiFiInfo.getInstance().getCurrentGateway()
					.contains(WiFiHandlerX60Dev.getIPAddress())) {

				StartIntent(this, H264Activity.class, null);
			}else if(MyWiFiInfo.getInstance().getCurrentGateway()
					.contains(WiFiHandlerX60NDev.getIPAddress())) {
				
				StartIntent(this, H264Activity.class, null);
			}  else {
				StartIntent(this, gxSelectUFOActivity.class, null);
			}
		} else {
			StartIntent(this, gxSelectUFOActivity.class, null);
		}
		finish();
	}
	
	private void Lw_List_Media() {
		if (!isAlbumsAvailable()) {
			return;
		}
		// The bundle key is the target class name and the value is ACTIVITY_FLAG, which tells the
		// album screen which activity launched it.
		Bundle bundle = new Bundle();
		bundle.putString("VideoAlbumActivity", ACTIVITY_FLAG);
		StartIntent(this, VideoAlbumActivity.class, bundle);
	}

	private void Lw_List_Photo() {
		if (!isAlbumsAvailable()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("PhotoAlbumActivity", ACTIVITY_FLAG);
		StartIntent(this, PhotoAlbumActivity.class, bundle);
	}

	/**
	 * The back key uses the same destination rules as Lw_List_Back. The super call still runs
	 * afterwards, even though StartIntent has already finished this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ReadSharedPreferences1() == 2) {
				StartIntent(this, HomeActivity.class, null);
			}else if (mWiFiHandler != null) {
				if (MyWiFiInfo.getInstance().getCurrentGateway()
						.contains(WiFiHandlerX60Dev.getIPAddress())) {
					
					StartIntent(this, H264Activity.class, null);
				}else if(MyWiFiInfo.getInstance().getCurrentGateway()
						.contains(WiFiHandlerX60NDev.getIPAddress())) {
					
					StartIntent(this, H264Activity.class, null);
				} else {
					StartIntent(this, gxSelectUFOActivity.class, null);
				}
			} else {
				StartIntent(this, gxSelectUFOActivity.class, null);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every navigation through this helper finishes the current activity after starting the next
	 * one.
	 */
	private void StartIntent(android.content.Context packageContext,
			Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(packageContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();

	}

	@Override
	protected void onDestroy() {
		if (isReceiverRegistered) {
			unregisterReceiver(wifiBroadcastReceiver);
		}
		super.onDestroy();
	}

	private int ReadSharedPreferences() {
		SharedPreferences preferences = getSharedPreferences("gx_car_toy", MODE_PRIVATE);
		return preferences.getInt("index", -1);
	}

	/**
	 * Defaults to 0, so only a stored value of exactly 2 sends the back action to HomeActivity.
	 */
	private int ReadSharedPreferences1() {
		SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
		return preferences.getInt("index", 0);
	}

	private String getCurrentGateway() {
		String myIP = "";
		WifiManager wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		long gateway = dhcpInfo.gateway;

		myIP = new StringBuffer()
				.append(String.valueOf((int) (gateway & 0xff)))
				.append('.')
				.append(String.valueOf((int) (gateway >> 8 & 0xff)))
				.append('.')
				.append(String.valueOf((int) (gateway >> 16 & 0xff)))
				.append('.')
				.append(String.valueOf((int) (gateway >> 24 & 0xff))).toString();
		return myIP;
	}
	
	/**
	 * Returns the SSID exactly as WifiInfo reports it, so any surrounding quotes are kept.
	 */
	public String getCurrentWifiSsid() {
		String ssid = "";
		WifiManager wifiMag = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMag.getConnectionInfo();
		ssid = wifiInfo.getSSID();
		return ssid;
	}
	
	private boolean isAlbumsAvailable() {
		return true;
	}
	
	private int language = -1;
	
	/**
	 * Set by the receiver once a CONNECTED broadcast arrives. It is true only if
	 * WiFiDeviceRecognition returned a handler.
	 */
	private boolean isConnectionAvailable = false;
	/**
	 * Tracks whether the receiver is registered, so onDestroy does not unregister it a second
	 * time; that would throw IllegalArgumentException.
	 */
	private boolean isReceiverRegistered = false;
	public WiFiHandler mWiFiHandler = null;
	private BroadcastReceiver wifiBroadcastReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the network-state action is handled; every other action in the filter is
			// ignored.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkinfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkinfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {
						// Reads a fresh gateway and SSID from WifiManager rather than the
						// MyWiFiInfo cache used in onCreate.
						WiFiHandler wiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context, getCurrentGateway(), getCurrentWifiSsid());
						isConnectionAvailable = (wiFiHandler != null);
					}
					
					// Unregistering also happens when the state is not CONNECTED, so a
					// disconnected broadcast ends the watch too.
					unregisterReceiver(wifiBroadcastReceiver);
					isReceiverRegistered = false;
				}
			}
		}
	};
}
