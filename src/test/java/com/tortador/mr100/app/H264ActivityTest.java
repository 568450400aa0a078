package com.tortador.mr100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bellaRex.GXWiFiManager;
import com.milerix.Drone;
import com.milerix.TestApp;
import com.sollelia.R;
import com.telnotra.WiFiDeviceRecognition;
import com.tortador.mr100.TachApplication;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.model.CameraInfo;
import com.tortador.mr100.service.TcpService;
import com.util.WiFiHandlerX60Dev;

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

/**
 * The X60 flight screen, started directly as an X60 build would once the phone joined the drone's
 * network, against the drone stand-in's TCP JSON port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class H264ActivityTest {

    private Application app;
    private Drone drone;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        // The drone's network: its gateway names the X60, its DHCP server is the stand-in here.
        TestApp.joinWifi("192.168.101.1", "X60-STANDIN");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        wifi.setWifiEnabled(true);
        // Recognition names the type; an X60 build's manager then holds the X60 handler.
        WiFiDeviceRecognition.getWiFiHandler(app, "192.168.101.1", "X60-STANDIN");
        ReflectionHelpers.setField(GXWiFiManager.getInstance(), "mWiFiHandler", new WiFiHandlerX60Dev(app, 0));
        sdcard = Files.createTempDirectory("x60-card").toFile();
        drone = Drone.start("--sdcard", sdcard.getPath());
    }

    @After
    public void tearDown() throws Exception {
        TachControl.getControl(app).close();
        drone.close();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock and the app's threads until the condition holds, for 20 s at most. */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return condition.holds();
    }

    private boolean droneGot(String command) throws InterruptedException {
        return waitFor(() -> drone.printed.stream().anyMatch(line -> line.startsWith("tcp 4646 command " + command)));
    }

    private <T extends H264Activity> T open(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        // Android creates the service that the first screen starts.
        if (TachControl.getControl(app).getTcpClient() == null) {
            Robolectric.buildService(TcpService.class).create();
        }
        controller.windowFocusChanged(true);
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,"));
        return controller.get();
    }

    /** The X60 screen, counting what the superclass is asked to do. */
    public static class CountingH264Activity extends H264Activity {
        int photos, videos;

        @Override
        public void Lw_Deal_Photo() {
            photos++;
            super.Lw_Deal_Photo();
        }

        @Override
        public void Lw_Deal_Video() {
            videos++;
            super.Lw_Deal_Video();
        }
    }

    @Test
    public void handshakeStoresTheCameraSetsClockAndSizeStartsThePreviewAndRepeatsAfterALostLink() throws Exception {
        H264Activity activity = open(H264Activity.class);

        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":29,\"PARAM\":\"20"));
        // The size saved in the settings, 720p unless changed.
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,\"PARAM\":{\"width\":1280,\"height\":720}}"));
        CameraInfo camera = TachApplication.getInstance().getCameraInfo();
        assertTrue(camera.toString(), camera.toString().contains("version=X60-STANDIN-1"));
        assertTrue(camera.getSdcardFreeSpace() > 0);

        // 700 ms after the clock the preview starts; the stream's play result reaches the screen,
        // which starts its layout-touch timer.
        Handler handler = ReflectionHelpers.getStaticField(H264Activity.class, "tachHandler");
        int layoutTouch = ReflectionHelpers.getStaticField(H264Activity.class, "MSG_LAYOUT_TOUCH");
        assertTrue(waitFor(() -> handler.hasMessages(layoutTouch)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lw_ufo_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView1).getVisibility());

        // The drone goes away and comes back: the screen connects and asks again.
        drone.close();
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo() != camera));
        // Until the camera answers again, no card is known.
        assertEquals(4, GXWiFiManager.getInstance().gxGetSDState());
        drone = Drone.start("--sdcard", sdcard.getPath());
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":73,"));
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo().getSdcardFreeSpace() > 0));
    }

    @Test
    public void deviceNoticesRunPhotoAndVideoAndSdAndFlipCommandsReachTheDrone() throws Exception {
        // The screen opens a second time, as on the way back from the album: the notices go to it.
        open(H264Activity.class);
        CountingH264Activity activity = open(CountingH264Activity.class);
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
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo().getFlipOrientation() == 1));
        manager.rotateScreen();
        assertTrue(drone.printed.toString(), droneGot("{\"CMD\":26,\"PARAM\":0}"));

        // The screen's photo button, then the drone's own buttons; the link goes on reading after
        // each notice.
        activity.findViewById(R.id.lw_ufo_photo).performClick();
        assertEquals(1, activity.photos);
        drone.send("x60-photo");
        assertTrue(waitFor(() -> activity.photos == 2));
        drone.send("x60-video");
        assertTrue(waitFor(() -> activity.videos == 1));
        drone.send("x60-photo");
        assertTrue(waitFor(() -> activity.photos == 3));
    }
}
