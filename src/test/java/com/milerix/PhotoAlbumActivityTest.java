/*
 * Robolectric tests for PhotoAlbumActivity, which lists album photos grouped by day in an
 * ExpandableListView. The helpers open the activity and idle the main looper, tap a row by its
 * shown name and read a TextView. One test follows browsing, selection with a counted delete
 * label, confirmed deletion, leaving selection with Back, and opening a photo in the viewer. The
 * other shows the empty notice. The "PhotoAlbumActivity" extra names the opener that Back or
 * cancel returns to.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sollelia.R;
import com.util.picture_viewer.PictureViewFra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.sql.Date;

/**
 * English, landscape, 854 by 480 dp, like the other screen tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class PhotoAlbumActivityTest {

    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /**
     * Idles so the album listing and first layout are done before the caller reads the list.
     */
    private static PhotoAlbumActivity open(Intent intent) {
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /**
     * Rows without a name view, such as day headers, are skipped. The adapter position is the
     * first visible position plus the child index.
     */
    private static void tap(PhotoAlbumActivity album, String name) {
        ExpandableListView list = (ExpandableListView) album.findViewById(R.id.LPhoto);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (text != null && text.getText().toString().equals(name)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only rows currently laid out can be found.
        throw new AssertionError(name + " is not shown");
    }

    private static String text(PhotoAlbumActivity album, int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesByDaySelectsDeletesAndOpensAPhotoInTheViewer() throws Exception {
        File photo1 = AlbumFiles.photo("IMG_1.jpg", Color.RED, AlbumFiles.DAY1);
        File photo2 = AlbumFiles.photo("IMG_2.jpg", Color.GREEN, AlbumFiles.DAY2);
        // A BW module saves its photos as .png.
        File photo3 = AlbumFiles.photo("IMG_3.png", Color.BLUE, AlbumFiles.DAY2);
        // The text file lies in the same folder on day 2 but is not listed: day 2 holds only the
        // .jpg and the .png.
        AlbumFiles.put("UFO_Photo", "notes.txt", 10, AlbumFiles.DAY2);
        Intent fromLocal = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("PhotoAlbumActivity", "LocalAlbumSelectActivity");
        PhotoAlbumActivity album = open(fromLocal);

        ExpandableListView list = (ExpandableListView) album.findViewById(R.id.LPhoto);
        // Photos from two days make two groups. Group 0's label is DAY1 formatted as a
        // java.sql.Date.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(new Date(AlbumFiles.DAY1).toString(), list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(View.GONE, album.findViewById(R.id.pnotice).getVisibility());

        // The first press enters selection mode with a count of 0, and each tapped photo raises
        // the count.
        album.findViewById(R.id.delete_button).performClick();
        assertEquals("Delete(0)", text(album, R.id.delete_button));
        tap(album, "IMG_2.jpg");
        tap(album, "IMG_3.png");
        assertEquals("Delete(2)", text(album, R.id.delete_button));
        album.findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button confirms the deletion. Idling lets the list refresh.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo2.exists());
        assertFalse(photo3.exists());
        assertTrue(photo1.exists());
        // Only day 1 is left after its last day-2 photo is deleted. The scan is requested for
        // photo1's folder.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo1.getParent()));

        // Back leaves the selection mode; a tap then opens the photo.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The label returns to "Select" once selection mode is left.
        assertEquals("Select", text(album, R.id.delete_button));
        tap(album, "IMG_1.jpg");
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo1.getAbsolutePath(), viewer.getStringExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG));
        assertTrue(album.isFinishing());

        // The viewer comes back without the opener's flag; Back still returns to the opener.
        album = open(new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class));
        album.findViewById(R.id.cancle_button).performClick();
        assertEquals(LocalAlbumSelectActivity.class.getName(), TestApp.next(album));
    }

    @Test
    public void showsTheNoticeWhenThereAreNoPhotos() {
        // No album files exist in this test, so the notice shows.
        PhotoAlbumActivity album = open(new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("PhotoAlbumActivity", "AlbumSelectActivity"));
        assertEquals(View.VISIBLE, album.findViewById(R.id.pnotice).getVisibility());
        // The back key returns to the screen named in the extra, AlbumSelectActivity.
        album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AlbumSelectActivity.class.getName(), TestApp.next(album));
    }
}
