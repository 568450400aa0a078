package com.tortador.mr100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bellaRex.GXWiFiManager;
import com.milerix.Drone;
import com.milerix.TestApp;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.tortador.mr100.TachApplication;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.model.CameraInfo;
import com.tortador.mr100.service.TcpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The X60 flight screen, which this build's configuration turns off: each test turns the X60 kind
 * on (and back off), joins the X60's network and opens the screen from Home's Play, against the
 * drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class H264ActivityTest {

    private Application app;
    private Drone drone;
    private File sdcard;
    /**
     * This is the app's own static array, not a copy, so writes here change the app's
     * configuration; tearDown turns the X60 flag back off.
     */
    private boolean[] kinds;
    /**
     * Every screen that open() made, so tearDown can destroy each one even after a failed test.
     */
    private final List<ActivityController<H264Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        kinds = ReflectionHelpers.getStaticField(ConfigureParameter.class, "devAvailable");
        kinds[ConfigureUtil.GX_X60] = true;
        TestApp.joinWifi("192.168.101.1", "X60-STANDIN");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The card folder is kept in a field so that a restarted drone gets the same card and
        // reports free space again.
        sdcard = Files.createTempDirectory("x60-card").toFile();
        drone = Drone.start("--sdcard", sdcard.getPath());
    }

    @After
    public void tearDown() throws Exception {
        // This runs before the try, so the flag goes off even if a destroy throws.
        kinds[ConfigureUtil.GX_X60] = false;
        // The finally closes the drone even when destroying a screen fails.
        try {
            // The user leaves each screen that the test opened: its connection and sender stop.
            screens.forEach(ActivityController::destroy);
        } finally {
            drone.close();
        }
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock and the app's threads until the condition holds, for 20 s at most. */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s limit. idleFor moves the paused main looper and its
        // clock, while sleep lets the real network threads run.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The condition is checked once more, so a condition that comes true in the last round
        // still counts.
        return condition.holds();
    }

    private boolean droneGot(String command) throws InterruptedException {
        // This is a prefix match on every line the current drone printed since it started, so it
        // can pass on an earlier command and proves no order.
        return waitFor(() -> drone.printed.stream().anyMatch(line -> line.startsWith("tcp 4646 command " + command)));
    }

    /** Home's Play on the X60's network opens the X60 screen. */
    private ActivityController<H264Activity> open() {
        // The screen is recorded first, so tearDown destroys it even if a later step fails.
        ActivityController<H264Activity> controller = TestApp.play(H264Activity.class);
        screens.add(controller);
        // Android creates the service that the first screen starts.
        if (TachControl.getControl(app).getTcpClient() == null) {
            Robolectric.buildService(TcpService.class).create();
        }
        return controller;
    }

    /** The screen gets the focus and shakes hands with the camera, up to the video size. */
    private void handshake(ActivityController<H264Activity> controller) throws InterruptedException {
        controller.windowFocusChanged(true);
        // The drone's output is the failure message, so a missing command shows what did arrive.
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,"));
    }

    /** 700 ms after the clock the preview starts; the stream's play result starts the layout-touch timer. */
    private static boolean previewPlays() throws InterruptedException {
        // Both names are read by reflection and must match H264Activity's private statics. The
        // handler is static, so this sees whichever screen posted.
        Handler handler = ReflectionHelpers.getStaticField(H264Activity.class, "tachHandler");
        int layoutTouch = ReflectionHelpers.getStaticField(H264Activity.class, "MSG_LAYOUT_TOUCH");
        return waitFor(() -> handler.hasMessages(layoutTouch));
    }

    @Test
    public void handshakeStoresTheCameraShowsItsCardSetsClockAndSizeStartsThePreviewAndRepeatsAfterALostLink() throws Exception {
        ActivityController<H264Activity> controller = open();
        H264Activity activity = controller.get();
        // Wi-Fi connects the X60 handler before the camera has told of its card.
        TestApp.wifiConnected();
        // This runs the connect's posted UI work before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.record_sd).getVisibility());
        handshake(controller);

        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        // Only the start of the clock value is matched, since the rest varies with the time.
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":29,\"PARAM\":\"20"));
        // The size saved in the settings, 720p unless changed.
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,\"PARAM\":{\"width\":1280,\"height\":720}}"));
        CameraInfo camera = TachApplication.getInstance().getCameraInfo();
        assertTrue(camera.toString(), camera.toString().contains("version=X60-STANDIN-1"));
        assertTrue(camera.getSdcardFreeSpace() > 0);
        // Once the camera has told of its card, the SD record button shows.
        assertTrue(waitFor(() -> activity.findViewById(R.id.record_sd).getVisibility() == View.VISIBLE));

        assertTrue(previewPlays());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lw_ufo_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView1).getVisibility());

        // The drone goes away and comes back: the screen connects and asks again.
        drone.close();
        // The app replaces the CameraInfo object when the link drops; an identity compare detects
        // that.
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo() != camera));
        // Until the camera answers again, no card is known.
        assertEquals(4, GXWiFiManager.getInstance().gxGetSDState());
        drone = Drone.start("--sdcard", sdcard.getPath());
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,"));
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo().getSdcardFreeSpace() > 0));
    }

    @Test
    public void pausingTheScreenEndsItsStreamBeforeAnyFrameAndResumingPlaysItAgain() throws Exception {
        ActivityController<H264Activity> controller = open();
        TestApp.wifiConnected();
        handshake(controller);
        assertTrue(previewPlays());
        controller.pause();
        assertFalse(GXWiFiManager.getInstance().getWiFiHandler().takePhoto(null, null));
        controller.resume().windowFocusChanged(true);
        assertTrue(previewPlays());
        assertTrue(GXWiFiManager.getInstance().getWiFiHandler().takePhoto(null, null));
    }

    @Test
    public void aLinkLostTwiceWhileAPopupHasTheFocusAsksForTheCameraOnceWhenTheFocusComesBack() throws Exception {
        ActivityController<H264Activity> controller = open();
        TestApp.wifiConnected();
        handshake(controller);
        assertTrue(previewPlays());
        // Losing the focus stands for a popup over the screen.
        controller.windowFocusChanged(false);
        for (int i = 0; i < 2; i++) {
            CameraInfo camera = TachApplication.getInstance().getCameraInfo();
            drone.close();
            assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo() != camera));
            drone = Drone.start("--sdcard", sdcard.getPath());
            // This waits only for the connection, not for any command, since no ask is expected
            // while unfocused.
            assertTrue(waitFor(() -> drone.printed.stream().anyMatch(line -> line.startsWith("tcp 4646 connected"))));
        }
        controller.windowFocusChanged(true);
        // The size comes at the end of the handshake, so the count below is taken after the asks
        // are done.
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,"));
        // printed belongs to the last drone only, so one ask after two lost links means the asks
        // were not repeated per loss.
        assertEquals(1, drone.printed.stream().filter(line -> line.startsWith("tcp 4646 command {\"CMD\":0,")).count());
    }

    @Test
    public void theCardKnownLastDecidesTheSdButtonsWhicheverThreadAskedFirst() throws Exception {
        H264Activity activity = open().get();
        TestApp.wifiConnected();
        shadowOf(Looper.getMainLooper()).idle();
        // The connection thread asks while the camera has not told of its card; its UI step waits
        // behind the handshake's, which asks once the card is known.
        TachApplication.getInstance().setCameraInfo(new CameraInfo());
        Thread connection = new Thread(() -> ReflectionHelpers.callInstanceMethod(gxSelectUFOActivity.class, activity,
                "showDeviceButtons", ReflectionHelpers.ClassParameter.from(boolean.class, true)));
        connection.start();
        // join makes the first call's UI step queue before the card is set.
        connection.join();
        CameraInfo card = new CameraInfo();
        card.setSdcardFreeSpace(1024);
        TachApplication.getInstance().setCameraInfo(card);
        ReflectionHelpers.callInstanceMethod(gxSelectUFOActivity.class, activity, "showDeviceButtons",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Both queued UI steps run here in order; the later one, made with the card known, must
        // decide.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_sd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_sd_icon).getVisibility());
    }

    @Test
    public void deviceNoticesTakePhotosAndRecordAndSdAndFlipCommandsReachTheDrone() throws Exception {
        ActivityController<H264Activity> first = open();
        TestApp.wifiConnected();
        handshake(first);
        // The screen opens a second time, as on the way back from the album: the notices go to it.
        ActivityController<H264Activity> second = open();
        handshake(second);
        assertTrue(previewPlays());
        H264Activity activity = second.get();
        GXWiFiManager manager = GXWiFiManager.getInstance();

        // The card that the camera reported.
        assertEquals(2, manager.gxGetSDState());
        assertTrue(manager.SDTakePhoto());
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":11,\"PARAM\":{\"num\":1,\"mode\":0}}"));
        manager.startSDRecord();
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":4,\"PARAM\":-1}"));
        manager.stopSDRecord();
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":5,\"PARAM\":-1}"));
        manager.rotateScreen();
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":26,\"PARAM\":1}"));
        // The second rotate toggles from the stored orientation, so it must wait until 1 is stored
        // to send 0.
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo().getFlipOrientation() == 1));
        manager.rotateScreen();
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":26,\"PARAM\":0}"));

        // The screen's photo button, then the drone's own buttons; the link goes on reading after
        // each notice.
        File photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        activity.findViewById(R.id.lw_ufo_photo).performClick();
        assertTrue(waitFor(() -> new File(photos, "IMG_1.jpg").exists()));
        drone.send("x60-photo");
        assertTrue(waitFor(() -> new File(photos, "IMG_2.jpg").exists()));
        drone.send("x60-video");
        // The photo after the video notice shows the link still reads after it.
        assertTrue(waitFor(() -> gxSelectUFOActivity.rec_fg));
        drone.send("x60-photo");
        assertTrue(waitFor(() -> new File(photos, "IMG_3.jpg").exists()));
    }
}
