/*
 * Lets the user choose between the photo and video albums. Each button starts its album activity
 * with a Bundle whose key is the target's name and whose value is ACTIVITY_FLAG. Back goes to
 * SDAndLocalAlbumSelectActivity, and every navigation finishes this screen through StartIntent.
 * Labels are set at runtime from StringsFollowLanguage, not taken from the layout.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

public class LocalAlbumSelectActivity extends Activity {


	// 返回按钮
	private ImageView btnBack = null;
	// 视频按钮
	private ImageView btnVideoAlbum = null;
	// 照片按钮
	private ImageView btnPhotoAlbum = null;
	// 监听器标志
	public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity"; 
	
	private TextView textLocalPlayback;
	private TextView textPhoto;
	private TextView textVideo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置页面常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
 
		// 加载布局
		setContentView(R.layout.gx_select_local_list);
 
		initView();
	}
 
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		
		btnVideoAlbum = (ImageView) findViewById(R.id.lw_list_media);
		btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);
		btnPhotoAlbum = (ImageView) findViewById(R.id.lw_list_photo);
		btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);
		textLocalPlayback = (TextView) findViewById(R.id.local_playback);
		// Each label is looked up by resource id through StringsFollowLanguage, so the text
		// follows that helper's language choice.
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback2));
		textPhoto = (TextView) findViewById(R.id.photo_text);
		textPhoto.setText(StringsFollowLanguage.getString(R.string.photo));
		textVideo = (TextView) findViewById(R.id.video_text);
		textVideo.setText(StringsFollowLanguage.getString(R.string.video));
	}

	// 返回按钮监听器
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	// 照片按钮监听器
	private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			Bundle bundle = new Bundle();
			// The key names the target activity and the value identifies this screen as the
			// caller.
			bundle.putString("PhotoAlbumActivity", LocalAlbumSelectActivity.ACTIVITY_FLAG);
			StartIntent(LocalAlbumSelectActivity.this, PhotoAlbumActivity.class, bundle);
		}
	};
	
	// 视频按钮监听器
	private View.OnClickListener videoAlbumOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Bundle bundle = new Bundle();
			bundle.putString("VideoAlbumActivity", LocalAlbumSelectActivity.ACTIVITY_FLAG);
			StartIntent(LocalAlbumSelectActivity.this, VideoAlbumActivity.class, bundle);
		}
	};

	@Override
	public void onBackPressed() {
		// The default super call finishes this activity; back() then still starts the selection
		// screen and calls finish again.
		super.onBackPressed();
		back();
	}
	
	private void StartIntent(Context packageContext, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(packageContext, cls);
		
		// back() passes null, so that navigation carries no extras.
		if (bundle != null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}
	
	// 返回
	private void back() { 
		StartIntent(LocalAlbumSelectActivity.this, SDAndLocalAlbumSelectActivity.class, null);
	}
	
}
