/*
 * Adapts the WiFiHandler calls to a camera reached through clientAnyka: video, photo, SD-card
 * recording, orientation and control bytes are all forwarded to the clientAnyka instance or its
 * static methods. Phone-side recording hands one direct buffer to gxSelectUFOActivity as its frame
 * container and to the static encoder as frame data, so the two share it. startRecord opens the
 * encoder and stopRecord only stops it.
 */
package com.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.ralmerex.clientAnyka;
import com.util.encoder.EncodeBitmapAndMux2Mp4;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WiFiHandlerAnyka extends WiFiHandler {

    private clientAnyka show;
    private Context context;
    /**
     * Holds 1280 * 720 * 3 / 2 = 1382400 bytes, one 1280x720 frame at 12 bits per pixel; it
     * matches the size passed to setFrameData.
     */
    private final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(1280 * 720 * 3 / 2);

    public WiFiHandlerAnyka(Context context, int versionNumber){
        super(versionNumber);
        this.context = context;
        show = new clientAnyka(context);
    }

    @Override
    public boolean startVideo(Object context) {
        return show.startVideo();
    }

    @Override
    public void stopVideo(Object context) {
        show.stopVideo();
    }

    @Override
    public void initSendControlData(Object context) {
        if (clientAnyka.initSerialANYKA()) {
            Log.e("gxSelectUFOActivity", "Initialize serial successfully!");
        } else {
            Log.e("gxSelectUFOActivity", "Initialize serial failed!");
        }
    }

    @Override
    public void sendControlData(byte[] tmpCommand) {
        clientAnyka.sendDataANYKA(tmpCommand, tmpCommand.length);
    }

    @Override
    public boolean takePhoto(Object context, String pathAbsolute) {
        return show.takePhoto();
    }

    @Override
    public void startRecord(Object context) {
        show.startRecord();
        File basePath = Environment.getExternalStorageDirectory();
        // replace changes every "h264" in the name, so a path such as x.h264 becomes x.mp4.
        String finalVideoName = clientAnyka.videoFilePath(basePath.getAbsolutePath()).replace("h264", "mp4");
        final File videoFile = new File(basePath + "/WiFiUFO/UFO_Video/", finalVideoName);
        // An older file with the same name is removed before encoding writes to it.
        if (videoFile.exists()) {
            videoFile.delete();
        }
        gxSelectUFOActivity.setFrameContainer(byteBuffer);
        // Output is 1920x1080 while the frames set below are 1280x720.
        encodeBitmapAndMux2Mp4.startEncode(1920, 1080, 5 * 1024 * 1024, videoFile.getAbsolutePath(), new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
            @Override
            public void onEncodingProcessNotFinishErro() {
                encodeBitmapAndMux2Mp4.stopEncode();
            }

            @Override
            public void onEncoderErro(String type) {

            }

            @Override
            public void onFinish() {
                // Scans the finished file so the platform media index lists it.
                MediaScannerConnection.scanFile(WiFiHandlerAnyka.this.context, new String[]
                        {videoFile.getAbsolutePath()}, null, null);
            }
        });
        // The byte order is set after startEncode but before the buffer is given to the encoder as
        // frame data.
        byteBuffer.order(ByteOrder.nativeOrder());
        encodeBitmapAndMux2Mp4.setFrameData(byteBuffer, 1280, 720);
    }

    @Override
    public void stopRecord(Object context) {
        encodeBitmapAndMux2Mp4.stopEncode();
    }

    @Override
    public void startSDRecord() {
        clientAnyka.startRecordANYKA();
    }

    @Override
    public void stopSDRecord() {
        clientAnyka.stopRecordANYKA();
    }

    @Override
    public int getSDState() {
        try {
            // Blocks the calling thread for 2.5 seconds before querying the card state.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (clientAnyka.getSdCardStateANYKA()) {
            return SD_NORMALLY;
        } else {
            return SD_NO_FOUND;
        }
    }

    @Override
    public boolean isRecordingSD() {
        return clientAnyka.getRecordStateANYKA();
    }

    @Override
    public boolean isSupportSD() {
        return true;
    }

    @Override
    public void rotateScreen() {
        int type = clientAnyka.getVideoOrientionANYKA();
        // Toggles only between 0 and 3; any other value leaves the orientation unchanged.
        switch (type) {
            case 0:
                clientAnyka.setVideoOrientionANYKA(3);
                break;
            case 3:
                clientAnyka.setVideoOrientionANYKA(0);
                break;
        }
    }

    @Override
    public void twoScreen(boolean isTwoScreenPlay, boolean isTwoScreenOriginalRatio) {
        super.twoScreen(isTwoScreenPlay, isTwoScreenOriginalRatio);
        gxSelectUFOActivity.setTwoScreenPlay(isTwoScreenPlay);
        gxSelectUFOActivity.setTwoScreenOriginalRatio(isTwoScreenOriginalRatio);
    }

    @Override
    public boolean isSupportVideoDefinitionSwitch() {
        return true;
    }
    /**
     * Static, so every instance shares one encoder and any instance's stopRecord stops it.
     */
    public static final EncodeBitmapAndMux2Mp4 encodeBitmapAndMux2Mp4 = new EncodeBitmapAndMux2Mp4();
}
