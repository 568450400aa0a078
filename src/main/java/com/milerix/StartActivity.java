/*
 * Shows a full-screen splash layout that onCreate forwards straight past to HomeActivity,
 * finishing itself; for TRND_LABS the logo is made visible first. init sets up a timed path
 * instead: a message sent 2000 ms later makes the handler pause the GIF, if there is one, and
 * forward, while a tap on the top container sends that message at once.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telnotra.ConfigureParameter;
import com.sollelia.R;
import com.util.GifView;

public class StartActivity extends Activity
{
	/**
	 * Delay in milliseconds before the timed forward armed in init.
	 */
	private final int START_TIME = 2000;
	public final int EMPTY_MSG = 1;

	/** GIF图片控件 */
	private GifView mGifView;
	private ViewGroup topParentVG;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		if(ConfigureParameter.APP == "TRND_LABS")
			findViewById(R.id.trndlabs_logo).setVisibility(View.VISIBLE);
		
		//启动具体的功能界面
		StartIntent(this, HomeActivity.class);
	}

	private void init() {
		topParentVG = (ViewGroup)findViewById(R.id.top_parent);
		topParentVG.setOnClickListener(forceToNextPageOnClickListener);	
		toNextPageHandler.sendEmptyMessageDelayed(EMPTY_MSG, START_TIME);
	}

	/** Handler计时事件 */
	private Handler toNextPageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mGifView != null)
				mGifView.setPaused(true);
			StartIntent(StartActivity.this, HomeActivity.class);
			
		}

	};
	
	private OnClickListener forceToNextPageOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Removing the pending delayed message first means the handler forwards only once.
			toNextPageHandler.removeMessages(EMPTY_MSG);
			toNextPageHandler.sendEmptyMessage(EMPTY_MSG);
		}
		
	};
	

	private void StartIntent(Context context, Class<?> cls){
		Intent intent= new Intent(context, cls);
		startActivity(intent);
		finish();
	}
	
	public void onBackPressed(){
		super.onBackPressed();
		finish();
		// Back ends the whole app process, not just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
