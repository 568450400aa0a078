/*
 * Stores the app's control and display settings in Android SharedPreferences through the Context
 * given to the constructor. Each single setting uses its own private preferences file, named the
 * same as its key. The five control values share the file "mysave", and the hand flag is kept in
 * "replacement". Every save writes through commit(). Every getter returns a fixed default when
 * nothing is stored, so a read never depends on an earlier save.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MySharedPreferences {
	/**
	 * Opens every preferences file read or written here; it is held for as long as this object
	 * lives.
	 */
	private Context context;
	//油门杆档位百分比，
	public final String POSITION_PERCENTAGE = "POSITION_PERCENTAGE";
	//油门杆0档位按钮
	public final String THROTTLE_BUTTON_SWITCH = "THROTTLE_BUTTON_SWITCH";
	//语言
	public final String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";
	//实时预览高清软开关
	public final String HD_PREVIEW_SWITCH = "HD_PREVIEW_SWITCH";
	//保持分辨率开关
	public final String KEEP_HIGH_SWITCH = "KEEP_HIGH_SWITCH";
	//双屏模式开关
	public final String TWO_SCREEN_SWITCH = "TWO_SCREEN_SWITCH";
	/**
	 * Value getTwoScreenSwitch returns when the two-screen flag was never saved.
	 */
	private final boolean DEFAULT_TWO_SCREEN_SWITCH = false;
	/**
	 * Key and file name for a flag that saveReversalVideo can only set to true; no method here
	 * sets it back to false.
	 */
	private final String REVERSAL_VIDEO = "REVERSAL_VIDEO";
	//轨迹模式
	private final String TRACK_CONTROL_MODE = "TRACK_CONTROL_MODE";
	private final String AUTODYNE_MODE = "AUTODYNE_MODE";

	public MySharedPreferences(Context context)
	{
		this.context=context;
	}
  
   /**
    * All five ints go through one editor and one commit, so they are stored together; Get_Date
    * reads them back in this same order.
    */
   public void Save_Date(int autoSave,int manualRotate,int vertical,int level,int leftLevel)
   {
       SharedPreferences.Editor ed2=context.getSharedPreferences("mysave",Context.MODE_PRIVATE).edit();
       ed2.putInt("auto_save", autoSave);
       ed2.putInt("manual_rotate", manualRotate);
       ed2.putInt("vertical", vertical);
       ed2.putInt("level", level);
	   ed2.putInt("left_level", leftLevel);
	  
	   // commit() writes at once and reports success as a boolean, which is dropped here, so a
	   // failed write is not noticed.
	   ed2.commit();
   }
   /**
    * Get_Hand_Flag reads this value back from the same "replacement" file and returns 0 until it
    * has been saved.
    */
   public void Save_Replacement_Date(int Hand_Flag)
   {
      SharedPreferences.Editor ed2=context.getSharedPreferences("replacement",Context.MODE_PRIVATE).edit();
      ed2.putInt("Hand_Flag", Hand_Flag);
      ed2.commit();
   }
	public int Get_Hand_Flag() {
		SharedPreferences pre=context.getSharedPreferences("replacement", Context.MODE_PRIVATE);
		int flag=pre.getInt("Hand_Flag",0);
		return flag;
	}
	/**
	 * Order is auto_save, manual_rotate, vertical, level, left_level; auto_save defaults to 1 and
	 * the rest default to 0 when nothing is stored.
	 */
	public int[] Get_Date()
    {
         SharedPreferences pre=context.getSharedPreferences("mysave", Context.MODE_PRIVATE);
         int autoSave=pre.getInt("auto_save", 1);
         int manualRotate=pre.getInt("manual_rotate", 0);
         int vertical=pre.getInt("vertical", 0);
         int level=pre.getInt("level", 0);
		 
         int leftLevel=pre.getInt("left_level", 0);
         // The array index follows the parameter order of Save_Date, so index 0 is autoSave and
         // index 4 is leftLevel; on a fresh install the result is {1, 0, 0, 0, 0}.
         int control[]={autoSave,manualRotate,vertical,level,leftLevel};
         return control;
       
    }

	/**
	 * The factor is stored as an int with no range check; the getter returns 2 until one has been
	 * saved.
	 */
	public void savePositionControlPercentageFactor(int factor) {
		Editor ed = context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE).edit();
		ed.putInt(POSITION_PERCENTAGE, factor);
		ed.commit();
	}
	
	public int getPositionControlPercentageFactor() {
		return context.getSharedPreferences(POSITION_PERCENTAGE, Context.MODE_PRIVATE).getInt(POSITION_PERCENTAGE, 2);
	}
	
	/**
	 * Stored as an int flag; getThrottleButtonSwitch returns 0 until it is saved.
	 */
	public void saveThrottleButtonSwitch(int ThrottleButtonFlag) {
		Editor ed = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE).edit();
		ed.putInt(THROTTLE_BUTTON_SWITCH, ThrottleButtonFlag);
		ed.commit();
	}
	
	public int getThrottleButtonSwitch() {
		return context.getSharedPreferences(THROTTLE_BUTTON_SWITCH, Context.MODE_PRIVATE).getInt(THROTTLE_BUTTON_SWITCH, 0);
	}
	
	public void saveLanguageSwitch(int LanguageFlag) {
		Editor ed = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE).edit();
		ed.putInt(LANGUAGE_SWITCH, LanguageFlag);
		ed.commit();
	}
	
	public int getLanguageSwitch() {
		// The language flag defaults to 1, unlike the throttle flag above, which defaults to 0.
		return context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE).getInt(LANGUAGE_SWITCH, 1);
	}
	
	public void saveHD720PreviewSwitch(boolean isHD) {
		Editor ed = context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE).edit();
		ed.putBoolean(HD_PREVIEW_SWITCH, isHD);
		ed.commit();
	}
	
	public boolean getHD720Preview() {
		// HD preview defaults to true, while every other boolean switch in this class defaults to
		// false.
		return context.getSharedPreferences(HD_PREVIEW_SWITCH, Context.MODE_PRIVATE).getBoolean(HD_PREVIEW_SWITCH, true);
	}
	
	//保持分辨率
	public void saveKeepHighSwitch(boolean isKeepHigh) {
		Editor ed = context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE).edit();
		ed.putBoolean(KEEP_HIGH_SWITCH, isKeepHigh);
		ed.commit();
	}
	
	public boolean getKeepHighSwitch() {
		return context.getSharedPreferences(KEEP_HIGH_SWITCH, Context.MODE_PRIVATE).getBoolean(KEEP_HIGH_SWITCH, false);
	}

	public void saveTwoScreenSwitch(boolean isTwoScreen)
	{
		Editor ed = context.getSharedPreferences(TWO_SCREEN_SWITCH,Context.MODE_PRIVATE).edit();
		ed.putBoolean(TWO_SCREEN_SWITCH,isTwoScreen);
		ed.commit();
	}

	public boolean getTwoScreenSwitch()
	{
		return context.getSharedPreferences(TWO_SCREEN_SWITCH,Context.MODE_PRIVATE).getBoolean(TWO_SCREEN_SWITCH,DEFAULT_TWO_SCREEN_SWITCH);
	}

	/**
	 * Takes no argument and always writes true, so getReversalVideo returns false only until the
	 * first call.
	 */
	public void saveReversalVideo() {
		Editor ed = context.getSharedPreferences(REVERSAL_VIDEO, Context.MODE_PRIVATE).edit();
		ed.putBoolean(REVERSAL_VIDEO, true);
		ed.commit();
	}

	public boolean getReversalVideo() {
		return context.getSharedPreferences(REVERSAL_VIDEO,Context.MODE_PRIVATE).getBoolean(REVERSAL_VIDEO, false);
	}

	/**
	 * Track mode and the autodyne mode below are separate flags in separate files; saving one
	 * leaves the other unchanged.
	 */
	public void saveTrackControlModeSwitch(boolean isTrackControlMode) {
		Editor ed = context.getSharedPreferences(TRACK_CONTROL_MODE, Context.MODE_PRIVATE).edit();
		ed.putBoolean(TRACK_CONTROL_MODE, isTrackControlMode);
		ed.commit();
	}

	public boolean getTrackControlModeSwitch() {
		return context.getSharedPreferences(TRACK_CONTROL_MODE,Context.MODE_PRIVATE).getBoolean(TRACK_CONTROL_MODE, false);
	}

	public void saveAutodyneControlModeSwitch(boolean isAutodyneMode) {
		Editor ed = context.getSharedPreferences(AUTODYNE_MODE, Context.MODE_PRIVATE).edit();
		ed.putBoolean(AUTODYNE_MODE, isAutodyneMode);
		ed.commit();
	}

	public boolean getAutodyneControlModeSwitch() {
		return context.getSharedPreferences(AUTODYNE_MODE,Context.MODE_PRIVATE).getBoolean(AUTODYNE_MODE, false);
	}
	
	
}
