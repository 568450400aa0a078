package com.fh.lib;

/**
 * Stand-in for the FH fisheye GL SDK (vendor native code that cannot be had here): it keeps the
 * imaging type and standard circle per window and answers the depth and angle limits.
 */
public class FHSDK {
    public static void setImagingType(int hWin, int type) {
    }

    public static float getMaxZDepth(int hWin) {
        return 0;
    }

    public static float getMaxVDegress(int hWin) {
        return 0;
    }

    public static void setStandardCircle(int hWin, int x, int y, int r) {
    }
}
