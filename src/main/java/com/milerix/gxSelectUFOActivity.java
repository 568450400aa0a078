package com.milerix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sollelia.R;
import com.util.TrackControlPaintView;
import com.util.serial.ControlParameterRange;

import java.nio.ByteBuffer;

/**
 * The flight screen: the stick overlay, the video of the connected drone and its buttons. Its
 * static native methods bind the FH camera SDK and the player.
 */
public class gxSelectUFOActivity extends android.support.v4.app.FragmentActivity {

    static {
        System.loadLibrary("gxufo");
    }

    /** FH SDK session handle returned by login; 0 while not logged in. */
    public static int userID = 0;
    public static int devType = -1;
    public static Context context;
    public static ImageView imgBtnPhoto;
    public static boolean rec_fg = false;
    public static int isPlayBack = 0;
    public static int isRemotePlayBack = 0;
    public static int remotePlayBackIndex = 0;
    public static String playRecFile = "";
    static int isUDP = 0;
    public static int talkSample = 0;
    public static int talkFormat = 0;
    static View mTextEdit;

    public enum AKeyStartOrStop {
        A_KEY_START_FLAG, A_KEY_STOP_FLAG
    }

    public interface AnykaOnFrameCallback {
        void onFrame(ByteBuffer buf, int length, int width, int height, String nV12orI420);
    }

    public final Object lock = new Object();
    public TrackControlPaintView mTrackControlPaintView;
    protected ImageView imgBackground;

    public Handler normalHandler = new Handler(Looper.getMainLooper());
    public Handler toastHandler = new Handler(Looper.getMainLooper());
    public Handler setBackgroundVisiableHandler = new Handler(Looper.getMainLooper());
    public Handler setSurfaceViewVisiableHandler = new Handler(Looper.getMainLooper());
    public Handler displayControlRangeHandler = new Handler(Looper.getMainLooper());

