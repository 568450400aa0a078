/*
 * Lists the photos stored on a Wi-Fi camera device, downloads a tapped photo to external storage
 * and shows it full screen in a popup. Loading starts from the Wi-Fi broadcast receiver. When the
 * network reports CONNECTED, a worker thread initializes the device API, fills listData through
 * initData, then signals updateListDataHandler, which builds the adapter on the UI thread. The
 * back key or back button first closes the device session for the current device type, then starts
 * the screen named by the return flag. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.milerix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.sollelia.R;
import com.bellaRex.MyWiFiInfo;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.util.list.RemotePhotoBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemotePhotoListActivity extends Activity {
	public static final String ACTIVITY_FLAG = "RemotePhotoListActivity";
	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
	public static final String PLAY_REMOTE_RECORD = "PLAY_REMOTE_RECORD";
	
	/**
	 * Starts as an empty string rather than null, so the equals calls in back() work when the
	 * intent carries no flag.
	 */
	private String returnActivityFlag = "";
	
	private ViewGroup topVG;
	private ListView listView = null;
	private List<String> listData = null;
	private RemotePhotoBaseAdapter adapter = null;
	
	/**
	 * Screen size in pixels, set in initTop; the photo popup is sized to fill it.
	 */
	private int Width = 0;
	private int Height = 0;
	
	private TextView titleText;
	
	/**
	 * Created while the activity is being built on the main thread, so the Runnables the download
	 * thread posts to it run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Shows msg.obj as a short toast; the object must be a String, or the cast fails.
	 */
	public Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = (String) msg.obj;
			Toast.makeText(RemotePhotoListActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	};
	
	private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// Of all the registered actions, only a network-state change does anything. Each
			// CONNECTED broadcast starts a new load thread, so a reconnect reloads the list again.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						WiFiDeviceRecognition.getWiFiHandler(c, mMyWiFiInfo.getCurrentGateway(),
								mMyWiFiInfo.getCurrentWifiSsid());
						new Thread() {
							@Override
							public void run() {
								// Device API setup and the list fetch are network calls, so they
								// run off the UI thread; the empty message only signals that
								// listData is ready.
								gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
								gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
								initData();
								updateListDataHandler.sendMessage(Message.obtain());
							}
						}.start();
					}
				}
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		private ProgressBar mProgressBar;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			// The view with id temp serves only as the anchor the popup drops down from.
			final ImageView btn = (ImageView) findViewById(R.id.temp);
			ListView listView = (ListView) parent;
			String fileName = ((RemotePhotoBaseAdapter) listView.getAdapter())
					.get(position); //读取点击的文件名称 
			// The adapter maps the tapped file name to the index the device uses for the download.
			final int index = ((RemotePhotoBaseAdapter) listView.getAdapter())
					.getIndex(fileName);
			String photoPath = String.valueOf(Environment
					.getExternalStorageDirectory())
					+ "/WiFiUFO/UFO_Photo_SD/";
			File photoDir = new File(photoPath);
			/* If the dir doesn't exist then create one */
			if (!photoDir.exists())
				photoDir.mkdirs();
			// The photo is saved as <external storage>/WiFiUFO/UFO_Photo_SD/<name>.jpg; for
			// example, a name of IMG1 gives .../UFO_Photo_SD/IMG1.jpg.
			final String saveFilePath = photoDir + "/" + fileName + ".jpg";

			mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
			mProgressBar.setVisibility(View.VISIBLE);

			new Thread() {

				public void run() {
					// The download blocks this worker thread; the decode and the popup run
					// afterwards on the UI thread through mHandler.
					gxSelectUFOActivity.downloadSdPhoto(gxSelectUFOActivity.userID, index, saveFilePath);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// decodeFile returns null when the file is missing or cannot be
							// decoded, and the popup then opens with no image.
							Bitmap bitmap = BitmapFactory.decodeFile(saveFilePath);
							ImageView iv = new ImageView(RemotePhotoListActivity.this);
							
							iv.setImageBitmap(bitmap);
							
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Width, Height);
							iv.setScaleType(ScaleType.FIT_XY);
							iv.setLayoutParams(layoutParams);
							// The WRAP_CONTENT size given here is replaced by setWidth and
							// setHeight, which make the popup full screen.
							final PopupWindow popup = new PopupWindow(iv, LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							popup.setWidth(Width);
							popup.setHeight(Height);
							popup.setTouchable(true);
							popup.setOutsideTouchable(true);
							popup.setFocusable(false);
							// A background drawable is set together with outside-touchable so that
							// touches outside the popup can close it; tapping the image closes it
							// too.
							popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
							popup.showAsDropDown(btn);
							final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
							mProgressBar.setVisibility(View.GONE);

							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (popup.isShowing()) {
										popup.dismiss();
									}
								}
							});
						}

					});
				}
			}.start();
		}
	};
	
    private MyWiFiInfo mMyWiFiInfo;
    
	/**
	 * Device-type code 8 is handled in initData and back() alongside the ConfigureUtil types.
	 */
	private final int FHNPEN_DTYPE_8620 = 8;	
	
    private Handler updateListDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new adapter is built from the current listData on each message, replacing the list
			// shown before.
			adapter = new RemotePhotoBaseAdapter(RemotePhotoListActivity.this, listData);
			listView.setAdapter(adapter);

			final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
			mProgressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	};
    
	/**
	 * Runs on the worker thread started by the receiver, so it must not touch views. The device
	 * type selects the source, and any unlisted type gives an empty list. The result is copied
	 * into a new ArrayList that the UI handler reads afterwards.
	 */
	public void initData()
    {
		int devType = WiFiDeviceRecognition.getCurrentDevType();
		String[] data = { };
		
		switch(devType)
		{
		// Anyka device
		case ConfigureUtil.GX_ANYKA:
			data = clientAnyka.getRecordListANYKA();
			break;
		case FHNPEN_DTYPE_8620:
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
			// The session id is stored in the static userID, which the download and back() reuse.
			// An id of 0 means login failed, so no list is requested.
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.17.10.1"),
					8888, "device_user", "DEVICE_PASSWORD");
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
			if (gxSelectUFOActivity.userID != 0) {
				data = gxSelectUFOActivity.getSdPhotoList(gxSelectUFOActivity.userID);
			}
			// A null list from the device becomes an empty array, so the copy loop below still
			// runs.
			if (data == null) {
				data = new String[0];
			}
			break;
			default:
			data = new String[0];
			break;
		}
		
        listData = new ArrayList<String>();
        for(int i = 0;i < data.length;i++)
        {
        	listData.add(i,data[i]);
        }

    }
    
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e(ACTIVITY_FLAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏显示
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_list_remote_video);
        //获取在上一个Intent中附加的返回标识值，若没有则默认为空字符串
        returnActivityFlag = this.getIntent().getStringExtra(ACTIVITY_FLAG)==null?returnActivityFlag:this.getIntent().getStringExtra(ACTIVITY_FLAG);
        listView = (ListView) findViewById(R.id.video_list);
        listView.setOnItemClickListener(onItemClickListener);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(StringsFollowLanguage.getString(R.string.photo_text));
		mMyWiFiInfo = MyWiFiInfo.getInstance();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        filter.addAction(WifiManager.EXTRA_SUPPLICANT_CONNECTED);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver holds a reference to this activity until onDestroy unregisters it.
        this.registerReceiver(wifiBroadcastReceiver,filter);
 
        initTop();
    }
    
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			back();
		}
	};
	
	//初始化标题栏相关参数与控件事件
	private void initTop() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Screen pixel size from the resources' display metrics.
		metrics = getResources().getDisplayMetrics();
		Width = metrics.widthPixels;
		Height = metrics.heightPixels;
		ImageView backBtn = (ImageView)findViewById(R.id.back);
		backBtn.setOnClickListener(backOnClickListener);
		topVG = (ViewGroup) findViewById(R.id.top);
		//隐藏
		topVG.setVisibility(View.GONE);
	}
    
	/**
	 * 捕获返回事件按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the device session is closed and the new screen started before the
		// default handling runs. Every other key returns true, so it is consumed with no default
		// handling.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			back();
			return super.onKeyDown(keyCode, event);
		}

	    return true;
	}
	
	/**
	 * For type 8 and both W60 types, the session is logged out, the API cleaned up and userID
	 * reset to 0, so no later call uses the old session. Anyka closes its own network link
	 * instead, and any other type skips teardown.
	 */
	private void back() {
		
		int devType = WiFiDeviceRecognition.getCurrentDevType();
		switch(devType)
		{
		// Anyka device
		case ConfigureUtil.GX_ANYKA:
			clientAnyka.closeNetworkANYKA();
			break;
		case FHNPEN_DTYPE_8620:
		case ConfigureUtil.GX_W60:
		case ConfigureUtil.CX_W60:
			gxSelectUFOActivity.logout(gxSelectUFOActivity.userID); 
			gxSelectUFOActivity.apiCleanup();
			gxSelectUFOActivity.userID = 0;
			break;
		default:
			
			break;
		}
		
		//根据标识，返回到不同的Activity
		if (returnActivityFlag.equals("SDAndLocalAlbumSelectActivity")) {
			StartIntent(RemotePhotoListActivity.this,SDAndLocalAlbumSelectActivity.class);
		}
		else if (returnActivityFlag.equals("LocalAlbumSelectActivity")) {
			StartIntent(RemotePhotoListActivity.this,SDAlbumSelectActivity.class,null);
		}
		else {
			Bundle bundle = new Bundle();
			bundle.putInt("SD_STATU_FLAG", WiFiHandler.SD_NORMALLY);
			StartIntent(RemotePhotoListActivity.this,AlbumSelectActivity.class,bundle);
		}
	}
	
	/**
	 * Both overloads finish this activity after starting the target, so it leaves the back stack.
	 */
	private void StartIntent(Context context,Class<?> cls) {
		startActivity(new Intent(context,cls));
		finish();
	}
	
	private void StartIntent(Context context,Class<?> cls,Bundle bundle) {
		Intent intent = new Intent(context,cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}
	
	@Override 
	protected void onDestroy() { 
	    super.onDestroy(); 
	    Log.e(ACTIVITY_FLAG, "onDestroy()");
	    // Matches the registerReceiver call in onCreate; without it the receiver would outlive the
	    // activity.
	    unregisterReceiver(wifiBroadcastReceiver);
	}
}
