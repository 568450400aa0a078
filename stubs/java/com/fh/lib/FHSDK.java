package com.fh.lib;

/**
 * Stand-in for the FH fisheye GL SDK (vendor native code that cannot be had here): it answers the
 * depth and angle limits of its lens model, a 180-degree fisheye on a unit sphere. Nothing is
 * rendered, so the imaging type and standard circle that it is handed change nothing.
 */
public class FHSDK {
    /** Half the field of view of a 180-degree fisheye. */
    private static final float MAX_V_DEGREES = 90f;
    /** The sphere's radius: the view can move back to the sphere's surface. */
    private static final float MAX_Z_DEPTH = 1f;

    public static void setImagingType(int hWin, int type) {
    }

    public static float getMaxZDepth(int hWin) {
        return MAX_Z_DEPTH;
    }

    public static float getMaxVDegress(int hWin) {
        return MAX_V_DEGREES;
    }

    public static void setStandardCircle(int hWin, int x, int y, int r) {
    }
}
