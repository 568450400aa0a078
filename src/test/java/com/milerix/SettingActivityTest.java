/*
 * Tests the settings screen's switches, its dialog for resetting parameters, and its back
 * navigation. The first test seeds MySharedPreferences, reaches the settings screen through Home
 * after switching language, and for each switch checks the shown icon, taps it, and checks that
 * the icon flipped; the stored values are then asserted together. The second test opens the screen
 * directly, with or without an ACTIVITY_FLAG, and checks where back leads.
 */
package com.milerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.newProcess();
    }

    private static int icon(SettingActivity settings, int id) {
        // Icons are compared by the resource id that the drawable was created from, through its
        // Robolectric shadow.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
    }

    @Test
    public void togglesShowAndStoreTheirStateAndResetClearsTheTrims() {
        MySharedPreferences prefs = new MySharedPreferences(app);
        // Seeds five values; after the switch taps only the first two change, giving {4, 1, 5, 6,
        // 7}, and the confirmed reset zeroes the last three, giving {4, 1, 0, 0, 0}.
        prefs.Save_Date(3, 0, 5, 6, 7);
        prefs.Save_Replacement_Date(1);
        // The HD preview starts off and the two-screen switch starts on, matching the close and
        // open icons expected for the last two switches.
        prefs.saveHD720PreviewSwitch(false);
        prefs.saveTwoScreenSwitch(true);
        HomeActivity home = TestApp.launchHome();
        // The user picks Chinese on Home, so the dialog's texts show which table they come from.
        home.findViewById(R.id.language_switch).performClick();
        home.findViewById(R.id.setting_view).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        int[] switches = {R.id.lw_auto_saveImage, R.id.lw_manual_image, R.id.lw_replacement_hand_image,
                R.id.hd_preview_switch, R.id.two_screen_setting_switch};
        // The expected starting icon for each switch, in the same order as switches.
        int[] shown = {R.drawable.open_icon, R.drawable.close_icon, R.drawable.open_icon,
                R.drawable.close_icon, R.drawable.open_icon};
        for (int i = 0; i < switches.length; i++) {
            assertEquals(View.VISIBLE, settings.findViewById(switches[i]).getVisibility());
            assertEquals(shown[i], icon(settings, switches[i]));
            tap(settings, switches[i]);
            // After a tap, each icon must be the other one of the pair.
            assertEquals(shown[i] == R.drawable.open_icon ? R.drawable.close_icon : R.drawable.open_icon,
                    icon(settings, switches[i]));
        }
        assertArrayEquals(new int[] {4, 1, 5, 6, 7}, prefs.Get_Date());
        assertEquals(0, prefs.Get_Hand_Flag());
        assertTrue(prefs.getHD720Preview());
        assertFalse(prefs.getTwoScreenSwitch());

        tap(settings, R.id.lw_clean_parameters);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The expected texts are fixed escaped strings from the language picked on Home.
        assertEquals("\u786e\u5b9a\u590d\u4f4d\u6240\u6709\u5fae\u8c03\u53c2\u6570\u5417\uff1f",
                shadowOf(dialog).getMessage().toString());
        assertEquals("\u53d6\u6d88", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel must leave the stored values as they were; the looper is idled so any work posted
        // by the click runs before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[] {4, 1, 5, 6, 7}, prefs.Get_Date());

        tap(settings, R.id.lw_clean_parameters);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("\u786e\u5b9a", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The confirming button is BUTTON_NEUTRAL, not BUTTON_POSITIVE.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[] {4, 1, 0, 0, 0}, prefs.Get_Date());

        tap(settings, R.id.lw_setting_back);
        assertEquals(HomeActivity.class.getName(), TestApp.next(settings));
        assertTrue(settings.isFinishing());
    }

    private static SettingActivity openFrom(String opener) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        // A null opener puts no extra on the intent, which the test expects to lead back to Home.
        if (opener != null) {
            intent.putExtra(SettingActivity.ACTIVITY_FLAG, opener);
        }
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void backReturnsToTheOpenerOnEveryVisit() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Opened twice from the flight screen, then from Home.
        for (String opener : new String[] {"gxSelectUFOActivity", "gxSelectUFOActivity", null}) {
            SettingActivity settings = openFrom(opener);
            // onKeyDown is called directly rather than through dispatchKeyEvent.
            settings.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Openers named "gxSelectUFOActivity" go back to the flight screen, and a null opener
            // goes back to Home, on every pass of the loop.
            assertEquals(opener == null ? HomeActivity.class.getName() : gxSelectUFOActivity.class.getName(),
                    TestApp.next(settings));
            assertTrue(settings.isFinishing());
        }
    }
}
