/*
 * Checks under Robolectric that OverturnActivity, once set up, is registered as a sensor listener,
 * and that taking it through pause, stop and destroy removes it.
 */
package com.example.gx_ufo_universal.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OverturnActivityTest {

    @Test
    public void leavingTheScreenStopsItsSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow sensor manager before the activity is built, so
        // that one exists when the activity sets up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<OverturnActivity> screen = Robolectric.buildActivity(OverturnActivity.class).setup();
        assertTrue(shadowOf(sensors).hasListener(screen.get()));
        // Only the whole teardown is checked, so the test passes whether the listener goes in
        // onPause, onStop or onDestroy.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(screen.get()));
    }
}
