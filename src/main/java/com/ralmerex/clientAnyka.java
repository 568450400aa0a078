/*
 * Drives a video client whose work is done by native libraries. It picks numbered file names under
 * the external storage WiFiUFO folders, asks native code to take photos and record video there,
 * and passes the finished files to the media scanner. startVideo links an optional gesture
 * recognizer to the activity's per-frame callback through one shared direct buffer, then
 * initializes the native API; on success it sets the resolution from preferences and toggles view
 * visibility through the activity's handlers. startRecord stores the raw recording path in
 * videoPath, and stopRecord later reads it to finish the recording. The Context passed in must be
 * a gxSelectUFOActivity, since several calls cast it.
 */
package com.ralmerex;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.util.GestureReconizerHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class clientAnyka {
	private Context context = null;

	/**
	 * Built on the first startVideo call that finds gxSelectUFOActivity.context set, then reused
	 * by later calls.
	 */
	private GestureReconizerHelper gestureReconizerHelper;

	public clientAnyka (Context mContext)
	{
		context = mContext;
	}

	static{
		// Loaded when the class is initialized, so the native methods declared below are bound
		// before any instance method can call them.
		System.loadLibrary("RTSPPlayerCodec");
		System.loadLibrary("GX720P_Net");
	}
	/**
	 * Returns the next photo name: it scans UFO_Photo for names containing IMG_ and takes the
	 * largest number plus one, so numbers are never reused; with IMG_2.jpg deleted and IMG_5.jpg
	 * present it still gives IMG_6.jpg.
	 */
	public String imageFilePath(String base_path){
		String str = "IMG_";
		String str_jpg = ".jpg";
		String base_directory = base_path + "/WiFiUFO/UFO_Photo/";
		File directory = new File(base_directory);
		if(!directory.exists()){
			directory.mkdirs();
		}
		File[] fs = directory.listFiles();
		ArrayList<Integer> ns = new ArrayList<Integer>();
		if(fs != null){
			for(File file : fs){
				String img = file.getName();
				int num_s = img.lastIndexOf(str);
				int num_e = img.lastIndexOf(".");
				// The number is the text between the last IMG_ and the last dot, so IMG_12.jpg
				// gives 12; names where that text is not a number, or where the dot comes before
				// IMG_, throw inside the try and are skipped.
				if(num_s != -1 && num_e != -1 && num_s + str.length() < img.length()){
					try{
						int n = Integer.valueOf(img.substring(num_s + str.length(), num_e));
						ns.add(Integer.valueOf(n));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		// Once sorted ascending, the last element is the maximum: IMG_3.jpg and IMG_10.jpg give
		// [3, 10] and so IMG_11.jpg, while an empty or unreadable folder gives IMG_1.jpg.
		Collections.sort(ns);
		if(ns.size() == 0){
			return "IMG_1.jpg";
		}else{
			return str + (ns.get(ns.size() - 1) + 1) + str_jpg;
		}
	}
	/**
	 * Returns the native capture result; any Java exception leaves it false.
	 */
	public boolean takePhoto(){
		boolean isOK = false;
		try {
			File base_directory = Environment.getExternalStorageDirectory();
			String photoName = imageFilePath(base_directory.getAbsolutePath());
			File imgFile = new File(base_directory + "/WiFiUFO/UFO_Photo/", photoName);
			final String path = imgFile.getAbsolutePath();
			Log.e("takephoto", path);
			isOK = takePhotoANYKA(path);
			// The media scan runs 1.5 s later on its own thread so the caller is not blocked, and
			// it starts whether or not the capture succeeded.
			new Thread(){
				public void run(){
					try {
						Thread.sleep(1500);
						MediaScannerConnection.scanFile(context, new String[]{path} , null, null);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOK;
	}
	public boolean startVideo(){
		// The recognizer needs the activity as an Activity, so it is built only once
		// gxSelectUFOActivity.context is set; until then no frame callback is installed.
		if(gestureReconizerHelper == null && gxSelectUFOActivity.context != null){
			gestureReconizerHelper = new GestureReconizerHelper((Activity) gxSelectUFOActivity.context, new GestureReconizerHelper.ReconizeResultCallback() {
				@Override
				public void photo() {
					// On a photo gesture, on the main thread: show the enabled camera image, fire
					// the button's click handler, and restore the disabled image 500 ms later.
					if(gxSelectUFOActivity.imgBtnPhoto != null){
						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								gxSelectUFOActivity.imgBtnPhoto.setImageResource(R.drawable.cameraen);
								gxSelectUFOActivity.imgBtnPhoto.performClick();
								gxSelectUFOActivity.imgBtnPhoto.postDelayed(new Runnable() {
									@Override
									public void run() {
										gxSelectUFOActivity.imgBtnPhoto.setImageResource(R.drawable.cameradis);
									}
								}, 500);
							}
						});
					}
				}
				@Override
				public void video() {
					if(gxSelectUFOActivity.imgBtnPhoto != null){
						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Toggles recording using the activity's rec_fg flag: start when
								// it is false, stop when it is true.
								if(!gxSelectUFOActivity.rec_fg){
									((gxSelectUFOActivity)context).remoteStartRecordCallback();
								}else{
									((gxSelectUFOActivity)context).remoteStopRecordCallback();
								}
							}
						});
					}
				}
			});
		}
		if(byteBuffer == null){
			// Sized for one 1280x720 frame in 4:2:0 YUV, which is 1280*720*3/2 = 1382400 bytes;
			// allocated once and shared with the activity.
			byteBuffer = ByteBuffer.allocateDirect(1280 * 720 * 3 / 2);
		}
		if(gestureReconizerHelper != null){
			gxSelectUFOActivity.setOnFrameCallback(byteBuffer, new gxSelectUFOActivity.AnykaOnFrameCallback() {
				byte[] yv12;
				@Override
				public void onFrame(ByteBuffer uByteBuffer, int length, int width, int height, String nV12orI420) {
					// A new array is made only when the frame length changes.
					if(yv12 == null || yv12.length != length){
						yv12 = new byte[length];
					}
					// clear() resets the position to 0, so get() copies the frame from its start;
					// without it, a read after the position has moved would fail.
					uByteBuffer.clear();
					uByteBuffer.get(yv12);

					// Gesture processing is skipped for one specific application package.
					if( !(context.getPackageName().equals("com.guanxu.technology.spyrit_race")) )
					{
						gestureReconizerHelper.process(context, yv12, width, height);
					}
				}
			});
		}
		// Only 1 counts as success; any other value returns false and skips the view setup.
		int ret = gxSelectUFOActivity.apiInit(5);
		Log.e("", "apiInit return " + ret);
		if(ret == 1){
			// 确定分辨率
			MySharedPreferences sharedPrefs = new MySharedPreferences(context);
			// 设置视频分辨率 1 -> 720p
			if(sharedPrefs.getHD720Preview()){
				setVideoResolutionRatioANYKA(1);
			}else{
				setVideoResolutionRatioANYKA(0);
			}
			
			// The hide message goes out before the show message, so the surface is hidden and then
			// shown again; the background is hidden 300 ms later.
			Message msg2 = Message.obtain();
			msg2.obj = new Boolean(true);
			Message msg1 = Message.obtain();
			msg1.obj = new Boolean(false);
			((gxSelectUFOActivity)context).setSurfaceViewVisiableHandler.sendMessage(msg1);
			((gxSelectUFOActivity)context).setSurfaceViewVisiableHandler.sendMessage(msg2);
			Message msg = Message.obtain();
			msg.obj = new Boolean(false);
			((gxSelectUFOActivity)context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 300);
			return true;
		}else{
			return false;
		}
	}
	public void stopVideo(){
		closeNetworkANYKA();
		gxSelectUFOActivity.nativeQuit();
		gxSelectUFOActivity.quitVideoPlay();
	}
	
	/**
	 * Numbers the next raw file Media_n.h264 but counts only existing mp4 or avi files, so n
	 * follows the highest finished recording: Media_3.mp4 and Media_7.mp4 give Media_8.h264.
	 */
	public static String videoFilePath(String base_path){
		String str = "Media_";
		String str_h264 = ".h264";
		String base_directory = base_path + "/WiFiUFO/UFO_Video/";
		File directory = new File(base_directory);
		if(!directory.exists()){
			directory.mkdirs();
		}
		File[] fs = directory.listFiles();
		ArrayList<Integer> ns = new ArrayList<Integer>();
		if(fs != null){
			for(File file : fs){
				String img = file.getName();
				if(img.contains("mp4") || img.contains("avi") || img.contains("AVI") || img.contains("MP4") ){
					int num_s = img.lastIndexOf(str);
					int num_e = img.lastIndexOf(".");
					if(num_s != -1 && num_e != -1 && num_s + str.length() < img.length()){
						try{
							int n = Integer.valueOf(img.substring(num_s + str.length(), num_e));
							ns.add(Integer.valueOf(n));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
		Collections.sort(ns);
		if(ns.size() == 0){
			return "Media_1.h264";
		}else{
			return str + (ns.get(ns.size() - 1) + 1) + str_h264;
		}
	}
	public void startRecord() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory().getParent();
				File dir1 = new File(dir + "/storage/sdcard1");
				if (dir1.exists()) {
				}
			}
			File storageDirectory = Environment.getExternalStorageDirectory();
			String videoName = videoFilePath(storageDirectory.getAbsolutePath());
			File videoFile = new File(storageDirectory + "/WiFiUFO/UFO_Video/", videoName);
			// Any leftover file with the same name is replaced by an empty one before native
			// recording starts on it.
			if(videoFile.exists()){
				videoFile.delete();
			}
			if (!videoFile.exists()) {
				videoFile.createNewFile();
			}
			this.videoPath = new String(videoFile.getAbsolutePath());
			startLocalRecordANYKA(videoPath);

		} catch (Exception e) {
			e.printStackTrace();
			// Nothing is recording, so stopRecord has no raw file to stop or delete.
			this.videoPath = null;
		}
	}

	public void stopRecord(){
		// The path of the recording being stopped is read now, before a new recording replaces it.
		final String videoPath = this.videoPath;
		if(videoPath == null){
			return;
		}
		// Runs off the caller's thread: stop native recording, turn Media_4.h264 into Media_4.mp4,
		// delete the raw file, then scan both paths.
		new Thread(){
			public void run() {
				stopLocalRecordANYKA();
				String videoPath2 = videoPath.replace(TEMP_FILE_POSTFIX, FINAL_FILE_POSTFIX);
				File file = new File(videoPath);
				if(file.exists()){
					file.delete();
				}
				Log.e("", "" + videoPath);
				Log.e("", "" + videoPath2);
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
						new String[]{videoPath, videoPath2}, null, null);
			};
		}.start();
	}
	ByteBuffer byteBuffer;
	private static final String TEMP_FILE_POSTFIX = "h264";
	private final String FINAL_FILE_POSTFIX = "mp4";
	/**
	 * Null until a startRecord call succeeds, or again after one fails; while it is null,
	 * stopRecord does nothing.
	 */
	private String videoPath = null;
	
	public static native boolean initSerialANYKA();
	public static native boolean closeSerialANYKA();
	public static native boolean sendDataANYKA(byte[] data, int length);
	public static native boolean getSdCardStateANYKA();
	public static native boolean closeNetworkANYKA();
	public static native boolean startRealPlayANYKA();
	public static native boolean cancelDownloadANYKA();
	public static native boolean playLocalRecordANYKA(String localPath);
	public static native boolean pauseLocalRecordPlayANYKA();
	public static native boolean restartLocalRecordPlayANYKA();
	public static native boolean stopRecordANYKA();
	public static native boolean stopPlayRecordANYKA();
	
	public static native String[] getRecordListANYKA();// filename[]
	public static native boolean playRecordANYKA(String filename);
	public static native boolean deleteRecordANYKA(String filename);
	public static native boolean downloadRecordANYKA(String filename, String saveAsPath);
	
	public static native int getLocalRecordProgressANYKA();
	public static native int getVideoOrientionANYKA();
	public static native boolean setVideoOrientionANYKA(int flag);
	public static native boolean getRecordStateANYKA();
	public static native boolean takePhotoANYKA(String photoName);
	public static native boolean startRecordANYKA();
	public static native boolean startLocalRecordANYKA(String videoName);
	public static native boolean stopLocalRecordANYKA();
	public static native boolean setTimeANYKA();
	public static native boolean switchVideoResolutionRatioANYKA(int flag);// 1: 720P
	public static native boolean setVideoResolutionRatioANYKA(int flag);// 1: 720P
	public static native boolean start720PRealPlayANYKA();
}
