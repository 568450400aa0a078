package com.util.picture_viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A photo of the viewer that zooms between its smallest scale, at which the whole photo fits the
 * view, and its largest, and that can be moved about while it is larger than the view.
 */
public class MyImageView extends ImageView {

    /**
     * Largest zoom over the fitted size; getMiniZoom's 1 is the fitted size itself.
     */
    private static final float MAX_ZOOM = 3f;

    /** Fits the photo into the view, centred. */
    private final Matrix baseMatrix = new Matrix();
    /** The zoom and the move on top of baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array for getScale, reused on every call.
     */
    private final float[] values = new float[9];

    public MyImageView(Context context) {
        super(context);
        // Only the MATRIX scale type lets setImageMatrix place the photo.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new photo starts fitted, without the last photo's zoom or move.
        suppMatrix.reset();
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's size may have changed, so the fit is redone; suppMatrix keeps the zoom.
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout the view has no size; the fit waits for onLayout.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        show();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix is only ever scaled equally in x and y and moved, so its x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    public float getMiniZoom() {
        return 1f;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** Zooms about the centre of the view. */
    public void zoomTo(float scale) {
        // Relative to the current zoom, e.g. going from 2 to 3 posts a scale of 1.5.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        show();
    }

    /**
     * Moves the photo by dx, dy as far as its edges allow; returns whether it moved sideways, which
     * it cannot while the whole photo's width is on screen.
     */
    public boolean panBy(float dx, float dy) {
        float left = getPhotoRect().left;
        suppMatrix.postTranslate(dx, dy);
        show();
        // Compared after show(), which undoes any move past the edges, so an unchanged left means
        // no sideways move was possible.
        return getPhotoRect().left != left;
    }

    private RectF getPhotoRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(),
                drawable == null ? 0 : drawable.getIntrinsicHeight());
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        displayMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the photo centred where it is smaller than the view and its edges at the view's edges
     * where it is larger, then shows it.
     */
    private void show() {
        RectF rect = getPhotoRect();
        // The correction goes into suppMatrix itself, so later zooms and moves start from the
        // corrected place.
        suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // Centres the photo, e.g. a photo spanning 0..200 in a 300 wide view shifts by 50.
            return (size - (end - start)) / 2 - start;
        }
        // A larger photo closes a gap at its start first, then one at its end, else stays.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
