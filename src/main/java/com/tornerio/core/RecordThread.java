package com.tornerio.core;

import android.widget.ImageView;
import android.widget.TextView;

import com.milerix.gxSelectUFOActivity;

/**
 * Runs a background thread that wakes about once a second until stop() is called and shows the
 * time recorded so far (mm:ss) in tv_record_time on the activity's UI thread; the image view and
 * circle flag are stored but not read here.
 */
public class RecordThread {
	private gxSelectUFOActivity flightActivity;
	private TextView tv_record_time;
	private ImageView iv_red_circle;
	private boolean isCircle = false;
	private boolean stop = false;

	public RecordThread(gxSelectUFOActivity flightActivity, TextView tv_record_time, boolean isCircle) {
		this.flightActivity = flightActivity;
		this.tv_record_time = tv_record_time;
		this.isCircle = isCircle;
	}

	/**
	 * Sets the flag first, then wakes any waiting thread so it rechecks the flag at once instead
	 * of after up to a second.
	 */
	public void stop() {
		stop = true;
		synchronized (TimeThread.class) {
			// 提醒别的线程可以走了
			TimeThread.class.notifyAll();
		}
	}

	public void start() {
		TimeThread timeThread = new TimeThread(tv_record_time);
		timeThread.start();
	}

	private class TimeThread extends Thread {

		private TextView tv_record_time;

		public TimeThread(TextView tv_record_time) {
			super();
			this.tv_record_time = tv_record_time;
		}

		@Override
		public void run() {
			// Loops on a one-second timed wait; an interrupt is only printed and the loop keeps
			// going until stop is true.
			final long begin = System.currentTimeMillis();
			do {
				final long seconds = (System.currentTimeMillis() - begin) / 1000;
				flightActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_record_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
					}
				});
				try {
					synchronized (TimeThread.class) {
						// 每隔一秒
						TimeThread.class.wait(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!stop);
		}

	}

}
