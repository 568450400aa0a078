/*
 * Drives the picture viewer under Robolectric: photos are written to the album, the viewer is
 * opened with an intent, and synthetic touches on the gallery and its buttons are checked against
 * the selected position, button visibility, zoom scale and the next screen started. open() sets
 * the viewer and gallery fields that every other helper reads, so it has to run first in each
 * test. Each gesture helper ends with settle(), which steps the main looper while moving the
 * virtual clock forward, so the assertions see the state after the gallery's movement has ended.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sollelia.R;
import com.util.picture_viewer.MyImageView;
import com.util.picture_viewer.PicGallery;
import com.util.picture_viewer.PictureViewFra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The qualifiers give a landscape screen 854dp wide and 480dp high; the swipe points 200 and 600
 * and the tap point 400 all lie inside that width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class PictureViewActivityTest {

    /**
     * Both stay null until open() runs.
     */
    private PictureViewActivity viewer;
    private PicGallery gallery;

    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /** Opens the viewer and waits until its loader has listed the photos. */
    private void open(Intent intent) throws InterruptedException {
        viewer = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
        gallery = (PicGallery) viewer.findViewById(R.id.pic_gallery);
        // Up to 500 rounds of a real 10 ms sleep, about 5 seconds, so work off the main thread has
        // real time to finish. The loop stops early once the gallery has items or a toast has been
        // shown, which is how the empty album ends.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0 && gallery.getCount() == 0; i++) {
            Thread.sleep(10);
            settle();
        }
        // One more settle, so the views shown for the loaded list finish moving before the first
        // assertion.
        settle();
    }

    /**
     * Lets a second of the app's time pass, one task at a time: the gallery's scroll reposts
     * itself without delay until its time is up, which idling at one instant would never reach.
     */
    private static void settle() {
        // One second at 5 ms per step is 200 rounds, with at most one main-looper task run in
        // each.
        long end = SystemClock.uptimeMillis() + 1000;
        while (SystemClock.uptimeMillis() < end) {
            // The clock moves before each task runs, so tasks posted with a delay come due inside
            // the loop.
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static MotionEvent event(long downTime, long time, int action, float x) {
        // The arguments are down time, event time, action, x, y and meta state; y stays at 240,
        // half the configured 480dp height.
        return MotionEvent.obtain(downTime, time, action, x, 240, 0);
    }

    /** A quick swipe across the gallery from fromX to toX. */
    private void swipe(float fromX, float toX) {
        // One DOWN, four MOVEs 10 ms apart and an UP at 50 ms; for swipe(200, 600) the MOVEs land
        // at x 300, 400, 500 and 600.
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, fromX));
        for (int i = 1; i <= 4; i++) {
            gallery.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4));
        }
        gallery.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, toX));
        settle();
    }

    /** A tap on the photo, or two in quick succession. */
    private void tap(int taps) {
        long t = SystemClock.uptimeMillis();
        // Taps are 150 ms apart and each lasts 50 ms at x 400; tap(2) is the pair the tests below
        // expect to toggle zoom.
        for (int i = 0; i < taps; i++, t += 150) {
            gallery.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 400));
            gallery.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 400));
        }
        settle();
    }

    private void press(int id) {
        long t = SystemClock.uptimeMillis();
        // Sent straight to the button view, so x 10 is in the button's own coordinates and the
        // gallery never sees it.
        viewer.findViewById(id).dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 10));
        viewer.findViewById(id).dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 10));
        settle();
    }

    private int visibility(int id) {
        return viewer.findViewById(id).getVisibility();
    }

    @Test
    public void opensOnTheChosenPhotoPagesZoomsAndGoesBackToTheAlbum() throws Exception {
        AlbumFiles.photo("IMG_1.jpg", Color.RED, AlbumFiles.DAY1);
        File photo2 = AlbumFiles.photo("IMG_2.jpg", Color.GREEN, AlbumFiles.DAY1);
        AlbumFiles.photo("IMG_3.jpg", Color.BLUE, AlbumFiles.DAY1);
        open(new Intent(RuntimeEnvironment.getApplication(), PictureViewActivity.class)
                .putExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG, photo2.getAbsolutePath()));

        assertEquals(3, gallery.getCount());
        // The intent named IMG_2, the second of three photos, so the viewer opens at index 1 with
        // both arrows shown.
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(View.VISIBLE, visibility(R.id.previous));
        assertEquals(View.VISIBLE, visibility(R.id.next));

        press(R.id.next);
        assertEquals(2, gallery.getSelectedItemPosition());
        // At the last index, 2, the next arrow is hidden.
        assertEquals(View.GONE, visibility(R.id.next));
        swipe(200, 600);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(View.VISIBLE, visibility(R.id.next));
        swipe(200, 600);
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(View.GONE, visibility(R.id.previous));
        swipe(600, 200);
        assertEquals(1, gallery.getSelectedItemPosition());
        press(R.id.previous);
        assertEquals(0, gallery.getSelectedItemPosition());

        // Single taps hide the control pad and then show it again.
        tap(1);
        assertEquals(View.GONE, visibility(R.id.control_pad));
        tap(1);
        assertEquals(View.VISIBLE, visibility(R.id.control_pad));

        // The selected view is captured before zooming, so the scale is read from the same photo
        // that the double tap zoomed.
        MyImageView photo = (MyImageView) gallery.getSelectedView();
        tap(2);
        // One double tap zooms to the maximum and the next returns to the minimum, within a
        // tolerance of 0.01; the control pad stays visible.
        assertEquals(photo.getMaxZoom(), photo.getScale(), 0.01f);
        assertEquals(View.VISIBLE, visibility(R.id.control_pad));
        tap(2);
        assertEquals(photo.getMiniZoom(), photo.getScale(), 0.01f);

        press(R.id.picture_view_back1);
        assertEquals(PhotoAlbumActivity.class.getName(), TestApp.next(viewer));
    }

    @Test
    public void saysNoPhotoWhenThereIsNoneAndGoesBackToTheGrid() throws Exception {
        // No photo path is given, only an ACTIVITY_FLAG naming the grid screen, which the back key
        // must return to.
        open(new Intent(RuntimeEnvironment.getApplication(), PictureViewActivity.class)
                .putExtra(PictureViewActivity.ACTIVITY_FLAG, MediaAlbumGridViewActivity.ACTIVITY_FLAG));
        // The toast text ends the wait in open(), and the gallery stays empty.
        assertEquals("No photo!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gallery.getCount());
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MediaAlbumGridViewActivity.class.getName(), TestApp.next(viewer));
    }
}
