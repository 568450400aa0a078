package com.tornerio.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;

import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;

/**
 * The player and audio manager are static, so one player is shared across all instances and
 * outlives any single activity.
 */
public class ShowPictures {

	private static FragmentActivity fragmentActivity;
	private gxSelectUFOActivity flightActivity;

	public static MediaPlayer mediaPlayer;
	private static AudioManager audioManager;

	/**
	 * The activity passed in must be a flight screen (gxSelectUFOActivity, or the X60 screen
	 * H264Activity that extends it) or the cast throws ClassCastException.
	 */
	public ShowPictures(FragmentActivity f) {
		fragmentActivity = f;
		flightActivity = (gxSelectUFOActivity) f;
	}

	/**
	 * 首次调用时初始化拍照音效的播放器; plays the shutter sound, then runs the after-photo step.
	 * 
	 * @param path
	 */
	public void show(final String path, final DoAfterShowPic dap) {
		
        // Only the first call creates the player (MediaPlayer.create gives null when it cannot);
        // later calls reuse it. The path is not used here.
        if (mediaPlayer == null) {
            audioManager = (AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = MediaPlayer.create(fragmentActivity, R.raw.camera1);
        }
        if (mediaPlayer != null) mediaPlayer.start();
        dap.process();
	}

	public interface DoAfterShowPic {
		public void process();
	}

}