    public int rollX1, rollX2, rollX3, rollX4, rollY1, rollY2, rollHeight, rollBackgroundWidth, rollTrimWidth;
    public int yawX1, yawX2, yawX3, yawX4, yawY1, yawY2, yawHeight, yawBackgroundWidth, yawTrimWidth;
    public int pitchX1, pitchX2, pitchX3, pitchX4, pitchY1, pitchY2, pitchY3, pitchY4, pitchWidth,
            pitchBackgroundHeight, pitchTrimHeight;
    public int leftWheelWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.gx_ufo_custom);
    }

    public static boolean isRunning() {
        return false;
    }

    public void initButtonsCoordinatesArray() {
    }

    public boolean isKeepHighFlag() {
        return false;
    }

    public boolean isLockSwitch() {
        return false;
    }

    public void setAKeyToReturnDisable() {
    }

    public int getRudderAilevalue() {
        return 128;
    }

    public int getRudderElevvalue() {
        return 128;
    }

    public int getRudderThrovalue() {
        return 0;
    }

    public int getRudderRudovalue() {
        return 128;
    }

    public int getRudderLeavl() {
        return 0;
    }

    public int getRudderLLeavl() {
        return 0;
    }

    public int getRudderVertical() {
        return 0;
    }

    public boolean isGXStart() {
        return false;
    }

    public boolean isGXLoading() {
        return false;
    }

    public boolean isGXStartEx() {
        return false;
    }

    public boolean isGXLoadingEx() {
        return false;
    }

    public boolean isGXEmergencyStop() {
        return false;
    }

    public boolean isEmergencyStop() {
        return false;
    }

    public boolean getADFlag() {
        return false;
    }

    public boolean getCalibrationFlag() {
        return false;
    }

    public boolean getTurnaround360Enable() {
        return false;
    }

    public boolean[] getRollFlag() {
        return new boolean[4];
    }

    public boolean isCameraUpFlag() {
        return false;
    }

    public boolean isCameraDownFlag() {
        return false;
    }

    public ControlParameterRange getControlParameter() {
        return ControlParameterRange.HUNDRED;
    }

    public boolean isZeroThrovalueFlag() {
        return false;
    }

    public boolean getAKeyToReturnFlag() {
        return false;
    }

    public boolean isAKeyStartAndStopPressing() {
        return false;
    }

    public AKeyStartOrStop getAKeyStartOrStop() {
        return AKeyStartOrStop.A_KEY_START_FLAG;
    }

    public boolean getGxTakePhotoFlag() {
        return false;
    }

    public boolean getGxRecordFlag() {
        return false;
    }

    public void remoteTakePhotoCallback() {
    }

    public void remoteStartRecordCallback() {
    }

    public void remoteStopRecordCallback() {
    }

    public void Lw_Deal_Photo() {
    }

    public void Lw_Deal_Video() {
    }

    public void setVideo(Bitmap bitmap) {
    }

    public void setBackgroundVisiable(boolean visible) {
    }

    // FH camera SDK
    public static native int apiInit(int devType);
    public static native void apiCleanup();
    public static native int login(String ip, int port, String user, String password);
    public static native void logout(int userID);
    public static native void setTime(int userID);
    public static native void setFHDeviceType(int type);
    public static native void setW60Key(boolean isW60K);
    public static native int recognizeDeviceType();
    public static native String[] getSdRecordList(int userID);
    public static native String[] getSdPhotoList(int userID);
    public static native boolean downloadSdPhoto(int userID, int index, String savePath);
    public static native int getSdState(int userID);
    public static native boolean startSdFormat(int userID);
    public static native boolean stopSdFormat(int userID);
    public static native int getSdFormatState(int userID);
    public static native boolean devShot(int userID, boolean copyToPhone, String localPath);
    public static native void startDevRecord(int userID);
    public static native void stopDevRecord(int userID);
    public static native boolean configSerial(int userID);
    public static native boolean startSerial(int userID, boolean receive, int commandSetType);
    public static native void stopSerial(int userID);
    public static native boolean sendSerial(byte[] data, int len);
    public static native String getMACAddress(int userID);
    public static native String getWifiSSID(int userID);
    public static native boolean setWifiSSID(int userID, String ssid);
    public static native String getWifiPSK(int userID);
    public static native boolean setWifiPSK(int userID, String psk);
    public static native boolean setWiFiConfig2(int userID, String ssid, int channel, String psk);
    public static native int getChannel(int userID);
    public static native boolean setChannel(int userID, int channel);
    public static native int getVideoOrientation(int userID);
    public static native void reversalVideo(int userID);
    public static native void reversalVideoCasually(int userID);
    public static native void startCameraLed(int userID);
    public static native void startVideoLed(int userID);
    public static native void stopVideoLed(int userID);
    public static native void startTalk(int userID);
    public static native void sendTalkData(byte[] data, int len, int sampleRate, int format);

    // player and recorder
    public static native void nativeInit(Object arguments);
    public static native void nativeQuit();
    public static native void quitVideoPlay();
    public static native void sendFileName(String path);
    public static native void onNativeKeyDown(int keyCode);
    public static native void onNativeKeyUp(int keyCode);
    public static native void onNativeKeyboardFocusLost();
    public static native void setRealPlay720P(boolean is720P);
    public static native void setShotPath(String path);
    public static native void setShotOn(int userID);
    public static native boolean getShotOn();
    public static native void startLocalRecord(String path, boolean withAudio);
    public static native void stopLocalRecord(String path, boolean withAudio);
    public static native boolean reversalH264ToAvi(String h264Path, String aviPath);
    public static native void setTwoScreenPlay(boolean twoScreen);
    public static native void setTwoScreenOriginalRatio(boolean originalRatio);
    public static native void setEyeviewEnable(boolean enable);
    public static native void setFrameContainer(ByteBuffer frame);
    public static native void setOnFrameCallback(ByteBuffer frame, AnykaOnFrameCallback callback);
}
