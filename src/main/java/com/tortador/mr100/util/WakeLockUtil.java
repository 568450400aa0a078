package com.tortador.mr100.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the preview or a video plays: one screen-bright lock for the process,
 * made on first use.
 */
public class WakeLockUtil {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if (wakeLock == null) {
            // The static lock is tied to the application context, not to whichever activity calls
            // first.
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE keeps the screen on a little longer after release instead of
            // turning it off at once.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "WakeLockUtil");
        }
        // The lock is reference-counted by default. This check makes repeated acquires one hold,
        // which one release ends.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static void release() {
        // Does nothing if acquire never ran or the lock is already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
