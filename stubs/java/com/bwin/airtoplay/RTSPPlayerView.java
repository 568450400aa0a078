package com.bwin.airtoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the BuildWin RTSP player view (vendor native code that cannot be had here). It
 * keeps its status and reports each change through its callbacks (1 initialised, 2 playing, 0
 * stopped): it is initialised when the drone stand-in (stubs/drone.py) at its address answers an
 * RTSP request for the stream, and stopped when nothing answers. It writes the screenshot and
 * recording files it is asked for, and hands the bytes of sendRTCPCommand to the drone at its
 * address. No video is decoded or drawn: the view shows nothing, its screenshot is a blank frame of
 * its size, and a recording holds the stand-in's 640x480 H.264 stream from its start to its stop:
 * the parameter sets, then 30 frames a second, each a 4 KiB filler NAL unit.
 */
public class RTSPPlayerView extends View {

    public enum RTSPPlayerStatus {
        STOPPED, INITIALIZING, DECODING, RECORDING
    }

    public interface Callback {
        void rtspPlayerStatusChanged(int status);
    }

    /** The drone stand-in's control port, where control data from the stand-ins goes. */
    private static final int DRONE_CONTROL_PORT = 8888;
    /** The drone stand-in's RTSP port, and how long its answer is waited for. */
    private static final int DRONE_RTSP_PORT = 8554;
    private static final int ANSWER_TIMEOUT_MS = 1000;
    private static final int STREAM_FPS = 30;
    private static final int FRAME_SIZE = 4096;
    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_INITIALIZED = 1;
    private static final int STATUS_PLAYING = 2;
    private static final byte[] STREAM_PARAMETER_SETS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda,
            0x02, (byte) 0x80, (byte) 0xf6, 0x40, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    public RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private String ipAddress;
    private boolean threeD;
    private String recordingPath;
    private long recordingStart;
    private DatagramSocket controlSocket;

    public RTSPPlayerView(Context context) {
        super(context);
    }

    public void setIpAddress(String ip) {
        ipAddress = ip;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** The status changes at once; callbacks hear of it on the main thread, as a player reports later. */
    private void report(RTSPPlayerStatus newStatus, final int code) {
        status = newStatus;
        final List<Callback> listening = new ArrayList<>(callbacks);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : listening) {
                    callback.rtspPlayerStatusChanged(code);
                }
            }
        });
    }

    public void initPlaying() {
        if (streamAnswers()) {
            report(RTSPPlayerStatus.INITIALIZING, STATUS_INITIALIZED);
        } else {
            report(RTSPPlayerStatus.STOPPED, STATUS_STOPPED);
        }
    }

    /** Whether the drone at the address answers an RTSP request for its stream. */
    private boolean streamAnswers() {
        try (Socket rtsp = new Socket()) {
            rtsp.connect(new InetSocketAddress(ipAddress, DRONE_RTSP_PORT), ANSWER_TIMEOUT_MS);
            rtsp.setSoTimeout(ANSWER_TIMEOUT_MS);
            rtsp.getOutputStream().write(("OPTIONS rtsp://" + ipAddress + ":" + DRONE_RTSP_PORT + "/ RTSP/1.0\r\nCSeq: 1\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String answer = new BufferedReader(new InputStreamReader(rtsp.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            return answer != null && answer.startsWith("RTSP/1.0 200");
        } catch (IOException e) {
            Log.e("RTSPPlayerView", "stream " + ipAddress, e);
            return false;
        }
    }

    public void startPlaying() {
        if (status == RTSPPlayerStatus.INITIALIZING) {
            report(RTSPPlayerStatus.DECODING, STATUS_PLAYING);
        }
    }

    public void stopPlaying() {
        if (status == RTSPPlayerStatus.RECORDING) {
            stopRecodingVideo();
        }
        report(RTSPPlayerStatus.STOPPED, STATUS_STOPPED);
    }

    /** Nothing is drawn, so there is nothing to pause. */
    public void setVideoPause(boolean pause) {
    }

    /** Writes the current frame as a PNG; 0 on success, -1 when nothing plays or writing fails. */
    public int saveScreenshot(String path) {
        if (status != RTSPPlayerStatus.DECODING && status != RTSPPlayerStatus.RECORDING) {
            return -1;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (IOException e) {
            Log.e("RTSPPlayerView", "screenshot " + path, e);
            return -1;
        }
    }

    public void startRecordingVideo(String path) {
        if (status == RTSPPlayerStatus.DECODING) {
            recordingPath = path;
            recordingStart = System.nanoTime();
            status = RTSPPlayerStatus.RECORDING;
        }
    }

    public void stopRecodingVideo() {
        if (status != RTSPPlayerStatus.RECORDING) {
            return;
        }
        byte[] frame = new byte[FRAME_SIZE];
        Arrays.fill(frame, (byte) 0xff);
        System.arraycopy(new byte[] {0, 0, 0, 1, 0x0c}, 0, frame, 0, 5);
        frame[FRAME_SIZE - 1] = (byte) 0x80;
        try (OutputStream out = new FileOutputStream(recordingPath)) {
            out.write(STREAM_PARAMETER_SETS);
            for (long n = (System.nanoTime() - recordingStart) * STREAM_FPS / 1000000000L; n > 0; n--) {
                out.write(frame);
            }
        } catch (IOException e) {
            Log.e("RTSPPlayerView", "recording " + recordingPath, e);
        }
        status = RTSPPlayerStatus.DECODING;
    }

    public boolean is3DView() {
        return threeD;
    }

    public void set3DView(boolean on) {
        threeD = on;
    }

    /** Frames decoded in the last second: none is ever decoded. */
    public int getFPS() {
        return 0;
    }

    /** Sends the low byte of each value as one datagram to the drone stand-in. */
    public void sendRTCPCommand(int[] data) {
        byte[] bytes = new byte[data.length];
        for (int n = 0; n < data.length; n++) {
            bytes[n] = (byte) data[n];
        }
        try {
            synchronized (this) {
                if (controlSocket == null) {
                    controlSocket = new DatagramSocket();
                }
                controlSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ipAddress), DRONE_CONTROL_PORT));
            }
        } catch (IOException e) {
            Log.e("RTSPPlayerView", "control data", e);
        }
    }
}
