/*
 * Plays a local video file on a SurfaceView, with play/pause, previous/next and seek controls that
 * step through the list of paths held by the application object. When the surface is first created
 * it calls play(0). play resets or builds a MediaPlayer and prepares it asynchronously. Once
 * prepared, it starts playback, sizes the seek bar in whole seconds and starts a thread that
 * writes the position into the seek bar every 500 ms and, through PlayHandler, into the
 * elapsed-time label. onPause turns seek bar progress into milliseconds in lastPosition, and
 * onResume releases the player so the play button rebuilds it from that point.
 */
package com.tortador.mr100.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.util.TimeUtil;
import com.tortador.mr100.util.WakeLockUtil;
import com.sollelia.R;

import java.io.File;

/**
 * 
 * 模块功能：播放视频界面
 *
 *
 */
public class PlayMp4Activity extends Activity implements GestureDetector.OnGestureListener{
	private final String TAG="MainPlayActivity";
	protected static final int MSG_CURRENT_POSITION=0;//播放进度
	/**
	 * Minimum right-to-left travel, in pixels, for onFling to count a swipe.
	 */
	private static final float FLING_MIN_DISTANCE = 50;
	/**
	 * Zero means any nonzero horizontal speed passes the velocity test.
	 */
	private static final float FLING_MIN_VELOCITY = 0;
	
	private LinearLayout holderLayout;
	private LinearLayout bottomLayout;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	
	private View mPopView;
	private PopupWindow pop;
	private ListView popListView;
	
	private SurfaceView surfaceView;
	private TextView startTv;
	private TextView endTv;
	private TextView titleTv;//标题
	
	private SeekBar seekBar;
	private ImageView preImg;//上一个
	private ImageView playImg;//播放
	private ImageView nextImg;//下一个
	private ImageView backImg;//返回
	
