package com.tornerio.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;

import com.tortador.mr100.app.H264Activity;
import com.sollelia.R;

/**
 * The player and audio manager are static, so one player is shared across all instances and
 * outlives any single activity.
 */
public class ShowPictures {

	private static FragmentActivity fragmentActivity;
	private H264Activity h264Activity;

	public static MediaPlayer mediaPlayer;
	private static AudioManager audioManager;

	/**
	 * The activity passed in must be an H264Activity or the cast throws ClassCastException.
	 */
	public ShowPictures(FragmentActivity f) {
		fragmentActivity = f;
		h264Activity = (H264Activity) f;
	}

	/**
	 * 首次调用时初始化拍照音效的播放器
	 * 
	 * @param path
	 */
	public void show(final String path, final DoAfterShowPic dap) {
		
        // Only the first call creates the player; later calls reuse it, and path and dap are not
        // used here.
        if (mediaPlayer == null) {
            audioManager = (AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = MediaPlayer.create(fragmentActivity, R.raw.camera1);
        }
	}

	public interface DoAfterShowPic {
		public void process();
	}

}
