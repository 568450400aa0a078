/*
 * Joystick hooks that poll nothing and handle no motion event.
 */
package com.milerix;

import android.view.MotionEvent;

class SDLJoystickHandler {

	
	public void pollInputDevices() {
	      // NOP
	   }
	
	public boolean handleMotionEvent(MotionEvent event) {
	      return false;
	   }
}
