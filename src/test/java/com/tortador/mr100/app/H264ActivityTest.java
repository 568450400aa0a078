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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The X60 flight screen, started directly as an X60 build would once the phone joined the drone's
 * network, against the drone stand-in's TCP JSON port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class H264ActivityTest {

    private Application app;
    private Process drone;
    private final List<String> printed = new CopyOnWriteArrayList<>();
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newProcess();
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
        startDrone();
    }

    @After
    public void tearDown() throws Exception {
        TachControl.getControl(app).close();
        stopDrone();
    }

    /** The drone's ports are fixed: while another run holds them, this one waits its turn. */
    private void startDrone() throws Exception {
        for (int attempt = 0; attempt < 30; attempt++) {
            printed.clear();
            drone = new ProcessBuilder("python3", "stubs/drone.py", "--seconds", "60", "--sdcard", sdcard.getPath())
                    .redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(drone.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = lines.readLine()) != null; ) {
                        printed.add(line);
                    }
                } catch (IOException e) {
                    printed.add(e.toString());
                }
            });
            reader.setDaemon(true);
            reader.start();
            waitFor(() -> printed.stream().anyMatch(line -> line.startsWith("drone: ")));
            if (printed.stream().anyMatch(line -> line.startsWith("drone: listening"))) {
                return;
            }
            drone.waitFor(5, TimeUnit.SECONDS);
            Thread.sleep(1000);
        }
        throw new AssertionError(printed.toString());
    }

    private void stopDrone() throws Exception {
        drone.getOutputStream().write("quit\n".getBytes(StandardCharsets.UTF_8));
        drone.getOutputStream().close();
        if (!drone.waitFor(5, TimeUnit.SECONDS)) {
            drone.destroy();
        }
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
        return waitFor(() -> count(command) > 0);
    }

    private long count(String command) {
        return printed.stream().filter(line -> line.startsWith("tcp 4646 command " + command)).count();
    }

    private H264Activity open() {
        ActivityController<H264Activity> controller = Robolectric.buildActivity(H264Activity.class).setup();
        // Android creates the service that the screen starts.
        Robolectric.buildService(TcpService.class).create();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    @Test
    public void handshakeStoresTheCameraSetsClockAndSizeStartsThePreviewAndRepeatsAfterALostLink() throws Exception {
        H264Activity activity = open();

        assertTrue(printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        assertTrue(printed.toString(), droneGot("{\"CMD\":29,\"PARAM\":\"20"));
        // The size saved in the settings, 720p unless changed.
        assertTrue(printed.toString(), droneGot("{\"CMD\":73,\"PARAM\":{\"width\":1280,\"height\":720}}"));
        CameraInfo camera = TachApplication.getInstance().getCameraInfo();
        assertTrue(camera.toString(), camera.toString().contains("version=X60-STANDIN-1"));
        assertTrue(camera.getSdcardFreeSpace() > 0);

        // 700 ms after the clock the preview starts; the stream's play result starts the timer
        // that tidies the screen.
        Handler handler = ReflectionHelpers.getStaticField(H264Activity.class, "tachHandler");
        assertTrue(waitFor(() -> handler.hasMessages(0x47)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lw_ufo_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView1).getVisibility());

        // The drone goes away and comes back: the screen connects and asks again.
        stopDrone();
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo() != camera));
        startDrone();
        assertTrue(printed.toString(), droneGot("{\"CMD\":0,\"PARAM\":-1}"));
        assertTrue(printed.toString(), droneGot("{\"CMD\":73,"));
        assertTrue(waitFor(() -> TachApplication.getInstance().getCameraInfo().getSdcardFreeSpace() > 0));
    }
}
