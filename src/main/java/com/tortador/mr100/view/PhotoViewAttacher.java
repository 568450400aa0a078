package com.tortador.mr100.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.tortador.mr100.gestures.GestureDetector;
import com.tortador.mr100.gestures.OnGestureListener;

/**
 * Adds zoom and tap handling to an ImageView: the photo is fitted into the view, two fingers zoom
 * it up to MAX_SCALE around their middle, one finger moves a zoomed photo, and a tap on the photo
 * reports where it hit, relative to the photo.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener,
        View.OnLayoutChangeListener {

    /**
     * Top limit of suppMatrix's scale. The bottom limit is 1.0, the fitted size, and onScale keeps
     * both.
     */
    private static final float MAX_SCALE = 3.0f;

    public interface OnPhotoTapListener {
        /** x and y run from 0 to 1 across the photo. */
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private OnPhotoTapListener photoTapListener;

    /** Fits the photo into the view; the zoom and move of the user come on top of it. */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and move, applied after baseMatrix; update resets it.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix, which is what the ImageView draws with.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for getScale, so no array is made on each touch.
     */
    private final float[] matrixValues = new float[9];

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Only the MATRIX scale type makes the ImageView use setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // This replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDragDetector = new ScaleDragDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Taps in the empty bands beside the photo are not reported.
                        if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            // A tap on the photo's centre gives 0.5, 0.5 at any zoom or move.
                            photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }
                });
        // Before the first layout the view size is 0, so this only resets. onLayoutChange fits the
        // photo once the view has a size.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits a new drawable into the view and drops the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a drawable with no size, or a view with no size, baseMatrix stays the
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // For example, a 1280 x 720 photo in a 1000 x 1000 view is scaled by 0.78125 to 1000 x
            // 562.5, with its top at 218.75.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        showMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits, and refitting drops the zoom. A move alone keeps it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            // The touch is not consumed, so the parent gets it.
            return false;
        }
        ViewParent parent = v.getParent();
        // A zoomed photo keeps the finger for moving it; at full fit the pager may page.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // This is decided only at ACTION_DOWN, so zooming in during a gesture does not stop
            // the parent from intercepting until the next one.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1.0f);
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moves in view pixels. showMatrix then pulls the photo back so no gap shows at an edge.
        suppMatrix.postTranslate(dx, dy);
        showMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The photo stays where the drag left it.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // At scale 2.5, a factor of 1.5 would give 3.75, so it becomes 3.0 / 2.5 = 1.2 and lands
        // exactly on MAX_SCALE.
        float scale = getScale() * scaleFactor;
        if (scale > MAX_SCALE) {
            scaleFactor = MAX_SCALE / getScale();
        } else if (scale < 1.0f) {
            scaleFactor = 1.0f / getScale();
        }
        // Scaling about the focus keeps the point between the fingers still.
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        showMatrix();
    }

    /**
     * Reading the x scale is enough here: suppMatrix only gets equal x and y scales and
     * translations, never a rotation.
     */
    private float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** The photo's place in the view, or null while there is no photo. */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // showMatrix needs drawMatrix rebuilt here, because it moves suppMatrix after this call.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the photo on screen (centred along a side where it is smaller than the view, else
     * with no gap at an edge) and shows it.
     */
    private void showMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The correction goes into suppMatrix, so the next drag starts from the corrected
            // place.
            suppMatrix.postTranslate(shift(rect.left, rect.right, viewWidth), shift(rect.top, rect.bottom, viewHeight));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Offset along one axis. A 562.5-px photo at 300 in a 1000-px view gets (1000 - 562.5) / 2 -
     * 300 = -81.25, which centres it. A larger photo starting at 50 gets -50; one ending at 900
     * gets +100.
     */
    private static float shift(float start, float end, int size) {
        // With <=, a photo exactly as big as the view is aligned at 0.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Turns the touches on the photo into scale gestures (two fingers) and drags (the middle of
     * the fingers moving while not scaling).
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        private float lastX, lastY;

        ScaleDragDetector(Context context) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // listener is null until setOnGestureListener, so it must be set before the
                    // first touch.
                    listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector goes first, so isScaling below already takes this event into
            // account.
            scaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // The middle of the fingers that stay down.
            int up = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float x = 0, y = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != up) {
                    x += ev.getX(i);
                    y += ev.getY(i);
                    count++;
                }
            }
            // count is at least 1, because ACTION_POINTER_UP events carry two or more pointers.
            x /= count;
            y /= count;
            // Down and pointer changes only move lastX and lastY, so the next move is measured
            // from the new middle.
            if (action == MotionEvent.ACTION_MOVE && !isScaling()) {
                listener.onDrag(x - lastX, y - lastY);
            }
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
