/*
 * Consumes touch events, reports whether scaling is active, and forwards recognised gestures to a
 * listener.
 */
package com.tortador.mr100.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
