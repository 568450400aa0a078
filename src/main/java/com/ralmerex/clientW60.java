/*
 * Drives one camera device over a native session whose handle is the static
 * gxSelectUFOActivity.userID. A nonzero userID means logged in, initConnection logs in only while
 * it is zero, and closeConnection sets it back to zero. startVideo and stopVideo switch between
 * the live view and the background, and takePhoto and the recording methods pick numbered files
 * under WiFiUFO on external storage. Recording takes two calls: startRecord stores the new file in
 * videoPath, and stopRecord stops that file and then, on a worker thread, deletes it if it is too
 * short or converts it to AVI and passes it to the media scanner. SD formatting is checked once a
 * second on the handler's thread until the device reports an end state.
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

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

import java.io.File;

public class clientW60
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
	 * The no-argument Handler binds to the looper of the thread that builds this client, so
	 * formatRunnable and its dialog and toast calls run on that thread.
	 */
	private Handler formatHandler = new Handler();
	private final int DELAY_MILLISE = 1 * 1000;
	/**
	 * Written only by formatRunnable: true after it sees SD_NORMALLY and schedules another check,
	 * false once it reaches an end state.
	 */
	private boolean isSDFormatting = false;
	// 轮询SD卡格式化状态
	private Runnable formatRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// SD_NORMALLY schedules another check one second later, SD_LOADED stops the format and
			// closes the dialog, and any other value ends with the failure toast; formatDialog
			// already exists because sdFormat creates it before the first post.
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
	public final int FHNPEN_DTYPE_8610 = 1;
	public final int FHNPEN_DTYPE_8620 = 8;
	/**
	 * Written only by recognizeDeviceType, and -1 until then.
	 */
	private int fhDeviceType = -1;
	
	// 构造函数
	public clientW60(Context context)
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
			// Setup and login run only while no session exists, so after a successful login a
			// later call only sends setTime again.
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID = 0;
			gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
			
			// For these three APP values, a second login with the alternate account is tried when
			// the first returns 0; any other APP value gets a single attempt.
			if(ConfigureParameter.APP == "CX_10WIFI" || ConfigureParameter.APP == "CX_37" ||ConfigureParameter.APP == "TRND_LABS"){
			if(gxSelectUFOActivity.userID == 0)
			{
				gxSelectUFOActivity.setW60Key(false);
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.16.10.1"), 8888, "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
			}
			//login failed
			if(gxSelectUFOActivity.userID == 0)
			{
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.16.10.1"), 8888, "YOUR_ALT_DEVICE_USER", "YOUR_ALT_DEVICE_PASSWORD");
			}
			}else{
				gxSelectUFOActivity.setW60Key(false);
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login(WiFiDeviceRecognition.deviceHost("172.16.10.1"), 8888, "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");}
		}
		// The clock is set only on a live session, and the result is true exactly when userID is
		// nonzero.
		if(gxSelectUFOActivity.userID != 0){gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);}
		return (gxSelectUFOActivity.userID != 0);
	}
	
	/**
	 * 断开连接
	 * */
	public void closeConnection()
	{
		// With userID back at 0, the next initConnection runs apiInit and logs in again.
		gxSelectUFOActivity.logout(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.userID = 0;
	}
	
	/**
	 * 获取图片路径
	 */
	public String imageFilePath(String saveFilePath)
	{
		// Counts up from 1 to the first name not on disk: with IMG_1.jpg and IMG_2.jpg present it
		// returns IMG_3.jpg, and with only IMG_2.jpg present it returns IMG_1.jpg; only the name
		// is returned.
		long idx = 0;
		String shellStr = saveFilePath + "/WiFiUFO/UFO_Photo/";

		File dirFile = new File(shellStr);

		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		while (true)
		{
			File fileRoot = new File(saveFilePath + "/WiFiUFO/UFO_Photo/", "IMG_" + (++idx) + ".jpg");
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

			// imageFilePath also creates the photo folder; the name it returns is joined onto the
			// same folder to form the full path given to setShotPath.
			fileName = imageFilePath(storageDir.getAbsolutePath());
			File file = null;
			String photoPath = "";
			file = new File(storageDir+"/WiFiUFO/UFO_Photo/", fileName);
			photoPath = file.getAbsolutePath();
			Log.e("takephoto", photoPath);
			
			// While a shot is in progress, no new path is set and no shot is started; this exit
			// returns true, as do all the others, including a caught exception.
			if(gxSelectUFOActivity.getShotOn())
			{
				return true;
			}
			
			gxSelectUFOActivity.setShotPath(photoPath);
			// setShotOn runs on its own thread, so takePhoto returns without waiting for it.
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
		// Each branch sends both messages, and a Message can be queued only once, so two are
		// obtained; obj carries the visibility flag that each handler receives.
		Message openMSG = Message.obtain();
		openMSG.obj = new Boolean(true);
		Message closeMSG = Message.obtain();
		closeMSG.obj = new Boolean(false);
		if(gxSelectUFOActivity.userID == 0)
		{
			context.setSurfaceViewVisiableHandler.sendMessage(closeMSG);
			context.setBackgroundVisiableHandler.sendMessage(openMSG);
			return false;
		}
		else
		{
			// Logged in: the surface is shown at once and the background is hidden 300 ms later.
			context.setSurfaceViewVisiableHandler.sendMessage(openMSG);
			context.setBackgroundVisiableHandler.sendMessageDelayed(closeMSG, 300);
			return true;
		}
	}
	
	/**
	 * 停止视频
	 * */
	public void stopVideo()
	{
		// userID is left unchanged, so the session stays logged in after the stream stops.
		gxSelectUFOActivity.stopSerial(gxSelectUFOActivity.userID);
		gxSelectUFOActivity.quitVideoPlay();
		gxSelectUFOActivity.nativeQuit();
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

			// videoFilePath picks a number free of both .h264 and .avi files; createNewFile then
			// holds that number on disk, so a later call gets a new name.
			fileName = videoFilePath(mRecVideoPath.getAbsolutePath());
			File file = new File(mRecVideoPath + "/WiFiUFO/UFO_Video/", fileName);

			if (!file.exists())
			{
				file.createNewFile();
			}
			String recordPath = file.getAbsolutePath();
			
			// Kept for stopRecord, which stops and processes this same file.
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
		// The native recorder is stopped here, before the worker thread measures the file.
		gxSelectUFOActivity.stopLocalRecord(videoPath, true);
		new Thread()
		{
			public void run()
			{
				File file = new File(videoPath);
				
				// 视频长度过短
				if(file.length() < MIN_LENGTH_OF_RECORD)
				{
					// The toast is posted to the activity's toastHandler rather than shown from
					// this worker thread.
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
				
				// Example: .../UFO_Video/Media_3.h264 becomes .../UFO_Video/Media_3.avi; replace
				// changes every occurrence of h264 or H264 in the whole path.
				String avi = videoPath.replace("h264", "avi");
				avi = avi.replace("H264", "avi");
				avi = avi.replace("/WiFiUFO/UFO_Video/", "/WiFiUFO/UFO_Video/");
				if (gxSelectUFOActivity.reversalH264ToAvi(videoPath, avi) == false)
				{
					Log.e("", "H264 reversal to AVI failed !");
				}
				// Both the raw recording and the AVI path go to the media scanner whether or not
				// the conversion succeeded; the completion callback does nothing.
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[]
						{ videoPath, avi }, null, new MediaScannerConnection.OnScanCompletedListener()
						{
							@Override
							public void onScanCompleted(String path, Uri uri)
							{
							}
						});
				super.run();
			}
		}.start();
	}
	
	/**
	 * SD卡格式化
	 * */
	private void sdFormat()
	{
		// The user cannot cancel the dialog; formatRunnable closes it, and its first check runs
		// one second after startSdFormat returns true.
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
	
	/**
	 * 识别飞狐设备类型 识别 8610 8620
	 */
	private void recognizeDeviceType()
	{
		fhDeviceType = gxSelectUFOActivity.recognizeDeviceType();
	}
}
