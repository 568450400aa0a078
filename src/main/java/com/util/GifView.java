/*
 * Decodes the GIF resource named by the view's gif attribute with ImageDecoder while the view is
 * built, then starts or stops it according to the paused attribute. setPaused does the same later,
 * but only while the current drawable is animated.
 */
package com.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sollelia.R;

import java.io.IOException;

/**
 * Plays the animated GIF of its gif attribute in a loop, unless paused.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
        // 0 means the gif attribute is absent, and then nothing is decoded.
        int gifId = a.getResourceId(R.styleable.GifView_gif, 0);
        boolean paused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();
        if (gifId != 0) {
            try {
                setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), gifId)));
            } catch (IOException e) {
                // A failed decode is only printed; no drawable is set, and setPaused then finds
                // nothing to animate.
                e.printStackTrace();
            }
        }
        setPaused(paused);
    }

    public void setPaused(boolean paused) {
        Drawable drawable = getDrawable();
        // Any other drawable, or none, is left alone, so this call has no effect before an
        // animated drawable is set.
        if (drawable instanceof AnimatedImageDrawable) {
            if (paused) {
                ((AnimatedImageDrawable) drawable).stop();
            } else {
                ((AnimatedImageDrawable) drawable).start();
            }
        }
    }
}
