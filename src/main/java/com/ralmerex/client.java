package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Video client of the W10 modules: it reads the module's stream of JPEG frames from its video
 * port, shows each frame on the flight screen and hands it to the snapshot and AVI recorder of
 * libgx_video (the static natives below, which clientMJX feeds the same way).
 */
public class client {

    private static final String TAG = "client";
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int RECONNECT_DELAY = 1000;
    /** No frame of the module comes near this; a longer run without an end marker is dropped. */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    private gxSelectUFOActivity mContext = null;
    private String ip;
    private int port;
    private volatile boolean isStop = true;
    private volatile boolean photo_flag = false;
    private volatile boolean video_flag = false;
    /**
     * Kept so StopVideo can close the socket from another thread and unblock the reader's pending
     * read.
     */
    private volatile Socket server = null;
    private String imagePath = null;
    private String videoPath = null;
    private final Handler messageHandler = new Handler(Looper.getMainLooper());

    static {
        System.loadLibrary("gx_video");
    }

    public client(Context context) {
        // Only the flight screen shows frames; other screens build the client to learn the type.
        if (context instanceof gxSelectUFOActivity) {
            mContext = (gxSelectUFOActivity) context;
        }
    }

    public void setIpAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Starts the reader thread, which reconnects after a lost stream until StopVideo. */
    public void Start() {
        if (!isStop) {
            return;
        }
        isStop = false;
        new Thread() {
            @Override
            public void run() {
                while (!isStop) {
                    try (Socket socket = new Socket()) {
                        server = socket;
                        socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                        InputStream is = new BufferedInputStream(socket.getInputStream());
                        byte[] frame;
                        while (!isStop && (frame = readFrame(is)) != null) {
                            show(frame);
                            // photo_flag is one-shot: the next frame goes to the snapshot.
                            if (photo_flag) {
                                photo_flag = false;
                                doSnapshot(frame, frame.length);
                                scan(imagePath);
                            }
                            if (video_flag) {
                                Run(frame, frame.length);
                            }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "video " + ip + ":" + port + ": " + e);
                    }
                    server = null;
                    if (!isStop) {
                        try {
                            Thread.sleep(RECONNECT_DELAY);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }.start();
    }

    /** One JPEG frame: the bytes from a start-of-image marker to the next end-of-image marker. */
    private static byte[] readFrame(InputStream is) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int last = -1;
        boolean inFrame = false;
        // last is updated after every byte, so a marker split across two reads still pairs up.
        for (int b; (b = is.read()) != -1; last = b) {
            if (!inFrame) {
                if (last == 0xFF && b == 0xD8) {
                    inFrame = true;
                    // The 0xFF was consumed on the previous byte, so it is written back before the
                    // 0xD8.
                    frame.write(0xFF);
                    frame.write(b);
                }
                continue;
            }
            frame.write(b);
            if (last == 0xFF && b == 0xD9) {
                return frame.toByteArray();
            }
            // With the 1,048,576-byte limit, a frame reaching 1,048,577 bytes without 0xFF 0xD9 is
            // discarded, and scanning resumes for the next 0xFF 0xD8.
            if (frame.size() > MAX_FRAME_LENGTH) {
                frame.reset();
                inFrame = false;
            }
        }
        // End of stream, even in mid-frame, drops the partial frame and leads to a reconnect.
        return null;
    }

    private void show(byte[] frame) {
        if (mContext == null) {
            return;
        }
        // A corrupt frame decodes to null and is not shown, but it still goes to the snapshot and
        // recorder.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (bitmap != null) {
            // The view is updated on the main thread.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.setVideo(bitmap);
                }
            });
        }
    }

    public void StopVideo() {
        isStop = true;
        // A local copy, because the reader thread may set server to null between the check and the
        // close.
        Socket socket = server;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "closing the video stream", e);
            }
        }
        if (mContext != null) {
            mContext.setBackgroundVisiable(true);
        }
    }

    /** The next frame is saved as IMG_n.jpg, the first free number, in the phone's photo folder. */
    public void Lw_Photo_Start() {
        imagePath = freeFile(WiFiHandler.photoPath, "IMG_", ".jpg");
        SetImaFileName(imagePath);
        Snapshot();
        // Set last, so the reader thread snapshots only after the native side has the file name.
        photo_flag = true;
    }

    /** Frames from now on go into Media_n.avi, the first free number, in the phone's video folder. */
    public void Lw_Recording_Start() {
        videoPath = freeFile(WiFiHandler.videoPath, "Media_", ".avi");
        SetAviFileName(videoPath);
        on();
        // Set last, so frames reach Run only after the AVI file is named and opened.
        video_flag = true;
    }

    public void Lw_Recording_Stop() {
        if (video_flag) {
            // Cleared before off(), so the reader thread stops feeding Run as the file is closed.
            video_flag = false;
            off();
            scan(videoPath);
        }
    }

    private static String freeFile(String folder, String prefix, String extension) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        int n = 1;
        // The lowest free number wins. With IMG_1 and IMG_3 present, the next name is IMG_2.
        while (new File(dir, prefix + n + extension).exists()) {
            n++;
        }
        return new File(dir, prefix + n + extension).getAbsolutePath();
    }

    private void scan(String path) {
        if (mContext != null) {
            MediaScannerConnection.scanFile(mContext, new String[] {path}, null, null);
        }
    }

    public static native void doSnapshot(byte[] frame, int len);

    public static native void Run(byte[] frame, int len);

    public static native void SetAviFileName(String path);

    public static native void on();

    public static native void off();

    public static native void SetImaFileName(String path);

    public static native void Snapshot();
}
