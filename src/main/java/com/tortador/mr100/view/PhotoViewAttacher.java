package com.tortador.mr100.view;

import android.view.View;
import android.widget.ImageView;

/**
 * Adds zoom and tap handling to an ImageView.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
    }

    public void update() {
    }
}
