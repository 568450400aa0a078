package com.milerix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 录音线程
 */
class TalkThread implements Runnable {

	/**
	 * Captures mono 16-bit PCM from the microphone and streams each read chunk to
	 * gxSelectUFOActivity.
	 */
	private static final int audioSource = MediaRecorder.AudioSource.MIC; // 音频采集的方式
	private static final int BUFFER_FRAME_SIZE = 2048;// 每次读取的数据大小
	private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO; // 单声道录音
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 量化位数
	String LOG = "Recorder ";
	private AudioRecord audioRecord;// 录音类实例

	private volatile boolean isRecording = false;// 判断是否正在录音
	private byte[] samples; 
	/**
	 * Static, so all instances share the last chosen sample rate and send format.
	 */
	private static int sampleRate;
	private static int sendFormat;
	
	private int audioBufSize = 0;// 声明最小缓存区大小
	private int bufferRead = 0;// 实际读取的数据大小
	
	private int bufferSize = 0;// 每次读取的数据大小
	
	// 开始录音
	public void startRecording() {
		
		bufferSize = BUFFER_FRAME_SIZE;

		// talkSample 0 selects 8000 Hz, any other value 16000 Hz.
		if(gxSelectUFOActivity.talkSample == 0)
			sampleRate = 8000;
		else
			sampleRate = 16000;
		
		audioBufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig, audioFormat); // 根据指定的参数，返回最小缓存区大小。

		// On a bad parameter combination nothing is started and no thread runs.
		if (audioBufSize == AudioRecord.ERROR_BAD_VALUE) {// 如果buffersize无效，则发出提示和终止执行的消息
			Log.e(LOG, "audioBufSize error");
			return;
		}
		// The recorder is created once and reused, so a later change of talkSample does not change
		// its rate.
		if (audioRecord == null) {
			// 实例化录音类,id为audioSource, 录音频率为sampleRate
			audioRecord = new AudioRecord(audioSource, sampleRate,
					channelConfig, audioFormat, audioBufSize);
		}
		// Set before the thread starts, so a stopRecording made before it runs is kept.
		isRecording = true;
		Thread thread = new Thread(this);// 实例化录音线程
		thread.start();
	};

	// 停止录音
	public void stopRecording() {
		isRecording = false;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void run() {
		
		Log.e(LOG, "audioRecord startRecording()");

		// Sized to what each read asks for, bufferSize (2048) bytes.
		samples = new byte[bufferSize];

		audioRecord.startRecording();
		// stopRecording clears isRecording and the loop ends after the current read returns.

		gxSelectUFOActivity.startTalk(gxSelectUFOActivity.userID);
		sendFormat = gxSelectUFOActivity.talkFormat;

		// 开启录音
		while (isRecording) {
			bufferRead = audioRecord.read(samples, 0, bufferSize);
			if (bufferRead > 0) {
				// A copy of exactly bufferRead bytes, so the next read cannot overwrite data
				// already handed over.
				byte[] tempBuffer = new byte[bufferRead];
				System.arraycopy(samples, 0, tempBuffer, 0, bufferRead);
				gxSelectUFOActivity.sendTalkData(tempBuffer, bufferRead, sampleRate, sendFormat);
			}
		}
		// 关闭流
		System.out.println(LOG + "stop");
		audioRecord.stop();
	}

}
