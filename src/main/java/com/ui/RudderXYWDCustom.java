package com.ui;

/**
 * Sizes of the flight screen's controls, worked out from the screen height.
 */
public class RudderXYWDCustom {
    /** Length in px of the yaw trim bar. */
    public static int yawBackgroundWidth(int screenHeight) {
        return screenHeight * 200 / 480;
    }
}
