package cn.com.buildwin.videoplayer;

import android.app.Activity;

/**
 * Stand-in for the BuildWin SDK's video player screen (vendor code that cannot be had here): it
 * plays the file of the "VideoFilePath" extra.
 */
public class VideoPlayerActivity extends Activity {
}
