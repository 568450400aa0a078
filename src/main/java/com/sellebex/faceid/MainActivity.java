/*
 * Declares the native methods; GestureReconizer calls only the static caffeLoadModel and
 * yeahDetect, whose int result it passes unchanged to callbacks.
 */
package com.sellebex.faceid;

import android.graphics.Bitmap;
import android.view.Surface;

public class MainActivity {

    public native void loadModel(String modelPath);

    public native boolean process(Bitmap bitmap);

    private native void setSurface(Surface surface, int requestNum, int value);

    public native void destroy();

    public static native void caffeLoadModel(String caffeModel, String caffePrototxt);

    public static native int yeahDetect(Bitmap bitmap);

}
