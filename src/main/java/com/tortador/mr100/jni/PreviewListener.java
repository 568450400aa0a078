/*
 * Callbacks that deliver preview frame bytes, SPS data with width and height, PPS data, and an
 * integer play result.
 */
package com.tortador.mr100.jni;

public interface PreviewListener {
    void onFrame(byte[] buffer);
    void onSPSFrame(byte[] sps, int width, int height);
    void onPPSFrame(byte[] pps);
    void playResult(int result);


}
