/*
 * Top playback selector that sends the user to the local album chooser or the SD album chooser, or
 * back to gxSelectUFOActivity. onCreate sets up a full-screen, untitled, screen-on window and the
 * layout, and initView then binds the three image buttons and fills three labels from
 * StringsFollowLanguage. All three destinations are started through StartIntent with no extras.
 * StartIntent finishes this screen each time, so the screens in this flow replace one another
 * rather than stack.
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

public class SDAndLocalAlbumSelectActivity extends Activity {
	
	public static final String ACTIVITY_FLAG = "SDAndLocalAlbumSelectActivity";
	
	private ImageView btnBack;
	private ImageView btnLocalAlbum;
	private ImageView btnSDAlbum;
	private TextView textPlaybackPath;
	private TextView textTcardPlayback;
	private TextView textLocalPlayback;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_sd_local_list);
		initView();
	}
	
	private OnClickListener backOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			back();
		}
		
	};
	
	private OnClickListener localAlbumOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			StartIntent(SDAndLocalAlbumSelectActivity.this, 
					LocalAlbumSelectActivity.class, null);
		}
		
	};
	
	private OnClickListener sdAlbumOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			StartIntent(SDAndLocalAlbumSelectActivity.this, 
					SDAlbumSelectActivity.class, null);
		}
		
	};
	
	/**
	 * Adds extras only when bundle is non-null, which it never is in this class, then starts the
	 * target and finishes this screen.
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
		StartIntent(SDAndLocalAlbumSelectActivity.this, 
				gxSelectUFOActivity.class, null);
	}
	
	
    /**
     * The back key lets super finish this screen by default, and back() then starts
     * gxSelectUFOActivity explicitly.
     */
    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        back();
    }
	
	/**
	 * This runs from onCreate after setContentView, because findViewById needs the layout. The
	 * listener fields are already set, since field initializers run before onCreate.
	 */
	private void initView(){
		btnBack = (ImageView)findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		
		btnLocalAlbum = (ImageView)findViewById(R.id.local_album);
		btnLocalAlbum.setOnClickListener(localAlbumOnClickListener);
		
		btnSDAlbum = (ImageView)findViewById(R.id.sd_album);
		btnSDAlbum.setOnClickListener(sdAlbumOnClickListener);
		
		textPlaybackPath = (TextView)findViewById(R.id.playback_path);
		textPlaybackPath.setText(StringsFollowLanguage.getString(R.string.playback_path));
		
		textTcardPlayback = (TextView)findViewById(R.id.tcard_playback);
		textTcardPlayback.setText(StringsFollowLanguage.getString(R.string.tcar_playback));	
		
		textLocalPlayback = (TextView)findViewById(R.id.local_playback);
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback));
	}
}
