/*
 * Robolectric tests that launch HomeActivity through TestApp, press its buttons, keys or sensors,
 * and check what it starts next, what it stores and whether it finishes. TestApp.next(activity) is
 * compared against a class name or an intent action, and is expected to be null once nothing more
 * was started. Some tests change shared state before launching: the location providers through
 * setLocation, granted permissions on the application, the static devAvailable flags, and values
 * written through MySharedPreferences. A test that turns on a devAvailable flag must restore it,
 * because the array is static and outlives the test.
 */
package com.milerix;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mylhyl.acp.AcpActivity;
import com.sollelia.R;
import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.tortador.mr100.app.H264Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every test runs in English on a landscape screen of 854 by 480 dp, which is why the English
 * toast and dialog texts are expected unless a test switches the language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class HomeActivityTest {

    /**
     * The Robolectric application, used to reach system service shadows, activities started from
     * it, granted permissions and the "save" preferences.
     */
    private Application app;

    /**
     * Runs before each test. Any static flag a test changes is restored by that test itself, as in
     * the X60 test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.newProcess();
    }

    /**
     * Turns GPS and network location on or off together, so HomeActivity sees location as either
     * fully on or fully off.
     */
    private void setLocation(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Help, Settings and Album are each opened from a freshly launched home. Help finishes home,
     * so reusing the first instance would test a closing activity.
     */
    @Test
    public void showsItsButtonsAndOpensHelpSettingsAndAlbum() {
        HomeActivity home = TestApp.launchHome();
        for (int id : new int[] {R.id.start_view, R.id.help_view, R.id.setting_view, R.id.review_ufo_id,
                R.id.updata_ufo_id, R.id.game_ufo_id, R.id.language_switch}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        home.findViewById(R.id.help_view).performClick();
        assertEquals(InstructionActivity.class.getName(), TestApp.next(home));
        assertTrue(home.isFinishing());

        home = TestApp.launchHome();
        home.findViewById(R.id.setting_view).performClick();
        assertEquals(SettingActivity.class.getName(), TestApp.next(home));

        home = TestApp.launchHome();
        home.findViewById(R.id.review_ufo_id).performClick();
        assertEquals(AlbumSelectActivity.class.getName(), TestApp.next(home));
        // The Album button leaves 2 under "index" in the "save" preferences. The default of 0
        // makes the check fail if the key was never written.
        assertEquals(2, app.getSharedPreferences("save", Context.MODE_PRIVATE).getInt("index", 0));
    }

    /**
     * Storage is not granted beforehand here, so Play must first go through the AcpActivity
     * permission screen before the flight screen.
     */
    @Test
    public void playAsksForStorageThenOpensTheFlightScreen() {
        setLocation(true);
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.start_view).performClick();

        // The first screen started is the permission library's request screen, not the flight
        // screen.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), ask.getComponent().getClassName());
        // Building AcpActivity from the started intent makes it issue the permission request, so
        // the test can answer it.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        String[] asked = shadowOf(acp).getLastRequestedPermission().requestedPermissions;
        // Two permissions are requested, write and read storage, which are the two granted just
        // below.
        assertEquals(2, asked.length);
        // The user grants both.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The grant is set on the application and also reported through the callback. Request code
        // 0 is what this test passes in.
        acp.onRequestPermissionsResult(0, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Once both are granted, home goes on to gxSelectUFOActivity and closes.
        assertEquals(gxSelectUFOActivity.class.getName(), TestApp.next(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void playOpensTheX60ScreenOnAnX60NetworkJoinedAfterHomeOpened() {
        // devAvailable is a static boolean array indexed by device kind. Only the X60 entry is
        // turned on here.
        boolean[] kinds = ReflectionHelpers.getStaticField(ConfigureParameter.class, "devAvailable");
        kinds[ConfigureUtil.GX_X60] = true;
        try {
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
            setLocation(true);
            HomeActivity home = TestApp.launchHome();
            // The X60 network is joined after home is already open, so this checks recognition of
            // a network that changes while home is showing. The same gateway and SSID pair maps to
            // kind 10 in the recognition table below.
            TestApp.joinWifi("192.168.101.1", "X60-UFO");
            TestApp.wifiState(NetworkInfo.State.CONNECTED);
            home.findViewById(R.id.start_view).performClick();
            assertEquals(H264Activity.class.getName(), TestApp.next(home));
        } finally {
            // Restored in finally so a failed assertion cannot leave X60 enabled for later tests.
            kinds[ConfigureUtil.GX_X60] = false;
        }
    }

    @Test
    public void aSecondTapWhileHomeIsClosingOpensNothingMore() {
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.help_view).performClick();
        // The second tap arrives while home is already finishing after Help.
        home.findViewById(R.id.setting_view).performClick();
        assertEquals(InstructionActivity.class.getName(), TestApp.next(home));
        // Null shows that the Settings tap started nothing.
        assertNull(TestApp.next(home));
    }

    @Test
    public void homeDestroyedLetsGoItsSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist in the shadow sensor manager, or home would have nothing to
        // register for.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Setup is enough for home to register itself as a sensor listener, and destroy must
        // remove it.
        assertTrue(shadowOf(sm).hasListener(home));
        controller.destroy();
        assertFalse(shadowOf(sm).hasListener(home));
    }

    @Test
    public void playWithLocationOffOpensLocationSettings() {
        // Permissions are granted first, so Play reaches the location check without the permission
        // screen.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        setLocation(false);
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.start_view).performClick();

        // With both providers off, Play opens the system location settings and shows the English
        // prompt. Home stays open so the user can come back to it.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, TestApp.next(home));
        assertEquals("Please open location !", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void playWithPermissionDeniedStaysHome() {
        setLocation(true);
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.start_view).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        // Write is denied and read is granted. One denial is enough to keep home from moving on.
        acp.onRequestPermissionsResult(0, new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        // Only the system's permission prompt was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestApp.next(home));
        // Nothing follows the system permission prompt, and home is not closing.
        assertNull(TestApp.next(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateAndGameShowComingSoonUntilOk() {
        HomeActivity home = TestApp.launchHome();
        // Update and Game behave alike, so both buttons go through the same checks.
        for (int id : new int[] {R.id.updata_ufo_id, R.id.game_ufo_id}) {
            home.findViewById(id).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog's title is the first child of its content view.
            TextView title = (TextView) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
            assertEquals("Coming soon !", title.getText().toString());
            assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // Idling the main looper lets the dismissal triggered by OK take effect before
            // isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void languageButtonSwitchesBetweenEnglishAndChinese() {
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.language_switch).performClick();
        // The first tap stores 0. Both the toast and the ok string, resolved through
        // StringsFollowLanguage, change to the values expected for setting 0.
        assertEquals(0, new MySharedPreferences(home).getLanguageSwitch());
        assertEquals("\u4e2d\u6587", ShadowToast.getTextOfLatestToast());
        assertEquals("\u786e\u5b9a", com.util.language.StringsFollowLanguage.getString(R.string.ok));

        home.findViewById(R.id.language_switch).performClick();
        // The second tap stores 1 and brings back "English" and "OK", so taps toggle between 0 and
        // 1.
        assertEquals(1, new MySharedPreferences(home).getLanguageSwitch());
        assertEquals("English", ShadowToast.getTextOfLatestToast());
        assertEquals("OK", com.util.language.StringsFollowLanguage.getString(R.string.ok));
    }

    @Test
    public void tiltTurnsTheScreenOnlyWhenRotationIsOn() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);

        // The second argument is the rotate counter. With 0, rotation is off.
        new MySharedPreferences(app).Save_Date(0, 0, 0, 0, 0);
        HomeActivity home = TestApp.launchHome();
        // With rotation off, a strong tilt to one side still leaves the requested orientation
        // unspecified.
        shadowOf(sm).sendSensorEventToListeners(tilt(accelerometer, -7));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());

        // An odd rotate counter (Settings' gravity sensing) turns the screen with the tilt.
        new MySharedPreferences(app).Save_Date(0, 1, 0, 0, 0);
        home = TestApp.launchHome();
        // The event is fed to onSensorChanged directly on the new instance. An x of -7 asks for
        // reverse landscape.
        home.onSensorChanged(tilt(accelerometer, -7));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, home.getRequestedOrientation());
        // An x of 3 leaves the last orientation, reverse landscape, in place. Only x of 7 switches
        // to landscape, so a small tilt does not flip the screen.
        home.onSensorChanged(tilt(accelerometer, 3));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, home.getRequestedOrientation());
        home.onSensorChanged(tilt(accelerometer, 7));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
    }

    /**
     * Builds an accelerometer event with the given x, zero y and a z of 9. Only x varies between
     * the tilts above.
     */
    private static android.hardware.SensorEvent tilt(Sensor sensor, float x) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, 0, 9}).build();
    }

    @Test
    public void backEndsTheApp() {
        HomeActivity home = TestApp.launchHome();
        // Back on home finishes it rather than going to another screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void recognisesEveryEnabledDeviceKind() {
        // Gateway, SSID, the device kind recognised and its handler (null where devAvailable is
        // off). The handlers of the FH and Anyka kinds load their native libraries.
        Object[][] kinds = {
                {"172.16.10.1", "FH-UFO", 0, com.util.WiFiHandlerFHW60Dev.class},
                {"192.168.10.99", "W10-UFO", 1, com.util.WiFiHandlerW10Dev.class},
                {"192.168.10.123", "CX-W10", 2, com.util.WiFiHandlerW10Dev.class},
                {"172.16.10.1", "CX-10WiFi", 3, com.util.WiFiHandlerFHW60Dev.class},
                {"192.168.1.1", "mjx-drone", 4, null},
                {"192.168.0.1", "Anyka-UFO", 5, com.util.WiFiHandlerAnyka.class},
                {"192.168.4.1", "GX-8266", 6, com.util.WiFiHandler8266Dev.class},
                {"192.168.1.1", "BW-UFO", 7, com.util.WiFiHandlerBWDev.class},
                {"172.17.10.1", "W90-UFO", 8, com.util.WiFiHandlerFHW90Dev.class},
                {"172.18.10.1", "W60K-UFO", 9, com.util.WiFiHandlerFHW60KDev.class},
                {"192.168.101.1", "X60-UFO", 10, null},
                {"192.168.99.1", "BWN-UFO", 11, com.util.WiFiHandlerBWNDev.class},
                {"192.168.201.1", "X60N-UFO", 14, null},
        };
        for (Object[] kind : kinds) {
            TestApp.joinWifi((String) kind[0], (String) kind[1]);
            HomeActivity home = TestApp.launchHome();
            // The SSID is the assertion message, which names the failing row.
            assertEquals(kind[1] + "", kind[2], WiFiDeviceRecognition.getCurrentDevType());
            // Rows for kinds 4, 10 and 14 expect no handler at all.
            assertEquals(kind[1] + "", kind[3], home.mWiFiHandler == null ? null : home.mWiFiHandler.getClass());
        }
    }
}
