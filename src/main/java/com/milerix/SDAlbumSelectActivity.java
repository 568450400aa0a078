/*
 * Menu screen for recorded media that opens a photo list or a video list, or returns to
 * SDAndLocalAlbumSelectActivity. onCreate makes the window full-screen, untitled and kept awake,
 * then initView binds the back, photo and video images to their listeners. The photo and video
 * buttons pass ACTIVITY_FLAG in a Bundle keyed by the target's class name. Every move, including
 * the system back key, goes through StartIntent, which finishes this screen after starting the
 * next one.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

public class SDAlbumSelectActivity extends Activity {
	
	// 记录进入的Activity
	public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity";
	
	private ImageView btnBack;
	private ImageView btnPhotoAlbum;
	private ImageView btnVideoAlbum;	
	private TextView textLocalPlayback;
	private TextView textPhoto;
	private TextView textVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_local_list);
		initView();
	}
	
	private void initView(){
		btnBack = (ImageView)findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		
		btnVideoAlbum = (ImageView)findViewById(R.id.lw_list_media);
		btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);
		
		btnPhotoAlbum = (ImageView)findViewById(R.id.lw_list_photo);
		btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);
		
		textLocalPlayback = (TextView)findViewById(R.id.local_playback);
		// Label texts come from StringsFollowLanguage by resource id rather than being left to the
		// layout.
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.tcar_playback));
		
		textPhoto = (TextView)findViewById(R.id.photo_text);
		textPhoto.setText(StringsFollowLanguage.getString(R.string.photo));
		
		textVideo = (TextView)findViewById(R.id.video_text);
		textVideo.setText(StringsFollowLanguage.getString(R.string.video));
	}
	
	private OnClickListener backOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			back();
		}	
	};
	
	private OnClickListener videoAlbumOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The key is the target's class name and the value is ACTIVITY_FLAG, here
			// "LocalAlbumSelectActivity".
			bundle.putString("RemoteVideoListActivity", ACTIVITY_FLAG);
			StartIntent(SDAlbumSelectActivity.this, RemoteVideoListActivity.class, bundle);
		}	
	};
	
	private OnClickListener photoAlbumOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("RemotePhotoListActivity", ACTIVITY_FLAG);
			StartIntent(SDAlbumSelectActivity.this, RemotePhotoListActivity.class, bundle);
		}	
	};

	@Override
	public void onBackPressed() 
	{
		// super finishes this screen by default, and back() then starts the SD-and-local selector
		// again. Each screen in this flow finishes itself on leaving, so the selector is no longer
		// below this one on the stack.
		super.onBackPressed();
		back();
	}
	
	/**
	 * A null bundle adds no extras. Calling finish() after startActivity takes this screen off the
	 * stack, so pressing back on the next screen does not return here.
	 */
	private void StartIntent(Context context, Class<?> cls, Bundle bundle){
		Intent intent = new Intent(context, cls);
		
		if(null != bundle){
			intent.putExtras(bundle);
		}
		
		startActivity(intent);
		finish();
	}
	
	private void back(){
		StartIntent(SDAlbumSelectActivity.this, SDAndLocalAlbumSelectActivity.class, null);
	}
}
