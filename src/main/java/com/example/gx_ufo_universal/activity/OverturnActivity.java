/*
 * Flips the screen between landscape and reverse landscape as the device tilts, but only when the
 * shared sensor flag is odd. onCreate copies the flag from the Universal singleton, then registers
 * this activity for sensor events. onSensorChanged acts on accelerometer readings, and onDestroy
 * unregisters the listener.
 */
package com.example.gx_ufo_universal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.example.gx_ufo_universal.bean.Universal;

import java.util.List;

public class OverturnActivity extends Activity implements SensorEventListener {
	private int Flag_Sensor;
	private SensorManager sensormanager = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag is copied only once, so a later setFlag_Sensor call does not affect an activity
		// that already exists.
		Flag_Sensor = Universal.getInstance().getFlag_Sensor();
		
		Init_Sensor();
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensormanager.unregisterListener(this);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// An odd flag value enables following the device tilt between the two landscape orientations
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && Flag_Sensor%2 == 1)  
        {     
			// values[0] is the x-axis acceleration in m/s²: a reading of 7 selects landscape, -7
			// selects reverse landscape, and anything from -5 to 5 keeps the current orientation.
			if(event.values[0]>5)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			}
			else if(event.values[0]<-5)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
        }     
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}	
	private void Init_Sensor()
	{
		sensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> accelerometers = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);  
	    // With no accelerometer, the method returns before it checks for orientation sensors, so
	    // no listener is registered.
	    if(accelerometers == null || accelerometers.size() == 0)  
	    {   
	        return;
	    }
	    for(Sensor s : accelerometers)  
	    {  
	        sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	    }  
	    
	    // Orientation events also arrive here, but the type check in onSensorChanged ignores them.
	    List<Sensor> orientationSensors = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
	    if(orientationSensors == null || orientationSensors.size() == 0)  
	    {   
	        return;  
	    }
	    for(Sensor s : orientationSensors)  
	    {  
	        sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);  
	    }		
	}

}
