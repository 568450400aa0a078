/*
 * Robolectric tests for the help screen, InstructionActivity, opened from home or directly with an
 * opener flag. The helpers compare the shown ViewFlow page with a help image by pixels, press the
 * previous and next arrows with touch events, and swipe the flow. The tests check that the arrows
 * hide at the first and last page, that the stored language picks the image set, and that Back or
 * the back button returns to the screen that opened help.
 */
package com.milerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.annotation.GraphicsMode;
import org.taptwo.android.widget.ViewFlow;

/** Native graphics, so that a page's bitmap holds the pixels of the help image it was decoded from. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class InstructionActivityTest {

    /**
     * Runs before each test, including before any language is stored by a test.
     */
    @Before
    public void setUp() {
        TestApp.newProcess();
    }

    /**
     * Opens help the way a user does, with Help on home, and builds InstructionActivity from the
     * intent home started, so it gets whatever extras home adds.
     */
    private static InstructionActivity openFromHome() {
        HomeActivity home = TestApp.launchHome();
        home.findViewById(R.id.help_view).performClick();
        return Robolectric.buildActivity(InstructionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The shown page holds the pixels of the given help image. */
    private static void assertPage(InstructionActivity help, int drawable) {
        ViewFlow flow = (ViewFlow) help.findViewById(R.id.viewflow);
        Bitmap shown = ((BitmapDrawable) ((ImageView) flow.getSelectedView()).getDrawable()).getBitmap();
        // RGB_565 with no density scaling must match how the shown page was decoded, or sameAs
        // would fail on config or size even for the same image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inScaled = false;
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(help.getResources(), drawable, options)));
    }

    /**
     * A down followed by an up 50 ms later at (10, 10) in the arrow's own coordinates. The arrows
     * react to touch events, not performClick.
     */
    private static void touch(View arrow) {
        long now = SystemClock.uptimeMillis();
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * A down, one move halfway, then an up at toX, all at y 200 over 40 ms.
     */
    private static void swipe(View flow, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void pagesThroughTheHelpWithArrowsAndSwipesThenReturnsHome() {
        InstructionActivity help = openFromHome();
        ViewFlow flow = (ViewFlow) help.findViewById(R.id.viewflow);
        View previous = help.findViewById(R.id.previous_produce);
        View next = help.findViewById(R.id.next_produce);
        // The help has three pages: help_info0, help_info1 and help_info2 in English.
        assertEquals(3, flow.getAdapter().getCount());
        assertEquals("    GX_R1.1.0", ((TextView) help.findViewById(R.id.version_textview)).getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.viewflowindic).getVisibility());

        assertPage(help, R.drawable.help_info0);
        // On the first page only the next arrow shows, and on the last page next is hidden.
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        touch(next);
        assertPage(help, R.drawable.help_info1);
        assertEquals(View.VISIBLE, previous.getVisibility());
        touch(next);
        assertPage(help, R.drawable.help_info2);
        assertEquals(View.GONE, next.getVisibility());
        touch(previous);
        assertPage(help, R.drawable.help_info1);
        assertEquals(View.VISIBLE, next.getVisibility());
        // A swipe to the right goes back one page too.
        swipe(flow, 200, 600);
        // The swipe from x 200 to 600 returns to page 0, hiding the previous arrow again.
        assertPage(help, R.drawable.help_info0);
        assertEquals(View.GONE, previous.getVisibility());

        // The on-screen back returns to home and closes help.
        help.findViewById(R.id.info_back).performClick();
        assertEquals(HomeActivity.class.getName(), TestApp.next(help));
        assertTrue(help.isFinishing());
    }

    @Test
    public void showsTheHelpSetOfTheStoredLanguage() {
        // Each pair is a stored language setting and the first help image expected for it: 0 gives
        // the cn set and 3 the spn set.
        int[][] sets = {{0, R.drawable.help_info0_cn}, {3, R.drawable.help_info0_spn}};
        for (int[] set : sets) {
            // The setting is stored before help opens, because the image set is chosen when help
            // is created.
            new MySharedPreferences(RuntimeEnvironment.getApplication()).saveLanguageSwitch(set[0]);
            assertPage(openFromHome(), set[1]);
        }
    }

    @Test
    public void backReturnsToTheScreenThatOpenedIt() {
        // Each pair is the ACTIVITY_FLAG value and the screen that the back key must then start.
        String[][] openers = {{"SETTING_ACTIVITY", SettingActivity.class.getName()},
                {"gxSelectUFOActivity", gxSelectUFOActivity.class.getName()}};
        for (String[] opener : openers) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class)
                    .putExtra(InstructionActivity.ACTIVITY_FLAG, opener[0]);
            InstructionActivity help = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
            help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(opener[1], TestApp.next(help));
            assertTrue(help.isFinishing());
        }
    }
}
