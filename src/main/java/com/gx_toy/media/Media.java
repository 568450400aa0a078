package com.gx_toy.media;

import android.content.Context;
import android.media.SoundPool;

/**
 * A short click sound from res/raw. The sound loads in the background; a Play that comes before
 * it has loaded plays it as soon as it is ready.
 */
public class Media {
    private final SoundPool soundPool;
    private final int soundId;
    private boolean loaded = false;
    private boolean playWhenLoaded = false;

    public Media(Context context, int rawResId) {
        // With one stream, a Play while the click still sounds stops the earlier stream, since
        // both have the same priority.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Holding the same lock as Play means a Play is either played here or sees loaded
                // already set, never lost in between.
                synchronized (Media.this) {
                    // Status 0 means the sample loaded. On failure loaded stays false, and every
                    // later Play only sets playWhenLoaded.
                    loaded = status == 0;
                    if (loaded && playWhenLoaded) {
                        playWhenLoaded = false;
                        pool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            }
        });
        // load returns at once; the listener above reports when the sample is ready.
        soundId = soundPool.load(context, rawResId, 1);
    }

    public synchronized void Play() {
        if (loaded) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        } else {
            playWhenLoaded = true;
        }
    }
}
