/*
 * Tests the album grid, photo pager and video player against files in a C-me folder on one mounted
 * storage volume. setUp starts a fresh process and registers the volume. file() writes a small
 * readable JPEG or sixteen zero bytes and then sets the modification time, which the grid's
 * newest-first order reads. The album scans in the background, so waitFor advances the main looper
 * and sleeps until a condition holds. Player tests seed ShadowMediaPlayer with durations and put
 * the video list into TachApplication, which next and previous then walk.
 */
package com.tortador.mr100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milerix.TestApp;
import com.sollelia.R;
import com.tortador.mr100.TachApplication;
import com.tortador.mr100.model.GalleryInfo;
import com.tortador.mr100.view.HackyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The X60 album, started directly as an X60 build would: the grid of the phone's photos and
 * videos, the photo pager and the video player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class GalleryActivityTest {

    /**
     * The folder is recreated by each setUp inside the volume registered there.
     */
    private File folder;

    @Before
    public void setUp() {
        TestApp.newProcess();
        // The phone's storage as the album finds it: one mounted, writable volume.
        File volume = Environment.getExternalStorageDirectory();
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", volume, "Phone",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        folder = new File(volume, "C-me");
        folder.mkdirs();
    }

    private File file(String name, long modified) throws IOException {
        // Only names ending in .jpg get real image data (a 40x30 JPEG), so the decoders in the
        // pager and grid can read them.
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[16]);
            }
        }
        // The time is set after the stream is closed, because the write would otherwise update it.
        file.setLastModified(modified);
        return file;
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms of looper time plus 50 ms of real sleep (about five seconds),
        // so both delayed main-thread tasks and real background threads move on.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs whatever the last round posted, and the assertion fails if the
        // condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> paths(GridView grid) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a GalleryInfo, and its path identifies the file.
            paths.add(((GalleryInfo) grid.getAdapter().getItem(i)).getPath());
        }
        return paths;
    }

    @Test
    public void listsPhotosAndVideosNewestFirstSelectsDeletesAndOpensThem() throws Exception {
        // Expected order by time: the video (3,000,000) first, then the new photo (2,000,000),
        // then the old photo (1,000,000). notes.txt is the newest file but is neither photo nor
        // video, so it is left out and the grid holds 3 items.
        File oldPhoto = file("IMG_1.jpg", 1_000_000L);
        File video = file("Media_1.mp4", 3_000_000L);
        File newPhoto = file("IMG_2.jpg", 2_000_000L);
        file("notes.txt", 4_000_000L);

        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = controller.get();
        GridView grid = gallery.findViewById(R.id.gridview);
        // Both the adapter count and the laid-out children are awaited, because later steps click
        // children directly.
        waitFor(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
        assertEquals(Arrays.asList(video.getPath(), newPhoto.getPath(), oldPhoto.getPath()), paths(grid));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.nothing_tv).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.bottom_layout).getVisibility());

        // A tap on a photo opens the pager on it among the photos, newest first.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the photos only, newest first. Grid position 2 is the old photo, which is
        // index 1 in that photo list.
        assertEquals(Arrays.asList(newPhoto.getPath(), oldPhoto.getPath()),
                pager.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
        assertEquals(1, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
        // A tap on a video plays it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent player = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PlayMp4Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("path"));

        // A long press selects; the trash deletes what is ticked and leaves selection.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.trash_layout).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selet_img).getVisibility());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        gallery.findViewById(R.id.trash_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(oldPhoto.exists() && newPhoto.exists());
        assertEquals(Arrays.asList(newPhoto.getPath(), oldPhoto.getPath()), paths(grid));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.trash_layout).getVisibility());
        // Leaving selection hides the selection icon on every remaining row.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.selet_img).getVisibility());

        // Photos deleted while away are gone from the grid on return.
        assertTrue(oldPhoto.delete() && newPhoto.delete());
        // Pause and resume make the grid scan again. The empty result shows nothing_tv and leaves
        // the adapter empty.
        controller.pause().resume();
        waitFor(() -> gallery.findViewById(R.id.nothing_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void listsABurstOfPhotosTakenInTheSameSeconds() throws Exception {
        // Thirty-two empty files are created.
        for (int i = 0; i < 32; i++) {
            assertTrue(new File(folder, "IMG_" + i + ".jpg").createNewFile());
        }
        // Three seconds' photos, in the order that the folder lists them.
        String seconds = "02011021220122220221010121022000";
        File[] listed = folder.listFiles();
        for (int i = 0; i < listed.length; i++) {
            // Each file's time is 1,000,000,000 ms plus one second per digit, taken in listing
            // order, so a '2' gives 1,000,002,000. The newest-first sort thus meets many equal
            // times and must still list all 32.
            listed[i].setLastModified(1_000_000_000L + 1000L * (seconds.charAt(i) - '0'));
        }
        GridView grid = Robolectric.buildActivity(GalleryActivity.class).setup().get().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 32);
    }

    @Test
    public void aScanEndingAfterAVideoOpensLeavesThePlayersListAlone() throws Exception {
        file("Media_1.mp4", 1_000_000L);
        String tapped = file("Media_2.mp4", 2_000_000L).getPath();
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected rather than run, so the test chooses when each scan runs.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        // The scan queued by setup runs now, listing Media_1 and Media_2.
        scans.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Back from a flight with a new recording, a video is tapped before the album's scan ends.
        file("Media_3.mp4", 3_000_000L);
        // Resume queues a second scan, which will also see Media_3. It stays unrun while the
        // player opens on Media_2.
        gallery.pause().resume().pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMp4Activity.class).putExtra("path", tapped);
        PlayMp4Activity player = Robolectric.buildActivity(PlayMp4Activity.class, intent).setup().get();
        // The late scan completes only after the player exists. Next must still step from Media_2
        // to Media_1.
        scans.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.next_img).performClick();
        assertEquals("Media_1", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void showsAClipsHoursAndLetsItsFileGo() throws Exception {
        File clip = file("Media_1.mp4", 1_000_000L);
        // Every file-descriptor data source maps to the key "clip", so metadata registered under
        // that key is found when the duration is read through a descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("clip"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // Reading the clip's time lets its file go.
        assertEquals(3_725_000L, GalleryActivity.getFileDuration(clip.getPath()));
        assertFalse(isOpen(clip));
        GridView grid = Robolectric.buildActivity(GalleryActivity.class).setup().get().findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("01:02:05", ((TextView) grid.getChildAt(0).findViewById(R.id.time_tv)).getText().toString());
    }

    private static boolean isOpen(File file) {
        // Lists this process's descriptor links under /proc/self/fd and compares each target with
        // the file's real path. A link that cannot be read counts as no match, and a folder that
        // cannot be listed fails the test.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            Path path = file.toPath().toRealPath();
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            });
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void photoPagerShowsItsPlaceAndClosesOnATap() throws Exception {
        // Two photos, newest first, with the pager opened on index 0.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(
                file("IMG_2.jpg", 2_000_000L).getPath(), file("IMG_1.jpg", 1_000_000L).getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, photos)
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();
        ImagePagerActivity pager = controller.get();
        HackyViewPager viewPager = pager.findViewById(R.id.hacky_view_pager);
        TextView indicator = pager.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        // The indicator is the 1-based page over the total, so page index 1 of two reads 2/2.
        viewPager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        // Turning the phone keeps the page.
        pager = controller.recreate().get();
        viewPager = pager.findViewById(R.id.hacky_view_pager);
        indicator = pager.findViewById(R.id.indicator);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        viewPager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        // The first page's photo, loaded after the second page was made.
        ImageView photo = viewPager.getChildAt(0).findViewById(R.id.title_img);
        // The page's photo loads asynchronously, so the test waits for a drawable.
        waitFor(() -> photo.getDrawable() != null);
        assertFalse(pager.isFinishing());
        long now = SystemClock.uptimeMillis();
        // A tap near the right edge of the photo, as it is fitted into the page.
        float scale = Math.min(photo.getWidth() / (float) photo.getDrawable().getIntrinsicWidth(),
                photo.getHeight() / (float) photo.getDrawable().getIntrinsicHeight());
        float x = (photo.getWidth() + photo.getDrawable().getIntrinsicWidth() * scale) / 2 - 5, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point form a tap, which must finish the pager.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void videoPlayerPlaysPausesSeeksAndSteps() throws Exception {
        String first = file("Media_2.mp4", 2_000_000L).getPath();
        String second = file("Media_1.mp4", 1_000_000L).getPath();
        for (String path : new String[] {first, second}) {
            // Both clips last 1,865,000 ms, which is 1865 s: the seek bar max, shown as 00:31:05
            // (31*60+5).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1_865_000, 0));
        }
        // Next and previous walk this application-wide list: Media_2 first, then Media_1.
        TachApplication.getInstance().setVideoPath(new ArrayList<>(Arrays.asList(first, second)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMp4Activity.class).putExtra("path", first);
        ActivityController<PlayMp4Activity> controller = Robolectric.buildActivity(PlayMp4Activity.class, intent).setup();
        PlayMp4Activity activity = controller.get();
        TextView title = activity.findViewById(R.id.title_tv);
        ImageView play = activity.findViewById(R.id.play_img);
        SeekBar seekBar = activity.findViewById(R.id.progress_bar);
        assertEquals("Media_2", title.getText().toString());

        // The video starts once its surface is there.
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Each registered surface callback is told the surface exists, which is what starts
        // playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read through reflection because the activity exposes no accessor for it.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(1865, seekBar.getMax());
        assertEquals("00:31:05", ((TextView) activity.findViewById(R.id.end_tv)).getText().toString());
        // The icon's resource tells the state: suspend while playing, video_play while paused.
        assertEquals(R.drawable.suspend, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.video_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(player.isPlaying());

        // Letting go of the seek bar jumps there; the elapsed time follows.
        seekBar.setProgress(1800);
        // Progress is in seconds. Letting go at 1800 seeks to 1800 s, and position/1000 gives 1800
        // back.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1800, player.getCurrentPosition() / 1000);
        TextView start = activity.findViewById(R.id.start_tv);
        // The elapsed label is refreshed later, so the test waits for 00:30 and allows the seconds
        // to have moved on.
        waitFor(() -> start.getText().toString().matches("00:30:\\d\\d"));

        // Leaving drops the player; on return the button offers to play on from there.
        controller.pause().resume();
        assertEquals(R.drawable.video_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(1800, player.getCurrentPosition() / 1000);

        // Next and previous step through the album's videos and wrap at the ends.
        activity.findViewById(R.id.next_img).performClick();
        assertEquals("Media_1", title.getText().toString());
        activity.findViewById(R.id.next_img).performClick();
        assertEquals("Media_2", title.getText().toString());
        activity.findViewById(R.id.pre_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Media_1", title.getText().toString());
        assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Leaving lets the screen sleep.
        PowerManager.WakeLock screen = ReflectionHelpers.getField(activity, "mWakeLock");
        // The wake lock held during playback must be released by destroy.
        controller.destroy();
        assertFalse(screen.isHeld());
    }

    @Test
    public void videoPlayerOnAClipOutsideTheAlbumStepsBackAndLetsTheScreenSleepAfterAReturn() throws Exception {
        String listed = file("Media_1.mp4", 1_000_000L).getPath();
        String other = file("Media_9.mp4", 2_000_000L).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(listed), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        TachApplication.getInstance().setVideoPath(new ArrayList<>(Arrays.asList(listed)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMp4Activity.class).putExtra("path", other);
        ActivityController<PlayMp4Activity> controller = Robolectric.buildActivity(PlayMp4Activity.class, intent).setup();
        PlayMp4Activity activity = controller.get();
        // Previous from a clip that is not among the album's videos plays the album's last one.
        activity.findViewById(R.id.pre_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Media_1", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        PowerManager.WakeLock screen = ReflectionHelpers.getField(activity, "mWakeLock");
        // Playing the stepped-to clip holds the wake lock, and the pause, resume and destroy
        // sequence after it must still release it.
        assertTrue(screen.isHeld());
        // Leaving after a return, which dropped the player, lets the screen sleep.
        controller.pause().resume().destroy();
        assertFalse(screen.isHeld());
    }
}
