/*
 * Checks that yeahDetect leaves the caller's bitmap unrecycled. The callback passes its own thread
 * through a one-slot queue. The test waits up to five seconds for it and joins it for five more
 * before checking the bitmap.
 */
package com.sellebex.faceid;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureReconizerTest {

    @Test
    public void detectingLeavesTheCallersBitmap() throws Exception {
        // copy with false makes an immutable bitmap.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        final BlockingQueue<Thread> worker = new ArrayBlockingQueue<Thread>(1);
        GestureReconizer.yeahDetect(bitmap, new GestureReconizer.GestureReconizeCallBack() {
            @Override
            public void onResult(int i) {
                worker.add(Thread.currentThread());
            }
        });
        // poll returns null on timeout, so a callback that never comes fails here with a
        // NullPointerException.
        worker.poll(5, TimeUnit.SECONDS).join(5000);
        assertFalse(bitmap.isRecycled());
    }
}
