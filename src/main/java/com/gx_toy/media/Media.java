package com.gx_toy.media;

import android.content.Context;

/**
 * A short click sound from res/raw.
 */
public class Media {
    public Media(Context context, int rawResId) {
    }

    public void Play() {
    }
}
