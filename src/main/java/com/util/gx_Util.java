package com.util;

import android.graphics.Point;

/**
 * Geometry of the stick wheels.
 */
public class gx_Util {
    /** Distance from (x, y) to the centre (cx, cy). */
    public int Length(int x, int y, int cx, int cy) {
        // Squared in double, so large offsets cannot overflow int; the result is truncated.
        return (int) Math.sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy));
    }

    /** The point at distance r from the centre (cx, cy) in the direction of (x, y). */
    public Point UpdatePoint(int x, int y, int cx, int cy, int r) {
        double len = Math.sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy));
        // At the centre there is no direction, and dividing by len would divide by zero.
        if (len == 0) {
            return new Point(cx, cy);
        }
        // E.g. centre 0,0, point 3,4 and r 10 give 6,8.
        return new Point(cx + (int) Math.round((x - cx) * r / len), cy + (int) Math.round((y - cy) * r / len));
    }
}
