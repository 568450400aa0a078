/*
 * Shows the recordings stored on a connected camera device and lets the user pick one for playback
 * or go back to an album screen. A worker thread calls initData, which picks a device client by
 * the recognised device type and builds listData. updateListDataHandler then builds the adapter on
 * the main thread and swaps the progress bar for the list. A Wi-Fi receiver repeats the same fetch
 * when the network reconnects. Selection state lives in deleteFlag and checkedAmount, which the
 * click listeners, the back key and a checked-amount receiver all read and change; leaving the
 * screen first releases the device session for the current type.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.ralmerex.clientAnyka;
import com.sollelia.R;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.MyBaseAdapter;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteVideoListActivity extends Activity {

	/**
	 * Intent extra key that carries the chosen record name to the player, used only on the Anyka
	 * path of onItemClickListener.
	 */
	public static final String PLAY_REMOTE_RECORD = "PLAY_REMOTE_RECORD";
	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
	public static final int MENU_ADD = 1;
	public static final int MENU_DELETE = 2;

	private Date DT;
	private String returnActivityFlag = "";
	/**
	 * Also used as the extra key read in onCreate to learn which screen to return to; back()
	 * compares that value against known screen names.
	 */
	public static final String ACTIVITY_FLAG = "RemoteVideoListActivity";
	private ListView listView = null;
	
	/**
	 * Record names shown in the list; each initData call replaces it, and updateListDataHandler
	 * hands it to a new adapter.
	 */
	private List<String> listData = null;
    MyBaseAdapter adapter = null;
    /**
     * Grouped holders used by selection mode: child.get(i) holds the items of group i, so group
     * and child must stay the same length and in the same order, as addInfo and removeMutilDialog
     * keep them.
     */
    List<List<ChildHolder>> child;
    List<ChildHolder> temp;
    List<String> group;
    Activity activity;
	
    private RelativeLayout topRelativeLayout = null;
	private TextView borderTextView = null;
	private TextView cancleTextView = null;
	private TextView deleteTextView = null;
	private ImageView cancleImageView = null;
	private ImageView deleteImageView = null;
	private TextView selectedAmountTextView = null;
	private int Width = 0;
	private int Height = 0;
	private TextView titleText;
	private TextView notice=null;
	/**
	 * True while in selection mode: checkboxes are shown and the delete control asks to delete
	 * instead of entering the mode.
	 */
	private boolean deleteFlag = false;
	/**
	 * Number of checked items. The checked-amount receiver raises and lowers it, and it drops to
	 * zero whenever selection mode ends or a delete runs.
	 */
	private int checkedAmount = 0; 
    
    /**
     * FH type codes for setFHDeviceType; FHNPEN_DTYPE_8620 is passed when the device type is 8.
     */
    private final int FHNPEN_DTYPE_8610 = 1;
    private final int FHNPEN_DTYPE_8620 = 8;
    /**
     * Shows the String in msg.obj as a short toast, so code off the main thread can request one
     * through this handler's looper.
     */
    public Handler toastHandler = new Handler(){

		public void handleMessage(Message msg)
		{
			String title = (String)msg.obj;
			Toast.makeText(RemoteVideoListActivity.this, title,Toast.LENGTH_SHORT).show();
		}
	};
	
	private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver()
	{
       
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Only network-state broadcasts do anything here; every other registered action falls
			// through with no effect.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
			{
				NetworkInfo networkinfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkinfo != null)
				{
					if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
					{
						  // Gateway and SSID let the recognition step identify the newly joined
						  // device, so the device type read below matches the new network.
						  String gateway = getCurrentGateway();
						  String ssid = getCurrentWifiSsid();
						  
						  WiFiDeviceRecognition.getWiFiHandler(context, gateway, ssid);
					    {
							
							// API setup and the record fetch do network I/O, so they run on a
							// worker; results reach the screen only through updateListDataHandler.
							Thread thread = new Thread() {
								public void run() {
									{
										gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
									    gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
									}
									initData();
									updateListDataHandler.sendMessage(Message.obtain());
								                       }};
								    thread.start();
							
						}
					}
				}
			}
		}
	};
    
	 private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
		{
	 
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	ListView listView= (ListView)parent;
	        	MyBaseAdapter adapter = (MyBaseAdapter)listView.getAdapter();
	        	// Returns the record name at this row, the same string initData placed in
	        	// listData.
	        	String playFileName = (String)adapter.get(position);
	        	
	    		Intent intent = new Intent(RemoteVideoListActivity.this, gxSelectUFOActivity.class);
	    		// 5: Anyka device
	    		if( WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_ANYKA )
	    		{
	    			Log.e("", "onItemClickListener   GX_ANYKA");
	    			gxSelectUFOActivity.isPlayBack = 1;
	    			gxSelectUFOActivity.isRemotePlayBack = 0;
	    			intent.putExtra(PLAY_REMOTE_RECORD,playFileName);
	    			RemoteVideoListActivity.this.startActivity(intent);
	    		}
	    		else
					{
	    			 	Log.e("", "onItemClickListener   GX_W60");
	    			    gxSelectUFOActivity.playRecFile = "";
	    			    gxSelectUFOActivity.remotePlayBackIndex = position;
						gxSelectUFOActivity.isPlayBack = 1;
						gxSelectUFOActivity.isRemotePlayBack = 1;
	                	RemoteVideoListActivity.this.startActivity(intent);
					}
	        
	        }
		};

	 private Handler updateListDataHandler = new Handler()
     {
        	public void handleMessage(Message msg)
        	{
			    // Runs on the main thread and rebuilds the adapter from the list the worker just
			    // made; for example, three names from the device give three rows.
			    adapter = new MyBaseAdapter(RemoteVideoListActivity.this,listData);
		        listView.setAdapter(adapter);
		        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		        progressBar.setVisibility( View.GONE );
		        listView.setVisibility( View.VISIBLE );
        	}
     };
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
        public void onClick(View view){
        	// W60, CX W60 and W90 sessions are logged out and cleaned up, and userID is reset to 0
        	// so a later login starts fresh. Anyka closes its network link instead, and any other
        	// type goes straight to back().
        	int currentDeviceType = WiFiDeviceRecognition.getCurrentDevType();
	    	if( currentDeviceType == ConfigureUtil.GX_W60
			|| currentDeviceType == ConfigureUtil.CX_W60 )
	    	{
	    		gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			    gxSelectUFOActivity.apiCleanup();
			    gxSelectUFOActivity.userID = 0;
	    	}
	    	else if( currentDeviceType == ConfigureUtil.GX_ANYKA )
	    	{
	    		clientAnyka.closeNetworkANYKA();
	    	}
			else if( currentDeviceType == ConfigureUtil.GX_W90)
			{
				gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
			    gxSelectUFOActivity.apiCleanup();
			    gxSelectUFOActivity.userID = 0;
			}
        	back();
        }
	 };
	
	 private View.OnClickListener cancleImageClickListener = new View.OnClickListener(){  
		 	
	        public void onClick(View view)
	        {     
	        	// In selection mode, this leaves it: the counter is hidden, the icon restored,
	        	// every checkbox hidden and cleared, and the count zeroed. Outside it, the user is
	        	// taken to the album screen.
	        	if( deleteFlag == true )
	        	{	
	        		deleteFlag = false;
	        		selectedAmountTextView.setVisibility(View.GONE);
	        		
	        		deleteImageView.setImageResource(R.drawable.remove);
	        		for(int i=0; i<child.size(); i++ )
					{
						List<ChildHolder> data = child.get(i);
					    for( int j=0; j<data.size(); j++ )
					    {
					    	ChildHolder temp = data.get(j);
					    	temp.checkBoxVisibility = View.GONE;
					    	temp.checked = false;
					    }
					}
	        		
	        		checkedAmount = 0;
	        		adapter.notifyDataSetChanged();

	        	}
	        	else
	        	{
	        		StartIntent(RemoteVideoListActivity.this, AlbumSelectActivity.class);
	        	}
	        } 
	    };
	    	    
	    private View.OnClickListener deleteImageClickListener = new View.OnClickListener(){

	        public void onClick(View view)
	        { 
            	if( deleteFlag == true )
            	{
            		// With nothing checked, a toast is shown instead of the confirmation dialog.
            		if( checkedAmount == 0 )
					{
 						Toast.makeText(getApplicationContext(), "Please select media!", Toast.LENGTH_SHORT).show();
					}
 					else
    				{
 						removeMutilDialog();
    				}
            	}
            	else
            	{
            		// Entering selection mode only reveals the checkboxes; existing checked states
            		// are left as they are.
            		deleteFlag = true;
            		
            		selectedAmountTextView.setText(""+checkedAmount);
					selectedAmountTextView.setVisibility(View.VISIBLE);
            		
            		deleteImageView.setImageResource(R.drawable.removeen);
            		
			        for(int i=0; i<child.size(); i++ )
					{
						List<ChildHolder> data = child.get(i);
					    for( int j=0; j<data.size(); j++ )
					    {
					    	ChildHolder temp = data.get(j);
					    	temp.checkBoxVisibility = View.VISIBLE;
					    }
					}
            		adapter.notifyDataSetChanged();
            	}
	        } 
	    };
	    
	private View.OnClickListener cancleOnClickListener = new View.OnClickListener(){
		 	
	        public void onClick(View view)
	        {     
	        	// Same exit steps as the image variant, but this restores the text labels rather
	        	// than the icon.
	        	if( deleteFlag == true )
	        	{
	        		deleteFlag = false;
	        		deleteTextView.setTextColor( Color.BLUE );
	        		deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
	        		cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
	        		for(int i=0; i<child.size(); i++ )
					{
						List<ChildHolder> data = child.get(i);
					    for( int j=0; j<data.size(); j++ )
					    {
					    	ChildHolder temp = data.get(j);
					    	temp.checkBoxVisibility = View.GONE;
					    	temp.checked = false;
					    }
					}
	        		
	        		checkedAmount = 0;
	        		adapter.notifyDataSetChanged();

	        	}
	        	else
	        	{
	        		back();
	        	}
	        } 
	    };
	    
	    private View.OnClickListener deleteOnClickListener = new View.OnClickListener(){

	        public void onClick(View view)
	        { 
            	if( deleteFlag == true )
            	{
            		if( checkedAmount == 0 )
					{
 						Toast.makeText(getApplicationContext(),StringsFollowLanguage.getString(R.string.please_select_video),
 								Toast.LENGTH_SHORT).show();
					}
 					else
    				{
 						removeMutilDialog();
    				}

            	}
            	else
            	{
            		deleteFlag = true;
            		deleteTextView.setTextColor(Color.RED);
            		// The label includes the current count, for example 0 on entry, and
            		// setAmountText refreshes it as boxes change.
            		deleteTextView.setText(getDeleteText());
            		cancleTextView.setText(StringsFollowLanguage.getString(R.string.cancel_string));
            		
			        for(int i=0; i<child.size(); i++ )
					{
						List<ChildHolder> data = child.get(i);
					    for( int j=0; j<data.size(); j++ )
					    {
					    	ChildHolder temp = data.get(j);
					    	temp.checkBoxVisibility = View.VISIBLE;
					    }
					}
            		adapter.notifyDataSetChanged();
            	}
	        } 
	    };
	    
    public void initData() {
    	// Every branch replaces temp, and index is 0, so the copy loop keeps all names in their
    	// order.
    	String [] temp = {};
    	int index = 0;
    	// 5: Anyka device
    	if( WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_ANYKA )
    	{
    		temp = clientAnyka.getRecordListANYKA();
    	}
    	else if( WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_W90)
    	{
    		gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
    		// For W90 the type code is set before login, and setTime uses the returned session. A
    		// userID of 0 is treated as a failed login and gives an empty list.
    		gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.17.10.1"), 8888, "example_user", "PASSWORD_PLACEHOLDER");
    		gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
    		if( gxSelectUFOActivity.userID == 0)
    			temp = new String[0];
    		else{
    			temp = gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID);

    			// A null list from the device becomes an empty array, so the copy loop below can
    			// still run.
    			if(temp == null)
    				temp = new String[0];
    			}
    	}
    	else
    	{
    		temp = new String[0];
    	}
    	// A new list is made on each call; add(i, temp[i]) appends because i always equals the
    	// list's current size.
    	listData = new ArrayList<String>();
		for (int i=index; i < temp.length; i++)
		{
			listData.add(i,temp[i]);
		}
    	
	}


	/**
	 * Adds the group name together with a new empty holder list at the same index, which keeps
	 * group and child aligned.
	 */
	public void addInfo(String groupName,ChildHolder childHolder)
	{
		group.add(groupName);
		List<ChildHolder> temp = new ArrayList<ChildHolder>();
		child.add(temp);	  	
	}
	
	/**
	 * Adds childHolder only when indexOf, which compares with equals, finds no match already in
	 * temp.
	 */
	public void addInfo(ChildHolder childHolder,List<ChildHolder> temp){
		if(temp.indexOf(childHolder)==-1)
			temp.add(childHolder);	
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Remo", "onCreate RemoteActivity");
    	super.onCreate(savedInstanceState); 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_list_remote_video);
        
        Intent i = getIntent();
        String flag = i.getStringExtra(ACTIVITY_FLAG);
        // Without the extra, returnActivityFlag stays empty and back() takes its default branch.
        returnActivityFlag = (flag==null) ? returnActivityFlag:flag;

        notice=(TextView)findViewById(R.id.mnotice);
        
    	
    	listView = (ListView) findViewById(R.id.video_list);
    	
    	listView.setOnItemClickListener(onItemClickListener);

    	titleText = (TextView)findViewById(R.id.title);
        titleText.setText( StringsFollowLanguage.getString(R.string.video_text));
        
		{
			// Worker that sets up the API for the Anyka type, then loads records and posts to
			// updateListDataHandler to show them.
			Thread thread = new Thread() {
				public void run() {
					{
						gxSelectUFOActivity.apiInit(ConfigureUtil.GX_ANYKA);
					    gxSelectUFOActivity.devType = ConfigureUtil.GX_ANYKA;   
					}   	
					initData();
					updateListDataHandler.sendMessage(Message.obtain());  
				                       }};
		}

     	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    	intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
    	intentFilter.addAction("connected");
    	intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
    	intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	// Registered here and unregistered in onDestroy, matching the activity's lifetime.
    	registerReceiver(wifiBroadcastReceiver, intentFilter); 
       	
     	initTop();
 	
 		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top);
 		// The top bar is wired up by initTop and then hidden.
 		relativeLayout.setVisibility(View.GONE);
 		
 		IntentFilter intentFilter1 = new IntentFilter();
 		intentFilter1.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
    	registerReceiver(CheckAmountChangedBoardcastReceiver, intentFilter1); 
          
    }
    
 	public String getCurrentWifiSsid()
	{
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}
 	
	private String getCurrentGateway()
	{
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// DhcpInfo.gateway holds the first octet in its lowest byte, so bytes are taken from low
		// to high; bytes A, B, C, D from low to high give "A.B.C.D".
		long gateway = dhcpInfo.gateway;
		StringBuffer result = new StringBuffer();
		result.append(String.valueOf((int)(gateway & 0xff))).
		append('.').append(String.valueOf((int)(gateway >> 8 & 0xff))).
		append('.').append(String.valueOf((int)(gateway >> 16 & 0xff))).
		append('.').append(String.valueOf((int)(gateway >> 24 & 0xff)));
		
		return result.toString();
	}
    
    private void initTop()
    {
    	DisplayMetrics dm = new DisplayMetrics();
    	dm = this.getResources().getDisplayMetrics();
    	Width = dm.widthPixels;
    	Height = dm.heightPixels;
        topRelativeLayout = (RelativeLayout) findViewById(R.id.top);
    	borderTextView = (TextView) findViewById(R.id.border1);
    	cancleTextView = (TextView) findViewById(R.id.cancle_button);
    	deleteTextView = (TextView) findViewById(R.id.delete_button);
   	
    	cancleTextView.setOnClickListener(cancleOnClickListener);
    	deleteTextView.setOnClickListener(deleteOnClickListener);
   	
    	cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
    	deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
   	
   		// Margins scale with the screen: one sixtieth of the width across and one hundredth of the
   		// height down, so a 1080x1920 display gives 18 and 19 pixels.
   		int leftMargin = Width/60;
        int topMargin = Height/100;
    	RelativeLayout.LayoutParams cancleLayoutParams = (RelativeLayout.LayoutParams)cancleTextView.getLayoutParams();
    	
    	cancleLayoutParams.setMargins(leftMargin, topMargin, 0, topMargin);
    	cancleTextView.setLayoutParams(cancleLayoutParams);
    	// The one-argument setTextSize reads the value as scaled pixels.
    	cancleTextView.setTextSize(25);
 	
    	RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams)deleteTextView.getLayoutParams();

    	deleteLayoutParams.setMargins(0, topMargin, leftMargin, topMargin);
    	deleteTextView.setLayoutParams(deleteLayoutParams);
    	deleteTextView.setTextSize(25);
    	ImageView backImage = (ImageView) findViewById(R.id.back);
    	backImage.setOnClickListener(backOnClickListener);
    	
    	
    }
    
	/**
	 * Confirmation dialog whose OK button refreshes the adapter and whose Cancel button dismisses
	 * it.
	 */
	private void Delete_Dialog( int groupPosition, int childPosition )
	{   
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
	           .setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   adapter.notifyDataSetChanged();
	                 
	               }
	           })
	           .setNegativeButton(StringsFollowLanguage.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {	                  
	            	   dialog.dismiss();
		           }
	           });
	    AlertDialog alertDialog= builder.create();
	    alertDialog.show();
	}
	
	private void removeMutilDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete files ?")
				.setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						{
							 
								// Iterators let checked holders and emptied groups be removed
								// during the walk; removing straight from the lists inside these
								// loops would throw ConcurrentModificationException.
								Iterator<List<ChildHolder>> itr1 = child.iterator();
								while(itr1.hasNext())
								{
									List<ChildHolder> data = itr1.next();
									// The group index is read before this group can be removed, so
									// group.remove(p) drops the name paired with this holder list.
									int p=child.indexOf(data);
									Iterator<ChildHolder> itr2 = data.iterator();	
									while(itr2.hasNext())
									{
										ChildHolder temp = itr2.next();
										if( temp.checked == true )
										{
											// Each checked holder's file is deleted from storage
											// before its holder leaves the list.
											temp.file.delete();
											itr2.remove();
											if( group.size() == 0 && child.size() == 0)
											{
												Toast.makeText(getApplicationContext(), "No File!", Toast.LENGTH_SHORT)
												.show();
												notice.setVisibility(notice.VISIBLE);
												
											}
										}
										
									}
									
									 // An emptied group is removed from both group and child at
									 // the same index, so the two stay aligned.
									 if( data.isEmpty() == true )
									    {
									    	group.remove(p);
									    	itr1.remove();
									    }
								}
						}
					

						// After deleting, the count is reset, the list redrawn, the media folder
						// rescanned and the label updated, in that order.
						checkedAmount = 0;
						adapter.notifyDataSetChanged();
						updateMediaFile();
						setAmountText();
					}
				})
				.setNegativeButton(StringsFollowLanguage.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	

	private void updateMediaFile() {
		String[] Paths = new String[] { 
				getMediaAbsolutePath(),

		};
		// With null MIME types the scanner works out each file's type itself, and with a null
		// callback no completion is reported.
		MediaScannerConnection.scanFile(this, Paths, null, null);
		
	}
	
	private String getMediaAbsolutePath() {
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/WiFiUFO/UFO_Video/");
		return file.getPath();
	}
	
	public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{
			// Only MEDIA_TYPE items change the count: a true CHECKED_CHANGED adds one and false
			// takes one away. The label is refreshed for every broadcast received.
			if( intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION"))
			{
				String type = intent.getStringExtra("ITEM_TYPE");
				if( type.equals("MEDIA_TYPE") )
				{
					boolean selected = intent.getBooleanExtra("CHECKED_CHANGED", false);
					if( selected == true )
					{
						checkedAmount ++;
					}
					else
					{
						checkedAmount --;
					}

				}
			}
			
			setAmountText();
			
		}
	};
	
	private void openFile(File f)
	{
		// The file path itself becomes the URI, sent with a generic video type so any app that
		// handles video can take the view intent.
		Uri uri = Uri.parse(f.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Outside selection mode, the back key releases the device session the same way the
			// back icon does, calls back(), then lets default handling run. Inside selection mode
			// it only leaves the mode and consumes the key.
			if( deleteFlag == false )
			{
				int currentDeviceType = WiFiDeviceRecognition.getCurrentDevType();
				if( currentDeviceType == ConfigureUtil.GX_W60
					|| currentDeviceType == ConfigureUtil.CX_W60)
				{
					 gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
				     gxSelectUFOActivity.apiCleanup();
				     gxSelectUFOActivity.userID = 0;
				}
				else if( currentDeviceType == ConfigureUtil.GX_ANYKA )
				{
					clientAnyka.closeNetworkANYKA();					
				}
				else if( currentDeviceType == ConfigureUtil.GX_W90)
				{
					gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
				    gxSelectUFOActivity.apiCleanup();
				    gxSelectUFOActivity.userID = 0;
				}
				back();
				return super.onKeyDown(keyCode, event);
			}
			else
			{
				deleteFlag = false;
			    // Which controls get reset depends on the app variant, the same split
			    // setAmountText uses.
			    if(ConfigureParameter.APP == "SM_UFO" )
				{
				    selectedAmountTextView.setVisibility(View.INVISIBLE);		    
				    deleteImageView.setImageResource(R.drawable.remove);
				}
			    else
				{
			    	deleteTextView.setTextColor( Color.BLUE );
				    deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
				    cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
				}
			    
				for(int i=0; i<child.size(); i++ )
				{
					List<ChildHolder> data = child.get(i);
				    for( int j=0; j<data.size(); j++ )
				    {
				    	ChildHolder temp = data.get(j);
				    	temp.checkBoxVisibility = View.GONE;
				    	temp.checked = false;
				    }
				}
				
				checkedAmount = 0;
				adapter.notifyDataSetChanged();
				return true;
			}
			
		}
		
		// Keys other than back are reported as handled, so their default handling does not run.
		return true;
	}
	private void back()
	{
		// returnActivityFlag chooses the return screen: "LocalAlbumSelectActivity" leads to
		// SDAlbumSelectActivity. The default branch opens AlbumSelectActivity with SD_STATU_FLAG
		// set to the normal state.
		if( returnActivityFlag.equals("SDAndLocalAlbumSelectActivity"))
		{
			StartIntent(RemoteVideoListActivity.this,SDAndLocalAlbumSelectActivity.class);
		}
		else if( returnActivityFlag.equals("LocalAlbumSelectActivity"))
		{
			StartIntent(RemoteVideoListActivity.this,SDAlbumSelectActivity.class,null);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putInt("SD_STATU_FLAG", WiFiHandler.SD_NORMALLY);
			StartIntent(RemoteVideoListActivity.this,AlbumSelectActivity.class,bundle);
		}
	}
	private void StartIntent(Context context,Class<?> cls)
	{
		// Starts the target and finishes this activity, so it does not stay behind the new screen.
		Intent localIntent=new Intent(context, cls);
		startActivity(localIntent);
		finish();
	}
	
	private void StartIntent(Context context,Class<?> cls,Bundle extras)
	{
		Intent localIntent=new Intent(context, cls);
		// A null bundle leaves the intent without extras.
		if( extras != null ) localIntent.putExtras(extras);
		startActivity(localIntent);
		finish();
	}
	
	
	private String getDeleteText( )
	{
		String str = "Delete";
		str = StringsFollowLanguage.getString(R.string.delete_string);
    	// Only this last assignment counts: the localized delete word followed by the count in
    	// parentheses, so two checked items add "(2)".
    	str = StringsFollowLanguage.getString(R.string.delete_string)+ "("+ checkedAmount +")";
    	return str;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.e("", "onDestroy RemoteVideoListActivity");
     	// receivers are registered once in onCreate, so they are released once here
     	unregisterReceiver(wifiBroadcastReceiver);
     	unregisterReceiver(CheckAmountChangedBoardcastReceiver);
	}
	
	/**
	 * Asks the media scanner to scan dir. Nothing else in this class calls this method.
	 */
	public  void scanDirAsync(Context ctx, String dir){
        // Asks the media scanner, by broadcast, to scan the single path given.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
   }

	/**
	 * Lets other code find out whether selection mode is active.
	 */
	public boolean getDeleteFlag()
	{
		return deleteFlag;
	}
	
	private void setAmountText()
	{
		// The SM_UFO variant shows the bare number in its counter; other variants put the number
		// inside the delete label.
		if(ConfigureParameter.APP == "SM_UFO" )
		{
			selectedAmountTextView.setText(""+checkedAmount);	
		}
		else
		{
			deleteTextView.setText(getDeleteText());
		}

	}
	
	/**
	 * Only logs the stop; no state is released here.
	 */
	protected void onStop(){
		super.onStop();
		Log.e("", "onStop RemoteVideoListActivity");
	}

	private void initData(File file)
	{
	}
}
