/*
 * Drives the album screens under Robolectric: the hub as Home or the flight screen opens it, and
 * the three choosers for phone and SD albums. Most steps click a button, check that the screen
 * finishes, and read the intent it started. The tests assert the target class and, where there is
 * one, the extra naming the screen that opened it. Back is pressed as a real key press, and the
 * started activity is read through TestApp.next.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The English qualifier makes the asserted button texts match; the landscape 854x480 size fixes
 * the layout the screens inflate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class AlbumSelectActivityTest {

    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /** The album hub as Home's album button opens it. */
    private static AlbumSelectActivity openHubFromHome() {
        // The hub is built from the very intent Home started, so whatever Home puts on it reaches
        // the hub as it would in the app.
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.review_ufo_id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
    }

    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each navigating button must also finish its own screen; the test fails at the first
        // click that does not.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so later calls see only later
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String pressBack(Activity activity) {
        // Both halves of the key press are sent, so the screen sees a whole Back press whether it
        // reacts on key down or key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return TestApp.next(activity);
    }

    @Test
    public void hubOpensPhotosVideosAndSdRecordingsAndGoesBackHome() {
        // SD status 2 is stored before Home opens the hub; with it, the hub shows the SD
        // recordings row.
        MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", 2);

        AlbumSelectActivity hub = openHubFromHome();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.lw_list_media_anyka).getVisibility());
        // Every button is tried on a new hub from openHubFromHome, because each click finishes the
        // hub it was made on.
        Intent photos = clickAndNext(hub, R.id.lw_list_photo);
        assertEquals(PhotoAlbumActivity.class.getName(), photos.getComponent().getClassName());
        // The extra keyed by the target's class name carries the name of the screen that opened
        // it.
        assertEquals("AlbumSelectActivity", photos.getStringExtra("PhotoAlbumActivity"));

        Intent videos = clickAndNext(openHubFromHome(), R.id.lw_list_media);
        assertEquals(VideoAlbumActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("AlbumSelectActivity", videos.getStringExtra("VideoAlbumActivity"));

        Intent sd = clickAndNext(openHubFromHome(), R.id.lw_list_media_anyka);
        assertEquals(RemoteVideoListActivity.class.getName(), sd.getComponent().getClassName());

        Intent back = clickAndNext(openHubFromHome(), R.id.lw_list_back);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Pressing Back on a hub opened from Home also leads to Home, as its back button does.
        assertEquals(HomeActivity.class.getName(), pressBack(openHubFromHome()));
    }

    @Test
    public void fromTheFlightScreenTheHubFollowsThePassedSdStateAndBackReturnsThere() {
        Context app = RuntimeEnvironment.getApplication();
        // Index 1 is written to the "save" preferences before the hub is built; with it, the hub
        // hides the SD row and Back leads to gxSelectUFOActivity.
        app.getSharedPreferences("save", Context.MODE_PRIVATE).edit().putInt("index", 1).commit();

        // Built with no intent extras, so no SD state is passed in.
        AlbumSelectActivity hub = Robolectric.buildActivity(AlbumSelectActivity.class).setup().get();
        assertEquals(View.GONE, hub.findViewById(R.id.lw_list_media_anyka).getVisibility());
        // Keys other than Back leave the hub where it is.
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(hub.isFinishing());
        // Null here means the key started no activity.
        assertNull(TestApp.next(hub));
        // From this hub, Back leads to gxSelectUFOActivity rather than to Home.
        assertEquals(gxSelectUFOActivity.class.getName(), pressBack(hub));

        // The SD-card lists come back to the hub with the SD state that they were opened with.
        Intent fromSdList = new Intent(app, AlbumSelectActivity.class).putExtra(AlbumSelectActivity.SD_STATU_FLAG, 2);
        hub = Robolectric.buildActivity(AlbumSelectActivity.class, fromSdList).setup().get();
        // The stored index is still 1, so the passed SD_STATU_FLAG alone makes the row visible
        // again.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.lw_list_media_anyka).getVisibility());
    }

    @Test
    public void choosersOpenWhatTheirButtonsNameAndGoBack() {
        // The combined chooser's two labels read "Phone album" and "SD card album" under the
        // English qualifier.
        SDAndLocalAlbumSelectActivity both = Robolectric.buildActivity(SDAndLocalAlbumSelectActivity.class).setup().get();
        assertEquals("Phone album", ((TextView) both.findViewById(R.id.local_playback)).getText().toString());
        assertEquals("SD card album", ((TextView) both.findViewById(R.id.tcard_playback)).getText().toString());
        assertEquals(LocalAlbumSelectActivity.class.getName(),
                clickAndNext(both, R.id.local_album).getComponent().getClassName());
        // A fresh chooser is built for each button, since every click finishes the one it was made
        // on.
        both = Robolectric.buildActivity(SDAndLocalAlbumSelectActivity.class).setup().get();
        assertEquals(SDAlbumSelectActivity.class.getName(), clickAndNext(both, R.id.sd_album).getComponent().getClassName());
        both = Robolectric.buildActivity(SDAndLocalAlbumSelectActivity.class).setup().get();
        assertEquals(gxSelectUFOActivity.class.getName(), clickAndNext(both, R.id.back).getComponent().getClassName());

        LocalAlbumSelectActivity local = Robolectric.buildActivity(LocalAlbumSelectActivity.class).setup().get();
        assertEquals("Photos", ((TextView) local.findViewById(R.id.photo_text)).getText().toString());
        Intent photos = clickAndNext(local, R.id.lw_list_photo);
        assertEquals(PhotoAlbumActivity.class.getName(), photos.getComponent().getClassName());
        // The phone chooser tags both album intents with its own name.
        assertEquals("LocalAlbumSelectActivity", photos.getStringExtra("PhotoAlbumActivity"));
        local = Robolectric.buildActivity(LocalAlbumSelectActivity.class).setup().get();
        Intent videos = clickAndNext(local, R.id.lw_list_media);
        assertEquals(VideoAlbumActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("LocalAlbumSelectActivity", videos.getStringExtra("VideoAlbumActivity"));
        local = Robolectric.buildActivity(LocalAlbumSelectActivity.class).setup().get();
        // Back on the phone chooser returns to the combined chooser.
        assertEquals(SDAndLocalAlbumSelectActivity.class.getName(), pressBack(local));

        SDAlbumSelectActivity sd = Robolectric.buildActivity(SDAlbumSelectActivity.class).setup().get();
        // The SD chooser uses the same view ids as the phone chooser but shows the SD title.
        assertEquals("SD card album", ((TextView) sd.findViewById(R.id.local_playback)).getText().toString());
        Intent sdPhotos = clickAndNext(sd, R.id.lw_list_photo);
        assertEquals(RemotePhotoListActivity.class.getName(), sdPhotos.getComponent().getClassName());
        assertEquals("LocalAlbumSelectActivity", sdPhotos.getStringExtra("RemotePhotoListActivity"));
        sd = Robolectric.buildActivity(SDAlbumSelectActivity.class).setup().get();
        Intent sdVideos = clickAndNext(sd, R.id.lw_list_media);
        assertEquals(RemoteVideoListActivity.class.getName(), sdVideos.getComponent().getClassName());
        assertEquals("LocalAlbumSelectActivity", sdVideos.getStringExtra("RemoteVideoListActivity"));
        sd = Robolectric.buildActivity(SDAlbumSelectActivity.class).setup().get();
        // The SD chooser's back button returns to the combined chooser.
        assertEquals(SDAndLocalAlbumSelectActivity.class.getName(), clickAndNext(sd, R.id.back).getComponent().getClassName());
    }
}
