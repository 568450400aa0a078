package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the eye view mode that EyeViewLayout selects (display and eye mode, depth, angles) for the
 * fisheye picture, which the FH GL SDK (com.fh.lib.FHSDK) draws; the stand-in SDK draws nothing.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
    public int ctrlIndex;
    public boolean bMixMode;
    public int hWin;
    public int eyeMode;
    public float vDegrees;
    public float hDegrees;
    public int displayMode;
    public float depth;
    /**
     * Four horizontal eye angles in degrees, one slot for each of indexes 0 to 3; no method here
     * reads them.
     */
    public float[] hEyeDegrees = new float[4];

    /**
     * The context, surface and display metrics are not kept.
     */
    public GLFrameRenderer(Context context, GLSurfaceView surface, DisplayMetrics dm) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /**
     * GLSurfaceView calls this and the two callbacks above on its own render thread, not on the UI
     * thread.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
