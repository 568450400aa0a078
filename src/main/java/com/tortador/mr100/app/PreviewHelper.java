/*
 * Plays a live H.264 stream on a SurfaceView. previewStart asks the native Live555Handler to
 * connect to the device host, and the native side then calls back through the PreviewListener
 * methods. onSPSFrame and onPPSFrame keep parameter sets with a 00 00 01 start code put in front.
 * The first onFrame builds a hardware AVC decoder from them and starts a DecoderThread, which
 * feeds queued frames to the codec and renders its output. previewStop shuts down the stream, the
 * thread and the codec in that order; a non-null mCodec is what marks a running preview.
 */
package com.tortador.mr100.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.SurfaceView;

import com.tortador.mr100.control.WifiHandle;
import com.tortador.mr100.jni.Live555Handler;
import com.tortador.mr100.jni.PreviewListener;
import com.tortador.mr100.util.Log;
import com.telnotra.WiFiDeviceRecognition;
import com.util.WiFiHandlerX60Dev;
import com.util.WiFiHandlerX60NDev;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PreviewHelper implements PreviewListener{
	private static Context mContext;
	private static final String TAG = "PreviewHelper";
	
    private SurfaceView mSurfaceView;
    private Handler mHandler;
    
	private int mCount = 0;
    private MediaCodec mCodec;
    private boolean isError = false;
    private DecoderThread decoderThread;
    private byte[] spsBuffer = null;
    private byte[] ppsBuffer = null;
    private int width;
    private int height;
    
    private Queue<byte[]> data = null;
    /**
     * Step of the presentation time given to queueInputBuffer, which MediaCodec reads as
     * microseconds; with mCount at 4 the frame gets 120.
     */
    private static final int TIME_INTERNAL = 30;
    /**
     * Codec config used by createCodec, with a 1280x720 format, when no SPS has been received.
     */
    private static final byte[] SPS = { 0x00, 0x00, 0x01, 0x67, 0x4D, 0x00, 0x1F, (byte) 0xE5, 0x40, 0x28, 0x02, (byte) 0xD8, (byte) 0x80 };
    private static final byte[] PPS = { 0x00, 0x00, 0x01, 0x68, (byte) 0xEE, 0x31, 0x12 };

    /**
     * Message codes sent to mHandler: playResult sends the first two, and onFrame sends the third.
     */
    public static final int MSG_PLAY_SUCCESS = 0xff01;
    public static final int MSG_PLAY_FAIL = 0xff02;
    public static final int MSG_SURFACEVIEW_ALPHA = 0x48;

    public PreviewHelper(SurfaceView surfaceView, Handler handler) {
    	mSurfaceView = surfaceView;
        mHandler = handler;
    }

    /**
     * True from the first onFrame, which creates the codec, until previewStop nulls it.
     */
    public boolean isPreviewing(){
    	Log.d(TAG, "mainLayout.getChildCount(): " + "isPreviewing");
    	
    	if(mCodec == null){
    		return false;
    	}
    	
    	return true;
    }
    
	/**
	 * key stays -1 unless the device type is 14, where it comes from the BSSID; the stream is
	 * started only while no codec exists.
	 */
	public void previewStart() {
		int key = -1;
		if (WiFiDeviceRecognition.getCurrentDevType() == 14) {
			String[] bssidArray = WifiHandle.getInstance(mContext)
					.getBSSID().split(":");
			// Each colon-separated hex part fills one byte, so fewer than six parts leave zeros,
			// and more than six throw ArrayIndexOutOfBoundsException.
			byte[] bssid = new byte[6];
			for (int i = 0; i < bssidArray.length; i++) {
				bssid[i] = (byte) Integer.parseInt(bssidArray[i], 16);
			}
			key = calcKey(bssid);
		}
		
		if(mCodec == null){
			if (WiFiDeviceRecognition.getCurrentDevType() == 10) {
				Live555Handler.init(WiFiDeviceRecognition.deviceHost(WiFiHandlerX60Dev.getIPAddress()), key);
			} else if (WiFiDeviceRecognition.getCurrentDevType() == 14) {
				Live555Handler.init(WiFiDeviceRecognition.deviceHost(WiFiHandlerX60NDev.getIPAddress()), key);
			}
		}else
			Log.e(TAG, "tart not null");
		
	}
	
	/**
	 * Both sums wrap in signed bytes, and the mask gives 0..255; for 01:02:03:10:20:30, a is 6, b
	 * is 0x60 and the key is 0x66, that is 102.
	 */
	private int calcKey(byte[] bssid) {
		byte a = 0;
		byte b = 0;
		for (int i = 0; i < 3; i++) {
			a += bssid[i];
		}
		for (int i = 3; i < 6; i++) {
			b += bssid[i];
		}
		return (a ^ b) & 0xFF;
	}
	
	@SuppressLint("NewApi")
	public void previewStop()
	{
		// The stream is shut down even when no frame has come yet to make the codec.
		Live555Handler.shutDown();
		if (mCodec != null) {
			Log.d(TAG, "SDL top recording");
		
			if(mCodec != null){
				try 
				{
					// The queue and thread are cleared, and the thread has ended, before the codec is
					// released, so the decoder stops touching mCodec before it is nulled.
					mCount = 0;
					if(data != null)
					{
						data.clear();
						data = null;
					}
					if(decoderThread != null)
					{
						decoderThread.stopThread();
						decoderThread.interrupt();
						// Waits until run() has left its loop, so it no longer calls the codec.
						decoderThread.join();
						decoderThread = null;
					}
					
					/** 释放硬编解码器 */
					if(!isError)
						mCodec.stop();
					
					mCodec.release();
					mCodec = null;
					
					isError = false;
				} catch (Exception e) 
				{
					e.printStackTrace();
					Log.d(TAG, "top:" + e.toString());
				}
			}
			
			Log.d(TAG, "SDL top end");
			// Hides the surface once the codec is gone.
			mSurfaceView.setAlpha(0.f);
		}
	}
   
    @Override
    public void onSPSFrame(byte[] sps, int width, int height) 
    {
    	Log.e(TAG, "onSPSFrame");
    	this.width = width;
    	this.height = height;
    	// Adds the 3-byte Annex B start code, so a 10-byte SPS becomes 13 bytes; this buffer
    	// becomes csd-0.
    	spsBuffer = new byte[sps.length + 3];
    	spsBuffer[0] = 0x00;
		spsBuffer[1] = 0x00;
		spsBuffer[2] = 0x01;
		System.arraycopy(sps, 0, spsBuffer, 3, sps.length);
    }
    
    @Override
    public void onPPSFrame(byte[] pps) 
    {
    	Log.e(TAG, "onPPSFrame");
    	ppsBuffer = new byte[pps.length + 3];
    	ppsBuffer[0] = 0x00;
    	ppsBuffer[1] = 0x00;
    	ppsBuffer[2] = 0x01;
		System.arraycopy(pps, 0, ppsBuffer, 3, pps.length);
    }
    
	@Override
	public void onFrame(byte[] buffer) 
	{
		Log.e(TAG, "onFrame");
		// The first frame after a start creates the queue, codec and thread; a queue left from
		// before is emptied, not replaced.
		if (mCodec == null) {
			Log.e(TAG, "onFrame, create codec.");
			if (data != null) {
				data.clear();
			} else {
				data = new ConcurrentLinkedQueue<byte[]>();
			}
			createCodec();
			decoderThread = new DecoderThread();
			decoderThread.start();
			mHandler.sendEmptyMessage(MSG_SURFACEVIEW_ALPHA);
		}
		
		// Frames are dropped after the decoder thread has set isError, or after previewStop has
		// set the queue to null.
		if(isError || (data == null)){
			Log.e(TAG, "onFrame, isError of Codec, or datalist is null.");
			return;
		}		
		
		mHandler.sendEmptyMessage(MSG_SURFACEVIEW_ALPHA);
		
		// Each frame gets the same start code as the parameter sets before it is queued for
		// DecoderThread.
		byte[] dataBuffer = new byte[buffer.length + 3];
		dataBuffer[0] = 0x00;
		dataBuffer[1] = 0x00;
		dataBuffer[2] = 0x01;
		System.arraycopy(buffer, 0, dataBuffer, 3, buffer.length);
		data.add(dataBuffer);
		Log.e(TAG, "onFrame, add data frame.");
	}
    
	private class DecoderThread extends Thread 
	{
		// Set from the start, so a stop that comes before the thread begins still ends it.
		private volatile boolean isRunning = true;
		
		public void stopThread()
		{
			// interrupt() is also called from previewStop to wake the sleep.
			isRunning = false;
		}
		
		@Override
		public void run() 
		{
			// Each pass feeds at most one frame, then drains all ready output, then sleeps 10 ms.
			while (isRunning) 
			{
				Log.e("DecoderThread", "DecoderThread");
				try 
				{
					if (data != null && data.size() > 0 ) 
					{
						// Timeout 0 does not block; when no input buffer is free, the frame stays
						// in the queue for the next pass.
						int inputBufferIndex = mCodec.dequeueInputBuffer(0);
						Log.d(TAG, "decoderThread inputBufferIndex:" + inputBufferIndex);
						if (inputBufferIndex >= 0) 
						{
							byte[] tempBuffer = data.poll();
							ByteBuffer inputBuffer = mCodec.getInputBuffers()[inputBufferIndex];
							inputBuffer.clear();
							inputBuffer.put(tempBuffer, 0, tempBuffer.length);
							mCodec.queueInputBuffer(inputBufferIndex, 0, tempBuffer.length, mCount * TIME_INTERNAL, 0);
							mCount++;
						} else 
						{
							Log.e(TAG, "decoderThread inputBuffer full...");
						}
					}
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
					Log.d(TAG, "decoderThread outputBufferIndex:" + outputBufferIndex);
					
					// Each ready output buffer is released with render true, which draws it to the
					// surface given in configure.
					while (outputBufferIndex >= 0) 
					{
						mCodec.releaseOutputBuffer(outputBufferIndex, true);
						outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
						Log.d(TAG, "decoderThread outputBufferIndex:" + outputBufferIndex);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					Log.e(TAG, "decoderThread exception:" + e.getMessage());
					// The loop goes on after an error; isError only makes onFrame drop frames and
					// previewStop skip stop().
					isError = true;
				}
				
				try 
				{
					// previewStop's interrupt cuts this sleep short, and the cleared isRunning
					// then ends the loop.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void createCodec() 
	{
		try 
		{
			Log.e(TAG, "onFrame, width is " + width + ", height is " + height );
			mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			MediaFormat format = null;

			// Uses the received SPS and PPS with the size from onSPSFrame.
			if(spsBuffer != null){
				format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
				format.setByteBuffer("csd-0", ByteBuffer.wrap(spsBuffer));
				format.setByteBuffer("csd-1", ByteBuffer.wrap(ppsBuffer));
			}else{
				format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
				format.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
				format.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
			}
			format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			// Output goes to the SurfaceView's surface, so decoded frames are drawn there.
			mCodec.configure(format, mSurfaceView.getHolder().getSurface(), null, 0);
			mCodec.start();
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, "不支持硬编码_error:" + e.getMessage());
		}
	}
	
	@Override
	public void playResult(int result)
	{
		Log.d(TAG, "playResult:" + result);
		// A result of 0 counts as success; any other value is sent as a failure.
		mHandler.sendEmptyMessage(result == 0 ? MSG_PLAY_SUCCESS : MSG_PLAY_FAIL);
	}
}
