package com.bwin.airtoplay;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the BuildWin RTSP player view (vendor native code that cannot be had here).
 */
public class RTSPPlayerView extends View {

    public enum RTSPPlayerStatus {
        STOPPED, INITIALIZING, DECODING, RECORDING
    }

    public interface Callback {
        void rtspPlayerStatusChanged(int status);
    }

    public RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;

    public RTSPPlayerView(Context context) {
        super(context);
    }

    public void setIpAddress(String ip) {
    }

    public void addCallback(Callback callback) {
    }

    public void initPlaying() {
    }

    public void startPlaying() {
    }

    public void stopPlaying() {
    }

    public void setVideoPause(boolean pause) {
    }

    public int saveScreenshot(String path) {
        return -1;
    }

    public void startRecordingVideo(String path) {
    }

    public void stopRecodingVideo() {
    }

    public boolean is3DView() {
        return false;
    }

    public void set3DView(boolean on) {
    }

    public int getFPS() {
        return 0;
    }

    public void sendRTCPCommand(int[] data) {
    }
}
