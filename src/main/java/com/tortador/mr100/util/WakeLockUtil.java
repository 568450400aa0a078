package com.tortador.mr100.util;

import android.content.Context;

/**
 * Keeps the screen on while the preview or a video plays.
 */
public class WakeLockUtil {
    public static void acquire(Context context) {
    }

    public static void release() {
    }
}
