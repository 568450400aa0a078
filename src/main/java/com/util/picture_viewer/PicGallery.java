package com.util.picture_viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The viewer's gallery of photos, moved one photo at a time.
 */
public class PicGallery extends Gallery {

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
    }

    public void toNextPosition(MotionEvent event, float distance) {
    }

    public void toPrePosition(MotionEvent event, float distance) {
    }
}
