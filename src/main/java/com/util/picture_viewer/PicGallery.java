package com.util.picture_viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * The viewer's gallery of photos, moved one photo at a time: a swipe or an arrow goes to the next
 * or the previous photo, a drag on a zoomed-in photo moves the photo until its edge shows before
 * the gallery moves, and every touch also goes to the viewer's gesture detector (tap, double tap).
 */
public class PicGallery extends Gallery {

    private GestureDetector detector;
    /** The photo selected when the finger went down. */
    private int downPosition;
    /** Whether this touch moved a zoomed-in photo, which then does not page. */
    private boolean panned;

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            // The detector sees every event, including those the gallery then handles; its result
            // is ignored.
            detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downPosition = getSelectedItemPosition();
        panned = false;
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView();
        // The photo moves first; the gallery only scrolls when the photo did not move sideways.
        if (view instanceof MyImageView && ((MyImageView) view).panBy(-distanceX, -distanceY)) {
            panned = true;
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /** A swipe ends one photo away from where it began, however fast it was. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Skipped when this touch moved the photo or the drag already changed the photo, so one
        // swipe never moves two photos.
        if (!panned && getSelectedItemPosition() == downPosition) {
            // A swipe to the left, with negative velocity, goes to the next photo.
            onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
        }
        // Always true, so Gallery's own fling, which can pass several photos, never runs.
        return true;
    }

    /**
     * Drags the photos left by distance, which brings the next one into the gallery, and lets them
     * run on until the next one is centred.
     */
    public void toNextPosition(MotionEvent event, float distance) {
        // super's scroll, so the drag goes to the gallery and not to a zoomed photo.
        super.onScroll(event, event, distance, 0);
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    /** The same towards the previous photo. */
    public void toPrePosition(MotionEvent event, float distance) {
        super.onScroll(event, event, -distance, 0);
        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }
}
