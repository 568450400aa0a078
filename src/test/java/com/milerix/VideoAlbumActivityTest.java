/*
 * Exercises the video album against files placed in a UFO_Video folder: listing by day,
 * thumbnails, the empty notice, selection and deletion, and where a tap on each kind of file
 * leads. Each test starts as a fresh process through TestApp and opens the album with the extra
 * the hub sends. It then drives the ExpandableListView through helpers that find a row by its file
 * name, tap it and accept the delete prompt. The main looper is idled after each step, so posted
 * UI work has run before any assertion.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.buildwin.videoplayer.VideoPlayerActivity;

import com.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class VideoAlbumActivityTest {

    @Before
    public void setUp() {
        // Statics left behind by an earlier test in the same sandbox, such as the album's return
        // flag, are reset here before the album is built.
        TestApp.newProcess();
    }

    /** The video album as the hub opens it. */
    private static VideoAlbumActivity open() {
        // The extra names the screen that opened the album. The Back check at the end of the
        // selection test expects the album to return to AlbumSelectActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAlbumActivity.class)
                .putExtra("VideoAlbumActivity", "AlbumSelectActivity");
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        // Idling runs the posted list loading, so the rows exist before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static ExpandableListView list(VideoAlbumActivity album) {
        return (ExpandableListView) album.findViewById(R.id.LMedia);
    }

    /** The shown rows of files, by file name. */
    private static View row(VideoAlbumActivity album, String name) {
        ExpandableListView list = list(album);
        // Only rows currently laid out as children are searched, so a row outside the visible area
        // would give null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view give a null text and are skipped.
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(VideoAlbumActivity album, String name) {
        ExpandableListView list = list(album);
        View row = row(album, name);
        // getPositionForView gives the flat position, which counts group header rows too.
        // performItemClick and getItemIdAtPosition both expect that flat position.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(VideoAlbumActivity album, int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // getLatestDialog returns the most recently shown dialog, so confirm must directly follow
        // the action that opened the delete prompt.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete the selected files?", shadowOf(dialog).getMessage().toString());
        // The neutral button carries out the deletion. Every test that calls confirm expects the
        // files to be gone after it.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheVideosByDayWithThumbnailNameDateAndSize() throws Exception {
        // DAY1 holds an avi and its h264 partner, and DAY2 holds an mp4 and an upper-case MP4. The
        // list must show two groups: DAY1 with one row, since the h264 is not listed, and DAY2
        // with two rows, since the extension is matched without regard to case.
        File avi = AlbumFiles.put("UFO_Video", "Media_1.avi", 2048, AlbumFiles.DAY1);
        AlbumFiles.put("UFO_Video", "Media_1.h264", 100, AlbumFiles.DAY1);
        AlbumFiles.put("UFO_Video", "Media_2.mp4", 3 * 1024 * 1024 / 2, AlbumFiles.DAY2);
        AlbumFiles.put("UFO_Video", "Media_3.MP4", 500, AlbumFiles.DAY2);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The retriever shadow gets the avi's size and its 1000 ms duration. It also gets a frame
        // at 500000 µs, half the duration, so the worker thread can build a thumbnail from it.
        ShadowMediaMetadataRetriever.addMetadata(avi.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(avi.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(avi.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(avi.getAbsolutePath(), 500000, frame);

        VideoAlbumActivity album = open();
        ExpandableListView list = list(album);
        assertEquals(View.GONE, album.findViewById(R.id.mnotice).getVisibility());
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            days.add((String) list.getExpandableListAdapter().getGroup(i));
            assertTrue(list.isGroupExpanded(i));
        }
        // Group titles are java.sql.Date strings (yyyy-mm-dd in the default zone), so the test
        // builds the same text to locate each group.
        String day1 = new Date(AlbumFiles.DAY1).toString();
        String day2 = new Date(AlbumFiles.DAY2).toString();
        assertEquals(2, days.size());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(days.indexOf(day1)));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(days.indexOf(day2)));

        View row = row(album, "Media_1.avi");
        assertEquals(day1, ((TextView) row.findViewById(R.id.date)).getText().toString());
        // Sizes are divided by 1024 per unit: 2048 B → 2.00KB, 1572864 B (3*1024*1024/2) → 1.50MB,
        // and 500 B stays below 1024 and shows as 500.0B.
        assertEquals("2.00KB", ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertEquals("1.50MB", ((TextView) row(album, "Media_2.mp4").findViewById(R.id.size)).getText().toString());
        assertEquals("500.0B", ((TextView) row(album, "Media_3.MP4").findViewById(R.id.size)).getText().toString());
        // Check boxes stay hidden until selection mode is entered.
        assertEquals(View.GONE, row.findViewById(R.id.check_box).getVisibility());

        // The thumbnail is a frame of the video, made on a worker thread.
        ImageView thumbnail = (ImageView) row.findViewById(R.id.imgView);
        // Polls up to 200 times with 10 ms sleeps, about two seconds, idling the looper each time
        // so the worker's posted result reaches the ImageView. Until then the view holds a bitmap
        // of another width, and 72 is the width expected of the finished thumbnail.
        for (int i = 0; i < 200 && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() != 72; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(72, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void showsTheNoticeWhenThereAreNoVideos() throws Exception {
        // An h264 file alone does not count as a video, so no group is made and the notice shows.
        AlbumFiles.put("UFO_Video", "Media_1.h264", 100, AlbumFiles.DAY1);
        VideoAlbumActivity album = open();
        assertEquals(View.VISIBLE, album.findViewById(R.id.mnotice).getVisibility());
        assertEquals(0, list(album).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void selectsSelectsAllAndDeletesEveryFileOfTheCheckedRecordings() throws Exception {
        // Media_1 exists as an avi plus an h264. Deleting its one listed row must remove both
        // files, while the two mp4s serve as the files to keep and to select all.
        File avi = AlbumFiles.put("UFO_Video", "Media_1.avi", 10, AlbumFiles.DAY1);
        File h264 = AlbumFiles.put("UFO_Video", "Media_1.h264", 10, AlbumFiles.DAY1);
        File mp4 = AlbumFiles.put("UFO_Video", "Media_2.mp4", 10, AlbumFiles.DAY2);
        File other = AlbumFiles.put("UFO_Video", "Media_3.mp4", 10, AlbumFiles.DAY2);
        VideoAlbumActivity album = open();
        assertEquals("Select", text(album, R.id.delete_button));
        assertEquals("Back", text(album, R.id.cancle_button));

        // The first press switches to selection mode. The labels become Delete(count) and Cancel,
        // and the select-all button and the row check boxes appear.
        album.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete(0)", text(album, R.id.delete_button));
        assertEquals("Cancel", text(album, R.id.cancle_button));
        assertEquals(View.VISIBLE, album.findViewById(R.id.check_button).getVisibility());
        assertEquals(View.VISIBLE, row(album, "Media_1.avi").findViewById(R.id.check_box).getVisibility());
        // Pressing Delete with nothing ticked only shows a toast and opens no prompt.
        album.findViewById(R.id.delete_button).performClick();
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());

        // In selection mode a tap toggles a row's tick. Media_2 tapped twice ends unticked, so
        // only Media_1 counts: Delete(1).
        tap(album, "Media_1.avi");
        tap(album, "Media_2.mp4");
        tap(album, "Media_2.mp4");
        assertEquals("Delete(1)", text(album, R.id.delete_button));
        album.findViewById(R.id.delete_button).performClick();
        confirm();
        assertFalse(avi.exists());
        assertFalse(h264.exists());
        assertTrue(mp4.exists());
        // With its only recording gone, the DAY1 group is dropped, leaving one group, and the
        // count returns to 0.
        assertEquals(1, list(album).getExpandableListAdapter().getGroupCount());
        assertEquals("Delete(0)", text(album, R.id.delete_button));
        // After deleting, the album asks the media scanner to scan the folder that held the files.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(avi.getParent()));

        // Select-all ticks both remaining DAY2 files, so the button reads Delete(2).
        album.findViewById(R.id.check_button).performClick();
        assertEquals("Delete(2)", text(album, R.id.delete_button));
        album.findViewById(R.id.delete_button).performClick();
        confirm();
        assertFalse(mp4.exists());
        assertFalse(other.exists());
        assertEquals(View.VISIBLE, album.findViewById(R.id.mnotice).getVisibility());
        // Deleting the last files brings back the notice and a toast.
        assertEquals("No File!", ShadowToast.getTextOfLatestToast());

        // Cancel leaves the selection mode, then Back leaves for the screen that opened the album.
        album.findViewById(R.id.cancle_button).performClick();
        assertEquals("Select", text(album, R.id.delete_button));
        // The second press of the same button, now labelled Back, starts the screen named in the
        // opening extra.
        album.findViewById(R.id.cancle_button).performClick();
        assertEquals(AlbumSelectActivity.class.getName(), TestApp.next(album));
    }

    @Test
    public void aLongPressDeletesOneRecordingOnceConfirmed() throws Exception {
        File avi = AlbumFiles.put("UFO_Video", "Media_1.avi", 10, AlbumFiles.DAY1);
        File h264 = AlbumFiles.put("UFO_Video", "Media_1.h264", 10, AlbumFiles.DAY1);
        File mp4 = AlbumFiles.put("UFO_Video", "Media_2.mp4", 10, AlbumFiles.DAY1);
        VideoAlbumActivity album = open();
        ExpandableListView list = list(album);
        View row = row(album, "Media_1.avi");
        int position = list.getPositionForView(row);
        // The long press goes straight through the list's listener. It only opens the prompt, so
        // nothing is deleted or scanned until confirm.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        assertTrue(avi.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        confirm();
        assertFalse(avi.exists());
        assertFalse(h264.exists());
        assertTrue(mp4.exists());
        // Only Media_2.mp4 remains, in the single day group.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(avi.getParent()));
    }

    @Test
    public void aVideoThatCannotBeReadIsReportedOnTheAlbumsWindow() throws Exception {
        File avi = AlbumFiles.put("UFO_Video", "Media_1.avi", 10, AlbumFiles.DAY1);
        VideoAlbumActivity album = open();
        // The file is removed after the list was built, so the row points at a missing file and
        // the tap must report it in a dialog.
        assertTrue(avi.delete());
        tap(album, "Media_1.avi");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No right", shadowOf(dialog).getMessage().toString());
        // A phone refuses a dialog window without the screen's token (BadTokenException).
        assertNotNull(dialog.getWindow().getAttributes().token);
        // Equal tokens show that the dialog is attached to the album's own window.
        assertEquals(album.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
    }

    @Test
    public void anMp4GoesToAViewerThroughTheFileProvider() throws Exception {
        AlbumFiles.put("UFO_Video", "Media_2.mp4", 1234, AlbumFiles.DAY1);
        VideoAlbumActivity album = open();
        tap(album, "Media_2.mp4");

        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The mp4 is handed out by ACTION_VIEW with a content URI from the file provider's
        // authority and a read grant, so another app's viewer can open it.
        assertEquals("video/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.sollelia.fileprovider", uri.getAuthority());
    }

    /**
     * As in a new process: no flight screen runs and none plays back. (TestApp leaves the flight
     * screen's class alone: its library loads in one sandbox only.)
     */
    private static void noFlightScreen() {
        // running is set by reflection, while the two playback fields are assigned directly.
        // Clearing them keeps state from another test in the sandbox from changing where the tap
        // leads.
        ReflectionHelpers.setStaticField(gxSelectUFOActivity.class, "running", false);
        gxSelectUFOActivity.isPlayBack = 0;
        gxSelectUFOActivity.playRecFile = "";
    }

    @Test
    public void anAviWithItsH264PlaysOnTheFlightScreen() throws Exception {
        File avi = AlbumFiles.put("UFO_Video", "Media_1.avi", 10, AlbumFiles.DAY1);
        File h264 = AlbumFiles.put("UFO_Video", "Media_1.h264", 10, AlbumFiles.DAY1);
        noFlightScreen();
        VideoAlbumActivity album = open();
        tap(album, "Media_1.avi");

        Intent flight = shadowOf(album).getNextStartedActivity();
        // An avi with a same-named h264 opens the flight screen. The avi path goes under
        // FILE_NAME_FLAG, and the static playback fields are set to 1 and to the h264's absolute
        // path.
        assertEquals(gxSelectUFOActivity.class.getName(), flight.getComponent().getClassName());
        assertEquals(avi.getPath(), flight.getStringExtra(VideoAlbumActivity.FILE_NAME_FLAG));
        assertEquals(1, gxSelectUFOActivity.isPlayBack);
        assertEquals(h264.getAbsolutePath(), gxSelectUFOActivity.playRecFile);
    }

    @Test
    public void anAviAlonePlaysInTheVideoPlayer() throws Exception {
        // An upper-case AVI with no h264 partner goes to VideoPlayerActivity, which receives the
        // absolute path under "VideoFilePath".
        File avi = AlbumFiles.put("UFO_Video", "Media_1.AVI", 10, AlbumFiles.DAY1);
        noFlightScreen();
        VideoAlbumActivity album = open();
        tap(album, "Media_1.AVI");

        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(avi.getAbsolutePath(), play.getStringExtra("VideoFilePath"));
    }
}
