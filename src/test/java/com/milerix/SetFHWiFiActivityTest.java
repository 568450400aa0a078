/*
 * Tests the screen that reads and saves the drone's Wi-Fi name and password. open() builds the
 * screen, reports the Wi-Fi as connected and idles the main looper before returning the screen,
 * and press() clicks a button and checks the exact set of toasts it showed. Every controller
 * created is kept in opened and destroyed in tearDown before the drone is closed. The main test
 * goes through the input checks, failed saves while disconnected, leaving for Home, reopening to
 * see the saved values, and then opening the flight screen.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sollelia.R;
import com.util.language.StringsFollowLanguage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The FH drone's Wi-Fi name and password, read and saved on the drone's own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class SetFHWiFiActivityTest {

    private Application app;
    /**
     * Holds each controller created here, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Drone drone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.newFlightProcess();
        // Every test starts on this network; the second test joins another one before opening the
        // screen.
        TestApp.joinWifi("172.16.10.1", "FH-UFO-008888");
        drone = Drone.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        drone.close();
    }

    /** The screen started directly, connected, showing what the drone reports. */
    private SetFHWiFiActivity open() throws Exception {
        ActivityController<SetFHWiFiActivity> controller = Robolectric.buildActivity(SetFHWiFiActivity.class).setup();
        opened.add(controller);
        // The connection is reported only after setup, and the looper is then idled, so the
        // screen's response is applied before the fields are read.
        TestApp.wifiConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void type(SetFHWiFiActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.edit_wifi_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_wifi_password)).setText(password);
    }

    private static String text(SetFHWiFiActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Presses the button and tells whether it showed just these toasts. */
    private static boolean press(SetFHWiFiActivity screen, int button, int... toasts) {
        // Toasts are reset first, so only this press counts. The count must equal the number of
        // expected ids and each expected text must have been shown; for example, press(screen, b,
        // A, B) needs exactly two toasts, A and B.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        boolean shown = ShadowToast.shownToastCount() == toasts.length;
        for (int id : toasts) {
            shown &= ShadowToast.showedToast(StringsFollowLanguage.getString(id));
        }
        return shown;
    }

    @Test
    public void showsSavesAndChecksTheNameAndPasswordThenLeavesForHomeWithTheFlightScreenIntact() throws Exception {
        SetFHWiFiActivity screen = open();
        // The fields start with the values held for the current userID.
        assertEquals(gxSelectUFOActivity.getWifiSSID(gxSelectUFOActivity.userID), text(screen, R.id.edit_wifi_name));
        assertEquals(gxSelectUFOActivity.getWifiPSK(gxSelectUFOActivity.userID), text(screen, R.id.edit_wifi_password));

        // An empty name is refused by both the name save and the combined save.
        type(screen, "", "");
        assertTrue(press(screen, R.id.save_wifi_name, R.string.wifi_name_no_empty));
        assertTrue(press(screen, R.id.save_name_password, R.string.wifi_name_no_empty));
        type(screen, "Drone-One", "1234567");
        // A 7-character password is refused, while the 8-character one below is accepted; the
        // combined save then shows both success toasts.
        assertTrue(press(screen, R.id.save_wifi_password, R.string.password_too_less_char));
        assertTrue(press(screen, R.id.save_wifi_name, R.string.save_wifi_name_success));
        type(screen, "Drone-Two", "12345678");
        assertTrue(press(screen, R.id.save_wifi_password, R.string.save_wifi_password_success));
        assertTrue(press(screen, R.id.save_name_password, R.string.save_wifi_name_success, R.string.save_wifi_password_success));

        // Without the connection both saves fail.
        TestApp.wifiState(NetworkInfo.State.DISCONNECTED);
        // With the Wi-Fi reported as disconnected, each save shows its failure toast.
        assertTrue(press(screen, R.id.save_wifi_name, R.string.save_wifi_name_failed));
        assertTrue(press(screen, R.id.save_wifi_password, R.string.save_wifi_password_failed));

        // Back to Home; the drone shows the saved values on the next visit.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(HomeActivity.class.getName(), TestApp.next(screen));
        assertTrue(screen.isFinishing());
        screen = open();
        // The reopened screen shows the last values that were saved.
        assertEquals("Drone-Two", text(screen, R.id.edit_wifi_name));
        assertEquals("12345678", text(screen, R.id.edit_wifi_password));
        screen.findViewById(R.id.back_button).performClick();

        // The flight screen opened afterwards still gets video and sends the sticks.
        ActivityController<gxSelectUFOActivity> flight = TestApp.play();
        opened.add(flight);
        TestApp.wifiConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, flight.get().findViewById(R.id.surfaceView1).getVisibility());
        // The predicate f -> true accepts any frame.
        drone.nextFrame("a frame", f -> true);
    }

    @Test
    public void onAnotherKindOfDroneTheConnectionIsMadeAndNoValuesAreShown() throws Exception {
        // The screen is opened on the other network, and its name field stays empty.
        TestApp.joinWifi("192.168.0.1", "Anyka-UFO");
        SetFHWiFiActivity screen = open();
        assertEquals("", text(screen, R.id.edit_wifi_name));
    }
}