	private MediaPlayer mediaPlayer;
	/**
	 * Last position read from the player, in milliseconds. It is reset to 0 on prepare and on
	 * completion, and surfaceCreated starts play(0) only while it is not above 0.
	 */
	private int currentPosition=0;
	private String filePath;
	/**
	 * Loop flag for the polling thread: each prepare sets it, while stop and onError clear it to
	 * end the loop.
	 */
	private boolean isPlaying;
	/**
	 * Milliseconds saved by onPause. -1 means nothing was saved, so the play button starts from 0.
	 */
	private int lastPosition=-1;//记录上一次播放的位置
	/**
	 * Duration in milliseconds, stays -1 until the first prepare. The seek listener uses it when
	 * no player exists.
	 */
	private int duration=-1;
	private TachApplication tachApp;
	/**
	 * Index of filePath in the application's video list, or -1 when indexOf does not find it.
	 */
	private int playPosition=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_mp4);
		tachApp=TachApplication.getInstance();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, TAG);
		// Each prepare acquires it; one release lets it go.
		mWakeLock.setReferenceCounted(false);
		// Created here on the main thread, so the handler delivers the polling thread's messages
		// to the thread that owns the views.
		playHandler=new PlayHandler();
		filePath=getIntent().getStringExtra("path");
		Log.d(TAG, "filePath:"+filePath);
		// With -1 here, next goes to index 0 and previous goes to the last index.
		playPosition=tachApp.getVideoPath().indexOf(filePath);
		mGestureDetector=new GestureDetector(this);
		initView();
	}
	
	private void initView(){
		holderLayout=(LinearLayout) findViewById(R.id.holder_layout);
		bottomLayout=(LinearLayout) findViewById(R.id.bottom_layout);
		leftLayout=(LinearLayout) findViewById(R.id.left_layout);
		rightLayout=(LinearLayout) findViewById(R.id.right_layout);
		// The detector's onDown returns false, so this listener declines the down event. Being
		// long-clickable lets the layout's own touch handling claim the gesture, so later move and
		// up events still reach the detector.
		rightLayout.setOnTouchListener(onTouchListener);
		rightLayout.setLongClickable(true);
		seekBar=(SeekBar) findViewById(R.id.progress_bar);
		playImg=(ImageView) findViewById(R.id.play_img);
		playImg.setOnClickListener(mOnClickListener);
		backImg=(ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(mOnClickListener);
		preImg=(ImageView) findViewById(R.id.pre_img);
		preImg.setOnClickListener(mOnClickListener);
		nextImg=(ImageView) findViewById(R.id.next_img);
		nextImg.setOnClickListener(mOnClickListener);
		startTv=(TextView) findViewById(R.id.start_tv);
		endTv=(TextView) findViewById(R.id.end_tv);
		titleTv=(TextView) findViewById(R.id.title_tv);
		surfaceView=(SurfaceView) findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(callback);//Surface注册回调函数
		seekBar.setOnSeekBarChangeListener(change);
		// Shows the name between the last slash and the last dot, so "/sdcard/v/clip.mp4" shows
		// "clip".
		if (filePath.contains("/") && filePath.contains(".")) {
			String t = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.lastIndexOf("."));
			titleTv.setText(t);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		WakeLockUtil.release();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			if(seekBar.getMax()!=0){
				// Progress and max are both whole seconds, so the ratio times the duration gives
				// milliseconds. The long cast keeps the product from overflowing int. Example: 30
				// of 120 with a 120000 ms duration gives 30000.
				lastPosition=(int) ((long) seekBar.getProgress()*mediaPlayer.getDuration()/seekBar.getMax());
			}else{
				lastPosition=0;
			}
			Log.d(TAG, "lastPosition:"+lastPosition+"/"+seekBar.getMax());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		WakeLockUtil.acquire(this);
		if (mediaPlayer != null) {
			Log.d(TAG, "onResume mediaPlayer != null");
			// Throws away the paused player. The next play button press finds it null and calls
			// play(lastPosition).
			mediaPlayer.release();
			mediaPlayer = null;
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			playImg.setImageResource(R.drawable.video_play);
		}
		Log.d(TAG, "onResume");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Releases the player and the wake lock, and ends the polling loop through isPlaying.
		stop();
	}
	
	/**
	 * 下一个
	 * @param position
	 * @return
	 */
	private int nextPosition(int position){
		// Pre-increments and wraps past the end to 0: with 5 videos, index 4 goes to 0.
		if(++position==tachApp.getVideoPath().size()){
			position=0;
		}
		playPosition=position;
		return position;
	}
	
	/**
	 * 上一个
	 * @param position
	 * @return
	 */
	private int prePosition(int position){
		// Moves to the previous index and wraps to the last one from 0, or from -1 for a file not
		// in the list; with 5 videos, index 0 goes to 4.
		if(--position<0){
			position=tachApp.getVideoPath().size()-1;
		}
		playPosition=position;
		return position;
	}
	
	protected void stop(){
		Log.d(TAG, "stop");
		if(mediaPlayer==null){
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		Log.d(TAG, " mediaPlayer stop");
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer=null;
		// Clearing the flag lets the polling thread leave its loop after its current sleep.
		isPlaying=false;
	}
	
	protected void play(final int msec) {
		Log.d(TAG, "play  "+msec);
		try {
			File file = new File(filePath);
			// A missing file only shows a toast, so any existing player is left as it was.
			if (!file.exists()) {
				Toast.makeText(this, "没有这个文件", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} 
			// reset lets the same player be reused for a new data source after an earlier prepare
			// or stop.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setDisplay(surfaceView.getHolder());////设置视频显示在SurfaceView上 
			Log.i(TAG, "开始装载");
			mediaPlayer.prepareAsync();// 准备播放文件
			holderLayout.setBackgroundDrawable(null);
			// The listeners are set after prepareAsync, and preparation reports back through a
			// callback, not on this call.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Not reference counted, so acquiring again after a second prepare still needs
					// only one release.
					mWakeLock.acquire();
					Log.i(TAG, "装载完成");
					mediaPlayer.start();// 开始播放
					mediaPlayer.seekTo(msec);// 跳到指定的播放位置
					// The seek bar counts whole seconds, so a 90500 ms video gets max 90.
					seekBar.setMax(mediaPlayer.getDuration() / 1000);
					duration=mediaPlayer.getDuration();
					Log.i(TAG, "setMax" + mediaPlayer.getDuration());
					endTv.setText(TimeUtil.timeFormat(mediaPlayer.getDuration() / 1000));
					currentPosition = 0;	
					
					// A new polling thread is started on every prepare. All of them share
					// isPlaying, so one false value stops them all.
					new Thread() {
						@Override
						@SuppressLint("NewApi")
						public void run() {
							try {
								int countTime = 0;
								isPlaying = true;
								while (isPlaying) {
									currentPosition = mediaPlayer.getCurrentPosition();//返回当前播放位置，以毫秒为单位
									// currentPosition/1000 is already integer division, so adding
									// 0.5 and casting leaves the same whole number: 1999 ms gives
									// 1.
									countTime = (int) ((currentPosition / 1000) + 0.5);//时间四舍五入
									seekBar.setProgress(countTime);//设置进度条
									Message msg = new Message();
									msg.arg1 = countTime;
									msg.what = MSG_CURRENT_POSITION;
									playHandler.sendMessage(msg);//更新当前播放到哪儿了
									sleep(500);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					playImg.setImageResource(R.drawable.suspend);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "setOnCompletionListener");
					playImg.setImageResource(R.drawable.video_play);
					currentPosition=0;
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i(TAG, " onError:"+mediaPlayer.getDuration());
					isPlaying=false;
					// Returning false makes MediaPlayer go on to call the completion listener,
					// which resets the icon and the position.
					return false;
				}
			});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_img:
				if (mediaPlayer == null) {
					Log.d(TAG, "play_img mediaPlayer == null");
					// Rebuilds the player after onResume dropped it, starting from the
					// milliseconds saved in onPause.
					play(lastPosition != -1 ? lastPosition : 0);
				} else if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					Log.d(TAG, "play_img pause");
					playImg.setImageResource(R.drawable.video_play);
				} else {
					Log.d(TAG, "play_img resume ");
					resumePlay();
				}
				break;
			case R.id.pre_img:
				// Wraps to the last entry from index 0, then reloads from the start with play(0).
				filePath = tachApp.getVideoPath().get(prePosition(playPosition));
				if (filePath.contains("/") && filePath.contains(".")) {
					String t = filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.lastIndexOf("."));
					titleTv.setText(t);
				}
				play(0);
				break;
			case R.id.next_img:
				filePath = tachApp.getVideoPath().get(nextPosition(playPosition));
				if (filePath.contains("/") && filePath.contains(".")) {
					String t = filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.lastIndexOf("."));
					titleTv.setText(t);
				}
				play(0);
				break;
			case R.id.back_img:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder 被销毁");
			if (mediaPlayer != null) {
				// Saved so that surfaceCreated can tell a recreated surface from the first one.
				// The player is stopped but not released here.
				currentPosition = mediaPlayer.getCurrentPosition();// 记录当前退出时的播放位置
				Log.i(TAG, "stop 被销毁");
				mediaPlayer.stop();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder 被创建"+currentPosition);
			// A position above 0 means playback already ran, so this does not restart from 0.
			if(currentPosition>0){
				if (mediaPlayer != null&&lastPosition>0) {
					Log.d(TAG, "SurfaceHolder 被创建 pause");
					mediaPlayer.pause();
				}
			}else{
				play(0);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.i(TAG, "SurfaceHolder 大小被改变");
		}
	};
	
	public void resumePlay(){
		if(seekBar.getMax()!=0){
			// msec only goes to the log. start continues from wherever the player was paused.
			int msec=(int) ((long) seekBar.getProgress()*mediaPlayer.getDuration()/seekBar.getMax());
			if(mediaPlayer!=null){
				Log.d(TAG, "resumePlay"+msec);	
				mediaPlayer.start();
				playImg.setImageResource(R.drawable.suspend);
			}
		}
	}

	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mediaPlayer != null && seekBar.getMax() != 0) {
				// Example: progress 45 of max 90 with a 90500 ms duration gives 45250 ms, then
				// playback resumes there.
				int msec = (int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / seekBar.getMax());
				mediaPlayer.seekTo(msec);
				mediaPlayer.start();
				playImg.setImageResource(R.drawable.suspend);
			} else {
				// When there is no player, a new one is built at the chosen point, but only if a
				// position and a duration were recorded earlier.
				if (currentPosition > 0&& duration > 0) {
					int msec = (int) ((long) seekBar.getProgress() * duration / seekBar.getMax());
					play(msec);
				}
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};
	
	PlayHandler playHandler;
	class PlayHandler extends Handler {
		public PlayHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CURRENT_POSITION:
				// arg1 holds whole seconds from the polling thread.
				startTv.setText(TimeUtil.timeFormat(msg.arg1));
				break;
			}
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Detects a right-to-left swipe, but the branch does nothing and the event is never
		// consumed.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 由屏幕右向左滑
		}
		return false;
	}
	private GestureDetector mGestureDetector;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Screen-bright lock with ON_AFTER_RELEASE. It is acquired in onPrepared and released in stop
	 * and in onResume, apart from the WakeLockUtil lock that onPause and onResume manage.
	 */
	private PowerManager.WakeLock mWakeLock;
}
