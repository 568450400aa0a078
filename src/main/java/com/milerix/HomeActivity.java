/*
 * Builds the launcher screen that sends the user to help, settings, the album or the flight
 * screens, choosing its behaviour by the value of ConfigureParameter.APP. onCreate inflates the
 * layout, attaches listeners to whichever buttons that layout contains, computes touch zones from
 * the display size, starts sensor listening and registers a Wi-Fi receiver. Layouts whose buttons
 * are drawn into the background art are served by homeOnTouchListener, which maps a lifted finger
 * to a destination by screen fractions. Every navigation goes through StartIntent, which
 * unregisters the receiver and finishes this activity, so onDestroy unregisters only if no exit
 * path has already done so. The receiver and the play button share mWiFiHandler, which is
 * refreshed on every Wi-Fi connection.
 */
package com.milerix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.mr100.app.H264Activity;
import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.sollelia.R;
import com.bellaRex.MyWiFiInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.util.WiFiHandler;
import com.util.WiFiHandlerX60Dev;
import com.util.WiFiHandlerX60NDev;
import com.util.language.StringsFollowLanguage;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements SensorEventListener{
	
	public static final String ACTIVITY_FLAG = "HOME_ACTIVITY";
	
	private ImageView gx_play_id = null;
	private ImageView titleLogo; 
	private ImageView gx_help_id = null;
	private ImageView gx_review_id = null;
	private ImageView gx_updata_id = null;
	private ImageView gx_game_id = null;
	private ImageView gx_user_id = null;
	private SensorManager sensormanager = null;
	private ImageView gx_info_id = null;
	private ImageView  gx_gif_id=null;
	private ViewGroup  home = null;
	List<ImageView> list = new ArrayList<ImageView>();
	private int i = 1;
	private WifiManager wifi = null;
	/**
	 * Replaced in onCreate by the array returned from MySharedPreferences.Get_Date; only index 1
	 * is read here, as the rotation flag.
	 */
	private int[] buf = new int[10]; 
	private MySharedPreferences preferenServer = null;
	/**
	 * Copied from buf[1]. An odd value lets onSensorChanged switch the screen between the two
	 * landscape orientations, and an even value leaves the orientation alone.
	 */
	private int Flag_Sensor = 0;
	private boolean isStop = false;
	/**
	 * Replaced in init by the progress image's background when that image exists, so the animation
	 * helpers drive the drawable actually on screen.
	 */
	private AnimationDrawable animDown = new AnimationDrawable();
	/**
	 * Created on the main thread, so runnables posted to it from the animation helpers' worker
	 * threads run where views may be changed.
	 */
	private Handler handler = new Handler();
	private ViewGroup homeRelativeLayout = null;
	private int language = -1;
	//x
	private int Width;
	//y
	private int Height;
	
    public WiFiHandler mWiFiHandler = null;
    /**
     * Stays true from registration in onCreate until StartIntent or onKeyDown unregisters.
     * onDestroy checks it because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isReceiverRegistered = false;
	
	private int minHeight;    //playy mIN
	private int maxHeight;    //playy max
	private ImageView pb ;
	
	private int helpLeft;    //x
	private int helpRight;
	private int settingLeft;
	private int settingRight;
	private int playLeft;
	private int playRight;
	
	private ImageView languageSwitch;
	
	private ImageView normalPlay;
	
	private ImageView altitudeHoldPlay;
	
     

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        
        // Has to run before setContentView, because the platform rejects window features once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The layout has to be in place before init, because init finds every control with
        // findViewById and would get null otherwise.
        setContentView(R.layout.main_custom);
		DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        // These pixel sizes feed the fractional hit zones in homeOnTouchListener, for example x ≤
        // Width*95/854 for the left corner zone.
        Width = displayMetrics.widthPixels;
        Height = displayMetrics.heightPixels;
        
        preferenServer  = new MySharedPreferences(this);       
        buf = preferenServer.Get_Date();  
        language = preferenServer.getLanguageSwitch();
        init();
        initCoordinate();
        // Set before Init_Sensor registers the listener, so the first sensor events already see
        // the stored rotation choice.
        Flag_Sensor = buf[1];
        Init_Sensor();
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);   
        if(!wifi.isWifiEnabled()) {
        	wifi.setWifiEnabled(true);
        }        
        homeRelativeLayout = (ViewGroup) findViewById(R.id.home);
        homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
        // The receiver acts only on NETWORK_STATE_CHANGED_ACTION, the
        // "android.net.wifi.STATE_CHANGE" string. The other actions are delivered but fall through
        // its single check.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        filter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        filter.addAction("connected");
        filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");      
        // This registration is undone in StartIntent, for some builds in onKeyDown, and otherwise
        // in onDestroy; isReceiverRegistered keeps it from being undone twice.
        registerReceiver(wifiBroadcastReceiver, filter);
        isReceiverRegistered = true;
        MyWiFiInfo myWiFiInfo =  MyWiFiInfo.getInstance();
        
		// The handler is picked from the gateway and SSID at creation and again on each connection.
		// The play button checks it for null before comparing gateways.
		mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(getApplicationContext(),
				myWiFiInfo.getCurrentGateway(),
				myWiFiInfo.getCurrentWifiSsid());
        
	}
    
	 /**
	  * Derives the zones for the layout with three buttons side by side in a band near the bottom,
	  * scaling an 854 by 480 design to the real display. On a 1920 by 1080 screen the band is y
	  * 877 to 1012, help spans x 899 to 1259, settings 1259 to 1573 and play 1573 to the right
	  * edge; integer division truncates each bound.
	  */
	 private void initCoordinate(){
	    	
	    	DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);  
	        
	        int screenWidth = metrics.widthPixels;  
	        int screenHeight = metrics.heightPixels;  
	        
	        minHeight = screenHeight * 390 /480;
	        maxHeight = screenHeight * 450 /480;
	        
	        helpLeft = screenWidth * 400 /854;
	        helpRight = screenWidth * 560 /854;
	        
	        // Neighbouring zones share an edge, and onTouch compares strictly, so a touch exactly
	        // at x = helpRight opens nothing.
	        settingLeft = helpRight;    //x
	        settingRight = screenWidth * 700 /854;;
	        playLeft = settingRight;
	        playRight = screenWidth;
	 }

	 
	 /**
	  * Acts only on ACTION_UP, so one tap navigates once. The coordinates are relative to the home
	  * view. Values of APP that match no branch ignore touches here and rely on their buttons'
	  * click listeners.
	  */
	 private OnTouchListener homeOnTouchListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				
				 if (event.getAction() == MotionEvent.ACTION_UP) {
					 
					 // In this layout the settings zone is the bottom-left corner up to x =
					 // Width*95/854, help is the next strip up to Width*200/854, and play is
					 // everything from Width*500/854 rightwards. All three zones count only below
					 // y = Height*370/480, which is y 370 on an 854 by 480 screen.
					 if(ConfigureParameter.APP=="RASTAR_WIFIUFO"){
						 if( (x<=(Width*95/854)) && (y>=(Height*370/480)) ){
								 StartIntent(HomeActivity.this, SettingActivity.class); 
						 }else if((x>(Width*95/854)) && (x<=(Width*200/854)) && (y>=(Height*370/480))){
							 StartIntent(HomeActivity.this, InstructionActivity.class);
						 }else if((x>=(Width*500/854)) && (y>=(Height*370/480))){
							 StartIntent(HomeActivity.this, gxSelectUFOActivity.class); 
						 }
					 }
					 else if(ConfigureParameter.APP=="SKYLINE")
					 {
						 if(y<maxHeight && y>minHeight ){//continue to judge
							 if(x>helpLeft && x<helpRight){//help
								 StartIntent(HomeActivity.this, InstructionActivity.class);	 
							 }else if(x>settingLeft && x<settingRight){//setting
								 StartIntent(HomeActivity.this, SettingActivity.class);
								 
							 }else if(x>playLeft && x<playRight){//play
								 StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
								 
							 }
						 }
						 
					 }
					 else if (ConfigureParameter.APP == "SJ_RC"){
						 // In this layout a finger lifted anywhere on the home view opens device
						 // selection.
						 StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
					 }
					 else if (ConfigureParameter.APP == "SWIFT_STREAM")
					 {
						 // The bounds are scaled from a 1920 by 1080 design. At that size the band
						 // is y 800 to 1000, with help at x 300 to 700, settings at 700 to 1250
						 // and play at 1250 to 1650. A touch exactly at x 700 or 1250 opens
						 // nothing.
						 int paddingbottomY = Height * 800 / 1080;
						 int paddingUpY = Height * 1000 / 1080;
						 
						 int X1 = Width * 300 / 1920;
						 int X2 = Width * 700 / 1920;
						 int X3 = Width * 1250 / 1920;
						 int X4 = Width * 1650 / 1920;
						 
						 if ( y > paddingbottomY && y < paddingUpY){
							 
							 if ( x > X1 && x < X2 ) StartIntent(HomeActivity.this, InstructionActivity.class);
							 
							 if ( x > X2 && x < X3 ) StartIntent(HomeActivity.this, SettingActivity.class);
							 
							 if ( x > X3 && x < X4 ) StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
						 }
						 
						 
					 }else if (ConfigureParameter.APP == "POLAROID_DRONE"){
						 
						 
						 // One column is split into three stacked rows: setting, help and play.
						 // Touches outside regionX_1 to regionX_2 do nothing.
						 int regionX_1 = Width * 650 / 1920;
						 int regionX_2 = Width * 1250 / 1920;
						 
						 // On a 1920 by 1080 screen the rows are y 450 to 600 for settings, 600 to
						 // 750 for help and 750 to 900 for play, all within x 650 to 1250.
						 int regionY_1 = Height * 450 /1080;
						 int regionY_2 = Height * 600 /1080;
						 int regionY_3 = Height * 750 /1080;
						 int regionY_4 = Height * 900 /1080;
						 
						 if ( x > regionX_1 && x < regionX_2){
							 if ( y > regionY_1 && y < regionY_2) StartIntent(HomeActivity.this, SettingActivity.class);
							 if (y > regionY_2 && y < regionY_3) StartIntent(HomeActivity.this, InstructionActivity.class);
							 if ( y > regionY_3 && y < regionY_4) StartIntent(HomeActivity.this, gxSelectUFOActivity.class);;
							 
						 }
						 
						 
						 
					 }
				 }
				// Returning true claims the gesture from ACTION_DOWN onwards. Returning false
				// there would stop the view from receiving the later ACTION_UP that every branch
				// waits for.
				return true;
			}
		};
	 
		/**
		 * Toggles the language setting. A stored value of 1 switches to 0, and any other value,
		 * including the one on a first run, switches to 1. A short toast then confirms the new
		 * choice.
		 */
		private OnClickListener languageSwitchOnClickListener = new OnClickListener(){
			public void onClick(View v){
				int storedLanguage = 0;
				MySharedPreferences lSharedPreferences = null;
				lSharedPreferences = new MySharedPreferences(HomeActivity.this);
				storedLanguage = lSharedPreferences.getLanguageSwitch();
				
				if(storedLanguage==1){
					StringsFollowLanguage.setLanguage(HomeActivity.this,0);
				
					Toast.makeText (getApplicationContext(), "\u4e2d\u6587", Toast.LENGTH_SHORT).show();
				}else{
					StringsFollowLanguage.setLanguage(HomeActivity.this,1);
					
					Toast.makeText (getApplicationContext(), "English", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		private OnClickListener settingOnClickListener = new OnClickListener(){
			public void onClick(View v){
			}
		};

		/**
		 * Stores false for the keep-high switch and then opens device selection.
		 * altHoldPlayOnClickListener follows the same path but stores true.
		 */
		private OnClickListener  normalPlayOnClickListener= new OnClickListener(){
			public void onClick(View v){
				
				MySharedPreferences lSharedPreferences = null;
				lSharedPreferences = new MySharedPreferences(HomeActivity.this);
				lSharedPreferences.saveKeepHighSwitch(false);
				StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
			}
		};
		 
		private OnClickListener altHoldPlayOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MySharedPreferences lSharedPreferences = null;
				lSharedPreferences = new MySharedPreferences(HomeActivity.this);
				lSharedPreferences.saveKeepHighSwitch(true);
				StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
			}
		};

		/**
		 * Requests both storage permissions through Acp. The result arrives asynchronously in the
		 * listener below, so onClick returns before any navigation happens.
		 */
		private OnClickListener playClickListener = new OnClickListener(){
			@Override
            public void onClick(View arg0) {
				
				AcpOptions.Builder builder = new AcpOptions.Builder();
				if(Build.VERSION.SDK_INT > 26){
					if( WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_BW || WiFiDeviceRecognition.getCurrentDevType()== ConfigureUtil.GX_W70_NEW  ){
						builder.setPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
					}else {
						builder.setPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
					}
				} else {
					builder.setPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
				}

				Acp.getInstance(HomeActivity.this).request(builder.build(),
						new AcpListener() {
					@Override
					public void onGranted() {
						// When neither GPS nor network location is on, this opens the location
						// settings on top of this screen. Recent Android versions hide Wi-Fi
						// details such as the SSID while location is off.
						if(!isLocServiceEnable(getApplicationContext())){
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                	startActivity(intent);
		                	Toast.makeText(getApplicationContext(), "Please open location !", Toast.LENGTH_SHORT).show();
						}
						else{
							if(mWiFiHandler != null)
							{
								// Opens the video screen directly when a handler was recognised
								// and the current gateway string contains the IP address of either
								// WiFiHandler device class. Every other case falls through to
								// device selection.
								if(MyWiFiInfo.getInstance().getCurrentGateway().contains(WiFiHandlerX60Dev.getIPAddress())
										|| MyWiFiInfo.getInstance().getCurrentGateway().contains(WiFiHandlerX60NDev.getIPAddress())) {
									StartIntent(HomeActivity.this, H264Activity.class);
									return;
								}
								
							}
							StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
						}
					}

					@Override
					public void onDenied(List<String> permissions) {
					}
				});	               
            }            
        };
	 
		private OnClickListener helpClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartIntent(HomeActivity.this, InstructionActivity.class);
			}
		};

		private OnClickListener userClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StartIntent(HomeActivity.this, SettingActivity.class);
			}
		};

		/**
		 * The update and game buttons both only show the placeholder dialog from Prompt_Message.
		 */
		private OnClickListener updateClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				Prompt_Message();
			}
		};

		private OnClickListener gameClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
 				Prompt_Message();
			}
		};

		private OnClickListener reviewClickListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Records 2 under "index" in the "save" preferences before the album opens.
				// ReadSharedPreferences reads that key back and returns 0 when nothing is stored.
				WriteSharedPreferences(2);

				StartIntent(HomeActivity.this, AlbumSelectActivity.class);
			}
		};
	 
	/**
	 * On each CONNECTED state this re-resolves mWiFiHandler from the gateway and SSID read
	 * straight from WifiManager, not from MyWiFiInfo. A disconnection leaves the previous handler
	 * in place.
	 */
	private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The extra can be absent, and without a NetworkInfo this event changes nothing.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    State state = networkInfo.getState();
                    if (state == State.CONNECTED) {
                    	
                    	// On every connection the handler is re-recognised for the new gateway and
                    	// SSID, and the play button uses it.
                    	mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context, getCurrentGateway(), getCurrentWifiSsid());
                    	
                    	if(ConfigureParameter.APP == "CX_10WIFI"){
                    		
                    		// For this build the SSID chooses the stored keep-high value. An SSID
                    		// containing either prefix stores false, and any other SSID stores
                    		// true. getSSID usually wraps the name in quotes, which contains still
                    		// matches.
                    		if(getCurrentWifiSsid().contains("CX-10W-") || getCurrentWifiSsid().contains("CX-10W_") ){
                    			MySharedPreferences lSharedPreferences = new MySharedPreferences(HomeActivity.this);
                    			lSharedPreferences.saveKeepHighSwitch(false);
                    		}else{
                    			MySharedPreferences lSharedPreferences = new MySharedPreferences(HomeActivity.this);
                    			lSharedPreferences.saveKeepHighSwitch(true);
                    		}
                    	}
                    }
                }
            }
        }
    };
    
    /**
     * Restarts the progress animation on the main thread, because the worker thread only posts to
     * handler. Stopping a running animation first makes start begin again from the first frame,
     * and setOneShot(false) keeps it looping.
     */
    private void starAnim_Lalian() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				handler.post(new Runnable() {
					public void run() {
						if (animDown.isRunning()) {
							animDown.stop();
						}
						animDown.start();
						animDown.setOneShot(false);
					}
				});
			}
		}.start();
	}

	/**
	 * Stops the animation on the main thread in the same way. It also clears any view animation
	 * and the drawing cache of the progress image.
	 */
	private void stopAnim_Lalian() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				handler.post(new Runnable() {
					public void run() {
						animDown.stop();
						pb.clearAnimation();
						pb.destroyDrawingCache();
					}
				});
			}
		}.start();
	}
    
    
    /**
     * Registers this activity for accelerometer updates at game rate and orientation updates at
     * normal rate. On a device with no accelerometer the method returns before it tries the
     * orientation sensor.
     */
    private  void Init_Sensor() {     
    	sensormanager = (SensorManager)getSystemService(SENSOR_SERVICE);   	
      	List<Sensor> sensorlist = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);    	  	
		if (sensorlist == null || sensorlist.size() == 0) {		
			return ;
		}		
		for (Sensor sensor: sensorlist) {			
			sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}		
		sensorlist = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION); 
		if (sensorlist == null || sensorlist.size() == 0) {		
			return ;
		}		
		for (Sensor sensor: sensorlist) {
			sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
      
      /**
       * Looks up each optional control and attaches its listener only if the current layout
       * contains it, since layouts hold different sets of views. It also sets up the progress
       * animation and hides the image buttons for layouts whose buttons are hit zones in
       * homeOnTouchListener.
       */
      @SuppressLint("NewApi")	
	private void init(){ 	
    	  
    	  	homeRelativeLayout = (ViewGroup) findViewById(R.id.home); 
    	    homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
      		gx_play_id         = (ImageView) findViewById(R.id.start_view);
      		gx_help_id         = (ImageView) findViewById(R.id.help_view);
      		gx_user_id         = (ImageView) findViewById(R.id.setting_view);
      		
      		if (gx_help_id != null) {
			gx_help_id.setOnClickListener(helpClickListener);
		}
		if (gx_play_id != null) {
			gx_play_id.setOnClickListener(playClickListener);
		}
		if (gx_user_id != null) {
			gx_user_id.setOnClickListener(userClickListener);
		}
      		
      	gx_review_id  = (ImageView) findViewById(R.id.review_ufo_id);
      	gx_updata_id  = (ImageView) findViewById(R.id.updata_ufo_id);
      	gx_game_id    = (ImageView) findViewById(R.id.game_ufo_id);
      	if (gx_review_id != null) {
			gx_review_id.setOnClickListener(reviewClickListener);
		}
      	if (gx_updata_id != null) {
			gx_updata_id.setOnClickListener(updateClickListener);
		}
		if (gx_game_id != null) {
			gx_game_id.setOnClickListener(gameClickListener);
		}
		
		altitudeHoldPlay = (ImageView) findViewById(R.id.alt_hold_play);
		if(altitudeHoldPlay != null){
			altitudeHoldPlay.setOnClickListener(altHoldPlayOnClickListener);
		}
		
		normalPlay = (ImageView) findViewById(R.id.normal_play);
		if(normalPlay != null){
			normalPlay.setOnClickListener(normalPlayOnClickListener);
		}
		
		languageSwitch = (ImageView) findViewById(R.id.language_switch);
		if(languageSwitch != null){
			languageSwitch.setOnClickListener(languageSwitchOnClickListener);
		}
		
		titleLogo = (ImageView) findViewById(R.id.home_info_id);
		languageInit();
		
		if(ConfigureParameter.APP == "GX_SETTING"){
			TextView setting = (TextView) findViewById(R.id.setting);
			setting.setOnClickListener(settingOnClickListener);
		}
		
		 pb = (ImageView) findViewById(R.id.ProgressBar01);
			if (pb != null) {
				// The animation resource becomes the image's background and animDown is pointed at
				// it, so the start and stop helpers act on what the user sees. The image then
				// starts hidden.
				pb.setBackgroundResource(R.anim.gx_gif);
				animDown = (AnimationDrawable) pb.getBackground();
			}
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			
			String tempApp = ConfigureParameter.APP;
			// In these layouts the buttons are part of the background art and are located by
			// homeOnTouchListener, so the separate image views are hidden. These calls expect all
			// three views to exist in those layouts.
			if(tempApp == "SKYLINE" || tempApp == "RASTAR_WIFIUFO" || tempApp == "POLAROID_DRONE" || tempApp == "SWIFT_STREAM"){
				gx_help_id.setVisibility(View.GONE);
				gx_play_id.setVisibility(View.GONE);
				gx_user_id.setVisibility(View.GONE);
			}
			
			// For this build a link image opens a web page through ACTION_VIEW.
			if(tempApp == "SM_UFO"){
				ImageView shop_link = (ImageView)findViewById(R.id.shop_link);
				shop_link.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri
								.parse("https://shop.example/Quadrocopter-Video-Next-Ersatzteile/");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						
					}
				});
				
			}
  	
    }
    
    
	  /**
	   * Shows a text box prefilled with the stored "mac" value from the "jrmac" preferences.
	   * Confirming shows the entered text in a toast, stores it and opens device selection;
	   * cancelling just closes the dialog.
	   */
	  public void alert_edit(){
		  SharedPreferences sp=getSharedPreferences("jrmac", MODE_PRIVATE);
		  final EditText et = new EditText(this);
		  
		  et.setText(sp.getString("mac","00:00:00:00:00:00"));
		  new AlertDialog.Builder( this).setTitle("请输入消息")
		  .setIcon(android.R.drawable.sym_def_app_icon).setView(et)
		  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			       @Override
			        public void onClick(DialogInterface dialog, int which) {
				        Toast.makeText( getApplicationContext(), et.getText().toString(), Toast.LENGTH_LONG).show();
				        SharedPreferences sp=getSharedPreferences("jrmac", MODE_PRIVATE);
						
				        // commit writes synchronously, so the value is stored before StartIntent
				        // finishes this activity.
				        sp.edit().putString("mac", et.getText().toString()).commit();
				        StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
			      }
		  }).setNegativeButton("取消", null).show(); 
	  }
      
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

      /**
       * Reports location as available when either the GPS provider or the network provider is
       * enabled. The play button checks it before navigating.
       */
      public static boolean isLocServiceEnable(Context context) {
    	  LocationManager locationManager = (LocationManager) context
    	  .getSystemService(Context.LOCATION_SERVICE);
  	      boolean gps = locationManager
  	      .isProviderEnabled(LocationManager.GPS_PROVIDER);
  	      boolean network = locationManager
  	      .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  	      return gps || network;
      }
        
      /**
       * This unregisters the receiver registered in onCreate and then finishes. Once the activity
       * is finishing (a second tap before it is gone) it starts nothing more.
       */
      private void StartIntent(Context context, Class<?> classes ) {
	    	// isFinishing turns true once finish() has run, so a quick second tap returns here.
	    	// Otherwise it would unregister the receiver a second time, which throws.
	    	if (isFinishing()) {
	    		return;
	    	}
	    	unregisterReceiver(wifiBroadcastReceiver);
	    	isReceiverRegistered = false;
	    	Intent intent=new Intent(context,classes);
	        startActivity(intent);
	        // Finishing means each destination replaces this screen instead of stacking above it.
	        finish();
	  } 
	  
	  /**
	   * Stores the value with commit, which returns only after the write has finished.
	   */
	  private void WriteSharedPreferences(int index) {
		  SharedPreferences sharedPreferences= getSharedPreferences("save", Context.MODE_PRIVATE); 
		  SharedPreferences.Editor editor = sharedPreferences.edit();
		  editor.putInt("index", index);
		  editor.commit();
	  } 
	  
	  private int ReadSharedPreferences() {
		  SharedPreferences sharedPreferences= getSharedPreferences("save", Context.MODE_PRIVATE); 
		  return sharedPreferences.getInt("index", 0);
	  }
      
      
      /**
       * Back (and Home, which the platform normally does not deliver to activities) finishes the
       * activity and then kills the process at once. Later callbacks such as onDestroy may
       * therefore never run. The final return matters only for other keys.
       */
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK ) {
        	  if(ConfigureParameter.APP == "CX_10WIFI" 
        			  || ConfigureParameter.APP == "CX_36"){
        		  // Only these builds unregister here. Others leave it to onDestroy.
        		  unregisterReceiver(wifiBroadcastReceiver); 
        		  isReceiverRegistered = false;
        	  }   		  
              finish();
              android.os.Process.killProcess(android.os.Process.myPid()); 
          }
          return super.onKeyDown(keyCode, event);
      }
	  
	  @Override
	  public void onAccuracyChanged(Sensor arg0, int arg1) {
	  }
	  
	  @Override
	  public void onSensorChanged(SensorEvent event) {     
	      // Uses the accelerometer's x axis in m/s² while rotation is enabled. A reading of 7.2
	      // requests landscape, -7.2 requests reverse landscape, and 2.0 falls in the dead band
	      // and keeps the current orientation. Orientation-sensor events also arrive here but
	      // match no branch.
	      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && Flag_Sensor%2==1) {
	    	   if (event.values[0] > 5) {    		   
	    		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    	
			} else if (event.values[0] < -5) {				
				  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);    			
			} 
	      }		 
	  }
	  
	  
	  @Override
	  protected void onDestroy() {
		  // The receiver, if no exit path unregistered it, and the sensors go with the screen.
		  if (isReceiverRegistered) {
			  unregisterReceiver(wifiBroadcastReceiver);
		  }
		  // Removes every sensor registration this listener holds, so no callbacks arrive after
		  // the screen is gone.
		  sensormanager.unregisterListener(this);
		  // System.gc only requests a collection; the runtime may ignore it.
		  System.gc();
	    super.onDestroy();
	   
	  }
    
	  /**
	   * Builds a dialog with a centred 20 sp "Coming soon !" label and a localised OK button that
	   * dismisses it.
	   */
	  private void Prompt_Message(){
		  	LinearLayout linearLayout = new LinearLayout(this);		
			TextView textTitle = new TextView(this);
			textTitle.setText("Coming soon !");
			textTitle.setTextSize(20);	
			linearLayout.addView(textTitle,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));		
			linearLayout.setGravity(Gravity.CENTER);
		    AlertDialog.Builder builder =  new AlertDialog.Builder(this);
			builder.setView(linearLayout).setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
				}});
			builder.show();
	  }
	  
	  /**
	   * Returns the SSID exactly as WifiManager reports it. Callers only test it with contains, so
	   * surrounding quotes do not change their result.
	   */
	  public String getCurrentWifiSsid() {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			return connectionInfo.getSSID();
		}
		
		// The gateway address is packed with its first octet in the lowest byte.
		private String getCurrentGateway() {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			StringBuffer currentGateway = new StringBuffer();
			long ipAddress = dhcpInfo.gateway;
			currentGateway.append(String.valueOf((int)(ipAddress & 0xFF)))
					.append('.').append(String.valueOf((int)(ipAddress >> 8 & 0xFF))).
					append('.').append(String.valueOf((int)(ipAddress >> 16 & 0xFF)))
					.append('.').append(String.valueOf((int)(ipAddress >> 24 & 0xFF)));
			return currentGateway.toString();
		}
		
		private void languageInit(){
		}
	  
}
