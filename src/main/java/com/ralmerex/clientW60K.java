/*
 * Replaces only connection setup for this device: initConnection logs in to its own host with
 * setW60Key(true), makes one login attempt with no alternate account, and keeps the same rule that
 * setup runs only while userID is 0; everything else comes from clientW60.
 */
package com.ralmerex;

import android.content.Context;

import com.telnotra.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

public class clientW60K extends clientW60
{
	public clientW60K(Context context)
	{
		super(context);
	}

	/**
	 * 初始化连接
	 * */
	@Override
	public boolean initConnection()
	{
		// API初始化，只能初始化一次
		if(gxSelectUFOActivity.userID == 0)
		{
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID = 0;
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
			gxSelectUFOActivity.setW60Key(true);
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.18.10.1"), 8888, "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
		}
		if(gxSelectUFOActivity.userID != 0)
		{
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
		}
		return (gxSelectUFOActivity.userID != 0);
	}
	
}
