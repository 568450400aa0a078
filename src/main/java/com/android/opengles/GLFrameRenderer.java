package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the fisheye video in the eye view mode that its fields select.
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
    public float[] hEyeDegrees = new float[4];

    public GLFrameRenderer(Context context, GLSurfaceView surface, DisplayMetrics dm) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
