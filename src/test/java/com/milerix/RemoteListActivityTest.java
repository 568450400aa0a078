/*
 * Tests the screens that list the photos and recordings on a drone's card. Each test fills a
 * temporary folder, which setUp passes through the drone.sdcard system property before starting a
 * Drone, joins Wi-Fi at one of two gateway addresses, and opens a list screen, usually through
 * SDAlbumSelectActivity. loaded() then polls until the list is visible, and the test checks the
 * rows, what a tap leads to, and where back goes. The static fields of gxSelectUFOActivity are
 * shared between screens: setUp resets them, and the tests read them to see what a tap chose and
 * whether the session was released.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollelia.R;
import com.util.list.MyBaseAdapter;
import com.util.list.RemotePhotoBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The drone's SD card in the album: its photo and recording lists, on an FH W90 and an Anyka drone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class RemoteListActivityTest {

    /**
     * The two gateways lead to different playback paths, as the video test asserts: FH_W90 plays
     * by index into the session's record list, ANYKA by a file name passed in the intent.
     */
    private static final String FH_W90 = "172.17.10.1";
    private static final String ANYKA = "192.168.0.1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File card;
    private Drone drone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newProcess();
        card = folder.newFolder("card");
        // Set before Drone.start() and cleared in tearDown after the drone is closed.
        System.setProperty("drone.sdcard", card.getPath());
        gxSelectUFOActivity.isPlayBack = 0;
        gxSelectUFOActivity.isRemotePlayBack = 0;
        gxSelectUFOActivity.remotePlayBackIndex = -1;
        // A non-empty value, so the video test can show that a tap on the FH_W90 list clears it to
        // "".
        gxSelectUFOActivity.playRecFile = "earlier.h264";
        drone = Drone.start();
    }

    @After
    public void tearDown() throws Exception {
        drone.close();
        System.clearProperty("drone.sdcard");
    }

    private File onCard(String name, int width) throws Exception {
        File file = new File(card, name);
        // A JPEG that is width pixels wide and 4 high; the widths differ, so the downloaded photo
        // can be identified by its size, 8 for IMG_10.
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static Intent wifiState(NetworkInfo.State state) {
        // The detailed state follows the state: CONNECTED maps to CONNECTED and anything else to
        // DISCONNECTED, on TYPE_WIFI with subtype 0, marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    /** The phone has joined the drone's Wi-Fi, as the system's sticky broadcast tells a new screen. */
    private void joinDrone(String gateway, String ssid) {
        TestApp.joinWifi(gateway, ssid);
        // Sticky, so a screen that registers its receiver after this call still gets the connected
        // state.
        app.sendStickyBroadcast(wifiState(NetworkInfo.State.CONNECTED));
    }

    /** The list screen that SDAlbumSelectActivity opens with the given button. */
    private Activity openFromSdAlbum(int button) {
        SDAlbumSelectActivity chooser = Robolectric.buildActivity(SDAlbumSelectActivity.class).setup().get();
        // The button click only records the started intent; the list screen is then built from
        // that intent, so the asserted class check fails before a wrong screen is built.
        chooser.findViewById(button).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        Class<? extends Activity> list = button == R.id.lw_list_photo ? RemotePhotoListActivity.class
                : RemoteVideoListActivity.class;
        assertEquals(list.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(list, intent).setup().get();
    }

    /** The list once the worker has fetched it and the main thread has shown it. */
    private static ListView loaded(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.video_list);
        // At most 100 rounds of 50 ms, about 5 seconds; each round idles the main looper, so
        // results posted from the worker are applied.
        for (int wait = 0; wait < 100 && list.getVisibility() != View.VISIBLE; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        return list;
    }

    /** The names on the list's rows, top to bottom. */
    private static String[] rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // A fresh row is built for each position, with a null convertView, and its R.id.name
            // text is read.
            names[i] = ((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString();
        }
        return names;
    }

    private static void tap(ListView list, String name) {
        // Clicks the first row whose text contains the name, and fails if no such row is found.
        assertTrue(shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(name)));
    }

    @Test
    public void photoListDownloadsTheTappedPhotoAndShowsItFullScreenUntilTapped() throws Exception {
        // Files are created out of order; the list shows IMG_1, IMG_10, IMG_2, which is string
        // order rather than numeric order, without extensions, and without VID_1.avi.
        onCard("IMG_2.jpg", 2);
        File wide = onCard("IMG_10.jpg", 8);
        onCard("IMG_1.jpg", 1);
        assertTrue(new File(card, "VID_1.avi").createNewFile());
        joinDrone(FH_W90, "FH-UFO");
        ListView list = loaded(openFromSdAlbum(R.id.lw_list_photo));
        assertTrue(list.getAdapter() instanceof RemotePhotoBaseAdapter);
        assertArrayEquals(new String[] {"IMG_1", "IMG_10", "IMG_2"}, rows(list));

        tap(list, "IMG_10");
        File saved = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo_SD/IMG_10.jpg");
        PopupWindow popup = null;
        // Polls for up to about 5 seconds for the popup that the download opens.
        for (int wait = 0; wait < 100 && popup == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(app).getLatestPopupWindow();
        }
        assertNotNull(popup);
        // The saved copy must match the file on the card byte for byte.
        assertArrayEquals(Files.readAllBytes(wide.toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(popup.isShowing());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The popup fills the screen's full pixel size.
        assertEquals(screen.widthPixels, popup.getWidth());
        assertEquals(screen.heightPixels, popup.getHeight());
        ImageView shown = (ImageView) popup.getContentView();
        // A width of 8 proves that the popup shows IMG_10, not the narrower photos.
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        shown.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void videoListPlaysTheTappedRecordingInTheFlightScreenFhByIndexAnykaByItsModule() throws Exception {
        // Created in the order b, a, c; the rows come out as a, b, c with their extensions kept,
        // and IMG_1.jpg is left out.
        for (String name : new String[] {"VID_b.avi", "VID_a.mp4", "VID_c.h264"}) {
            assertTrue(new File(card, name).createNewFile());
        }
        onCard("IMG_1.jpg", 1);
        joinDrone(FH_W90, "FH-UFO");
        Activity screen = openFromSdAlbum(R.id.lw_list_media);
        ListView list = loaded(screen);
        assertTrue(list.getAdapter() instanceof MyBaseAdapter);
        assertArrayEquals(new String[] {"VID_a.mp4", "VID_b.avi", "VID_c.h264"}, rows(list));
        tap(list, "VID_c.h264");
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(gxSelectUFOActivity.class.getName(), play.getComponent().getClassName());
        // On the FH_W90 path both flags become 1, playRecFile is cleared, and remotePlayBackIndex
        // points at the tapped name in the session's record list.
        assertEquals(1, gxSelectUFOActivity.isPlayBack);
        assertEquals(1, gxSelectUFOActivity.isRemotePlayBack);
        assertEquals("", gxSelectUFOActivity.playRecFile);
        assertEquals("VID_c.h264",
                gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID)[gxSelectUFOActivity.remotePlayBackIndex]);

        // The same card reached through the ANYKA gateway: isRemotePlayBack stays 0 and the name
        // travels as a PLAY_REMOTE_RECORD extra.
        joinDrone(ANYKA, "Anyka-UFO");
        screen = openFromSdAlbum(R.id.lw_list_media);
        list = loaded(screen);
        assertArrayEquals(new String[] {"VID_a.mp4", "VID_b.avi", "VID_c.h264"}, rows(list));
        tap(list, "VID_b.avi");
        play = shadowOf(screen).getNextStartedActivity();
        assertEquals(gxSelectUFOActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, gxSelectUFOActivity.isPlayBack);
        assertEquals(0, gxSelectUFOActivity.isRemotePlayBack);
        assertEquals("VID_b.avi", play.getStringExtra(RemoteVideoListActivity.PLAY_REMOTE_RECORD));

        // The flight screen has the module play it until it is left.
        ActivityController<gxSelectUFOActivity> flight = Robolectric.buildActivity(gxSelectUFOActivity.class, play).setup();
        // The drone's printed output becomes the failure message, so a timeout shows what the
        // drone did receive.
        assertTrue(drone.printed.toString(), drone.waitFor("play record VID_b.avi"));
        flight.get().findViewById(R.id.lw_ufo_back).performClick();
        flight.destroy();
        assertTrue(drone.waitFor("stop playing record"));
    }

    @Test
    public void backReleasesTheDroneSessionAndReturnsWhereTheCodeSays() throws Exception {
        onCard("IMG_1.jpg", 1);
        joinDrone(FH_W90, "FH-UFO");
        Activity screen = openFromSdAlbum(R.id.lw_list_photo);
        loaded(screen);
        // The session id is kept before back is pressed, because back resets userID to 0 and the
        // photo list for the old id must then be null.
        int session = gxSelectUFOActivity.userID;
        assertNotNull(gxSelectUFOActivity.getSdPhotoList(session));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, gxSelectUFOActivity.userID);
        assertNull(gxSelectUFOActivity.getSdPhotoList(session));
        assertEquals(SDAlbumSelectActivity.class.getName(), TestApp.next(screen));
        assertTrue(screen.isFinishing());

        joinDrone(ANYKA, "Anyka-UFO");
        // Built directly, with no intent from SDAlbumSelectActivity; its back button leads to
        // AlbumSelectActivity instead.
        screen = Robolectric.buildActivity(RemoteVideoListActivity.class).setup().get();
        loaded(screen);
        screen.findViewById(R.id.back).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), back.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so 2 shows that the extra was set.
        assertEquals(2, back.getIntExtra("SD_STATU_FLAG", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listLoadsWhenTheWifiIsConnected() throws Exception {
        assertTrue(new File(card, "VID_1.avi").createNewFile());
        // joinWifi without the sticky broadcast, so the screen starts with no connected state.
        TestApp.joinWifi(FH_W90, "FH-UFO");
        Activity screen = Robolectric.buildActivity(RemoteVideoListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.video_list);
        // After a DISCONNECTED broadcast and a 200 ms wait, the screen is still on its progress
        // bar with the list hidden.
        app.sendBroadcast(wifiState(NetworkInfo.State.DISCONNECTED));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        assertArrayEquals(new String[] {"VID_1.avi"}, rows(loaded(screen)));
    }

    @Test
    public void aPhotoListThatWasStoppedAndRestartedStillLoadsAndLeaves() throws Exception {
        onCard("IMG_1.jpg", 1);
        TestApp.joinWifi(FH_W90, "FH-UFO");
        ActivityController<RemotePhotoListActivity> controller =
                Robolectric.buildActivity(RemotePhotoListActivity.class).setup();
        // A full pause, stop, restart, start and resume cycle runs before the connected broadcast;
        // the list must still load, and back must still reset userID.
        controller.pause().stop().restart().start().resume();
        app.sendBroadcast(wifiState(NetworkInfo.State.CONNECTED));
        RemotePhotoListActivity screen = controller.get();
        assertArrayEquals(new String[] {"IMG_1"}, rows(loaded(screen)));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        assertEquals(0, gxSelectUFOActivity.userID);
    }
}
