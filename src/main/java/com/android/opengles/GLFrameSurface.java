package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface that the eye view renders into.
 */
public class GLFrameSurface extends GLSurfaceView {
    /**
     * Code-only constructor: inflating this view from a layout file needs a (Context,
     * AttributeSet) constructor.
     */
    public GLFrameSurface(Context context) {
        super(context);
    }
}
