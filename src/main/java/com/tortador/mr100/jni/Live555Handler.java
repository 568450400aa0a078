/*
 * Declares only static native entry points: connecting and shutting down the preview, its frame
 * listener, one photo, and start and stop of a recording to a path.
 */
package com.tortador.mr100.jni;

/**
 * Native live555 RTSP client of the X60 preview.
 */
public class Live555Handler {
    public static native void init(String ip, int key);

    public static native void shutDown();

    public static native void setPreviewListener(PreviewListener listener);

    public static native int takePictrue(String path);

    public static native void recordStart(String path);

    public static native void recordStop();
}
