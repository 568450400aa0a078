package com.ui;

/**
 * Positions and sizes of the flight screen's sticks and trim bars, worked out from the screen size
 * (the layout is drawn for 854 x 480 and scales with the screen).
 */
public class RudderXYWDCustom {
    /** Length in px of the yaw trim bar; the roll and pitch bars have the same length. */
    public static int yawBackgroundWidth(int screenHeight) {
        // Integer arithmetic, rounded down; a 1080-px-high screen gives 1080 * 200 / 480 = 450.
        return screenHeight * 200 / 480;
    }

    /** Diameter in px of each stick wheel. */
    public static int wheelDiameter(int screenHeight) {
        return screenHeight * 200 / 480;
    }

    /** Height of the centre of both wheels. */
    public static int wheelCentreY(int screenHeight) {
        // A 1080-px-high screen gives 562 (562.5 rounded down), a little below the middle.
        return screenHeight * 250 / 480;
    }

    /** X of the centre of the left wheel. */
    public static int leftWheelCentreX(int screenWidth) {
        // A 1920-px-wide screen gives 449.
        return screenWidth * 200 / 854;
    }

    /** X of the centre of the right wheel. */
    public static int rightWheelCentreX(int screenWidth) {
        // 654 = 854 - 200, so this mirrors the left wheel; a 1920-px-wide screen gives 1470.
        return screenWidth * 654 / 854;
    }

    /** Thickness of the roll and yaw bars. */
    public static int trimBarHeight(int screenHeight) {
        return screenHeight * 16 / 480;
    }

    /** Width of the pitch bar: as wide as the pitch mark that gx_Rudder draws on it. */
    public static int pitchBarWidth(int screenWidth) {
        // Unlike the others this is not scaled from the 854 layout; a 1920-px-wide screen gives
        // 71.
        return screenWidth / 27;
    }

    /** Size of a trim button at each end of a bar. */
    public static int trimButtonSize(int screenHeight) {
        return screenHeight * 32 / 480;
    }

    /** Space between a wheel and its trim bar, and between a bar and its buttons. */
    public static int trimGap(int screenHeight) {
        return screenHeight * 40 / 480;
    }
}
