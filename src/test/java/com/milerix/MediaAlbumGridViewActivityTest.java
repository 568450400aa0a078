/*
 * Robolectric tests for MediaAlbumGridViewActivity, opened on a folder of files created by
 * AlbumFiles. Helpers find a grid cell by file name, tap it, check its selection tag and press
 * buttons, idling the main looper after each action so posted work runs. The main test follows a
 * session through thumbnail loading, selection mode, select all, delete, a timed download progress
 * and media scan, and opening a photo in the viewer. A second test checks that a video is handed
 * to an outside viewer through a content Uri.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sollelia.R;
import com.util.picture_viewer.PictureViewFra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * English, landscape, 854 by 480 dp. Thumbnail width and grid layout depend on this screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class MediaAlbumGridViewActivityTest {

    /**
     * Set by open and used by every helper, so open must be called first.
     */
    private MediaAlbumGridViewActivity grid;
    private GridView gridView;

    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /**
     * The folder path is passed with a trailing slash.
     */
    private void open(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaAlbumGridViewActivity.class)
                .putExtra(MediaAlbumGridViewActivity.FILE_PATH_FLAG, folder.getPath() + "/");
        grid = Robolectric.buildActivity(MediaAlbumGridViewActivity.class, intent).setup().get();
        gridView = (GridView) grid.findViewById(R.id.mGridView);
        // Idles the main looper so the listing and first layout run before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches position i with child i, which only holds while the first visible position is 0, as
     * it is for the few files these tests create.
     */
    private View cell(String name) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (((MediaAlbumGridViewActivity.Bean) gridView.getItemAtPosition(i)).getFilePath().endsWith("/" + name)) {
                return gridView.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    private void tap(String name) {
        View cell = cell(name);
        int position = gridView.getPositionForView(cell);
        // The position is also passed as the item id.
        gridView.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean tagged(String name) {
        View tag = cell(name).findViewById(R.id.mIVselectedTag_gridView);
        // A cell counts as tagged only if its tag is both visible and selected.
        return tag.getVisibility() == View.VISIBLE && tag.isSelected();
    }

    private void click(int id) {
        grid.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThumbnailsSelectsDeletesAndDownloadsWithProgress() throws Exception {
        File photo1 = AlbumFiles.photo("IMG_1.jpg", Color.RED, AlbumFiles.DAY1);
        File photo2 = AlbumFiles.photo("IMG_2.jpg", Color.GREEN, AlbumFiles.DAY1);
        File photo3 = AlbumFiles.photo("IMG_3.jpg", Color.BLUE, AlbumFiles.DAY1);
        open(photo1.getParentFile());
        assertEquals(3, gridView.getAdapter().getCount());

        // Glide decodes the thumbnails on its own threads and shows them with a cross-fade.
        ImageView thumbnail = (ImageView) cell("IMG_2.jpg").findViewById(R.id.mIV_gridview);
        // Polls for up to 3 s, 300 rounds of 10 ms, idling the looper each round so Glide's result
        // can be delivered.
        for (int i = 0; i < 300 && !(thumbnail.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Layer 1 of the cross-fade is the loaded thumbnail.
        Drawable shown = ((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1);
        // Thumbnails are a sixth of the screen width in pixels. For example, a width of 854 pixels
        // gives 142.
        assertEquals(grid.getResources().getDisplayMetrics().widthPixels / 6, shown.getIntrinsicWidth());

        // Download asks for a selection first.
        click(R.id.albums_download);
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());
        // Select all stays hidden until selection mode is on.
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.ablum_all).getVisibility());

        click(R.id.ablum_select);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ablum_all).getVisibility());
        tap("IMG_1.jpg");
        assertTrue(tagged("IMG_1.jpg"));
        assertFalse(tagged("IMG_2.jpg"));
        // The first press of select all tags every cell, and the second clears every tag.
        click(R.id.ablum_all);
        assertTrue(tagged("IMG_2.jpg") && tagged("IMG_3.jpg"));
        click(R.id.ablum_all);
        assertFalse(tagged("IMG_1.jpg") || tagged("IMG_2.jpg") || tagged("IMG_3.jpg"));

        // Only IMG_3 is tagged, so discard removes just that file and the grid drops to two cells.
        tap("IMG_3.jpg");
        click(R.id.ablum_discard);
        assertFalse(photo3.exists());
        assertEquals(2, gridView.getAdapter().getCount());

        // "Download" shows a second of progress per photo and has the photo scanned.
        tap("IMG_2.jpg");
        ProgressBar bar = (ProgressBar) grid.findViewById(R.id.progress_bar_download);
        click(R.id.albums_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The progress starts at 0 and the download button is disabled while it runs.
        assertEquals(0, bar.getProgress());
        assertFalse(grid.findViewById(R.id.albums_download).isClickable());
        // One second per photo: with one photo selected, the bar reaches 100 after 1000 ms. 300 ms
        // more hides it and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(100, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertTrue(grid.findViewById(R.id.albums_download).isClickable());
        // The scan is recorded off the main thread, so the test waits up to 1 s for it.
        for (int i = 0; i < 100 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(photo2.getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // Download keeps the source photo in place.
        assertTrue(photo1.exists());

        // Out of the selection mode a tap opens the photo in the viewer, which comes back here.
        click(R.id.ablum_select);
        tap("IMG_1.jpg");
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo1.getAbsolutePath(), viewer.getStringExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG));
        // The viewer is told which screen opened it, and the grid closes.
        assertEquals(MediaAlbumGridViewActivity.ACTIVITY_FLAG, viewer.getStringExtra(PictureViewActivity.ACTIVITY_FLAG));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aVideoGoesToAViewerThroughTheFileProvider() throws Exception {
        File mp4 = AlbumFiles.put("UFO_Video", "Media_2.mp4", 10, AlbumFiles.DAY1);
        open(mp4.getParentFile());
        tap("Media_2.mp4");

        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The viewer gets read access to a content Uri from the FileProvider, not a file path.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", view.getData().getScheme());
    }
}
