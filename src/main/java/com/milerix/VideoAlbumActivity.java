/*
 * Shows the recorded video files of one fixed external-storage folder in an expandable list
 * grouped by the day each file was last modified, and lets the user play or delete them. onCreate
 * builds the parallel group and child lists, loads files into them through initView and initData,
 * and hands the same lists to a FileAdapter, so later edits to the lists show after
 * notifyDataSetChanged. The deleteFlag selection mode changes what taps, long presses and the back
 * key do. Outside it, a tap opens a file and a long press offers single delete; inside it, taps
 * toggle checks and a broadcast keeps checkedAmount current. Every delete also removes same-named
 * .mp4, .avi and .h264 siblings, then asks the media scanner to rescan the folder.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.buildwin.videoplayer.VideoPlayerActivity;

import com.telnotra.ConfigureParameter;
import com.sollelia.R;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.FileAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class VideoAlbumActivity extends Activity 
{
	/**
	 * Intent extra key read in onCreate; the value "LocalAlbumSelectActivity" makes back() return
	 * to LocalAlbumSelectActivity instead of AlbumSelectActivity.
	 */
	public static final String ACTIVITY_FLAG = "VideoAlbumActivity";
	/**
	 * Extra key under which openFile passes the chosen file path to gxSelectUFOActivity.
	 */
	public static final String FILE_NAME_FLAG = "FILE_NAME_FLAG";
	public static final String LOCAL_RECORD_PATH = "LOCAL_RECORD_PATH";
	public static final int MENU_ADD = Menu.FIRST;
	public static final int MENU_DELETE = MENU_ADD + 1;
	
	/**
	 * Static, so it outlives one instance: a later launch without the extra keeps the screen
	 * chosen by the previous launch.
	 */
	private static String returnActivityFlag = "";
	private Date DT;
    FileAdapter adapter=null;
    Activity activity;
    ExpandableListView expandList;
    /**
     * Group names, one per modification day; index i here always pairs with child.get(i), so both
     * lists must grow and shrink together.
     */
    List<String> group;
    List<List<ChildHolder>> child;
    /**
     * Scratch reference that ChildAdd and ChildDelete point at the adapter's row list for the
     * group being edited.
     */
    List<ChildHolder> temp;
    private RelativeLayout topRelativeLayout = null;
    private TextView borderTextView = null;
    private TextView cancleTextView = null;
    private TextView deleteTextView = null;
    private TextView checkAllTextView = null;
    private ImageView cancleImageView = null;
    private ImageView deleteImageView = null;
	private TextView selectedAmountTextView = null;
    private int Width = 0;
    private int Height = 0;
    private int switchLanguage;
	private TextView notice = null;
	
    /**
     * True while selection mode is on: checkboxes are shown, taps toggle checks, and back or
     * cancel leave the mode instead of the screen.
     */
    private boolean deleteFlag = false;
    /**
     * Number of checked rows shown in the delete label; select-all recomputes it, the broadcast
     * receiver moves it by one, and leaving the mode or deleting resets it to 0.
     */
    private int checkedAmount = 0;
	private MySharedPreferences preferenceServer = null;
    /**
     * Select-all toggle state; each press of the select-all text flips it and checks or unchecks
     * every row.
     */
    private boolean allCheckFlag = false;
    
	/**
	 * Image-button variant of cancel: in selection mode it hides the count, restores the icon and
	 * clears every row; otherwise it leaves the screen.
	 */
	private View.OnClickListener cancleImageClickListener = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{
			if(deleteFlag)
			{
				deleteFlag = false;
				
				selectedAmountTextView.setVisibility(View.INVISIBLE);
				deleteImageView.setImageResource(R.drawable.remove);
				
				// Hides and unchecks every row so the next selection starts from zero, matching
				// the reset of checkedAmount below.
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    		{
		    			tmpForLocationList.get(j).checkBoxVisibility = View.GONE;
		    			tmpForLocationList.get(j).checked = false;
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
	
	/**
	 * Image-button variant of delete: the first press enters selection mode; a later press shows a
	 * prompt when nothing is checked, or opens the confirmation dialog.
	 */
	private View.OnClickListener deleteImageClickListener = new View.OnClickListener() 
	{		
		public void onClick(View v) 
		{
			if(deleteFlag)
			{
				if(checkedAmount == 0)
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
				deleteFlag = true;
				
				selectedAmountTextView.setText(checkedAmount + "");
				selectedAmountTextView.setVisibility(View.VISIBLE);
				deleteImageView.setImageResource(R.drawable.removeen);
				
				// Only visibility changes here; existing checks stay as they were.
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    			tmpForLocationList.get(j).checkBoxVisibility = View.VISIBLE;
		    	}
				
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Cancel text: in selection mode it restores the Back and Select labels, hides select-all and
	 * clears all checks; otherwise it returns to the previous screen.
	 */
	private View.OnClickListener cancleOnClickListener = new View.OnClickListener() 
	{		
		public void onClick(View v) 
		{
			if(deleteFlag)
			{
				deleteFlag = false;
	
				// The label colour depends on the configured app identifier, matching the colours
				// set in onCreate.
				if(ConfigureParameter.APP == "TRND_LABS")
					deleteTextView.setTextColor(Color.WHITE);
				else
					deleteTextView.setTextColor(Color.BLUE);
				deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
				cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
				checkAllTextView.setVisibility(View.INVISIBLE);
				allCheckFlag = false;
				
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    		{
		    			tmpForLocationList.get(j).checkBoxVisibility = View.GONE;
		    			tmpForLocationList.get(j).checked = false;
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
	
	/**
	 * Delete text: the first press enters selection mode and turns the label into a red
	 * "Delete(n)"; a later press with n above 0 opens the confirmation dialog.
	 */
	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() 
	{		
		public void onClick(View v) 
		{
			checkAllTextView.setVisibility(View.VISIBLE);
			if(deleteFlag)
			{
				if(checkedAmount == 0)
				{
					Toast.makeText(getApplicationContext(), StringsFollowLanguage.getString(R.string.please_select_video),
					 Toast.LENGTH_SHORT).show();
				}
				else
				{
		    		removeMutilDialog();
		    		// Cleared as soon as the dialog opens, so the next select-all press checks
		    		// every row again.
		    		allCheckFlag = false;
				}
			}
			else 
			{
				deleteFlag = true;
				
				deleteTextView.setTextColor(Color.RED);
				deleteTextView.setText(getDeleteText());
				cancleTextView.setText(StringsFollowLanguage.getString(R.string.cancel_string));
				
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    			tmpForLocationList.get(j).checkBoxVisibility = View.VISIBLE;
		    	}
				
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Select-all toggle: when turned on it checks every row and counts them, so groups of 3 and 2
	 * rows give checkedAmount 5 and the label "Delete(5)"; when turned off it unchecks them all
	 * and the count stays at 0.
	 */
	private View.OnClickListener checkAllOnClickListener = new View.OnClickListener() 
	{		
		public void onClick(View v) 
		{
			// The count is rebuilt from scratch rather than adjusted, so it cannot drift from the
			// checks set below.
			checkedAmount = 0;
			allCheckFlag = !allCheckFlag;
			
			if(allCheckFlag)
			{
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    		{
		    			tmpForLocationList.get(j).checked = true;
		    			checkedAmount ++;
		    		}
		    		deleteTextView.setText(getDeleteText());
		    		adapter.notifyDataSetChanged();
		    	}
			}
			else
			{
				for(int i = 0; i < child.size(); i ++)
				{
		    		List<ChildHolder> tmpForLocationList = child.get(i); 
		    		for(int j = 0; j < tmpForLocationList.size(); j ++)
		    			tmpForLocationList.get(j).checked = false;
		    		
		    		deleteTextView.setText(getDeleteText());
		    		adapter.notifyDataSetChanged();
		    	}
			}
		}
	};
    
	/**
	 * create the empty group and child lists
	 */
    public void initialData() 
    {
    	// Must run before the adapter is built, because FileAdapter is given these very list
    	// objects.
    	group = new ArrayList<String>();
		child=new ArrayList<List<ChildHolder>>();
    }
	
    //add group
	public void addInfo(String groupName,ChildHolder childHolder)
	{
	    // Adds the group name and a new empty row list at the same index; the holder argument is
	    // not stored, and rows are added later through ChildAdd.
	    group.add(groupName);
	    List<ChildHolder> tmpList = new ArrayList<ChildHolder>();
	    child.add(tmpList);
	}
	
	//add child
    public void addInfo(ChildHolder childHolder,List<ChildHolder> tmp)
    {
    	// indexOf compares with equals, so a holder already in the list is not added twice.
    	if(tmp.indexOf(childHolder)==-1){
    		tmp.add(childHolder);
    	}
	}
    
    //Add
    @SuppressWarnings("unchecked")
	private void ChildAdd(int groupPosition,ChildHolder childHolder)
	{
	    // Fetches the adapter's row list for the group, so the add is seen by the adapter
	    // directly.
	    temp=adapter.getChildren(groupPosition);
	    group.set(groupPosition, group.get(groupPosition));
	   
	    addInfo(childHolder,temp);
	}
	
    //Delete
	private void ChildDelete(int grouplocation,int childlocation)
	{
		// The row list belongs to the adapter, so removing from it changes the display after
		// notifyDataSetChanged.
		temp = adapter.getChildren(grouplocation);  
		group.set(grouplocation, group.get(grouplocation));
		temp.remove(childlocation);
		// A group whose last row is removed is dropped from both lists at the same index to keep
		// them parallel.
		if (temp.size() == 0) {
			group.remove(grouplocation);
			child.remove(grouplocation);

			if (group.size() == 0 && child.size() == 0) {
				Toast.makeText(getApplicationContext(), "No File!", 2000).show();
				notice.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
     /**
      * Called when the activity is first created. 
      */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.gx_list_media);
        String flag = getIntent().getStringExtra(ACTIVITY_FLAG);
        // A missing extra keeps the earlier value, so back() still knows which screen to return
        // to.
        returnActivityFlag = (flag == null)? returnActivityFlag : flag;
        
        preferenceServer = new MySharedPreferences(this);
    	switchLanguage = preferenceServer.getLanguageSwitch();
    	
        this.activity = this;
    	
		notice = (TextView) findViewById(R.id.mnotice);

		expandList = (ExpandableListView) findViewById(R.id.LMedia);
		expandList.setGroupIndicator(null);
		// Group clicks are consumed so the headers never collapse the groups expanded below.
		expandList.setOnGroupClickListener(new GroupClicked());
		expandList.setOnChildClickListener(new ChildClicked());
		expandList.setOnItemLongClickListener(new ItemLongClicked());

		// Order matters: the lists exist before the adapter, and initView may replace that adapter
		// once files are found.
		initialData();
		adapter = new FileAdapter(this, group, child,2);
		expandList.setAdapter(adapter);
		initView();
		// While every group is collapsed, the list's item count equals the number of groups, so
		// this expands each group once.
		int count = expandList.getCount();
		for (int i = 0; i < count; i++) {
			expandList.expandGroup(i);
		}
		
		DisplayMetrics dm=new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
        Width  = dm.widthPixels;
		Height  = dm.heightPixels;
		
		topRelativeLayout = (RelativeLayout) findViewById(R.id.top);
		borderTextView = (TextView) findViewById(R.id.border1);
		cancleTextView = (TextView) findViewById(R.id.cancle_button);
		deleteTextView = (TextView) findViewById(R.id.delete_button);
		checkAllTextView = (TextView) findViewById(R.id.check_button);
		checkAllTextView.setText(StringsFollowLanguage.getString(R.string.select_all));
		
		cancleTextView.setOnClickListener(cancleOnClickListener);
		deleteTextView.setOnClickListener(deleteOnClickListener);
		checkAllTextView.setOnClickListener(checkAllOnClickListener);
		
		cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
		deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));

		// Margins scale with the screen; a 1080 by 1920 pixel screen gives a left margin of 18 and
		// a top margin of 19.
		int marginLeft = Width/60;
        int marginTop = Height/100;
        
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) cancleTextView.getLayoutParams();
        menuParams.setMargins(marginLeft, marginTop, 0, marginTop);
        cancleTextView.setLayoutParams(menuParams);
        cancleTextView.setTextSize(25);
        
        menuParams = (RelativeLayout.LayoutParams) deleteTextView.getLayoutParams();
        menuParams.setMargins(0, marginTop, marginLeft, marginTop);
        deleteTextView.setLayoutParams(menuParams);
        deleteTextView.setTextSize(25);
        
        menuParams = (RelativeLayout.LayoutParams) checkAllTextView.getLayoutParams();
        menuParams.setMargins(0, marginTop, marginLeft*2, marginTop);
        checkAllTextView.setLayoutParams(menuParams);
        checkAllTextView.setTextSize(25);
        
        if(ConfigureParameter.APP == "TRND_LABS")
        {
        	cancleTextView.setTextColor(Color.WHITE);
        	deleteTextView.setTextColor(Color.WHITE);
        	checkAllTextView.setTextColor(Color.WHITE);
        }
        
        // Counts check changes sent by broadcast; onDestroy unregisters this same receiver.
        IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("CHECKED_AMOUNT_CHANGED_ACTION");
    	registerReceiver(CheckAmountChangedBoardcastReceiver, intentFilter);
    }

    /**
     * Opens the screen named by returnActivityFlag and finishes this one through StartIntent.
     */
    private void back()
    {
    	if(returnActivityFlag.equals("LocalAlbumSelectActivity"))
		{
			StartIntent(this, LocalAlbumSelectActivity.class);
		}
		else
		{
			StartIntent(this, AlbumSelectActivity.class);
		}
    }
    
    @SuppressWarnings("deprecation")
	private void Delete_Dialog(final int childlocation,final int grouplocation){
    	AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumActivity.this);
    	builder.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
    	.setNeutralButton(StringsFollowLanguage.getString(R.string.ok),new DialogInterface.OnClickListener() 
    	{
			public void onClick(DialogInterface dialog,int whichButton)
			{
				// The file is read before ChildDelete, because after removal these positions point
				// at another row or at none.
				File file = ((ChildHolder) adapter.getChild(grouplocation, childlocation)).file;
				
				ChildDelete(grouplocation, childlocation);
                deleteAllTypeVideoFile(file.getAbsolutePath());
                updateMediaFile();
                    
				adapter.notifyDataSetChanged();
			}
    	})
    	.setNegativeButton(StringsFollowLanguage.getString(R.string.cancel),new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	
    	builder.create().show();
    }
    
	
    /**
     * Confirms and deletes every checked row, removing any group that becomes empty from both
     * lists, then resets the count, rescans and refreshes the label.
     */
    private void removeMutilDialog()
    {   	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
    	.setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() 
    	{
			public void onClick(DialogInterface dialog, int whichButton)
			{ 
				 // Iterators are used so rows and groups can be removed while looping without a
				 // ConcurrentModificationException.
				 Iterator<List<ChildHolder>> it = child.iterator();
	                while (it.hasNext()) 
	                {
	                    List<ChildHolder> list = it.next();
	                    // The group index is taken before any removal, so it matches the position
	                    // of this list in group.
	                    int index = child.indexOf(list);
	                    Iterator<ChildHolder> childIt = list.iterator();
	                    while (childIt.hasNext())
	                    {
	                        // This local shadows the child field inside the loop.
	                        ChildHolder child = childIt.next();
	                        if (child.checked) 
	                        {

	                            deleteAllTypeVideoFile(child.file.getAbsolutePath());
	                                
	                            childIt.remove();
	                        }
	                    }
	                    if (list.isEmpty()) 
	                    {
	                        // group is removed by index while the iterator removes the matching
	                        // child list, keeping the two lists parallel.
	                        group.remove(index);
	                        it.remove();
	                    }
	                }
	                if (group.size() == 0 && child.size() == 0) {
						Toast.makeText(getApplicationContext(), "No File!", 2000).show();
						notice.setVisibility(View.VISIBLE);
					}
	                checkedAmount = 0;
	                adapter.notifyDataSetChanged();
	                updateMediaFile();
	                // Updates the label to "Delete(0)" after the reset above.
	                setAmountText();

			}
    	})
    	.setNegativeButton(StringsFollowLanguage.getString(R.string.cancel),new DialogInterface.OnClickListener() 
    	{		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
    	
    	builder.create().show();
    }
    
    private void updateMediaFile()
    {
    	// The whole folder path is scanned rather than each deleted file.
    	String fileAbsolutePath = getMediaAbsolutePath();
        
        MediaScannerConnection.scanFile(this, new String[]{fileAbsolutePath}, null, null);
    }
	
	private void initView()
	{
        // Fixed folder under external storage holding the recordings.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/WiFiUFO/UFO_Video/");
        initData(file);
	}

	private String getMediaAbsolutePath()
	{
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/WiFiUFO/UFO_Video/");
        return file.getPath();
	}
	
	/**
	 * Starts a "su" shell, writes the command and "exit", then waits for the shell to end; it
	 * returns false only when an exception is thrown, as the shell's exit status is not checked.
	 */
	public static boolean RootCommand(String command)
	{
		Process process = null;  
		DataOutputStream os = null;  
		try  
		{  
			process = Runtime.getRuntime().exec("su");  
			os = new DataOutputStream(process.getOutputStream());  
			os.writeBytes(command + "\n");  
			os.writeBytes("exit\n");  
			os.flush();  
			process.waitFor();  
		}   
		catch (Exception e)  
		{  
			return false;  
		} 
		finally  
		{  
			try  
			{  
				if (os != null)  
				{  
					os.close();  
				}  
				process.destroy();
			}   
			catch (Exception e)
			{ 
				e.printStackTrace(); 
			}
		}  
		return true;
	}
	
	   /**
     * load the video files of the directory, grouped by modification date
     */
    private void initData(File folder) 
    {
    	 // Accepts regular files ending in .avi or .mp4 in any letter case.
    	 FileFilter filter = new FileFilter() {
             public boolean accept(File file) {
                 return file.isFile() && (file.getAbsolutePath().toLowerCase().endsWith(".avi") || file.getAbsolutePath().toLowerCase().endsWith(".mp4"));
             }
         };	
         
         // listFiles returns null when the folder does not exist or cannot be read, which the
         // check below covers.
         File[] allFiles = folder.listFiles(filter);
         
         if (allFiles != null && allFiles.length > 0) 
         {	
        	for (File file : allFiles) 
        	{
        		// java.sql.Date prints as yyyy-mm-dd, so two files modified at 09:00 and 21:00 on
        		// the same day get the same group name.
        		String groupName =  new Date(file.lastModified()).toString();      		
 				// First pass: one group per distinct day, in listing order.
 				if (group.indexOf(groupName) == -1) 
 				{
 					ChildHolder holder = new ChildHolder();
 					holder.file = file;
 					addInfo(groupName, holder);
 				}
 			}
        	
        	// The adapter is rebuilt over the same lists now that the groups exist.
        	adapter = new FileAdapter(this, group, child,2);
 			expandList.setAdapter(adapter);	
 			
 			// Second pass: each file is placed under the group whose name equals its day, found by
 			// a linear search.
 			for (File file : allFiles) 
 			{
 				String modifiedDate = new Date(file.lastModified()).toString();
 				for (int index = 0; index < group.size(); index++) {
 					if (modifiedDate.equals(group.get(index))) {
 						ChildHolder holder = new ChildHolder();
 						holder.file = file;
 						ChildAdd(index, holder);
 						break;
 					}
 				}
 			}
         }
    	
		// Shows the empty-folder notice when no video file was found.
		if (group.size() == 0 && child.size() == 0) 
		{
			notice.setVisibility(View.VISIBLE);
		}
    }
    
    
    /**
     * open the file just choosed
     * 
     * @param file
     */
    @SuppressWarnings("deprecation")
	private void openFile(File file) 
    {
    	String filePath = file.getAbsolutePath();
    	
    	 // .avi files go to the in-app players, and any other file goes to an external viewer.
    	 if(filePath.toLowerCase().endsWith(".avi"))
         { 			
    		 // Derives the raw stream path by swapping the extension, for example ".../a.avi" (or
    		 // ".../a.AVI") to ".../a.h264".
    		 String filePathH264 = filePath.substring(0, filePath.lastIndexOf('.')) + ".h264";
    		 
    		 File fileH264 = new File(filePathH264);

    		 // When a .h264 sibling exists, it is played through gxSelectUFOActivity; its static
    		 // fields are set before startActivity so the new screen reads them on launch.
    		 if(fileH264.exists())
    		 {
    			 Intent intent = new Intent(this, gxSelectUFOActivity.class);
                 intent.putExtra(FILE_NAME_FLAG, file.getPath());
                 
                 gxSelectUFOActivity.apiInit(0);
                 gxSelectUFOActivity.playRecFile = filePathH264;
	        	 
	        	 gxSelectUFOActivity.isPlayBack = 1;
	        	 
                 startActivity(intent);
    		 }
    		 else
    		 {
    			 Intent intent = new Intent();

    			 intent.putExtra("VideoFilePath", filePath);
    			 intent.setClass(this, VideoPlayerActivity.class);
    			 
    			 // The built-in player is started only when gxSelectUFOActivity reports that it is
    			 // not running.
    			 if(!gxSelectUFOActivity.isRunning())
    			 {
                     startActivity(intent);
    			 }
    		 }   		     		 
         }
    	 else
    	 {
    		 Intent intent = new Intent(Intent.ACTION_VIEW);
             
        	 // FileProvider turns the file into a content URI under the authority processName plus
        	 // ".fileprovider", and the read grant below lets the external player open it.
        	 Uri uri = FileProvider.getUriForFile(this, 
        			 							getApplicationInfo().processName + ".fileprovider", file);
        	 intent.setDataAndType(uri, "video/*");
             intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             
             startActivity(intent);
    	 }
    }
    
    
    /**
     * listener the key
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In selection mode back behaves like cancel; otherwise it leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
	       if(deleteFlag)
	       {
	    	   deleteFlag = false;
	    	   if(ConfigureParameter.APP == "TRND_LABS")
				   deleteTextView.setTextColor(Color.WHITE);
			   else
				   deleteTextView.setTextColor(Color.BLUE);
	           deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
	           cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
	           
	           for(int i = 0; i < child.size(); i ++)
	           {
	        	   List<ChildHolder> tmpForLocationList = child.get(i); 
		           for(int j = 0; j < tmpForLocationList.size(); j ++)
		           {
		        	   tmpForLocationList.get(j).checkBoxVisibility = View.GONE;
		        	   tmpForLocationList.get(j).checked = false;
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
        
        // Returns true for every key, so all key presses are consumed here.
        return true;
    }
    
           
    /**
     * the listener class for expand group clicked
     * 
     */
	private class GroupClicked implements ExpandableListView.OnGroupClickListener 
    {
        public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) 
        {
        	// Consuming the click keeps the groups expanded.
        	return true;
        }
    }
    
   
	
	/**
     * the listener class for child clicked
     * 
     */
    private class ChildClicked implements ExpandableListView.OnChildClickListener
    {
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) 
        {
        	
        	// Outside selection mode a tap opens the row: an unreadable file shows a message, a
        	// folder is loaded into the current lists, and anything else goes to openFile.
        	if(!deleteFlag)
        	{
	        	File file = ((ChildHolder) adapter.getChild(groupPosition, childPosition)).file;
	        	if (!file.canRead()) 
	            {
	                // The dialog is shown on this screen's window.
	                new AlertDialog.Builder(VideoAlbumActivity.this)
	                        .setMessage("No right")
	                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
	                        {
	                            public void onClick(DialogInterface dialog, int which)
	                            {
	                            }
	                        }).show();
	            } 
	            else if (file.isDirectory())
	            {
	                initData(file);
	            } 
	            else
	            {
	                openFile(file);
	            }
        	}
        	else
        	{
        		// In selection mode a tap flips both the model flag and the row's checkbox;
        		// checkedAmount is not changed here and moves only in the broadcast receiver.
        		boolean checked = child.get(groupPosition).get(childPosition).checked;
                child.get(groupPosition).get(childPosition).checked = !checked;
                child.get(groupPosition).get(childPosition).checkBox.setChecked(!checked);
        	}
            return false;
        }
    }
    
    /**
     * the listener class for item longclicked
     * 
     */
	private class ItemLongClicked implements AdapterView.OnItemLongClickListener
    {
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) 
        {
        	// Long-press delete is offered only outside selection mode; the media rescan runs
        	// once the dialog's OK has deleted the files.
        	if(!deleteFlag)
        	{
	        	// Positions are read from the row view through the adapter rather than from the
	        	// flat list position.
	        	int childposition = adapter.getChildPosition(view);
	            int groupPosition = adapter.getGroupPosition(view);
	            
	            // getChildPosition returns -1 when the view is not a child row, for example a group
	            // header.
	            if (childposition != -1) 
	            {
	                Delete_Dialog(childposition, groupPosition);
	            }
        	}
            return true;
        }
        
    }
    
    /**
     * set the params of intent and go to another activity
     * 
     * @param context
     * @param cls
     */
    private void StartIntent(Context context,Class<?> cls)
    {
    	// finish() removes this screen, so the next screen does not return to it with back.
    	Intent intent = new Intent(context, cls);
    	startActivity(intent);
    	finish();
    }
    
    private String getDeleteText()
    {
    	String delete = StringsFollowLanguage.getString(R.string.delete_string);
    	
    	// Builds a label such as "Delete(3)" from the localized delete word and the current count.
    	return delete + "(" + checkedAmount + ")";
    }
    
    protected void onDestroy()  
    {   
		super.onDestroy(); 

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(CheckAmountChangedBoardcastReceiver);
    }
    
    /**
     * Sends a media-scanner broadcast for the given path instead of using a
     * MediaScannerConnection.
     */
    public void scanDirAsync(Context ctx, String dir) 
    {  
        // Asks the media scanner to scan the directory.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        scanIntent.setData(Uri.fromFile(new File(dir)));  
        ctx.sendBroadcast(scanIntent);  
    }
    
    public boolean getDeleteFlag()
    {
    	// Lets other code, such as the adapter, know whether selection mode is on.
    	return deleteFlag;
    }
    
	public BroadcastReceiver CheckAmountChangedBoardcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// Only this action with ITEM_TYPE "MEDIA_TYPE" changes the count: CHECKED_CHANGED true
        	// adds 1 and false subtracts 1.
        	if(intent.getAction().equals("CHECKED_AMOUNT_CHANGED_ACTION") && intent.getStringExtra("ITEM_TYPE").equals("MEDIA_TYPE"))
        	{
        		if(intent.getBooleanExtra("CHECKED_CHANGED", false))
        		{
        			checkedAmount ++;
        		}
        		else
        		{
        			checkedAmount --;
        		}
        	}
        	
        	// The label is refreshed for every broadcast received, whether or not the count
        	// changed.
        	setAmountText();
        	
        	return;
        }
    };
    
    private void setAmountText()
    {
    	deleteTextView.setText(getDeleteText());
    }

    private void deleteAllTypeVideoFile(String videoFilePath)
	{
        // Keeps the path up to and including the last dot, so "/v/clip.avi" becomes "/v/clip." and
        // each extension is tried in both upper and lower case.
        String videoFileNameWithoutSuffix = videoFilePath.substring(0, videoFilePath.lastIndexOf(".") + 1);

        File mp4File = new File(videoFileNameWithoutSuffix + "MP4");
        // Each variant is deleted only if present, and the result of delete() is not checked.
        if(mp4File.exists())
        	mp4File.delete();

        mp4File = new File(videoFileNameWithoutSuffix + "mp4");
        if(mp4File.exists())
        	mp4File.delete();
        
        File avIFile = new File(videoFileNameWithoutSuffix + "AVI");
        if(avIFile.exists())
        	avIFile.delete();
        
        avIFile = new File(videoFileNameWithoutSuffix + "avi");
        if(avIFile.exists())
        	avIFile.delete();
        
        File h264File = new File(videoFileNameWithoutSuffix + "H264");
        if(h264File.exists())
        	h264File.delete();
        
        h264File = new File(videoFileNameWithoutSuffix + "h264");
        if(h264File.exists())
        	h264File.delete();
	}
}
