/*
 * Keeps a lazily created single instance that stores audio, resolution and SD-status settings in
 * private SharedPreferences. setContext must be called with a non-null Context before getInstance,
 * or getInstance returns null. Audio and resolution each use their own file named after the key,
 * and SD status values sit under caller-chosen keys in "config".
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.util.VideoResolutionRatio;

public class MySharedPreferences2 {
	
	/**
	 * Static, so every method of the single instance uses whatever Context was last passed to
	 * setContext.
	 */
	private static Context context = null;
	private static final String SP_NAME = "config";
	// 音频开关	true：选中	（打开声音）false：不选中	（关闭声音）
	private final String AUDIO_BUTTON = "AUDIO_BUTTON";
	//视频分辨率
	private final String RESOLUTION_RATIO = "RESOLUTION_RATIO";
	
	private static MySharedPreferences2 sp = null;
	
	public static void setContext(Context con) {
		context = con;
	}
	
	/**
	 * The instance is created only once a context is set, and without synchronization; later calls
	 * return the same object.
	 */
	public static MySharedPreferences2 getInstance() {
		if (context != null && sp == null) {
			sp = new MySharedPreferences2();
		}
		return sp;
	}

	public void saveAudioButtonSwitch(boolean isSelected) {
		Editor ed = context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE).edit();
		ed.putBoolean(AUDIO_BUTTON, isSelected);
		ed.commit();
	}

	public boolean getAudioButtonSwitch() {
		return context.getSharedPreferences(AUDIO_BUTTON, Context.MODE_PRIVATE).getBoolean(AUDIO_BUTTON, true);
	}
	
	/**
	 * The caller's key is used as given, so two callers with the same key overwrite each other in
	 * "config".
	 */
	public void setSDStatus(String key, int status) {
		Editor ed = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		ed.putInt(key, status);
		ed.commit();
	}
	
	public int getSDStatus(String key, int defaultStatus) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defaultStatus);
	}
	
	public void saveVideoResolutionRatio(VideoResolutionRatio ratio) {
		Editor ed = context.getSharedPreferences(RESOLUTION_RATIO, Context.MODE_PRIVATE).edit();
		ed.putInt(RESOLUTION_RATIO, ratio.getValue());
		ed.commit();
	}
	
	/**
	 * Turns the stored int back into the enum. An unset value gives 720P, and any stored int that
	 * matches none of the three values falls back to VGA.
	 */
	public VideoResolutionRatio getVideoResolutionRatio() {
		int i = context.getSharedPreferences(RESOLUTION_RATIO, Context.MODE_PRIVATE).getInt(RESOLUTION_RATIO, VideoResolutionRatio.VIDEO_720P.getValue());

		if(i == VideoResolutionRatio.VIDEO_VGA.getValue())
		{
			return VideoResolutionRatio.VIDEO_VGA;
		}
		else if(i == VideoResolutionRatio.VIDEO_720P.getValue())
		{
			return VideoResolutionRatio.VIDEO_720P;
		}
		else if(i == VideoResolutionRatio.VIDEO_1080P.getValue())
		{
			return VideoResolutionRatio.VIDEO_1080P;
		}
		return VideoResolutionRatio.VIDEO_VGA;
	}
	
}
