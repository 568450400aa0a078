/*
 * Full-screen activity that stores the display size in static fields when it is created and, on
 * back, chooses which screen to open next. Two intent extras decide the target: the return flag
 * under ACTIVITY_FLAG and a caller tag under "CALL_FROM_ACTIVITY". The activity that starts it
 * must set these for back to go anywhere other than the photo album.
 */
package com.milerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.sollelia.R;

public class PictureViewActivity extends FragmentActivity {

	/**
	 * 图片查看界面标识，在上一个界面中通过附加数据将该标识附加在Intent中传递
	 */
	public static final String ACTIVITY_FLAG = "PictureViewActivity";
	
	public String returnActivityFlag;
	
	/**
	 * Static, so other classes can read the size; both stay 0 until initViews has run in onCreate.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public boolean isFromVideoActivity = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.picture_view_activity);
		//获取在上一个Intent中附加的返回标识值
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		initViews();

		// Only the exact tag "gxSelectUFOActivity" marks the caller as the video screen; if the
		// extra is absent, the field keeps its default of false.
		String fromTag = getIntent().getStringExtra("CALL_FROM_ACTIVITY");
		if (fromTag != null) {
			if (fromTag.equals("gxSelectUFOActivity")) {
				isFromVideoActivity = true;
			} else {
				isFromVideoActivity = false;
			}
		}
	}
	
	private void initViews() {
		// Pixel size of the default display, read once for each onCreate.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	}
	
	
	/**
	 * 捕获返回事件按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			// back() always returns false, so the back key is reported as not consumed even though
			// a new activity has already been started.
			return back();
		}
	    return super.onKeyDown(keyCode, event);
	}
	
	/* 保存Activity的状态 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * A return flag of "MediaAlbumGridViewActivity" opens that grid. Any other flag, or no flag at
	 * all, takes the same path: the video screen if the caller was gxSelectUFOActivity, otherwise
	 * the photo album. Every branch finishes this activity.
	 */
	public boolean back() {
		// 根据标识，返回到不同的Activity
		if (returnActivityFlag != null) {
			if (returnActivityFlag.equals("MediaAlbumGridViewActivity")) {
				startActivity(new Intent(PictureViewActivity.this, MediaAlbumGridViewActivity.class));
				finish();
			}
			//默认
			else {
				if (isFromVideoActivity) {
					Log.e("", "后退到视频界面");
					Intent intent = new Intent(PictureViewActivity.this, gxSelectUFOActivity.class);
					// Passes the caller tag on again, so the video screen receives the same extra
					// this activity was started with.
					intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
					startActivity(intent);
					// Called right after startActivity so that the left-to-right animation applies
					// to this switch.
					overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
					finish();
				} else {
					Log.e("", "后退到图片列表界面");
					startActivity(new Intent(PictureViewActivity.this,
							PhotoAlbumActivity.class));
					finish();
				}
			}
		} else {
			if (isFromVideoActivity) {
				Log.e("", "后退到视频界面");
				Intent intent = new Intent(PictureViewActivity.this, gxSelectUFOActivity.class);
				intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
				finish();
			} else {
				Log.e("", "后退到图片列表界面");
				startActivity(new Intent(PictureViewActivity.this,
						PhotoAlbumActivity.class));
				finish();
			}
		}
		return false;
	}

}
