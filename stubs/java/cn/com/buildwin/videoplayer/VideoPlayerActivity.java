package cn.com.buildwin.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.buildWin.R;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the BuildWin SDK's video player screen (vendor code that cannot be had here): it
 * plays the file of the "VideoFilePath" extra with MediaPlayer on a SurfaceView, with back,
 * play/pause, a seek bar and the current and total times, in the layout and views that
 * com.example.buildWin.R names.
 */
public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private MediaPlayer player;
    private boolean prepared = false;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_video_player);
        String path = getIntent().getStringExtra("VideoFilePath");

        ((TextView) findViewById(R.id.video_player_filename_TextView)).setText(new File(path).getName());
        currentTime = (TextView) findViewById(R.id.video_player_current_time_TextView);
        totalTime = (TextView) findViewById(R.id.video_player_total_time_TextView);
        seekBar = (SeekBar) findViewById(R.id.video_player_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = (ImageView) findViewById(R.id.video_player_play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.drawable.vp_play);
                } else {
                    player.start();
                    playButton.setImageResource(R.drawable.vp_pause);
                }
            }
        });
        findViewById(R.id.video_player_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picture goes under the controls.
        SurfaceView surface = new SurfaceView(this);
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        seekBar.setMax(mp.getDuration());
        totalTime.setText(formatTime(mp.getDuration()));
        mp.start();
        playButton.setImageResource(R.drawable.vp_pause);
        handler.post(showProgress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.vp_play);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && prepared) {
            player.seekTo(progress);
        }
        currentTime.setText(formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(showProgress);
        player.release();
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
