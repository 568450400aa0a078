package com.util;

import android.app.Activity;
import android.content.Context;

/**
 * Passes camera frames to the gesture model and reports a photo or a video gesture. The build's
 * flag ConfigureParameter.IS_OPEN_GESTURE_RECOGNIZE turns recognition on; this build has it off,
 * so no model is loaded and the frames are not looked at.
 */
public class GestureReconizerHelper {

    public interface ReconizeResultCallback {
        void photo();

        void video();
    }

    /**
     * Keeps neither argument, so the callback is never called.
     */
    public GestureReconizerHelper(Activity activity, ReconizeResultCallback callback) {
    }

    /**
     * Ignores the frame, so calling it for every frame costs only the call.
     */
    public void process(Context context, byte[] yv12, int width, int height) {
    }
}
