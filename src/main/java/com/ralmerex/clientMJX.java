/*
 * Streams video frames from a device over a TCP socket and passes them to the activity, a snapshot
 * writer and a recorder. Start launches a reader thread that connects to conStr, sends a request,
 * waits for an acknowledgement, and then reads frames until the stream ends; it reconnects each
 * time unless isStop is set. Each frame is posted to MessageHandler, which decodes it into a
 * Bitmap for mContext.setVideo on the looper that called Start. Lw_Photo_Start and
 * Lw_Recording_Start pick free numbered names in DCIM and set photo_flag or video_flag, which the
 * reader thread checks on every frame.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class clientMJX{
	  
	private gxSelectUFOActivity mContext = null;  
    /**
     * True while no reader thread should run; Start and Stop change it, and the reader checks it
     * only when a stream ends.
     */
    private Boolean isStop = true;
    
    /**
     * Only its host and port are used, to open a raw socket; setIpAndPort replaces it, and every
     * reconnect reads it again.
     */
    private String conStr = "http://192.168.1.1:80";
    private String cmdPid = "";
    
    private Bitmap image = null;
    private Bitmap buf = null;
    private Handler messageHandler = null;
    private Looper looper = null;
    
    private FileOutputStream outStream;
    private boolean show_start = false;
    /**
     * Set by Lw_Photo_Start; the reader clears it after passing one frame to client.doSnapshot.
     */
    private boolean photo_flag = false;
    /**
     * While true, the reader passes every frame to client.Run.
     */
    private boolean video_flag = false;

    private int flag = 1;
    
    private Socket server = null;
    
    private String  videoPath = null; 
    
    class MessageHandler extends Handler{
        public MessageHandler(Looper looper){
        	super(looper);
        }

        public void handleMessage(Message msg) {

        	// Only arg1 0 carries a frame; the arg1 1 message the reader sends on failure is
        	// ignored here.
        	if(msg.arg1 == 0){
        		Bitmap bitmap = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
        	    mContext.setVideo(bitmap);
        	}
        }
    }

	public clientMJX(Context context) {
		// The context must be a gxSelectUFOActivity, or this cast throws ClassCastException.
		mContext = (gxSelectUFOActivity) context;
	}
	
	static{
		System.loadLibrary("gx_video");
	}
	
	public void setIpAndPort(String ip, int port){
		conStr = "http://"+ip+":"+Integer.toString(port);
	}
	
    public void Start() {
    	// The handler is bound to the caller's looper, so display updates run on that thread. The
    	// caller must have a looper. It is set before the reader thread starts, which uses it.
    	looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
   	 	// If a reader is already running, Start only sets isStop; reconnecting then stops once the
   	 	// current stream ends, and the socket stays open until then.
   	 	if(isStop){
	        isStop = false;
	        new Thread(){
	        	public void run(){
	        		try{
	        		// One pass per connection, so a stream that ends is reopened with a fresh
	        		// parser.
	        		while (true) {

						URL url  = new URL(conStr);
				        Log.e("", url.getHost() + "    " + url.getPort());
				        server = new Socket(url.getHost(), url.getPort());
						OutputStream os = server.getOutputStream();
						InputStream is = server.getInputStream();
						MJXVideoProtocolParserUtil mjxVideoProtocolParserUtil = new MJXVideoProtocolParserUtil(is, os);
						// If the request or the acknowledgement fails, the thread ends without
						// reconnecting and isStop stays false.
						if (!mjxVideoProtocolParserUtil.sendRequest())
							return;
						if (!mjxVideoProtocolParserUtil.readACK())
							return;
			
						while (true) {
							byte[] frame = mjxVideoProtocolParserUtil.readFrame(0);
							if (frame == null) {
								// stream ended: close and reconnect unless stopped
								os.close();
								is.close();
								server.close();
								if (isStop)
									return;
								break;
							}
		        			Message msg = Message.obtain();
							msg.arg1 = 0;
							msg.obj = frame;
							Log.e("frame length","frame length = " + frame.length);
							messageHandler.sendMessage(msg);
							// Checked after the frame is posted, so the snapshot is the first
							// frame read after Lw_Photo_Start.
							if(photo_flag == true){
								photo_flag = false;
								client.doSnapshot(frame,frame.length);
							}
							if(video_flag == true){
								client.Run(frame,frame.length);
							}
	        			}
	        		}
	        		}catch(Exception e){
	        			e.printStackTrace();
	        			Message msg = Message.obtain();
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
	        		}
	        	}
	        	
	        }.start();		
		}else{
			isStop = true;
		}

    }

    //开始录像
    public void Lw_Recording_Start(){
    	try{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory().getParent();
				File dir1 = new File(dir+"/storage/sdcard1");
				if (dir1.exists()) {
				}
			}
			//开始本地录像,新建名字
    		File sdCardDir = Environment.getExternalStorageDirectory();

    		String videoName= Lw_Get_Video(sdCardDir.getAbsolutePath());
    				
    		File videoFile = new File(sdCardDir+"/DCIM/",videoName);
    		
    		if (!videoFile.exists()) {
    			videoFile.createNewFile();
    		}
    		final String videoPath1 = videoFile.getAbsolutePath();
    		this.videoPath = new String(videoPath1);
    		// The recorder gets the file path before video_flag lets frames reach it.
    		client.SetAviFileName(videoPath1);
    		video_flag = true;   		
			client.on();
				
    	}catch(Exception e){
    		e.printStackTrace();
    		// No target file, so no frames go to the recorder.
    		video_flag  = false;
    	}    	
    }
    /**
     * Clears video_flag before client.off() so the reader stops sending frames to client.Run; it
     * does nothing when not recording and always returns true.
     */
    public boolean Lw_Recording_Stop(){
    	if(video_flag == true){
    		video_flag = false;
			client.off();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,  
		            new String[] {videoPath}, null,  
		                    new MediaScannerConnection.OnScanCompletedListener() {  
		                public void onScanCompleted(String path, Uri uri) {  
		                }  
		            }
			);
    	}
    	return true;
    }
    /**
     * Tries IMG_1.png, IMG_2.png and so on in DCIM and returns the first name with no file, so
     * gaps are reused: with IMG_1 and IMG_3 present it returns IMG_2.png.
     */
    public String Lw_Get_Photo(String base_path){
    	long n = 1;
    	String str = "IMG_";
    	String str_png = ".png";
    	String base_directory = base_path+"/DCIM/";
    	File directory = new File(base_directory);
    	if (!directory.exists()) {
    		directory.mkdirs();
    		}
    	while(true){
    		File file = new File(base_path+"/DCIM/",str+n+str_png);
    		if(!file.exists()){
    			return str+n+str_png;
    		}
    		n++;
    	}
    }
    /**
     * Same search as Lw_Get_Photo, using Media_n.avi names.
     */
    public String Lw_Get_Video(String base_path){
    	long n = 1;
    	String str = "Media_";
    	String str_avi = ".avi";
    	String base_directory = base_path+"/DCIM/";
    	File directory = new File(base_directory);
    	if (!directory.exists()) {
    		directory.mkdirs();
    		}
    	while(true){
    		File file = new File(base_path+"/DCIM/",str+n+str_avi);
    		if(!file.exists()){
    			return str+n+str_avi;
    		}
    		n++;
    	}
    }
    public void Lw_Photo_Start(){
    	
    	long timestampLong = System.currentTimeMillis();
    	try{

    		File sdCardDir = Environment.getExternalStorageDirectory();

    		String photoName= Lw_Get_Photo(sdCardDir.getAbsolutePath());
    		  
    		File saveFile = new File(sdCardDir+"/DCIM/",photoName);
    		
    		if (!saveFile.exists()) {
    			saveFile.createNewFile();
    		}
    		final String imagePath = saveFile.getAbsolutePath();
    		client.SetImaFileName(imagePath);
    		// Opening the stream creates or truncates the target file.
    		outStream = new FileOutputStream(saveFile);
			client.Snapshot();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,  
		            new String[] {imagePath}, null,  
		                    new MediaScannerConnection.OnScanCompletedListener() {  
		                public void onScanCompleted(String path, Uri uri) {  
		                }  
		            }
			);
    		// Set last, so an exception earlier in the try leaves no snapshot pending.
    		photo_flag = true; 
    	}catch(Exception e){
    		e.printStackTrace();
    		photo_flag = false;
    	}
    }
    /**
     * Only marks the reader to stop at the next stream end and shows the background view; the
     * socket is not closed here.
     */
    public void Stop() {
    	show_start = false;
        isStop = true;
    	mContext.setBackgroundVisiable(true);
    }

}
