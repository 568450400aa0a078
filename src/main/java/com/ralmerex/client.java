package com.ralmerex;

import android.content.Context;

/**
 * Video client of the W10 modules, and the native snapshot and AVI recorder that clientMJX feeds.
 */
public class client {

    public client(Context context) {
    }

    public void setIpAndPort(String ip, int port) {
    }

    public void Start() {
    }

    public void StopVideo() {
    }

    public void Lw_Photo_Start() {
    }

    public void Lw_Recording_Start() {
    }

    public void Lw_Recording_Stop() {
    }

    public static native void doSnapshot(byte[] frame, int len);

    public static native void Run(byte[] frame, int len);

    public static native void SetAviFileName(String path);

    public static native void on();

    public static native void off();

    public static native void SetImaFileName(String path);

    public static native void Snapshot();
}
