/*
 * Builds both loading buttons straight from the application context, with no layout attributes,
 * and checks what their child views show and how they follow the button.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.sollelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loading buttons built in code, with no attributes. */
@RunWith(RobolectricTestRunner.class)
public class LoadingButtonTest {

    @Test
    public void buttonTakesItsIconAndTurnsOff() {
        LoadingButton button = new LoadingButton(RuntimeEnvironment.getApplication());
        button.setImageResource(R.drawable.back);
        button.setClickable(false);
        // Turning the button itself off must reach its first child too; the assertion reads that
        // child, not the button.
        assertFalse(button.getChildAt(0).isClickable());
    }

    @Test
    public void button2ShowsItsRatio() {
        LoadingButton2 button = new LoadingButton2(RuntimeEnvironment.getApplication());
        button.setRatio(42);
        // The ratio appears as percent text in the third child, so 42 reads "42%".
        assertEquals("42%", ((TextView) button.getChildAt(2)).getText().toString());
    }
}
