/*
 * Holds state that several screens share: one instance, created on the first getInstance call,
 * keeps display flags, camera info, a play state, a list of video paths and the activities
 * registered through addActivity. exit finishes those activities in the order they were added and
 * then ends the process.
 */
package com.tortador.mr100;

import android.app.Activity;

import com.tortador.mr100.model.CameraInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TachApplication
{
	private boolean isFullScreen = false;
	private boolean isIndoor = false;
	private List<Activity> activityList = new LinkedList<Activity>();
	private CameraInfo cameraInfo = new CameraInfo();
	/**
	 * -1 until setPlayState is first called.
	 */
	private int playState = -1;
	private List<String> videoPath = new ArrayList<String>();
	private boolean isResize = true;
	private boolean isFirstSetup = true;
	// 单例模式中获取唯一的TachApplication实例
	private static TachApplication tachapp;

	public static TachApplication getInstance()
	{
		if (tachapp == null)
		{
			tachapp = new TachApplication();
		}
		return tachapp;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit()
	{
		for (Activity activity : activityList)
		{
			activity.finish();
		}

		// Ends the whole process once every activity has been asked to finish, so no code after an
		// exit call runs.
		System.exit(0);
	}

	
	public boolean isFirstSetup() {
		return isFirstSetup;
	}

	public void setFirstSetup(boolean isFirstSetup) {
		this.isFirstSetup = isFirstSetup;
	}

	public boolean isResize() {
		return isResize;
	}

	public void setResize(boolean isResize) {
		this.isResize = isResize;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}
	
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	
	public List<String> getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(List<String> videoPath) {
		this.videoPath = videoPath;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * The same flag as isFullScreen, given as a number: true gives 1, false gives 0.
	 */
	public int getFullScreen() {
		return isFullScreen ? 1 : 0;
	}

	public int getIndoor() {
		return isIndoor ? 1 : 0;
	}

	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	/**
	 * Without an argument the flag is flipped, so two calls in a row restore it.
	 */
	public void setFullScreen() {
		this.isFullScreen = !this.isFullScreen;
	}

	public boolean isIndoor() {
		return isIndoor;
	}

	/**
	 * Flips the flag, as the no-argument setFullScreen does.
	 */
	public void setIndoor() {
		this.isIndoor = !this.isIndoor;
	}

	public void setIndoor(boolean isIndoor) {
		this.isIndoor = isIndoor;
	}

}
