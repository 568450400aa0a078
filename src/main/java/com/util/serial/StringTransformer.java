package com.util.serial;

/**
 * Turns bytes into text for the logs.
 */
public class StringTransformer {
    /** Two upper-case hex digits per byte, separated by spaces. */
    public static String byteToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masked, so a negative byte prints as two digits, e.g. -1 as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
