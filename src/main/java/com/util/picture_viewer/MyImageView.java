package com.util.picture_viewer;

import android.content.Context;
import android.widget.ImageView;

/**
 * A photo of the viewer that can zoom between its smallest and largest scale.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public float getScale() {
        return 1f;
    }

    public float getMiniZoom() {
        return 1f;
    }

    public float getMaxZoom() {
        return 1f;
    }

    public void zoomTo(float scale) {
    }
}
