/*
 * Screen for reading and changing a device's Wi-Fi name and password. init opens a connection
 * through the shared GXWiFiManager with video and serial turned off. The listener keeps the
 * device's handler when it is a WiFiHandlerFH. Once the connection is initialized, it reads that
 * handler's SSID and key and posts them into the two edit fields. The three save buttons check the
 * fields, pass them with gxSelectUFOActivity.userID to setWifiSSID and setWifiPSK, and pick a
 * toast from the boolean result. Leaving closes the connection and starts HomeActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollelia.R;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.GXWiFiManager.ConnectStatuChangeListener;
import com.util.WiFiHandler;
import com.util.WiFiHandlerFH;
import com.util.language.StringsFollowLanguage;

public class SetFHWiFiActivity extends Activity {
	
	private GXWiFiManager mGXWiFiManager;
	private Button saveWiFiName;
	private Button savePassword;
	private Button saveWiFiNameNPassword;
	private EditText editWiFiName;
	private EditText editPassword;
	private ImageView backImage;
	private WiFiHandlerFH mWiFiHandlerFH;
	/**
	 * These are written by onConnectionInitialized and read by the posted Runnable. The save
	 * listeners use locals of the same name, so these fields keep the device's values.
	 */
	private String newSsid, newPassword;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so posted work
	 * runs on the UI thread whatever thread the callbacks use.
	 */
	private Handler mHandler = new Handler();
	private ConnectStatuChangeListener mConnectStatuChangeListener = new ConnectStatuChangeListener(){
		@Override
		public void onAvailableDevice() {
			WiFiHandler wiFiHandler = mGXWiFiManager.getWiFiHandler();
			// Any other handler type leaves mWiFiHandlerFH as it was, which is null unless an FH
			// handler arrived earlier.
			if ( wiFiHandler instanceof WiFiHandlerFH) {
				mWiFiHandlerFH = (WiFiHandlerFH) wiFiHandler;
			}
		}

		@Override
		public void onUnavailableConnected() {			
		}

		@Override
		public void onConnectionInitialized() {
			// The values are read from the FH handler that onAvailableDevice stored and shown
			// through mHandler; another kind of device has no such values, so nothing is shown.
			if (mWiFiHandlerFH == null) {
				return;
			}
			newSsid = mWiFiHandlerFH.getSsid();
			newPassword = mWiFiHandlerFH.getWiFiPsk();
			// post also defers the update until after the rest of onCreate. The edit fields, which
			// init finds only after connectToDevice, are therefore set before the Runnable runs.
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					editWiFiName.setText(newSsid);
					editPassword.setText(newPassword);					
				}
				
			});
		}

		@Override
		public void onDisconnected() {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_wifi_dialog_view);
		init();
	}
	
	private void init(){
		connectToDevice();
		saveWiFiName = (Button)findViewById(R.id.save_wifi_name);
		savePassword = (Button)findViewById(R.id.save_wifi_password);
		saveWiFiNameNPassword = (Button)findViewById(R.id.save_name_password);
		saveWiFiName.setOnClickListener(saveWiFiNameOnClickListener);
		savePassword.setOnClickListener(savePasswordOnClickListener);
		saveWiFiNameNPassword.setOnClickListener(saveWiFiNameNPasswordClickListener);
		editWiFiName = (EditText)findViewById(R.id.edit_wifi_name);
		editPassword = (EditText)findViewById(R.id.edit_wifi_password);
		backImage = (ImageView)findViewById(R.id.back_button);
		backImage.setOnClickListener(backOnClickListener);
	}
	
	private void connectToDevice(){
		mGXWiFiManager = GXWiFiManager.getInstance();
		mGXWiFiManager.setStartVideo(false);
		mGXWiFiManager.setSerialEnable(false);
		// The listener is registered before openConnection, so callbacks raised while the
		// connection opens reach it.
		mGXWiFiManager.setAvailableConnectionOnConnectedListener(mConnectStatuChangeListener);
		mGXWiFiManager.openConnection();
	}
	
	private OnClickListener backOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls back() on key down and still passes the event to super.
        switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onDestroy() {
		// back() closes the connection when the screen finishes; destroyed without it (rotation,
		// the system), the screen closes it here, so the shared instance lets it go.
		if (!isFinishing()) {
			mGXWiFiManager.closeConnection();
		}
		super.onDestroy();
	}

	/**
	 * The back button and the back key both leave through here.
	 */
	private void back(){
		// The connection is closed before finish(), so onDestroy sees isFinishing() as true and
		// does not close it a second time.
		mGXWiFiManager.closeConnection();
		finish();
		startActivity(new Intent(SetFHWiFiActivity.this, HomeActivity.class));		
	}
	
	private OnClickListener saveWiFiNameOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			String newWiFiName = editWiFiName.getText().toString();
			// An empty name only shows a toast and nothing is sent. Any other name is sent with
			// userID, and the boolean result picks the toast.
			if(newWiFiName == null || newWiFiName.equals("")){
				Toast.makeText(SetFHWiFiActivity.this,
						StringsFollowLanguage.getString(R.string.wifi_name_no_empty), Toast.LENGTH_SHORT).show();
			} else {
				if(gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, newWiFiName)) {
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.save_wifi_name_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.save_wifi_name_failed), Toast.LENGTH_SHORT).show();
				}				
			}
		}
	};
	
	private OnClickListener savePasswordOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			String newPassword = editPassword.getText().toString();
			// Only lengths 1 to 7 are refused. For example, "abc" gives the too-short toast, while
			// "" or an 8-character key is sent to setWifiPSK.
			if(newPassword.length() < 8 && newPassword.length() > 0){
				Toast.makeText(SetFHWiFiActivity.this,
						StringsFollowLanguage.getString(R.string.password_too_less_char), Toast.LENGTH_SHORT).show();
			} else {
				if(gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID, newPassword)){
					
					if(newPassword.length() == 0){
	                	Toast.makeText(SetFHWiFiActivity.this,
	    						StringsFollowLanguage.getString(R.string.save_wifi_password_success), Toast.LENGTH_SHORT).show();
	        		} else {
	        			Toast.makeText(SetFHWiFiActivity.this,
	    						StringsFollowLanguage.getString(R.string.save_wifi_password_success), Toast.LENGTH_SHORT).show();
	        		}
	        		
				} else {
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.save_wifi_password_failed), Toast.LENGTH_SHORT).show();
				}	
				
			}
		}		
	};
	
	private OnClickListener saveWiFiNameNPasswordClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The name is checked and sent first, and an empty name stops both saves. A saved name
			// is not undone if the password is then refused: name "car" with key "abc" saves the
			// name and toasts too short.
			String newWiFiName = editWiFiName.getText().toString();
			if(newWiFiName == null || newWiFiName.equals("")){
				Toast.makeText(SetFHWiFiActivity.this,
						StringsFollowLanguage.getString(R.string.wifi_name_no_empty), Toast.LENGTH_SHORT).show();
			} else {
				if(gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, newWiFiName)) {
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.save_wifi_name_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.save_wifi_name_failed), Toast.LENGTH_SHORT).show();
				}	
				
				// The password rule here is the same as for the password-only button.
				String newPassword = editPassword.getText().toString();
				if(newPassword.length() < 8 && newPassword.length() > 0){
					Toast.makeText(SetFHWiFiActivity.this,
							StringsFollowLanguage.getString(R.string.password_too_less_char), Toast.LENGTH_SHORT).show();
				} else {
					if(gxSelectUFOActivity.setWifiPSK(gxSelectUFOActivity.userID, newPassword)){
						
						if(newPassword.length() == 0){
		                	Toast.makeText(SetFHWiFiActivity.this,
		    						StringsFollowLanguage.getString(R.string.save_wifi_password_success), Toast.LENGTH_SHORT).show();
		        		} else {
		        			Toast.makeText(SetFHWiFiActivity.this,
		    						StringsFollowLanguage.getString(R.string.save_wifi_password_success), Toast.LENGTH_SHORT).show();
		        		}
		        		
					} else {
						Toast.makeText(SetFHWiFiActivity.this,
								StringsFollowLanguage.getString(R.string.save_wifi_password_failed), Toast.LENGTH_SHORT).show();
					}	
					
				}
			}
		}
	};

}
