package com.util.encoder;

import java.nio.ByteBuffer;

/**
 * Encodes video frames to H.264 and muxes them into an MP4 file.
 */
public class EncodeBitmapAndMux2Mp4 {

    public interface EncodeStatusCallback {
        void onEncodingProcessNotFinishErro();

        void onEncoderErro(String type);

        void onFinish();
    }

    public void startEncode(int width, int height, int bitRate, String outPath, EncodeStatusCallback callback) {
    }

    public void setFrameData(ByteBuffer frame, int width, int height) {
    }

    public void stopEncode() {
    }
}
