package com.tortador.mr100.util;

/**
 * Builds the JSON commands sent to the X60 camera.
 */
public class JsonUtil {
    public static String creatJson(int cmd, int param) {
        return "";
    }

    public static String creatTakePicJson(int cmd, int count, int interval) {
        return "";
    }

    public static String creatTimeJson(int cmd) {
        return "";
    }

    public static String createJson(int cmd, int width, int height) {
        return "";
    }
}
