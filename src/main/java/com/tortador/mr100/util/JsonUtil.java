package com.tortador.mr100.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the one-line JSON commands sent to the X60 camera: the command number under "CMD" and its
 * argument under "PARAM", the keys that the camera's replies use too.
 */
public class JsonUtil {
    /**
     * cmd and param go in as bare numbers, with no quotes.
     */
    public static String creatJson(int cmd, int param) {
        return "{\"CMD\":" + cmd + ",\"PARAM\":" + param + "}";
    }

    /** A capture command: how many photos, and in which mode. */
    public static String creatTakePicJson(int cmd, int num, int mode) {
        return "{\"CMD\":" + cmd + ",\"PARAM\":{\"num\":" + num + ",\"mode\":" + mode + "}}";
    }

    /** Sets the camera's clock to the phone's current date and time. */
    public static String creatTimeJson(int cmd) {
        // Locale.US keeps the digits Western whatever the phone's language. The time is in the
        // phone's default time zone, and the text carries no zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "{\"CMD\":" + cmd + ",\"PARAM\":\"" + time + "\"}";
    }

    /** A video size command. */
    public static String createJson(int cmd, int width, int height) {
        return "{\"CMD\":" + cmd + ",\"PARAM\":{\"width\":" + width + ",\"height\":" + height + "}}";
    }
}
