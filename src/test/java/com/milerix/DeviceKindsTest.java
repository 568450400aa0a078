/*
 * Each test picks a device kind by the gateway and SSID that TestApp reports for the joined
 * network, opens the flight screen through Home's Play, and reports Wi-Fi CONNECTED. It then
 * checks which WiFiHandler the GXWiFiManager singleton chose and drives that handler through
 * photos, recordings and control frames. Most tests run the drone process through Drone; the
 * ESP8266 test reads frames from the app's own socket, and the late-login test answers on UDP 8888
 * itself. The main looper is paused, so idle and later run its queued work, while threads the app
 * starts run in real time and are polled with Thread.sleep. setUp and tearDown swap the default
 * uncaught-exception handler and the drone.sdcard property as a pair.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.bellaRex.GXWiFiManager;
import com.bwin.airtoplay.RTSPPlayerView;
import com.sollelia.R;
import com.util.WiFiHandler;
import com.util.WiFiHandler8266Dev;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW60KDev;
import com.util.WiFiHandlerFHW90Dev;
import com.util.WiFiHandlerW10Dev;
import com.util.serial.SerialEncryptionUtil;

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
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Each device kind that this build enables, recognised from the network that the phone joined,
 * connected from the flight screen, flown and used for photos and recordings against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class DeviceKindsTest {

    /**
     * A fresh folder for each test, deleted afterwards; the drone's card folder is created in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Kept so that tearDown can destroy the screen; tests that destroy it themselves set it to
     * null so that it is not destroyed twice.
     */
    private ActivityController<gxSelectUFOActivity> flight;
    private Drone drone;
    private File photos, videos, card;
    /** What the app's threads throw and nothing catches, each of which ends the app on a phone. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The handler that was in place before setUp, put back in tearDown so that later test classes
     * keep it.
     */
    private Thread.UncaughtExceptionHandler uncaught;

    @Before
    public void setUp() throws Exception {
        uncaught = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that no code catches, from any thread, is added to crashes instead of
        // reaching the previous handler; the crash tests then assert that the list is empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        // The folders where these tests expect the app to write photos and recordings, under the
        // emulated external storage.
        photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        card = folder.newFolder("card");
        // Set for every test and cleared in tearDown, so that the path does not leak into other
        // test classes in the same JVM.
        System.setProperty("drone.sdcard", card.getPath());
    }

    @After
    public void tearDown() throws Exception {
        // flight is null when a test never opened the screen or already destroyed it itself.
        if (flight != null) {
            flight.destroy();
        }
        if (drone != null) {
            drone.close();
        }
        System.clearProperty("drone.sdcard");
        // Runs last, after the drone has closed, so that exceptions thrown while the app shuts
        // down are still collected rather than passed to the original handler.
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
    }

    /** The phone joins the drone's network, Home's Play opens the flight screen, Wi-Fi reports CONNECTED. */
    private gxSelectUFOActivity connect(String gateway, String ssid) throws Exception {
        TestApp.joinWifi(gateway, ssid);
        flight = TestApp.play();
        // connected also advances the looper, so the screen's reaction to the report has run
        // before the activity is returned.
        connected();
        return flight.get();
    }

    private static void connected() throws Exception {
        TestApp.wifiConnected();
        // Runs main-looper tasks that are due within 300 ms of looper time, such as UI updates
        // posted after the report.
        later(300);
    }

    private static void idle() {
        // Runs only the tasks that are due now; later also moves the paused looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static GXWiFiManager manager() {
        // The same instance across tests in one JVM, so its handler is read after each connection
        // rather than cached.
        return GXWiFiManager.getInstance();
    }

    private static boolean appears(File file) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s of real time, until the file exists and is
        // non-empty, because another thread writes it. The result checks existence only, so a file
        // that is still empty after 5 s still counts as having appeared.
        for (int wait = 0; wait < 50 && !(file.exists() && file.length() > 0); wait++) {
            Thread.sleep(100);
        }
        return file.exists();
    }

    /** A recording on the phone, long enough for the app to keep it. */
    private static void record() throws InterruptedException {
        manager().startRecord();
        // A real sleep, not looper time, because the recording runs on the app's own threads.
        Thread.sleep(1000);
        manager().stopRecord();
    }

    /** Video shown: the surface visible, the background image hidden. */
    private static void assertVideoShown(gxSelectUFOActivity ufo) {
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.surfaceView1).getVisibility());
        assertEquals(View.INVISIBLE, ufo.findViewById(R.id.lw_ufo_bg).getVisibility());
    }

    /** A 32-bit little-endian field of an AVI file's main header. */
    private static int aviHeader(File avi, int field) throws Exception {
        // Reads the whole file and checks the RIFF and "AVI " tags at bytes 0 and 8 before reading
        // any field.
        byte[] bytes = Files.readAllBytes(avi.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("AVI ", new String(bytes, 8, 4, "US-ASCII"));
        // The main AVI header's data starts at byte 32. Field 16 is the total frame count, 32 the
        // width and 36 the height, so AVI_WIDTH reads the little-endian int at bytes 64 to 67.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(32 + field);
    }

    /**
     * Offsets within the main AVI header, passed to aviHeader as field.
     */
    private static final int AVI_FRAMES = 16, AVI_WIDTH = 32, AVI_HEIGHT = 36;

    /** The next 8-byte control frame that the app's own UDP socket holds (8266, W10: it sends to its own port). */
    private static byte[] frameOn(WiFiHandler handler) throws Exception {
        // The handler's private field named socket, read by reflection; receiving on it works only
        // because the handler sends its frames to that same socket's port.
        DatagramSocket socket = ReflectionHelpers.getField(handler, "socket");
        // After 3 s receive throws a SocketTimeoutException, so a handler that sends nothing fails
        // the test instead of hanging it.
        socket.setSoTimeout(3000);
        // A datagram longer than 8 bytes keeps up to 64 of them here and then fails the length
        // check, instead of being cut down to 8.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        socket.receive(packet);
        byte[] frame = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), 0, frame, 0, frame.length);
        assertEquals(8, frame.length);
        assertEquals(0x66, frame[0] & 0xFF);
        assertEquals(0x99, frame[7] & 0xFF);
        // Byte 6 must be the XOR of bytes 1 to 5. At rest those bytes are 128, 128, 0, 128 and 0,
        // which give 128. Sign extension of the Java bytes affects both sides equally.
        assertEquals(frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5], frame[6]);
        return frame;
    }

    @Test
    public void fhW60KLogsInWithItsKeyAndFlies() throws Exception {
        drone = Drone.start();
        gxSelectUFOActivity ufo = connect("172.18.10.1", "FH-W60K-0001");
        assertTrue(manager().getWiFiHandler() instanceof WiFiHandlerFHW60KDev);
        // The value that the screen's static devType holds for this module; the test checks it as
        // a number only.
        assertEquals(9, gxSelectUFOActivity.devType);
        assertTrue(gxSelectUFOActivity.userID != 0);
        assertVideoShown(ufo);
        // f[0] is the aileron and f[2] the throttle: a centred stick and zero throttle.
        drone.nextFrame("sticks at rest", f -> f[0] == 128 && f[2] == 0);
        assertTrue(manager().takePhoto());
        // The first photo on fresh storage is numbered 1.
        assertTrue(appears(new File(photos, "IMG_1.jpg")));
    }

    @Test
    public void fhW90PlaysIn720pUntilSwitchedOffAndTakesPhotosAndRecordingsOnTheCard() throws Exception {
        drone = Drone.start();
        gxSelectUFOActivity ufo = connect("172.17.10.1", "FH-W90-0001");
        assertTrue(manager().getWiFiHandler() instanceof WiFiHandlerFHW90Dev);
        assertTrue(manager().isSupportVideoDefinitionSwitch());
        assertTrue(manager().isSupportSD());
        // The SD state that the manager stores once the connection is made; the -1 default means
        // that nothing was stored.
        assertEquals(WiFiHandler.SD_NORMALLY, MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1));
        assertVideoShown(ufo);
        drone.nextFrame("sticks at rest", f -> f[0] == 128 && f[2] == 0);
        // Each photo on the phone takes the next number.
        assertTrue(manager().takePhoto());
        assertTrue(appears(new File(photos, "IMG_1.jpg")));
        assertTrue(manager().takePhoto());
        assertTrue(appears(new File(photos, "IMG_2.jpg")));

        record();
        File avi = new File(videos, "Media_1.avi");
        assertTrue(appears(avi));
        // With 720p preview on, which is the default, the recording's main header gives 1280 by
        // 720.
        assertEquals(1280, aviHeader(avi, AVI_WIDTH));
        assertEquals(720, aviHeader(avi, AVI_HEIGHT));
        // Settings' switch turns 720p off for the next connection.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.hd_preview_switch).performClick();
        settings.destroy();
        connected();
        record();
        avi = new File(videos, "Media_2.avi");
        assertTrue(appears(avi));
        // The second recording after the switch has a height of 480.
        assertEquals(480, aviHeader(avi, AVI_HEIGHT));

        // A photo on the card comes with a copy on the phone; a recording on the card stays there.
        assertTrue(manager().SDTakePhoto());
        // The card's first photo and the phone's third photo (after IMG_1 and IMG_2) must be byte
        // for byte the same.
        assertArrayEquals(Files.readAllBytes(new File(card, "IMG_1.jpg").toPath()),
                Files.readAllBytes(new File(photos, "IMG_3.jpg").toPath()));
        manager().startSDRecord();
        manager().stopSDRecord();
        // The card's recording list, read for the current session's userID, holds exactly one file
        // after one start and stop.
        assertArrayEquals(new String[] {"VID_1.h264"}, gxSelectUFOActivity.getSdRecordList(gxSelectUFOActivity.userID));
    }

    @Test
    public void anykaConnectsFliesAndRecordsThroughTheEncoder() throws Exception {
        // This host's encoder: each frame becomes a 4-byte sample.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1920 * 1080 * 3 / 2, 64,
                (in, out) -> out.put(new byte[] {0, 0, 1, 0x65})));
        drone = Drone.start();
        gxSelectUFOActivity ufo = connect("192.168.0.1", "Anyka-UFO");
        assertTrue(manager().getWiFiHandler() instanceof WiFiHandlerAnyka);
        assertEquals(WiFiHandler.SD_NORMALLY, MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1));
        assertVideoShown(ufo);
        drone.nextFrame("sticks at rest", f -> f[0] == 128 && f[2] == 0);

        assertTrue(manager().takePhoto());
        // Checked at once without polling, so the file must already exist when takePhoto returns.
        assertTrue(new File(photos, "IMG_1.jpg").exists());
        manager().startRecord();
        Thread.sleep(500);
        manager().stopRecord();
        File mp4 = new File(videos, "Media_1.mp4");
        // Polls up to 5 s of real time until the media scanner has been handed the MP4's path,
        // which happens only after the file is complete.
        for (int wait = 0; wait < 50 && !ShadowMediaScannerConnection.getSavedPaths().contains(mp4.getAbsolutePath()); wait++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp4.getAbsolutePath()));
        // 25 frames a second for 500 ms, and the end of the stream.
        byte[] samples = Files.readAllBytes(mp4.toPath());
        // Each sample is 4 bytes, so the length must be a multiple of 4 and at least three samples
        // long.
        assertTrue(samples.length + " bytes", samples.length >= 4 * 3 && samples.length % 4 == 0);
        // ByteBuffer reads big-endian by default, so the encoder's bytes 00 00 01 65 read as
        // 0x00000165.
        assertEquals(0x00000165, ByteBuffer.wrap(samples).getInt());
        // The module's own recording goes beside it.
        assertTrue(new File(videos, "Media_1.h264").exists());
    }

    /** Runs the main looper until the file appears (the drone's buttons act on the UI thread). */
    private static boolean appearsOnUi(File file) throws InterruptedException {
        // Each pass sleeps 100 ms of real time and then advances the looper by 100 ms, so that
        // work posted from the network thread to the UI can run. It gives up after 50 passes.
        for (int wait = 0; wait < 50 && !file.exists(); wait++) {
            Thread.sleep(100);
            later(100);
        }
        return file.exists();
    }

    @Test
    public void bwPlaysInTheScreenViewSendsItsCommandsAndFramesAndObeysTheDronesButtons() throws Exception {
        drone = Drone.start();
        gxSelectUFOActivity ufo = connect("192.168.1.1", "BW-UFO");
        WiFiHandler bw = manager().getWiFiHandler();
        assertTrue(bw instanceof WiFiHandlerBWDev);
        // The player is the first child that the screen container holds.
        View player = ((ViewGroup) ufo.findViewById(R.id.screen)).getChildAt(0);
        assertTrue(player instanceof RTSPPlayerView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(RTSPPlayerView.RTSPPlayerStatus.DECODING, ((RTSPPlayerView) player).status);
        assertEquals(View.INVISIBLE, ufo.findViewById(R.id.lw_ufo_bg).getVisibility());

        // Without a key the sender asks for one; the frames then go on through the player.
        assertTrue(drone.printed.toString(), drone.waitFor("reply GET_MAC"));
        // waitFor searches every line printed so far, so a matching line printed before this call
        // also counts.
        assertTrue(drone.waitFor("udp 8888 data 8 bytes"));
        // -1 is the key's value before one arrives.
        assertNotEquals(-1, SerialEncryptionUtil.key);
        manager().rotateScreen();
        assertTrue(drone.waitFor("ROTATE_SCREEN payload 01 checksum ok"));
        bw.modifyWiFiSsid("BW-Two");
        // The drone prints the new SSID in quotes; the test expects its checksum to be accepted.
        assertTrue(drone.waitFor("MODIFY_SSID ssid \"BW-Two\" checksum ok"));
        bw.modifyWiFiChannel(6);
        assertTrue(drone.waitFor("MODIFY_CHANNEL channel 6 checksum ok"));

        // The drone's buttons, also after Wi-Fi reports the network again.
        drone.send("photo");
        // The BW player saves photos as PNG.
        assertTrue(appearsOnUi(new File(photos, "IMG_1.png")));
        drone.send("record");
        // Polls until the screen's static record flag is set, advancing the looper each pass
        // because the drone's button is handled on the UI thread.
        for (int wait = 0; wait < 50 && !gxSelectUFOActivity.rec_fg; wait++) {
            Thread.sleep(100);
            later(100);
        }
        assertEquals(RTSPPlayerView.RTSPPlayerStatus.RECORDING, ((RTSPPlayerView) player).status);
        drone.send("stop-record");
        assertTrue(appearsOnUi(new File(videos, "Media_1.mp4")));
        // The network is reported again before the next button press, and the next photo must take
        // the next number, IMG_2.
        connected();
        drone.send("photo");
        assertTrue(appearsOnUi(new File(photos, "IMG_2.png")));
    }

    @Test
    public void w10ShowsItsStreamSavesItsFramesAndSendsControlFramesToItsPort() throws Exception {
        // A black 32 × 24 image encoded once as JPEG; every frame sent is that same array.
        BufferedImage picture = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        byte[] frame = jpeg.toByteArray();
        // The module's video port on this machine: a stream of JPEG frames, 25 a second.
        try (ServerSocket video = new ServerSocket(7060, 1, InetAddress.getLoopbackAddress())) {
            // accept gives up after 10 s, so the writer thread ends even if the app never
            // connects.
            video.setSoTimeout(10000);
            Thread stream = new Thread(() -> {
                try (Socket s = video.accept(); OutputStream out = s.getOutputStream()) {
                    // At most 750 frames 40 ms apart, about 30 s; a write after the app closes the
                    // socket throws and ends the loop sooner.
                    for (int n = 0; n < 750; n++) {
                        out.write(frame);
                        out.flush();
                        Thread.sleep(40);
                    }
                } catch (Exception e) {
                    // the app closed the stream
                }
            });
            stream.start();
            connect("192.168.10.99", "W10-UFO");
            WiFiHandler w10 = manager().getWiFiHandler();
            assertTrue(w10 instanceof WiFiHandlerW10Dev);
            // Waits up to 3 s for the first valid control frame on the handler's own socket.
            frameOn(w10);
            // The module's frames show in place of the background.
            long end = System.currentTimeMillis() + 5000;
            // Runs the looper until the image view has a drawable or 5 s of real time have passed.
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (((ImageView) flight.get().findViewById(R.id.video_view)).getDrawable() == null
                    && System.currentTimeMillis() < end);
            assertNotNull(((ImageView) flight.get().findViewById(R.id.video_view)).getDrawable());
            assertEquals(View.INVISIBLE, flight.get().findViewById(R.id.lw_ufo_bg).getVisibility());

            assertTrue(manager().takePhoto());
            File photo = new File(photos, "IMG_1.jpg");
            assertTrue(appears(photo));
            // The saved photo must equal one received JPEG frame byte for byte.
            assertArrayEquals(frame, Files.readAllBytes(photo.toPath()));
            manager().startRecord();
            Thread.sleep(300);
            manager().stopRecord();
            File avi = new File(videos, "Media_1.avi");
            // 300 ms at about 25 frames a second gives about 7 frames; at least 2 are required.
            // The width matches the 32-pixel image.
            assertTrue(aviHeader(avi, AVI_FRAMES) >= 2);
            assertEquals(32, aviHeader(avi, AVI_WIDTH));
            // Destroying the screen before joining lets the app close its connection, so the
            // writer's next write fails and the thread ends within the join's 5 s.
            flight.destroy();
            flight = null;
            stream.join(5000);
        }
    }

    @Test
    public void esp8266SendsControlFramesAndBindsItsPortAgainOnANewConnection() throws Exception {
        // No drone process is started here; each handler's frames are read from its own socket.
        connect("192.168.4.1", "ESP8266-UFO");
        WiFiHandler first = manager().getWiFiHandler();
        assertTrue(first instanceof WiFiHandler8266Dev);
        byte[] frame = frameOn(first);
        // At rest byte 1 of the frame holds 128.
        assertEquals(128, frame[1] & 0xFF);

        // Wi-Fi reports the network again: the new handler takes over the port.
        connected();
        WiFiHandler second = manager().getWiFiHandler();
        assertNotSame(first, second);
        frameOn(second);

        flight.destroy();
        flight = null;
        // Binding port 8033 after the screen is gone throws a BindException if the handler still
        // holds it; the socket is closed at once.
        new DatagramSocket(8033).close();
    }

    @Test
    public void withTheirPortsHeldByAnotherSocketTheESP8266AndBWConnectWithoutACrash() throws Exception {
        // Both sockets hold ports 8033 and 1024 before the app connects, and the try block frees
        // them afterwards.
        try (DatagramSocket control = new DatagramSocket(8033); DatagramSocket buttons = new DatagramSocket(1024)) {
            connect("192.168.4.1", "ESP8266-UFO");
            // Switches to the BW module's network while the ESP8266 connection stands, so that the
            // BW handler also meets its port already in use.
            TestApp.joinWifi("192.168.1.1", "BW-UFO");
            connected();
            assertTrue(manager().getWiFiHandler() instanceof WiFiHandlerBWDev);
            // Gives the app's threads time to fail before the ports are freed and the crash list
            // is checked.
            Thread.sleep(300);
        }
        // An empty list prints as "[]", so any uncaught exception shows in the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aConnectionThatWifiLeavesDuringItsLoginEndsWithoutACrash() throws Exception {
        // The test answers the W90's login as its drone, after the phone has joined another network.
        try (DatagramSocket drone = new DatagramSocket(8888, InetAddress.getLoopbackAddress())) {
            drone.setSoTimeout(5000);
            TestApp.joinWifi("172.17.10.1", "FH-W90-0001");
            flight = TestApp.play();
            TestApp.wifiState(NetworkInfo.State.CONNECTED);
            WiFiHandler w90 = manager().getWiFiHandler();
            DatagramPacket login = new DatagramPacket(new byte[160], 160);
            // Waits up to 5 s for the login datagram; its source address is where the late answer
            // goes.
            drone.receive(login);
            TestApp.joinWifi("0.0.0.0", "HomeNetwork");
            TestApp.wifiState(NetworkInfo.State.CONNECTED);
            assertNull(manager().getWiFiHandler());
            byte[] session = "SESSION 1".getBytes("US-ASCII");
            // The session answer arrives only after the handler was dropped, and goes to the
            // socket that sent the login.
            drone.send(new DatagramPacket(session, session.length, login.getSocketAddress()));
            // Real time for the app's thread to handle the late answer before the session is
            // closed.
            Thread.sleep(500);
            // The session that the late login opened goes.
            w90.closeConnection();
        }
        assertEquals("[]", crashes.toString());
    }
}
