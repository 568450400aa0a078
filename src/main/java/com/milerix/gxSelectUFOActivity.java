package com.milerix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellaRex.GXWiFiManager;
import com.sollelia.R;
import com.telnotra.ConfigureParameter;
import com.ui.RudderXYWDCustom;
import com.util.TrackControlPaintView;
import com.util.gx_Rudder;
import com.util.serial.ControlParameterRange;

import java.nio.ByteBuffer;

/**
 * The flight screen: the stick overlay, the video of the connected drone and its buttons. Its
 * static native methods bind the FH camera SDK and the player.
 */
public class gxSelectUFOActivity extends android.support.v4.app.FragmentActivity
        implements View.OnClickListener, SensorEventListener {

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

    /** True from the flight screen's onCreate to its onDestroy. */
    private static boolean running = false;

    public enum AKeyStartOrStop {
        A_KEY_START_FLAG, A_KEY_STOP_FLAG
    }

    public interface AnykaOnFrameCallback {
        void onFrame(ByteBuffer buf, int length, int width, int height, String nV12orI420);
    }

    /** How long a one-key button (take-off, landing, stop, flip direction) holds its bit. */
    private static final int ONE_KEY_PULSE_MS = 500;

    /** Speed levels 30, 60 and 100: the stick scale, the range and the button's image. */
    private static final float[] SPEED_PERCENTAGES = {ConfigureParameter.RUDDER_LOW_PRECENTAGE_COEFFICEIENT,
            ConfigureParameter.RUDDER_MIDDLE_PRECENTAGE_COEFFICEIENT, ConfigureParameter.RUDDER_HIGH_PRECENTAGE_COEFFICEIENT};
    private static final int[] SPEED_IMAGES = {R.drawable.san, R.drawable.liu, R.drawable.bai};
    private static final int[] TRACK_GRADE_IMAGES = {R.drawable.trace_grade1, R.drawable.trace_grade2,
            R.drawable.trace_grade3, R.drawable.trace_grade4, R.drawable.trace_grade5};

    public final Object lock = new Object();
    public TrackControlPaintView mTrackControlPaintView;
    protected ImageView imgBackground;
    private View videoSurface;
    private gx_Rudder rudder;
    private GXWiFiManager mGXWiFiManager;
    private MySharedPreferences preferences;
    private SensorManager sensorManager;

    private volatile boolean gxStart = false, gxLoading = false, gxEmergencyStop = false;
    private volatile boolean calibrationFlag = false, turnaround360Enable = false;
    private volatile boolean keepHighFlag = false, lockSwitch = false;
    private final boolean[] rollFlag = new boolean[4];
    private int speedLevel;
    private boolean gravityMode = false, trackMode = false;

    private ImageView takeOffButton, landingButton, turnaroundButton, calibrationButton, speedButton,
            keepHighButton, gravityButton, lockButton, trackButton, trackGradeButton;

    public Handler normalHandler = new Handler(Looper.getMainLooper());
    public Handler toastHandler = new Handler(Looper.getMainLooper());
    /** msg.obj is a Boolean: true shows the background image (no video), false hides it. */
    public Handler setBackgroundVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            imgBackground.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
        }
    };
    /** msg.obj is a Boolean: true shows the video surface, false hides it. */
    public Handler setSurfaceViewVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            videoSurface.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
        }
    };
    public Handler displayControlRangeHandler = new Handler(Looper.getMainLooper());

    public int rollX1, rollX2, rollX3, rollX4, rollY1, rollY2, rollHeight, rollBackgroundWidth, rollTrimWidth;
    public int yawX1, yawX2, yawX3, yawX4, yawY1, yawY2, yawHeight, yawBackgroundWidth, yawTrimWidth;
    public int pitchX1, pitchX2, pitchX3, pitchX4, pitchY1, pitchY2, pitchY3, pitchY4, pitchWidth,
            pitchBackgroundHeight, pitchTrimHeight;
    public int leftWheelWidth;
    private int leftWheelX, rightWheelX, wheelCentreY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        running = true;
        preferences = new MySharedPreferences(this);
        keepHighFlag = preferences.getKeepHighSwitch();
        // gx_Rudder calls initButtonsCoordinatesArray while the layout inflates.
        setContentView(R.layout.gx_ufo_custom);
        imgBackground = (ImageView) findViewById(R.id.lw_ufo_bg);
        videoSurface = findViewById(R.id.surfaceView1);
        imgBtnPhoto = (ImageView) findViewById(R.id.lw_ufo_photo);
        mTrackControlPaintView = (TrackControlPaintView) findViewById(R.id.track_control_view);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        placeSticksAndTrims();
        initRudder();
        initButtons();

        // The manager's receiver and the sender work through this screen until it leaves.
        GXWiFiManager.setContext(this);
        mGXWiFiManager = GXWiFiManager.getInstance();
        mGXWiFiManager.setStartVideo(true);
        mGXWiFiManager.setSerialEnable(true);
        mGXWiFiManager.setAvailableConnectionOnConnectedListener(new GXWiFiManager.ConnectStatuChangeListener() {
            @Override
            public void onAvailableDevice() {
            }

            @Override
            public void onConnectionInitialized() {
            }

            @Override
            public void onUnavailableConnected() {
            }

            @Override
            public void onDisconnected() {
                setBackgroundVisiable(true);
            }
        });
        mGXWiFiManager.openConnection();
    }

    /** Puts the wheels and the trim bars where gx_Rudder takes their touches. */
    private void placeSticksAndTrims() {
        int wheelTop = wheelCentreY - leftWheelWidth / 2;
        place(R.id.lw_ufo_left, leftWheelX - leftWheelWidth / 2, wheelTop, leftWheelWidth, leftWheelWidth);
        place(R.id.lw_ufo_right, rightWheelX - leftWheelWidth / 2, wheelTop, leftWheelWidth, leftWheelWidth);

        place(R.id.lw_ufo_leftbottom_bg, yawX2, yawY1, yawBackgroundWidth, yawHeight);
        place(R.id.lw_ufo_leftbottom_left, yawX1 - yawTrimWidth / 2, yawY1 + yawHeight / 2 - yawTrimWidth / 2, yawTrimWidth, yawTrimWidth);
        place(R.id.lw_ufo_leftbottom_right, yawX4 - yawTrimWidth / 2, yawY1 + yawHeight / 2 - yawTrimWidth / 2, yawTrimWidth, yawTrimWidth);

        place(R.id.lw_ufo_middom_bg, rollX2, rollY1, rollBackgroundWidth, rollHeight);
        place(R.id.lw_ufo_middom_left, rollX1 - rollTrimWidth / 2, rollY1 + rollHeight / 2 - rollTrimWidth / 2, rollTrimWidth, rollTrimWidth);
        place(R.id.lw_ufo_middom_right, rollX4 - rollTrimWidth / 2, rollY1 + rollHeight / 2 - rollTrimWidth / 2, rollTrimWidth, rollTrimWidth);

        // The pitch bar stands beside the direction stick: right of it, or left of it in
        // right-hand mode.
        int pitchLeft = preferences.Get_Hand_Flag() == 1 ? pitchX1 : pitchX3;
        place(R.id.lw_ufo_wt_bg, pitchLeft, pitchY2, pitchWidth, pitchBackgroundHeight);
        place(R.id.lw_ufo_wt_left, pitchLeft + pitchWidth / 2 - pitchTrimHeight / 2, pitchY1 - pitchTrimHeight / 2, pitchTrimHeight, pitchTrimHeight);
        place(R.id.lw_ufo_wt_right, pitchLeft + pitchWidth / 2 - pitchTrimHeight / 2, pitchY4 - pitchTrimHeight / 2, pitchTrimHeight, pitchTrimHeight);
    }

    private void place(int id, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        findViewById(id).setLayoutParams(params);
    }

    private void initRudder() {
        rudder = (gx_Rudder) findViewById(R.id.rudder);
        rudder.setRightMode(preferences.Get_Hand_Flag() == 1);
        speedLevel = preferences.getPositionControlPercentageFactor();
        rudder.Set_Percentage(SPEED_PERCENTAGES[speedLevel]);
        rudder.setAdjustAudioEnable(ConfigureParameter.IS_FINE_TUNING_VOICE);
        rudder.setTunningText(ConfigureParameter.IS_TUNNING_TEXT);
        trackMode = preferences.getTrackControlModeSwitch();
        rudder.setTrackControlMode(trackMode);
        // Each knob starts at its wheel's centre, the throttle knob at the bottom of its wheel;
        // in right-hand mode the throttle stick is the right one.
        if (rudder.isRightMode()) {
            rudder.setRudder(leftWheelX, wheelCentreY, rightWheelX, wheelCentreY + leftWheelWidth / 2);
        } else {
            rudder.setRudder(leftWheelX, wheelCentreY + leftWheelWidth / 2, rightWheelX, wheelCentreY);
        }
        rudder.setRudderCallback(new gx_Rudder.RudderCallback() {
            @Override
            public void onRoll(int flag) {
                flip(flag);
            }
        });
    }

    /** Finds the flight buttons; those that the build's flags turn off are not shown. */
    private void initButtons() {
        findViewById(R.id.lw_ufo_back).setOnClickListener(this);
        imgBtnPhoto.setOnClickListener(this);
        findViewById(R.id.emergency_stop).setOnClickListener(this);
        takeOffButton = button(R.id.take_off, true);
        landingButton = button(R.id.landing, true);
        turnaroundButton = button(R.id.lw_ufo_360, ConfigureParameter.IS_360_TURNAROUND);
        calibrationButton = button(R.id.calibration, !ConfigureParameter.IS_CALIBRATE_SETTING);
        speedButton = button(R.id.speed_level, true);
        keepHighButton = button(R.id.keep_high, ConfigureParameter.IS_KEEP_HIGH_MODE_SWITCH);
        gravityButton = button(R.id.lw_ufo_gra, true);
        lockButton = button(R.id.lock_switch, true);
        trackButton = button(R.id.track_control_switch, ConfigureParameter.IS_TRACK_CONTROL_MODE_DEFAULT_INIT);
        trackGradeButton = button(R.id.track_control_grade, true);
        speedButton.setImageResource(SPEED_IMAGES[speedLevel]);
        showKeepHigh();
        showTrackMode();
    }

    private ImageView button(int id, boolean shown) {
        ImageView button = (ImageView) findViewById(id);
        button.setOnClickListener(this);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        return button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lw_ufo_back:
                backToHome();
                break;
            case R.id.lw_ufo_photo:
                Lw_Deal_Photo();
                break;
            case R.id.take_off:
                gxStart = true;
                endOneKeyPulsesLater();
                break;
            case R.id.landing:
                gxLoading = true;
                endOneKeyPulsesLater();
                break;
            case R.id.emergency_stop:
                gxEmergencyStop = true;
                endOneKeyPulsesLater();
                break;
            case R.id.lw_ufo_360:
                turnaround360Enable = !turnaround360Enable;
                turnaroundButton.setImageResource(turnaround360Enable ? R.drawable.btn360en : R.drawable.btn360);
                break;
            case R.id.calibration:
                calibrationFlag = true;
                calibrationButton.setImageResource(R.drawable.calibrationen);
                normalHandler.removeCallbacks(endCalibration);
                normalHandler.postDelayed(endCalibration, ConfigureParameter.CALIBRATE_TIME_MS);
                break;
            case R.id.speed_level:
                speedLevel = (speedLevel + 1) % SPEED_PERCENTAGES.length;
                synchronized (lock) {
                    rudder.Set_Percentage(SPEED_PERCENTAGES[speedLevel]);
                    // A held stick takes the new scale at once; a released one is centred.
                    if (rudder.hasPointerTouch()) {
                        rudder.updateRudder(SPEED_PERCENTAGES[speedLevel]);
                    }
                }
                preferences.savePositionControlPercentageFactor(speedLevel);
                speedButton.setImageResource(SPEED_IMAGES[speedLevel]);
                break;
            case R.id.keep_high:
                keepHighFlag = !keepHighFlag;
                preferences.saveKeepHighSwitch(keepHighFlag);
                if (keepHighFlag) {
                    synchronized (lock) {
                        rudder.throvalue = 128;
                        rudder.updateThrottleDobber();
                    }
                }
                showKeepHigh();
                break;
            case R.id.lw_ufo_gra:
                setGravityMode(!gravityMode);
                break;
            case R.id.lock_switch:
                lockSwitch = !lockSwitch;
                lockButton.setImageResource(lockSwitch ? R.drawable.gd_lock : R.drawable.gd_unlock);
                break;
            case R.id.track_control_switch:
                trackMode = !trackMode;
                preferences.saveTrackControlModeSwitch(trackMode);
                synchronized (lock) {
                    rudder.setTrackControlMode(trackMode);
                }
                showTrackMode();
                break;
            case R.id.track_control_grade:
                TrackControlPaintView.TrackControlGrade[] grades = TrackControlPaintView.TrackControlGrade.values();
                TrackControlPaintView.TrackControlGrade grade = grades[(rudder.getTrackControlGrade().ordinal() + 1) % grades.length];
                rudder.setTrackControlGrade(grade);
                trackGradeButton.setImageResource(TRACK_GRADE_IMAGES[grade.ordinal()]);
                break;
        }
    }

    private final Runnable endOneKeyPulses = new Runnable() {
        @Override
        public void run() {
            gxStart = false;
            gxLoading = false;
            gxEmergencyStop = false;
            synchronized (rollFlag) {
                java.util.Arrays.fill(rollFlag, false);
            }
        }
    };

    private final Runnable endCalibration = new Runnable() {
        @Override
        public void run() {
            calibrationFlag = false;
            calibrationButton.setImageResource(R.drawable.calibrationdis);
        }
    };

    /** With the 360 flip armed, a push of the direction stick flips the drone that way, once. */
    private void flip(int direction) {
        if (!turnaround360Enable) {
            return;
        }
        turnaround360Enable = false;
        synchronized (rollFlag) {
            rollFlag[direction] = true;
        }
        turnaroundButton.setImageResource(R.drawable.btn360);
        endOneKeyPulsesLater();
    }

    private void endOneKeyPulsesLater() {
        normalHandler.removeCallbacks(endOneKeyPulses);
        normalHandler.postDelayed(endOneKeyPulses, ONE_KEY_PULSE_MS);
    }

    /** In altitude hold the take-off and landing buttons show, when the build hides them outside it. */
    private void showKeepHigh() {
        keepHighButton.setImageResource(keepHighFlag ? R.drawable.keep_high_en : R.drawable.keep_high_dis);
        int oneKey = keepHighFlag || !ConfigureParameter.IS_KEEP_HIGH_MODE_SWITCH_HIDE_BUTTONS ? View.VISIBLE : View.GONE;
        takeOffButton.setVisibility(oneKey);
        landingButton.setVisibility(oneKey);
    }

    private void showTrackMode() {
        trackButton.setImageResource(trackMode ? R.drawable.track_control_modeen : R.drawable.track_control_mode);
        trackGradeButton.setVisibility(trackMode ? View.VISIBLE : View.GONE);
    }

    /** Tilt control: the phone's tilt moves the direction stick, which touches no longer move. */
    private void setGravityMode(boolean on) {
        gravityMode = on;
        synchronized (lock) {
            rudder.SetType(on ? 2 : 0);
            rudder.Gr_Flag = on && rudder.isRightMode() ? 1 : 0;
        }
        if (on) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
        gravityButton.setImageResource(on ? R.drawable.gravityen : R.drawable.gravitydis);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Landscape: tilting the right edge down moves the stick right, tilting the top edge
        // away moves it forward.
        float x = (float) Math.toDegrees(Math.atan2(event.values[1], event.values[2]));
        float y = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[2]));
        synchronized (lock) {
            rudder.setPosition(x, y);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToHome() {
        closeConnection();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /** Closes the drone connection once, and hands the manager back the application context. */
    private void closeConnection() {
        if (mGXWiFiManager != null) {
            mGXWiFiManager.closeConnection();
            mGXWiFiManager = null;
            GXWiFiManager.setContext(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        closeConnection();
        sensorManager.unregisterListener(this);
        normalHandler.removeCallbacksAndMessages(null);
        running = false;
        super.onDestroy();
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Fills the coordinates of the wheels and trim bars from the screen size; gx_Rudder calls it
     * while the layout inflates. The yaw bar lies under the left wheel, the roll bar under the
     * right one, the pitch bar stands right of the right wheel (X3, X4) or, in right-hand mode,
     * left of the left wheel (X1, X2). X1/X4 and Y1/Y4 are the centres of the trim buttons.
     */
    public void initButtonsCoordinatesArray() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        leftWheelWidth = RudderXYWDCustom.wheelDiameter(height);
        leftWheelX = RudderXYWDCustom.leftWheelCentreX(width);
        rightWheelX = RudderXYWDCustom.rightWheelCentreX(width);
        wheelCentreY = RudderXYWDCustom.wheelCentreY(height);
        int barLength = RudderXYWDCustom.yawBackgroundWidth(height);
        int trimButton = RudderXYWDCustom.trimButtonSize(height);
        int buttonOffset = trimButton / 2 + trimButton / 8;
        int gap = RudderXYWDCustom.trimGap(height);

        yawBackgroundWidth = barLength;
        yawHeight = RudderXYWDCustom.trimBarHeight(height);
        yawTrimWidth = trimButton;
        yawX2 = leftWheelX - barLength / 2;
        yawX3 = yawX2 + barLength;
        yawX1 = yawX2 - buttonOffset;
        yawX4 = yawX3 + buttonOffset;
        yawY1 = wheelCentreY + leftWheelWidth / 2 + gap;
        yawY2 = yawY1 + yawHeight;

        rollBackgroundWidth = barLength;
        rollHeight = yawHeight;
        rollTrimWidth = trimButton;
        rollX2 = rightWheelX - barLength / 2;
        rollX3 = rollX2 + barLength;
        rollX1 = rollX2 - buttonOffset;
        rollX4 = rollX3 + buttonOffset;
        rollY1 = yawY1;
        rollY2 = yawY2;

        pitchWidth = RudderXYWDCustom.pitchBarWidth(width);
        pitchBackgroundHeight = barLength;
        pitchTrimHeight = trimButton;
        pitchX3 = rightWheelX + leftWheelWidth / 2 + gap;
        pitchX4 = pitchX3 + pitchWidth;
        pitchX2 = leftWheelX - leftWheelWidth / 2 - gap;
        pitchX1 = pitchX2 - pitchWidth;
        pitchY2 = wheelCentreY - barLength / 2;
        pitchY3 = pitchY2 + barLength;
        pitchY1 = pitchY2 - buttonOffset;
        pitchY4 = pitchY3 + buttonOffset;
    }

    public boolean isKeepHighFlag() {
        return keepHighFlag;
    }

    public boolean isLockSwitch() {
        return lockSwitch;
    }

    public void setAKeyToReturnDisable() {
    }

    public int getRudderAilevalue() {
        synchronized (lock) {
            return rudder.ailevalue;
        }
    }

    public int getRudderElevvalue() {
        synchronized (lock) {
            return rudder.elevvalue;
        }
    }

    public int getRudderThrovalue() {
        synchronized (lock) {
            return rudder.throvalue;
        }
    }

    public int getRudderRudovalue() {
        synchronized (lock) {
            return rudder.rudovalue;
        }
    }

    public int getRudderLeavl() {
        synchronized (lock) {
            return rudder.Leavl;
        }
    }

    public int getRudderLLeavl() {
        synchronized (lock) {
            return rudder.LLeavl;
        }
    }

    public int getRudderVertical() {
        synchronized (lock) {
            return rudder.Vertical;
        }
    }

    public boolean isGXStart() {
        return gxStart;
    }

    public boolean isGXLoading() {
        return gxLoading;
    }

    public boolean isGXStartEx() {
        return false;
    }

    public boolean isGXLoadingEx() {
        return false;
    }

    public boolean isGXEmergencyStop() {
        return gxEmergencyStop;
    }

    public boolean isEmergencyStop() {
        return false;
    }

    public boolean getADFlag() {
        return false;
    }

    public boolean getCalibrationFlag() {
        return calibrationFlag;
    }

    public boolean getTurnaround360Enable() {
        return turnaround360Enable;
    }

    public boolean[] getRollFlag() {
        synchronized (rollFlag) {
            return rollFlag.clone();
        }
    }

    public boolean isCameraUpFlag() {
        return false;
    }

    public boolean isCameraDownFlag() {
        return false;
    }

    public ControlParameterRange getControlParameter() {
        return ControlParameterRange.values()[speedLevel];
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

    /** Shows or hides the background image, from any thread. */
    public void setBackgroundVisiable(boolean visible) {
        Message msg = Message.obtain();
        msg.obj = visible;
        setBackgroundVisiableHandler.sendMessage(msg);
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
