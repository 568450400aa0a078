/*
 * Opens the photo-mode popup over a bare activity and drives its burst-count and timer lists
 * through clicks and through each adapter's setSelected, then reads the checked radio row, the row
 * labels and the popup's getters. Every action is followed by idling the main looper, so that
 * posted work has run before anything is read.
 */
package com.util.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milerix.TestApp;
import com.sollelia.R;
import com.util.PhotographSettingPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The burst and timer lists as the photo-mode popup shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w854dp-h480dp-land")
public class PhotographAdaptersTest {

    private PhotographSettingPopupWindow popup;

    @Before
    public void setUp() {
        TestApp.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new PhotographSettingPopupWindow(activity, 600, 440, true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Showing the popup posts its layout to the main looper; without this idle the lists have
        // no child rows for row() to find.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        // A click can post its work, such as a list refresh, to the main looper, so idling here
        // lets the assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int listId, int position) {
        ListView list = (ListView) popup.getContentView().findViewById(listId);
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; with the list scrolled to the top, position 3 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Object adapter(int listId) {
        return ((ListView) popup.getContentView().findViewById(listId)).getAdapter();
    }

    private String label(int listId, int position) {
        return ((TextView) row(listId, position).findViewById(R.id.multiple_count)).getText().toString();
    }

    private boolean checked(int listId, int position) {
        return ((RadioButton) row(listId, position).findViewById(R.id.radio_button)).isChecked();
    }

    @Test
    public void burstListPicksTheCountOfPhotos() {
        click(popup.getContentView().findViewById(R.id.multiple_photograph_setting));
        // Before any pick, the first row reads 2, is checked, and the popup reports 2 photos.
        assertEquals("2", label(R.id.photograph_count_list, 0));
        assertTrue(checked(R.id.photograph_count_list, 0));
        assertEquals(2, popup.getMultiplePhotographCount());

        // Row 3 holds 5, three rows past the first row's 2; clicking it must move the check off
        // row 0 and change the popup's count.
        click(row(R.id.photograph_count_list, 3));
        assertEquals("5", label(R.id.photograph_count_list, 3));
        assertTrue(checked(R.id.photograph_count_list, 3));
        assertFalse(checked(R.id.photograph_count_list, 0));
        assertEquals(5, popup.getMultiplePhotographCount());
    }

    @Test
    public void setSelectedMovesTheSelectionAndTheCheckedRow() {
        click(popup.getContentView().findViewById(R.id.multiple_photograph_setting));
        ((MultiplePhotographAdapter) adapter(R.id.photograph_count_list)).setSelected(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(R.id.photograph_count_list, 3));
        assertEquals(5, popup.getMultiplePhotographCount());

        // The timer list is shown only after its own setting is clicked.
        click(popup.getContentView().findViewById(R.id.delay_photograph_setting));
        ((DelayPhotographAdapter) adapter(R.id.photograph_delay_list)).setSelected(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(R.id.photograph_delay_list, 1));
        assertEquals(6000, popup.getDelay());
    }
}
