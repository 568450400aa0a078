/*
 * Each test opens the flight screen through TestApp.play and, when it needs the drone, connects
 * it: the phone joins the network of the given gateway, the Drone process starts, and a
 * NETWORK_STATE_CHANGED broadcast reports CONNECTED. connect then polls the stored SD state,
 * because the connection is made on the manager's own thread. Touches go through the Fingers
 * helper as MotionEvents sent to the window's decor view, so the layout decides which view gets
 * them. Stick results are read from the drone's printed frames through Drone.nextFrame, or
 * straight from the rudder and activity fields. The main looper is paused, so idle and later run
 * queued UI work and stand for elapsed time on it.
 */
package com.milerix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.opengles.EyeViewLayout;
import com.android.opengles.GLFrameRenderer;
import com.app.util.IndicatorView;
import com.bellaRex.GXWiFiManager;
import com.sollelia.R;
import com.tornerio.fragments.ShowPictures;
import com.util.TrackControlPaintView;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW90Dev;
import com.util.gx_Rudder;
import com.util.picture_viewer.PictureViewFra;
import com.util.serial.SerialSender;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The flight screen, opened from Home's Play, connected to the drone stand-in and flown; its photo,
 * recording, SD card, view modes, remote triggers, navigation and playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class FlightScreenTest {

    /**
     * A fresh folder for each test, used as the drone's card or for playback files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Kept so that tearDown can destroy the screen; tests that destroy it themselves set it to
     * null.
     */
    private ActivityController<gxSelectUFOActivity> flight;
    private Drone drone;
    private File photos, videos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        photos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Photo");
        videos = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/UFO_Video");
        // The shutter sound, as the media framework would play it, in a new player each test.
        ShowPictures.mediaPlayer = null;
        // ShadowMediaPlayer needs media info for each data source it prepares; this gives the
        // shutter sound's resource URI a duration of 300 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.sollelia/" + R.raw.camera1),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void tearDown() throws Exception {
        if (flight != null) {
            flight.destroy();
        }
        if (drone != null) {
            drone.close();
        }
        // Cleared even in tests that never set it.
        System.clearProperty("drone.sdcard");
    }

    /** Home's Play, with storage granted and location on. */
    private gxSelectUFOActivity play() {
        // Stored in the field so that tearDown destroys it.
        flight = TestApp.play();
        return flight.get();
    }

    /** The phone joins the FH W60 module's Wi-Fi, and Wi-Fi reports it CONNECTED. */
    private gxSelectUFOActivity connectW60(String ssid) throws Exception {
        // The W60 module's gateway, with the SSID chosen by the test.
        return connect("172.16.10.1", ssid);
    }

    /** The phone joins the Wi-Fi of the module at that gateway, and Wi-Fi reports it CONNECTED. */
    private gxSelectUFOActivity connect(String gateway, String ssid) throws Exception {
        TestApp.joinWifi(gateway, ssid);
        // Started after the network is set and before the screen opens, so the drone is listening
        // when the connection begins.
        drone = Drone.start();
        gxSelectUFOActivity ufo = play();
        wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        // The connection is made on the manager's own thread; storing the SD state is its last step.
        long end = System.currentTimeMillis() + 10000;
        // -1 is the default passed in, meaning that nothing was stored yet. The loop polls every
        // 20 ms of real time for up to 10 s, and the assertion message reports a connection that
        // never finished.
        while (MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1) == -1) {
            assertTrue("the connection was not made", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Lets UI updates that the manager's thread posted run before the activity is returned.
        later(300);
        return ufo;
    }

    private void wifi(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Arguments in order: detailed state, TYPE_WIFI, subtype 0, available, state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Runs the receivers at once, since the broadcast is delivered through the paused main
        // looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static gx_Rudder rudder(gxSelectUFOActivity ufo) {
        return (gx_Rudder) ufo.findViewById(R.id.rudder);
    }

    private static int centreX(View v) {
        // getLeft and getTop are relative to the view's parent, so this centre is in the parent's
        // coordinates.
        return v.getLeft() + v.getWidth() / 2;
    }

    private static int centreY(View v) {
        return v.getTop() + v.getHeight() / 2;
    }

    /** A finger tapping the screen where the view is shown. */
    private static void tap(gxSelectUFOActivity ufo, int id) {
        tap(ufo, ufo.findViewById(id));
    }

    private static void tap(gxSelectUFOActivity ufo, View v) {
        // Runs pending layout first, so that the view's position is current.
        idle();
        int[] at = new int[2];
        // Window coordinates, so the tap lands even when the view sits in a scrolled or nested
        // parent.
        v.getLocationInWindow(at);
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        fingers.up(0);
        // Runs the click work that the touch posted.
        idle();
    }

    private static void tapAt(gxSelectUFOActivity ufo, int x, int y) {
        // Coordinates are used as given, with no looper run before or after.
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, x, y);
        fingers.up(0);
    }

    @Test
    public void playOpensTheFlightScreenWithSticksTrimsAndBackground() throws Exception {
        gxSelectUFOActivity ufo = play();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, gxSelectUFOActivity.class), 0);
        // Checks both the manifest's declared orientation and the configuration that the screen
        // actually got.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ufo.getResources().getConfiguration().orientation);
        assertTrue((ufo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(gxSelectUFOActivity.isRunning());
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.lw_ufo_bg).getVisibility());
        // The screen's static photo button must be this screen's own view.
        assertSame(ufo.findViewById(R.id.lw_ufo_photo), gxSelectUFOActivity.imgBtnPhoto);

        // The wheels and trim bars lie where the sticks and trim marks take their touches.
        gx_Rudder rudder = rudder(ufo);
        // The rudder's private per-wheel centres, in order: left wheel, right wheel, and three
        // trim backgrounds. Only the left wheel's y is its bottom edge rather than its centre.
        int[] dx = ReflectionHelpers.getField(rudder, "bmrock_dx");
        int[] dy = ReflectionHelpers.getField(rudder, "bmrock_dy");
        View left = ufo.findViewById(R.id.lw_ufo_left);
        View right = ufo.findViewById(R.id.lw_ufo_right);
        assertEquals(centreX(left), dx[0]);
        assertEquals(left.getBottom(), dy[0]);
        assertEquals(centreX(right), dx[1]);
        assertEquals(centreY(right), dy[1]);
        assertEquals(centreX(ufo.findViewById(R.id.lw_ufo_middom_bg)), dx[2]);
        assertEquals(centreY(ufo.findViewById(R.id.lw_ufo_middom_bg)), dy[2]);
        assertEquals(centreX(ufo.findViewById(R.id.lw_ufo_wt_bg)), dx[3]);
        assertEquals(centreY(ufo.findViewById(R.id.lw_ufo_wt_bg)), dy[3]);
        assertEquals(centreX(ufo.findViewById(R.id.lw_ufo_leftbottom_bg)), dx[4]);
        assertEquals(centreY(ufo.findViewById(R.id.lw_ufo_leftbottom_bg)), dy[4]);
        // At rest the throttle is 0 and the aileron centred at 128.
        assertEquals(0, rudder.throvalue);
        assertEquals(128, rudder.ailevalue);

        // GX_FPV: no headless or camera buttons; take-off and landing only in altitude hold.
        for (int id : new int[] {R.id.lw_ufo_back, R.id.emergency_stop, R.id.lw_ufo_360, R.id.calibration,
                R.id.speed_level, R.id.keep_high, R.id.lw_ufo_gra, R.id.lock_switch, R.id.track_control_switch}) {
            // The view's resource name is the assertion message, so a failure names the button.
            assertEquals(ufo.getResources().getResourceEntryName(id), View.VISIBLE, ufo.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.take_off, R.id.landing, R.id.track_control_grade}) {
            assertEquals(ufo.getResources().getResourceEntryName(id), View.GONE, ufo.findViewById(id).getVisibility());
        }
    }

    @Test
    public void connectsToTheW60ModuleStartsVideoAndTheSenderAndStoresTheSDState() throws Exception {
        // The card is the empty root folder; the property is set before connecting.
        File card = folder.getRoot();
        System.setProperty("drone.sdcard", card.getAbsolutePath());
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");

        assertTrue(GXWiFiManager.getInstance().getWiFiHandler() instanceof WiFiHandlerFHW60Dev);
        assertEquals(0, gxSelectUFOActivity.devType);
        assertTrue(gxSelectUFOActivity.userID != 0);
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.surfaceView1).getVisibility());
        assertEquals(View.INVISIBLE, ufo.findViewById(R.id.lw_ufo_bg).getVisibility());
        assertEquals(2, MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1));
        // f[2] is the throttle, 0 with no finger down.
        int[] frame = drone.nextFrame("any frame", f -> true);
        assertEquals(0, frame[2]);
    }

    @Test
    public void withNoDroneAnsweringTheW60LoginFailsAndNoConnectionIsMade() throws Exception {
        TestApp.joinWifi("172.16.10.1", "FH-W60-0001");
        gxSelectUFOActivity ufo = play();
        wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        // The login waits a second for an answer.
        Thread.sleep(1500);
        later(300);
        assertTrue(GXWiFiManager.getInstance().getWiFiHandler() instanceof WiFiHandlerFHW60Dev);
        assertEquals(0, gxSelectUFOActivity.userID);
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.lw_ufo_bg).getVisibility());
        // Still the default: a failed login stores no SD state.
        assertEquals(-1, MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", -1));
    }

    @Test
    public void theSticksSetThrottleYawPitchAndRollInTheFramesThatReachTheDrone() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        Fingers fingers = new Fingers(ufo);
        int lx = fingers.lx, rx = fingers.rx, cy = fingers.cy;
        // Centred aileron, elevator and rudder with zero throttle: the frame order is aileron,
        // elevator, throttle, rudder, flags.
        drone.nextFrame("sticks at rest", f -> f[0] == 128 && f[1] == 128 && f[2] == 0 && f[3] == 128);

        // About every 70 ms: ten frames take at least 700 ms.
        long first = drone.matchedAt;
        int[] seen = {0};
        // The counter goes up once for each frame after the first match, so this returns the
        // tenth, ten gaps later. At about 70 ms a gap that is 700 ms; the 650 bound leaves 50 ms
        // for timing noise, and 3000 catches a stalled sender.
        drone.nextFrame("ten frames on", f -> ++seen[0] == 10);
        long elapsed = drone.matchedAt - first;
        assertTrue(elapsed + " ms", elapsed >= 650 && elapsed < 3000);

        // The finger starts 5 px above the bottom of the left wheel and moves to 50 px above its
        // centre: throttle up, yaw still centred.
        fingers.down(0, lx, cy + fingers.r - 5);
        fingers.move(0, lx, cy - 50);
        drone.nextFrame("throttle up", f -> f[2] > 128 && f[3] == 128);
        // Moving 60 px to the right at the same height adds right yaw while the throttle stays up.
        fingers.move(0, lx + 60, cy - 50);
        drone.nextFrame("yaw right", f -> f[2] > 128 && f[3] > 128);

        // A second finger on the right wheel becomes pointer index 1.
        fingers.down(1, rx, cy);
        fingers.move(1, rx + 60, cy - 60);
        int[] frame = drone.nextFrame("roll right and pitch forward", f -> f[0] > 128 && f[1] > 128);
        // The throttle at this moment, which must not change when either finger lifts.
        int throttle = frame[2];
        fingers.move(1, rx - 60, cy + 60);
        drone.nextFrame("roll left and pitch back", f -> f[0] < 128 && f[1] < 128);

        // Releasing the direction stick centres it; the throttle stays where it is.
        fingers.up(1);
        drone.nextFrame("direction centred", f -> f[0] == 128 && f[1] == 128 && f[2] == throttle);
        fingers.up(0);
        drone.nextFrame("yaw centred, throttle kept", f -> f[3] == 128 && f[2] == throttle);
    }

    @Test
    public void trimTapsMoveTheTrimsAndMarksAreKeptAndResetFromSettings() {
        gxSelectUFOActivity ufo = play();
        gx_Rudder rudder = rudder(ufo);
        for (int i = 0; i < 3; i++) {
            // Three taps at the right end of the roll trim bar, one at the left of the yaw bar and
            // two on the pitch bar. At 4 a tap that gives trims of 12, -4 and 8.
            tapAt(ufo, ufo.rollX4, ufo.rollY1 + ufo.rollHeight / 2);
        }
        tapAt(ufo, ufo.yawX1, ufo.yawY1 + ufo.yawHeight / 2);
        tapAt(ufo, ufo.pitchX3 + ufo.pitchWidth / 2, ufo.pitchY1);
        tapAt(ufo, ufo.pitchX3 + ufo.pitchWidth / 2, ufo.pitchY1);
        assertEquals(12, rudder.Leavl);
        assertEquals(-4, rudder.LLeavl);
        assertEquals(8, rudder.Vertical);
        // The channels rest on the trimmed centre, and the marks have moved along their bars.
        assertEquals(140, ufo.getRudderAilevalue());
        assertEquals(124, ufo.getRudderRudovalue());
        assertEquals(136, ufo.getRudderElevvalue());
        assertTrue((int) ReflectionHelpers.getField(rudder, "rollMarkOffset") > 0);
        assertTrue((int) ReflectionHelpers.getField(rudder, "yawMarkOffset") < 0);
        assertTrue((int) ReflectionHelpers.getField(rudder, "pitchMarkOffset") < 0);

        // Auto-save is on by default: the next flight starts with the same trims.
        ufo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        flight.destroy();
        ufo = play();
        assertEquals(12, rudder(ufo).Leavl);
        assertEquals(-4, rudder(ufo).LLeavl);
        assertEquals(8, rudder(ufo).Vertical);
        assertEquals(140, ufo.getRudderAilevalue());

        // Settings' reset puts them back to 0 for the next flight.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the reset dialog; the test confirms it with the dialog's neutral button.
        settings.findViewById(R.id.lw_clean_parameters).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        // Settings is left open; only the flight screen is replaced.
        flight.destroy();
        ufo = play();
        assertEquals(0, rudder(ufo).Leavl);
        assertEquals(0, rudder(ufo).LLeavl);
        assertEquals(0, rudder(ufo).Vertical);
        assertEquals(0, (int) ReflectionHelpers.getField(rudder(ufo), "rollMarkOffset"));
        assertEquals(128, ufo.getRudderAilevalue());
    }

    @Test
    public void oneKeyButtonsSetTheirBitsInTheFrame() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        // Take-off and landing show in altitude hold, which also rests the throttle at half.
        tap(ufo, R.id.keep_high);
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.take_off).getVisibility());
        drone.nextFrame("altitude hold", f -> f[2] == 128 && f[4] == 0);
        // Each pair is a button and the flag bit that the test expects in f[4] after it is tapped.
        int[][] buttons = {{R.id.take_off, 0x02}, {R.id.landing, 0x04}, {R.id.emergency_stop, 0x08}};
        for (int[] button : buttons) {
            tap(ufo, button[0]);
            drone.nextFrame("flag " + button[1], f -> f[4] == button[1]);
            // Advances the looper 500 ms, after which the test expects the flag to be clear.
            later(500);
            drone.nextFrame("flag cleared", f -> f[4] == 0);
        }
        tap(ufo, R.id.calibration);
        drone.nextFrame("calibrate", f -> f[4] == 0x80);
        // The calibration flag must still be set after 2900 ms of looper time and clear after
        // 3000.
        later(2900);
        drone.nextFrame("still calibrating", f -> f[4] == 0x80);
        later(100);
        drone.nextFrame("calibrated", f -> f[4] == 0);

        // The 360 flip: armed, then the direction stick picks the side, once.
        tap(ufo, R.id.lw_ufo_360);
        // Tapping the flip sets its flag while the aileron stays at 128.
        drone.nextFrame("flip armed", f -> f[4] == 0x40 && f[0] == 128);
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, fingers.rx, fingers.cy);
        fingers.move(0, fingers.rx + 60, fingers.cy);
        // Moving the right wheel's finger 60 px to the right gives the aileron full right, 0xFF,
        // with the flip flag still set.
        drone.nextFrame("flip right", f -> f[4] == 0x40 && f[0] == 0xFF);
        fingers.up(0);
        later(500);
        // After the finger lifts and 500 ms of looper time, the test expects the flag cleared and
        // the aileron back at 128.
        drone.nextFrame("flip done", f -> f[4] == 0 && f[0] == 128);
    }

    @Test
    public void speedLevelAltitudeHoldAndThrottleLockShapeTheStickValues() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        Fingers fingers = new Fingers(ufo);
        int lx = fingers.lx, rx = fingers.rx, cy = fingers.cy, r = fingers.r;

        // Full right at 100, then at 30 (the next level): 128 + 80, then 128 + 40.
        fingers.down(0, rx, cy);
        // A full right throw is one radius from the centre.
        fingers.move(0, rx + r, cy);
        drone.nextFrame("full right at 100", f -> f[0] == 208);
        fingers.up(0);
        // One tap moves the speed level from 100 to the next level, THIRTY.
        tap(ufo, R.id.speed_level);
        assertEquals(com.util.serial.ControlParameterRange.THIRTY, ufo.getControlParameter());
        fingers.down(0, rx, cy);
        fingers.move(0, rx + r, cy);
        drone.nextFrame("full right at 30", f -> f[0] == 168);
        fingers.up(0);
        // The level is stored as a factor; the test expects 0 for THIRTY.
        assertEquals(0, new MySharedPreferences(app).getPositionControlPercentageFactor());

        // Altitude hold: the released throttle returns to half.
        tap(ufo, R.id.keep_high);
        fingers.down(0, lx, cy);
        // One radius up is full throttle, 255.
        fingers.move(0, lx, cy - r);
        drone.nextFrame("throttle full", f -> f[2] == 255);
        fingers.up(0);
        drone.nextFrame("throttle back to half", f -> f[2] == 128);
        assertTrue(new MySharedPreferences(app).getKeepHighSwitch());

        // Throttle lock: the released throttle drops to 0.
        tap(ufo, R.id.lock_switch);
        fingers.down(0, lx, cy);
        fingers.move(0, lx, cy - r);
        drone.nextFrame("throttle full", f -> f[2] == 255);
        fingers.up(0);
        drone.nextFrame("throttle locked", f -> f[2] == 0);
    }

    @Test
    public void tiltControlMovesTheDirectionStickWithThePhone() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before the screen opens, so that the screen can find the accelerometer.
        shadowOf(sm).addSensor(accelerometer);
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        tap(ufo, R.id.lw_ufo_gra);
        // Right edge down and top edge away: roll right, pitch forward.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {-3, 3, 9}).build());
        drone.nextFrame("tilted right and forward", f -> f[0] > 128 && f[1] > 128);

        // Touches no longer move the direction stick.
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, fingers.rx, fingers.cy);
        // Moving 80 px to the left would give left roll; the frame must still show the tilt.
        fingers.move(0, fingers.rx - 80, fingers.cy);
        drone.nextFrame("still tilted right", f -> f[0] > 128);
        fingers.up(0);

        tap(ufo, R.id.lw_ufo_gra);
        drone.nextFrame("tilt off", f -> f[0] == 128 && f[1] == 128);
        // Turning tilt off must also unregister the screen as a sensor listener.
        assertFalse(shadowOf(sm).hasListener(ufo));
    }

    @Test
    public void trackFlightDrawsAPathInsteadOfSteeringAndReplaysIt() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        tap(ufo, R.id.track_control_switch);
        assertEquals(View.VISIBLE, ufo.findViewById(R.id.track_control_grade).getVisibility());
        assertTrue(new MySharedPreferences(app).getTrackControlModeSwitch());
        gx_Rudder rudder = rudder(ufo);
        tap(ufo, R.id.track_control_grade);
        // One tap moves the grade from its start to CONTROL_RANGE_GRADE2.
        assertEquals(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE2, rudder.getTrackControlGrade());

        // A finger on the direction stick's side draws the path; the sticks stay centred.
        Fingers fingers = new Fingers(ufo);
        // The stroke starts 100 px left of the right wheel's centre and ends, after 10 steps of 20
        // px, 100 px to its right.
        int x = fingers.rx - 100, y = fingers.cy;
        fingers.down(0, x, y);
        for (int step = 1; step <= 10; step++) {
            fingers.move(0, x + step * 20, y);
        }
        // The paint view's private path, read by reflection.
        Path drawn = ReflectionHelpers.getField(ufo.mTrackControlPaintView, "trackPath");
        assertFalse(drawn.isEmpty());
        // Sticks centred while the path is drawn.
        drone.nextFrame("sticks centred while drawing", f -> f[0] == 128 && f[1] == 128);
        // Releasing it starts the replay of the path as stick movement.
        fingers.up(0);
        // The rudder's private animator, which replays the path as stick movement.
        ObjectAnimator replay = ReflectionHelpers.getField(rudder, "trackControlAnimator");
        assertTrue(replay.isStarted());

        tap(ufo, R.id.track_control_switch);
        assertEquals(View.GONE, ufo.findViewById(R.id.track_control_grade).getVisibility());
        // Turning the mode off also clears the stored switch.
        assertFalse(new MySharedPreferences(app).getTrackControlModeSwitch());
    }

    @Test
    public void whileATrackIsDrawnTheThrottleFollowsItsOwnFinger() {
        gxSelectUFOActivity ufo = play();
        tap(ufo, R.id.track_control_switch);
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, fingers.rx - 100, fingers.cy);
        fingers.down(1, fingers.lx, fingers.cy);
        // The second finger goes one radius up on the left wheel while the first is still drawing.
        fingers.move(1, fingers.lx, fingers.cy - fingers.r);
        fingers.move(0, fingers.rx - 60, fingers.cy);
        // Full throttle, even though the drawing finger moved after the throttle finger.
        assertEquals(255, ufo.getRudderThrovalue());
    }

    @Test
    public void aSecondTrackReplacesTheFirst() {
        gxSelectUFOActivity ufo = play();
        tap(ufo, R.id.track_control_switch);
        Fingers fingers = new Fingers(ufo);
        int x = fingers.rx - 100, y = fingers.cy;
        fingers.down(0, x, y);
        // The first stroke is horizontal, 200 px long.
        fingers.move(0, x + 200, y);
        fingers.up(0);
        fingers.down(0, x, y + 50);
        // The second stroke is vertical, from 50 px below to 50 px above the start.
        fingers.move(0, x, y - 50);
        fingers.up(0);
        RectF shown = new RectF();
        ((Path) ReflectionHelpers.getField(ufo.mTrackControlPaintView, "trackPath")).computeBounds(shown, true);
        // Bounds of zero width at x, from y − 50 to y + 50: only the second stroke remains in the
        // path.
        assertEquals(new RectF(x, y - 50, x, y + 50), shown);
    }

    @Test
    public void backClosesTheConnectionStopsTheSenderAndReturnsHome() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        drone.nextFrame("a frame", f -> true);
        tap(ufo, R.id.lw_ufo_back);

        assertEquals(HomeActivity.class.getName(), TestApp.next(ufo));
        assertTrue(ufo.isFinishing());
        assertEquals(0, gxSelectUFOActivity.userID);
        assertSame(app, ReflectionHelpers.getStaticField(GXWiFiManager.class, "mContext"));
        assertNull(ReflectionHelpers.getField(GXWiFiManager.getInstance(), "mSerialSender"));
        Thread.sleep(300);
        int frames = drone.count();
        Thread.sleep(300);
        assertEquals(frames, drone.count());
        flight.destroy();
        flight = null;
        assertFalse(gxSelectUFOActivity.isRunning());
    }

    @Test
    public void aSenderStoppedBeforeItsThreadBeginsEnds() throws Exception {
        // A null second argument; the sender is never connected to a drone here.
        SerialSender sender = new SerialSender(play(), null);
        sender.stopSender();
        sender.startSender();
        // The thread must end within 1 s when it was stopped before it started.
        sender.join(1000);
        assertFalse(sender.isAlive());
    }

    @Test
    public void aTalkStoppedBeforeItsThreadBeginsStaysStopped() throws Exception {
        TalkThread talk = new TalkThread();
        // Start and stop are called before the recording thread has begun its work.
        talk.startRecording();
        talk.stopRecording();
        Thread.sleep(300);
        boolean recording = talk.isRecording();
        // A second stop, so that nothing is left recording after the test.
        talk.stopRecording();
        assertFalse(recording);
    }

    @Test
    public void theSpaceBarOfAKeyboardTypesASpace() {
        DummyEdit edit = new DummyEdit(app);
        // Creates the input connection that the key goes through, read back as ic.
        edit.onCreateInputConnection(new EditorInfo());
        edit.onKey(edit, KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        assertEquals(" ", edit.ic.getTextBeforeCursor(1, 0).toString());
    }

    @Test
    public void aTrimStopsAt48SnapsToCentreAndIsSavedOnlyWithAutoSave() {
        // Saved trims of 2 (an older step) and auto-save off.
        new MySharedPreferences(app).Save_Date(0, 0, 0, 2, 0);
        gxSelectUFOActivity ufo = play();
        gx_Rudder rudder = rudder(ufo);
        // A tap at the left end of the roll bar from the saved 2: a step of 4 would give -2, but
        // the trim must snap to 0.
        tapAt(ufo, ufo.rollX1, ufo.rollY1 + ufo.rollHeight / 2);
        assertEquals(0, rudder.Leavl);
        // 13 taps of 4 would give 52; the trim must stop at 48.
        for (int i = 0; i < 13; i++) {
            tapAt(ufo, ufo.rollX4, ufo.rollY1 + ufo.rollHeight / 2);
        }
        assertEquals(48, rudder.Leavl);
        // With auto-save off the stored roll trim is still the 2 saved before the test.
        assertEquals(2, new MySharedPreferences(app).Get_Date()[3]);

        // Right-hand mode: full right yaw with the yaw trim at +48 stays full right.
        flight.destroy();
        // Right-hand mode, then saved trims with the yaw trim at 48.
        new MySharedPreferences(app).Save_Replacement_Date(1);
        new MySharedPreferences(app).Save_Date(1, 0, 0, 0, 48);
        ufo = play();
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, fingers.lx, fingers.cy);
        fingers.move(0, fingers.lx + fingers.r, fingers.cy);
        // 128 plus a full right throw plus the trim of 48 would pass 255; the channel must stay at
        // 255.
        assertEquals(255, ufo.getRudderRudovalue());
    }

    @Test
    public void theDirectionStickFollowsItsFingerAfterTheThrottleFingerLifts() {
        gxSelectUFOActivity ufo = play();
        Fingers fingers = new Fingers(ufo);
        int rx = fingers.rx, cy = fingers.cy;
        // The throttle finger goes down first, so it takes pointer index 0.
        fingers.down(0, fingers.lx, cy - 40);
        fingers.down(1, rx, cy);
        fingers.move(1, rx + 80, cy);
        assertTrue(ufo.getRudderAilevalue() > 128);
        fingers.up(0);
        // After the first finger lifts, the direction finger becomes index 0, and its return to
        // the centre must still move the stick.
        fingers.move(1, rx, cy);
        assertEquals(128, ufo.getRudderAilevalue());
        fingers.move(1, rx - 80, cy);
        assertTrue(ufo.getRudderAilevalue() < 128);
        fingers.up(1);
        assertEquals(128, ufo.getRudderAilevalue());
    }

    @Test
    public void inReverseModeEachStickLeavesTheOtherSticksChannelsAsSet() {
        gxSelectUFOActivity ufo = play();
        // Reverse mode inverts the stick, so up and right give values below 128.
        rudder(ufo).setReverseOrientionMode(true);
        Fingers fingers = new Fingers(ufo);
        fingers.down(0, fingers.rx, fingers.cy);
        fingers.move(0, fingers.rx + 60, fingers.cy - 60);
        int aile = ufo.getRudderAilevalue(), elev = ufo.getRudderElevvalue();
        assertTrue(aile < 128 && elev < 128);
        // Putting a finger on the other wheel must not reset the channels that the first finger
        // set.
        fingers.down(1, fingers.lx, fingers.cy);
        assertEquals(aile, ufo.getRudderAilevalue());
        assertEquals(elev, ufo.getRudderElevvalue());

        // Right-hand mode: roll is on the throttle stick, so the direction stick leaves it as set.
        flight.destroy();
        new MySharedPreferences(app).Save_Replacement_Date(1);
        ufo = play();
        rudder(ufo).setReverseOrientionMode(true);
        fingers = new Fingers(ufo);
        // In right-hand mode the right wheel's horizontal movement sets the roll.
        fingers.down(0, fingers.rx + 60, fingers.cy);
        aile = ufo.getRudderAilevalue();
        assertTrue(aile < 128);
        // The left wheel's finger must leave that roll as it was set.
        fingers.down(1, fingers.lx, fingers.cy - 60);
        assertEquals(aile, ufo.getRudderAilevalue());
    }

    @Test
    public void aRiseNearFullThrottleStopsAt255AndReturns() {
        gx_Rudder rudder = rudder(play());
        // Near full: 200 plus the rise passes 255, so it must stop at 255.
        rudder.throvalue = 200;
        rudder.actionRise();
        assertEquals(255, rudder.throvalue);
        // After 800 ms of looper time the throttle must be back at 200.
        later(800);
        assertEquals(200, rudder.throvalue);
    }

    @Test
    public void theFrameCarriesAltitudeHoldForMO9379ModulesAndAChecksum() throws Exception {
        gxSelectUFOActivity ufo = connectW60("MO9379-0001");
        tap(ufo, R.id.keep_high);
        // For this module the frame carries altitude hold as 0x20 in the flags, with the throttle
        // resting at 128.
        int[] frame = drone.nextFrame("altitude hold bit", f -> f[4] == 0x20);
        assertEquals(128, frame[2]);
        tap(ufo, R.id.take_off);
        // Take-off with altitude hold gives 0x21.
        drone.nextFrame("take-off bit of this map", f -> f[4] == 0x21);
        // Every frame received so far had a checksum that the drone accepted.
        assertTrue(drone.checksumsOk);
    }

    /** The phone's photos once there is one (another thread writes them); none after 5 s. */
    private File[] photosOnPhone() throws InterruptedException {
        for (int wait = 0; wait < 50; wait++) {
            // listFiles is null while the folder does not exist yet.
            File[] taken = photos.listFiles();
            if (taken != null && taken.length > 0) {
                return taken;
            }
            Thread.sleep(100);
            // Runs UI work each pass, because the photo is written after work posted to the main
            // looper.
            idle();
        }
        return new File[0];
    }

    private static int image(gxSelectUFOActivity ufo, int id) {
        Drawable drawable = ((ImageView) ufo.findViewById(id)).getDrawable();
        // The resource ID that the drawable was created from, used to tell which icon is shown.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int visibility(gxSelectUFOActivity ufo, int id) {
        return ufo.findViewById(id).getVisibility();
    }

    @Test
    public void thePhotoButtonSavesAPhotoWithTheShutterSoundAndTheLastPhotoOpensInThePictureView() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        // The W60 handler has no SD card or HD switch; this build hides the photo modes, talk,
        // settings and help here.
        for (int id : new int[] {R.id.hd_switch, R.id.record_sd, R.id.record_sd_icon, R.id.last_photo,
                R.id.photograph_mode, R.id.talk, R.id.setting, R.id.help_btn}) {
            assertEquals(ufo.getResources().getResourceEntryName(id), View.GONE, visibility(ufo, id));
        }

        tap(ufo, R.id.lw_ufo_photo);
        File[] taken = photosOnPhone();
        assertEquals(1, taken.length);
        File photo = taken[0];
        // The extension is not checked, only the number.
        assertTrue(photo.getName(), photo.getName().startsWith("IMG_1."));
        // The shutter sound's player, which this test made fresh in setUp.
        assertTrue(shadowOf(ShowPictures.mediaPlayer).isReallyPlaying());
        assertEquals(View.VISIBLE, visibility(ufo, R.id.last_photo));

        tap(ufo, R.id.last_photo);
        // Opening the last photo starts the picture view with the photo's path and the calling
        // screen's name.
        Intent view = shadowOf(ufo).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("gxSelectUFOActivity", view.getStringExtra("CALL_FROM_ACTIVITY"));
        assertEquals(photo.getPath(), view.getStringExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG));
        assertTrue(ufo.isFinishing());
        // Leaving for the picture view ends the session, so userID is back to 0.
        assertEquals(0, gxSelectUFOActivity.userID);
    }

    @Test
    public void theVideoButtonRecordsWithItsTimeShownConvertsTheRecordingAndDropsATooShortOne() throws Exception {
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        // A W10 module's recording, an AVI with no .h264 beside it, keeps its number.
        File w10 = new File(videos, "Media_1.avi");
        videos.mkdirs();
        Files.write(w10.toPath(), new byte[5000]);
        TextView time = (TextView) ufo.findViewById(R.id.lw_ufo_time);
        tap(ufo, R.id.lw_ufo_video);
        assertTrue(gxSelectUFOActivity.rec_fg);
        assertEquals(R.drawable.videoen, image(ufo, R.id.lw_ufo_video));
        assertEquals(View.VISIBLE, time.getVisibility());
        long end = System.currentTimeMillis() + 5000;
        // Polls with real sleeps and looper runs until the timer shows one second, or fails after
        // 5 s.
        while (!"00:01".equals(time.getText().toString())) {
            assertTrue("time shown: " + time.getText(), System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }

        tap(ufo, R.id.lw_ufo_video);
        assertFalse(gxSelectUFOActivity.rec_fg);
        assertEquals(View.GONE, time.getVisibility());
        // Converted, then both files are handed to the media scanner.
        File avi = new File(videos, "Media_2.avi");
        File h264 = new File(videos, "Media_2.h264");
        // Waits up to 5 s for the scanner to be handed the AVI, which happens after conversion.
        for (int wait = 0; wait < 50 && !ShadowMediaScannerConnection.getSavedPaths().contains(avi.getPath()); wait++) {
            Thread.sleep(100);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(avi.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(h264.getPath()));
        assertTrue(avi.length() > 0);
        assertTrue(h264.exists());
        // The existing W10 file must not be changed.
        assertEquals(5000, w10.length());

        // The module's link is lost: nothing is recorded, and the empty recording is deleted.
        wifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        tap(ufo, R.id.lw_ufo_video);
        File empty = new File(videos, "Media_3.h264");
        // The recording file is created even with no link.
        assertTrue(empty.exists());
        tap(ufo, R.id.lw_ufo_video);
        // Waits up to 5 s for the empty recording to be deleted after stop.
        for (int wait = 0; wait < 50 && empty.exists(); wait++) {
            Thread.sleep(100);
        }
        assertFalse(empty.exists());
        // Runs the toast that the stop posted.
        later(100);
        assertEquals(app.getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAnSDCardPhotosGoToCardAndPhoneItRecordsOnTheCardAndFormatsIt() throws Exception {
        File card = folder.newFolder("card");
        // A file on the card, so that formatting has something to remove.
        assertTrue(new File(card, "VID_0001.avi").createNewFile());
        System.setProperty("drone.sdcard", card.getPath());
        gxSelectUFOActivity ufo = connectW60("FH-W60-0001");
        assertEquals(View.VISIBLE, visibility(ufo, R.id.record_sd));
        assertEquals(View.VISIBLE, visibility(ufo, R.id.record_sd_icon));

        // The card's photo is copied to the phone; no second photo is taken for the phone.
        tap(ufo, R.id.lw_ufo_photo);
        assertEquals(1, photosOnPhone().length);
        Thread.sleep(300);
        // After 300 ms there is still only the one copied photo.
        assertEquals(1, photos.list().length);
        assertTrue(shadowOf(ShowPictures.mediaPlayer).isReallyPlaying());

        tap(ufo, R.id.record_sd);
        // The icon changes while recording on the card and back when stopped.
        assertEquals(R.drawable.video_carden, image(ufo, R.id.record_sd));
        tap(ufo, R.id.record_sd);
        assertEquals(R.drawable.video_card, image(ufo, R.id.record_sd));

        // Format: asked first, then the module is polled each second until it is done.
        tap(ufo, R.id.record_sd_icon);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the question; the formatting dialog then replaces it.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog formatting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(formatting.isShowing());
        // The card is already empty while the formatting dialog shows.
        assertArrayEquals(new String[0], card.list());
        // The dialog must still show after 1 s of looper time and close after 2 s, when the drone
        // reports the format done.
        later(1000);
        assertTrue(formatting.isShowing());
        later(1000);
        assertFalse(formatting.isShowing());
        assertEquals(View.VISIBLE, visibility(ufo, R.id.record_sd));

        // Without a card the drone reports none, and its card controls go.
        assertTrue(card.delete());
        wifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // A disconnect then connect makes a new connection that finds no card.
        wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        long end = System.currentTimeMillis() + 5000;
        // Polls until the card controls are gone, running the looper each pass, for up to 5 s.
        while (visibility(ufo, R.id.record_sd) != View.GONE) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, visibility(ufo, R.id.record_sd_icon));
    }

    @Test
    public void splitScreenRotationHDAndEyeViewModes() throws Exception {
        gxSelectUFOActivity ufo = connect("172.17.10.1", "FH-W90-0001");
        assertTrue(GXWiFiManager.getInstance().getWiFiHandler() instanceof WiFiHandlerFHW90Dev);
        MySharedPreferences preferences = new MySharedPreferences(app);
        tap(ufo, R.id.two_screen_switch);
        assertTrue(preferences.getTwoScreenSwitch());
        assertTrue(GXWiFiManager.getInstance().getWiFiHandler().isTwoScreen());
        assertEquals(View.GONE, visibility(ufo, R.id.lw_ufo_toppos));
        assertEquals(View.GONE, visibility(ufo, R.id.lw_ufo_midpos));
        tap(ufo, R.id.two_screen_switch);
        assertFalse(preferences.getTwoScreenSwitch());
        assertFalse(GXWiFiManager.getInstance().getWiFiHandler().isTwoScreen());
        assertEquals(View.VISIBLE, visibility(ufo, R.id.lw_ufo_toppos));

        // The module turns its picture by 180 degrees: orientation 0 and 3 alternate.
        int orientation = gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID);
        tap(ufo, R.id.rotate_screen);
        assertEquals(3 - orientation, gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID));
        tap(ufo, R.id.rotate_screen);
        assertEquals(orientation, gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID));

        // HD preview is on by default; this module's switch turns it off and keeps it.
        assertEquals(R.drawable.hd_720pen, image(ufo, R.id.hd_switch));
        tap(ufo, R.id.hd_switch);
        assertFalse(preferences.getHD720Preview());
        assertEquals(R.drawable.hd_720p, image(ufo, R.id.hd_switch));

        EyeViewLayout eyeView = (EyeViewLayout) ufo.findViewById(R.id.eye_view);
        assertEquals(View.INVISIBLE, eyeView.getVisibility());
        tap(ufo, R.id.eye_view_button);
        assertEquals(View.VISIBLE, eyeView.getVisibility());
        assertEquals(R.drawable.eyeviewen, image(ufo, R.id.eye_view_button));
        // Each mode on the strip, brought into view as a finger would scroll it, then tapped.
        GLFrameRenderer renderer = eyeView.mFrameRender;
        IndicatorView indicator = (IndicatorView) eyeView.findViewById(R.id.indicator);
        // The expected displayMode for ctrlIndex 0 to 12. Mode 13 uses entry 12 through Math.min
        // and is the only mode with bMixMode; for example, mode 3 expects displayMode 5.
        int[] displayModes = {0, 0, 0, 5, 3, 4, 6, 6, 7, 6, 7, 6, 7};
        assertEquals(14, indicator.getChildCount());
        for (int mode = 0; mode < 14; mode++) {
            View label = indicator.getChildAt(mode);
            ((View) indicator.getParent()).scrollTo(label.getLeft(), 0);
            tap(ufo, label);
            assertEquals(mode, renderer.ctrlIndex);
            assertEquals(mode == 13, renderer.bMixMode);
            assertEquals(displayModes[Math.min(mode, 12)], renderer.displayMode);
        }
        // The depth after all modes have been tapped.
        assertEquals(1f, renderer.depth, 0);
        tap(ufo, eyeView.quitButton);
        assertEquals(View.GONE, eyeView.getVisibility());
        assertEquals(R.drawable.eyeview, image(ufo, R.id.eye_view_button));
    }

    @Test
    public void theAlbumOpenedFromFlightReturnsToFlightWhileOpenedFromHomeItReturnsHome() throws Exception {
        // Storage is granted before Home opens, so that the album can list files.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.review_ufo_id).performClick();
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from an album opened at Home returns Home.
        assertEquals(HomeActivity.class.getName(), TestApp.next(album));

        gxSelectUFOActivity ufo = play();
        tap(ufo, R.id.lw_ufo_review);
        Intent intent = shadowOf(ufo).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ufo.isFinishing());
        // After leaving the flight screen, the manager's static context is the application again.
        assertSame(app, ReflectionHelpers.getStaticField(GXWiFiManager.class, "mContext"));
        album = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from an album opened in flight returns to the flight screen.
        assertEquals(gxSelectUFOActivity.class.getName(), TestApp.next(album));
    }

    @Test
    public void playbackShowsNoFlightControlsRunsThePlayerUntilLeftAndTheNextStartIsLive() throws Exception {
        // As the video album starts it for a recording with its .h264 beside the .avi.
        File h264 = folder.newFile("Media_1.h264");
        Files.write(h264.toPath(), new byte[1024]);
        // The static setup that the video album does before it opens playback: API init, the file
        // to play and the playback flag.
        gxSelectUFOActivity.apiInit(0);
        gxSelectUFOActivity.playRecFile = h264.getPath();
        gxSelectUFOActivity.isPlayBack = 1;
        flight = Robolectric.buildActivity(gxSelectUFOActivity.class, new Intent(app, gxSelectUFOActivity.class)
                .putExtra(VideoAlbumActivity.FILE_NAME_FLAG, h264.getPath().replace(".h264", ".avi"))).setup();
        gxSelectUFOActivity ufo = flight.get();
        idle();

        assertEquals(View.VISIBLE, visibility(ufo, R.id.surfaceView1));
        assertEquals(View.VISIBLE, visibility(ufo, R.id.lw_ufo_back));
        for (int id : new int[] {R.id.rudder, R.id.lw_ufo_left, R.id.lw_ufo_right, R.id.lw_ufo_midpos,
                R.id.lw_ufo_photo, R.id.lw_ufo_video, R.id.emergency_stop, R.id.two_screen_switch}) {
            assertEquals(ufo.getResources().getResourceEntryName(id), View.GONE, visibility(ufo, id));
        }
        // No drone connection: the manager still works through the application.
        assertSame(app, ReflectionHelpers.getStaticField(GXWiFiManager.class, "mContext"));
        // Polls for the player's thread by its stack rather than by a reference.
        Thread player = playerThread();
        assertNotNull("the player is not running", player);

        tap(ufo, R.id.lw_ufo_back);
        assertTrue(ufo.isFinishing());
        // Back in playback only finishes the screen; no other screen is started.
        assertNull(shadowOf(ufo).getNextStartedActivity());
        flight.destroy();
        flight = null;
        player.join(5000);
        assertFalse(player.isAlive());
        // Destroying the screen must reset the playback flag, so that the next start is live.
        assertEquals(0, gxSelectUFOActivity.isPlayBack);

        ufo = play();
        assertEquals(View.VISIBLE, visibility(ufo, R.id.rudder));
        // A live start makes the screen the manager's static context.
        assertSame(ufo, ReflectionHelpers.getStaticField(GXWiFiManager.class, "mContext"));
    }

    /** The player's thread, once it runs the player's main loop. */
    private static Thread playerThread() throws InterruptedException {
        // Up to 50 scans, 100 ms apart, of every thread's stack for a frame in a method named
        // nativeInit.
        for (int wait = 0; wait < 50; wait++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getMethodName().equals("nativeInit")) {
                        return thread.getKey();
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Fingers on the screen, as the touch screen reports them to the window, and where the wheels
     * are shown: the centres of the left and right wheel (lx, rx; both at cy), their radius r.
     */
    private static final class Fingers {
        /**
         * The decor view receives each event, so the window's own dispatch finds the target view.
         */
        private final View window;
        /**
         * One {id, x, y} for each finger that is down, in pointer-index order.
         */
        private final List<float[]> down = new ArrayList<>();
        final int lx, rx, cy, r;

        Fingers(gxSelectUFOActivity ufo) {
            window = ufo.getWindow().getDecorView();
            View left = ufo.findViewById(R.id.lw_ufo_left);
            View right = ufo.findViewById(R.id.lw_ufo_right);
            lx = centreX(left);
            rx = centreX(right);
            cy = centreY(right);
            // The right wheel's radius, used as a full stick throw.
            r = right.getWidth() / 2;
        }

        void down(int id, float x, float y) {
            down.add(new float[] {id, x, y});
            // The new finger is last, so its pointer index is the list's last position.
            int index = down.size() - 1;
            // The first finger sends ACTION_DOWN; the others send POINTER_DOWN with their index in
            // bits 8 and up, so a second finger sends 5 | 1 << 8 = 0x105.
            send(index == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_POINTER_DOWN | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }

        void move(int id, float x, float y) {
            // Updates the stored position and sends a move that carries every finger that is down.
            float[] finger = down.get(indexOf(id));
            finger[1] = x;
            finger[2] = y;
            send(MotionEvent.ACTION_MOVE);
        }

        void up(int id) {
            int index = indexOf(id);
            // Sent before the finger is removed, so the event still includes it. The last finger
            // sends ACTION_UP; lifting index 1 of two sends 6 | 1 << 8 = 0x106.
            send(down.size() == 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_POINTER_UP | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            down.remove(index);
        }

        private int indexOf(int id) {
            for (int i = 0; i < down.size(); i++) {
                if (down.get(i)[0] == id) {
                    return i;
                }
            }
            // A lift or move of a finger that is not down fails at once.
            throw new IllegalArgumentException("finger " + id + " is not down");
        }

        private void send(int action) {
            int n = down.size();
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int i = 0; i < n; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                // Pointer IDs stay fixed while indexes shift after a lift, so views can follow
                // each finger.
                properties[i].id = (int) down.get(i)[0];
                properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = down.get(i)[1];
                coords[i].y = down.get(i)[2];
                coords[i].pressure = 1;
                coords[i].size = 1;
            }
            long now = SystemClock.uptimeMillis();
            // Arguments after the coordinates: meta state, button state, x and y precision of 1,
            // device ID, edge flags, source and flags, all 0. Down time equals event time for
            // every event.
            MotionEvent event = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            window.dispatchTouchEvent(event);
            // Recycled once dispatch returns.
            event.recycle();
        }
    }
}
