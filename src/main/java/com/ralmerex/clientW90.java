/*
 * Drives a device set up as FHNPEN_DTYPE_8620 over the native session whose handle is the static
 * gxSelectUFOActivity.userID, where nonzero means connected and closeConnection clears it.
 * startVideo applies the saved HD720 preview choice before switching from the background to the
 * video surface. Photos and recordings take the first free numbered name under WiFiUFO on external
 * storage. startRecord keeps the file in videoPath, and stopRecord, on a worker thread, deletes it
 * when it is below the minimum size or converts it to AVI and passes both to the media scanner. SD
 * formatting is checked every second until an end state.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

import java.io.File;

public class clientW90
{
	// context
	private gxSelectUFOActivity context = null;
	// 录像最小长度
	private final int MIN_LENGTH_OF_RECORD = 60*1024;
	// 视频存储路径
	private String videoPath = null;
	// 格式化状态
	private static final int FORMAT_SUCCESS = 1;
	private static final int FORMAT_ING = 2;
	private static final int FORMAT_FAIL = 3;
	// 格式化sd的底层枚举
	private static final int SD_FOUND 		= 0;
	private static final int SD_LOADED 		= 1;
	private static final int SD_NORMALLY 	= 2;
	private static final int SD_FOTMATTING 	= 3;
	/**
	 * Bound to the constructing thread's looper, so the polling and its dialog and toast calls run
	 * on that thread.
	 */
	private Handler formatHandler = new Handler();
	private final int DELAY_MILLISE = 1 * 1000;
	private boolean isSDFormatting = false;
	// 轮询SD卡格式化状态
	private Runnable formatRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// SD_NORMALLY keeps polling every second, SD_LOADED stops the format and closes the
			// dialog, and any other state shows the failure toast and closes it.
			switch (gxSelectUFOActivity.getSdFormatState(gxSelectUFOActivity.userID))
			{
			case SD_NORMALLY:
				isSDFormatting = true;
				formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
				break;
			case SD_LOADED:
				gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
				isSDFormatting = false;
				formatDialog.dismiss();
				break;
			case FORMAT_FAIL:
			case SD_FOUND:
			default:
				isSDFormatting = false;
				Toast.makeText(context, "Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG).show();
				formatDialog.dismiss();
				break;
			}
		}
	};
	
	/**AlertDialog 提醒*/
	AlertDialog.Builder builder = null;
	AlertDialog formatDialog = null;
	/**FHNPenVideo 机型*/
	private final int FHNPEN_DTYPE_8610 = 1;
	private final int FHNPEN_DTYPE_8620 = 8;
	
	// 构造函数
	public clientW90(Context context)
	{
		if(context instanceof gxSelectUFOActivity)
		{
			this.context = (gxSelectUFOActivity) context;
		}
	}
	
	/**
	 * 初始化连接
	 * */
	public boolean initConnection()
	{
		// API初始化，只能初始化一次
		if(gxSelectUFOActivity.userID == 0)
		{
			// apiInit and login run only when no session exists; there is a single login attempt,
			// and this client's host differs from clientW60's.
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID = 0;
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8620);
			gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.17.10.1"), 8888, "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
		}
		// setTime is sent only on a live session; the result is true exactly when userID is
		// nonzero.
		if(gxSelectUFOActivity.userID != 0)
		{
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
		}
		return (gxSelectUFOActivity.userID != 0);
	}
	
	/**
	 * 断开连接
	 * */
	public void closeConnection()
	{
		gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
		// Clearing userID makes the next initConnection start a new session.
		gxSelectUFOActivity.userID = 0;
	}
	
	/**
	 * 获取图片路径
	 */
	public String imageFilePath(String saveFilePath)
	{
		// Returns only the first free name counting from 1: with IMG_1.jpg present and IMG_2.jpg
		// absent it returns IMG_2.jpg.
		long idx = 0;
		String shellStr = saveFilePath + "/WiFiUFO/UFO_Photo/";

		File dirFile = new File(shellStr);

		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		while (true)
		{
			File fileRoot = new File(shellStr, "IMG_" + (++idx) + ".jpg");
			if (!fileRoot.exists())
			{
				break;
			}
		}

		return ("IMG_" + idx + ".jpg");
	}
	
	/**
	 * 拍照
	 * retval 是否能够拍照
	 * */
	public boolean takePhoto()
	{
		try
		{
			String fileName = null;
			File storageDir = Environment.getExternalStorageDirectory();

			// imageFilePath also creates the photo folder, and its name is joined onto that same
			// folder for the path handed to setShotPath.
			fileName = imageFilePath(storageDir.getAbsolutePath());
			File file = null;
			String photoPath = "";
			file = new File(storageDir + "/WiFiUFO/UFO_Photo/", fileName);

			photoPath = file.getAbsolutePath();
			Log.e("takephoto", photoPath);

			// A shot already in progress leaves the earlier path in place; the method returns true
			// on every path, including after an exception.
			if(gxSelectUFOActivity.getShotOn())
			{
				return true;
			}
			gxSelectUFOActivity.setShotPath(photoPath);
			// The native shot runs on a separate thread, so takePhoto does not wait for it.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					gxSelectUFOActivity.setShotOn(gxSelectUFOActivity.userID);
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
		
	}

	/**
	 * 开始视频
	 * retval 是否能够开始视频
	 * */
	public boolean startVideo()
	{
		MySharedPreferences msp = new MySharedPreferences(context);
		// The preview resolution is set from the saved preference on every call, before the login
		// check, so it is applied even when the call returns false.
		if(msp.getHD720Preview())
		{
			// 设置视频加载为高清
			gxSelectUFOActivity.setRealPlay720P(true);
		}
		else
		{
			// 设置视频加载为标清
			gxSelectUFOActivity.setRealPlay720P(false);
		}
		
		Message openMSG = Message.obtain();
		openMSG.obj = new Boolean(true);
		Message closeMSG = Message.obtain();
		closeMSG.obj = new Boolean(false);
		// Each branch sends both messages, and a Message can be queued only once, so two separate
		// messages are obtained.
		if(gxSelectUFOActivity.userID == 0)
		{
			context.setSurfaceViewVisiableHandler.sendMessage(closeMSG);
			context.setBackgroundVisiableHandler.sendMessage(openMSG);
			return false;
		}
		else
		{
			context.setSurfaceViewVisiableHandler.sendMessage(openMSG);
			// Unlike clientW60, the background is hidden at once rather than 300 ms later.
			context.setBackgroundVisiableHandler.sendMessage(closeMSG);
			return true;
		}
	}
	
	/**
	 * 停止视频
	 * */
	public void stopVideo()
	{
		// The serial stream is stopped on the session first; userID is not cleared, so the login
		// stays open.
		gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.nativeQuit();
		gxSelectUFOActivity.quitVideoPlay();
	}

	/**
	 * 录像存储文件路径
	 * */
	public String videoFilePath(String saveFilePath)
	{
		long idx = 0;
		String shellStr = saveFilePath + "/WiFiUFO/UFO_Video/";

		File dirFile = new File(shellStr);

		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		while (true)
		{
			// A number is free when neither its recording nor its AVI is there: with Media_1.h264
			// and a Media_2.avi of another module present, this returns Media_3.h264.
			File fileRoot = new File(shellStr, "Media_" + (++idx) + ".h264");
			if (!fileRoot.exists() && !new File(shellStr, "Media_" + idx + ".avi").exists())
			{
				break;
			}
		}

		return ("Media_" + idx + ".h264");
	}
	
	/**
	 * 录像
	 * */
	public void startRecord()
	{
		Log.e("", "startRecord");
		try
		{
			File mRecVideoPath = null;
			String fileName = null;

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				String path = Environment.getExternalStorageDirectory().getParent() + "/storage/sdcard1";
				new File(path).exists();
			}
			mRecVideoPath = Environment.getExternalStorageDirectory();

			// videoFilePath creates the video folder and skips numbers used by an .h264 or .avi
			// file; createNewFile then holds the chosen number on disk.
			fileName = videoFilePath(mRecVideoPath.getAbsolutePath());
			File file = new File(mRecVideoPath + "/WiFiUFO/UFO_Video/", fileName);

			if (!file.exists())
			{
				file.createNewFile();
			}
			String recordPath = file.getAbsolutePath();
			
			// Read later by stopRecord, which stops, checks and converts this same file.
			videoPath = new String(recordPath);
			
			gxSelectUFOActivity.startLocalRecord(recordPath, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Nothing is recording, so stopRecord has no file to stop, check or convert.
			videoPath = null;
		}
	}
	
	/**
	 * 停止录像
	 * */
	public void stopRecord()
	{
		// The path of the recording being stopped is read now, before a new recording replaces it.
		final String videoPath = this.videoPath;
		if(videoPath == null)
		{
			return;
		}
		Log.e("", "stopRecord()");
		// The native recorder is stopped before the worker thread checks the file size.
		gxSelectUFOActivity.stopLocalRecord(videoPath, true);
		new Thread()
		{
			public void run()
			{
				File file = new File(videoPath);
				
				// 视频长度过短
				if(file.length() < MIN_LENGTH_OF_RECORD)
				{
					// Posted through toastHandler so the toast is not shown directly from this
					// worker thread.
					context.toastHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(context, StringsFollowLanguage.getString(R.string.record_too_short), Toast.LENGTH_SHORT).show();
						}
					});

					if(file.exists())
					{
						file.delete();
						return;
					}
				}
				
				// Example: .../UFO_Video/Media_2.h264 becomes .../UFO_Video/Media_2.avi; every
				// h264 or H264 in the path is replaced.
				String avi = videoPath.replace("h264", "avi");
				avi = avi.replace("H264", "avi");
				avi = avi.replace("/WiFiUFO/UFO_Video/", "/WiFiUFO/UFO_Video/");
				if (gxSelectUFOActivity.reversalH264ToAvi(videoPath, avi) == false)
				{
					Log.e("", "H264 reversal to AVI failed !");
				}
				// The media scanner gets both paths even when conversion fails, and nothing is
				// done on completion.
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[]
						{ videoPath, avi }, null, new MediaScannerConnection.OnScanCompletedListener()
						{
							@Override
							public void onScanCompleted(String path, Uri uri)
							{
							}
						});
			}
		}.start();
	}
	
	/**
	 * SD卡格式化
	 * */
	private void sdFormat()
	{
		// A dialog the user cannot cancel stays open until formatRunnable closes it; polling
		// starts one second after startSdFormat reports success.
		builder = new AlertDialog.Builder(this.context);
		builder.setMessage("格式化SD卡中，请勿退出。。。");
		builder.setTitle("格式化");
		builder.setCancelable(false);
		formatDialog = builder.create();
		formatDialog.show();
		if (gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID))
		{
			formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
		}
	}
	
	/**
	 * SD卡状态
	 * */
	public int getSDState()
	{
		return gxSelectUFOActivity.getSdState(gxSelectUFOActivity.userID);
	}
}
