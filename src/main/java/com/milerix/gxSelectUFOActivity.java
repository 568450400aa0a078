/*
 * Runs the drone control screen: it lays out two touch wheels and three trim bars from the screen
 * size, passes stick, tilt and button state to GXWiFiManager and shows the video and device
 * controls. gx_Rudder calls initButtonsCoordinatesArray while the layout inflates, so the
 * coordinate fields are set before placeSticksAndTrims and initRudder read them. Rudder values are
 * guarded by lock and flags are volatile, as other threads read them through the public getters;
 * one-key flags are pulses cleared 500 ms later. With isPlayBack set the screen only plays a
 * recording and opens no connection.
 */
package com.milerix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.opengles.EyeViewLayout;
import com.bellaRex.GXWiFiManager;
import com.sollelia.R;
import com.ralmerex.clientAnyka;
import com.telnotra.ConfigureParameter;
import com.tornerio.core.RecordThread;
import com.tornerio.fragments.ShowPictures;
import com.ui.RudderXYWDCustom;
import com.util.PhotographSettingPopupWindow;
import com.util.TrackControlPaintView;
import com.util.WiFiHandler;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;
import com.util.picture_viewer.PictureViewFra;
import com.util.serial.ControlParameterRange;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The flight screen: the stick overlay, the video of the connected drone and its buttons. Its
 * static native methods bind the FH camera SDK and the player.
 */
public class gxSelectUFOActivity extends android.support.v4.app.FragmentActivity
        implements View.OnClickListener, SensorEventListener {

    static {
        // Runs once when the class initialises; if the library cannot be loaded the class fails to
        // initialise and none of the native methods below can be called.
        System.loadLibrary("gxufo");
    }

    /** FH SDK session handle returned by login; 0 while not logged in. */
    public static int userID = 0;
    /**
     * Device type value kept for other classes; -1 until something sets it.
     */
    public static int devType = -1;
    /**
     * Set to the newest instance in onCreate and not cleared in onDestroy.
     */
    public static Context context;
    /**
     * Static, so other classes can reach the photo button of the current screen; assigned in
     * onCreate.
     */
    public static ImageView imgBtnPhoto;
    /**
     * Mirrors recording for code outside this instance; setRecording writes both together.
     */
    public static boolean rec_fg = false;
    /**
     * Set to 1 before this screen starts to request playback; onCreate copies it into playBack and
     * onDestroy resets it to 0.
     */
    public static int isPlayBack = 0;
    public static int isRemotePlayBack = 0;
    public static int remotePlayBackIndex = 0;
    /**
     * Cleared back to empty by onDestroy after playback.
     */
    public static String playRecFile = "";
    static int isUDP = 0;
    public static int talkSample = 0;
    public static int talkFormat = 0;
    static View mTextEdit;

    /** True from the flight screen's onCreate to its onDestroy. */
    private static boolean running = false;

    /**
     * getAKeyStartOrStop always answers A_KEY_START_FLAG on this screen.
     */
    public enum AKeyStartOrStop {
        A_KEY_START_FLAG, A_KEY_STOP_FLAG
    }

    /**
     * Receives a frame buffer, its used length, the frame size and a string naming the pixel
     * layout; it is registered through setOnFrameCallback.
     */
    public interface AnykaOnFrameCallback {
        void onFrame(ByteBuffer buf, int length, int width, int height, String nV12orI420);
    }

    /** How long a one-key button (take-off, landing, stop, flip direction) holds its bit. */
    private static final int ONE_KEY_PULSE_MS = 500;
    /** Time between the photos of a burst. */
    private static final int BURST_INTERVAL_MS = 500;
    /** How often the drone is asked how far the SD format has got. */
    private static final int SD_FORMAT_POLL_MS = 1000;

    /** Speed levels 30, 60 and 100: the stick scale, the range and the button's image. */
    private static final float[] SPEED_PERCENTAGES = {ConfigureParameter.RUDDER_LOW_PRECENTAGE_COEFFICEIENT,
            ConfigureParameter.RUDDER_MIDDLE_PRECENTAGE_COEFFICEIENT, ConfigureParameter.RUDDER_HIGH_PRECENTAGE_COEFFICEIENT};
    /**
     * Indexed by speedLevel together with SPEED_PERCENTAGES, so both arrays need the same length
     * and order.
     */
    private static final int[] SPEED_IMAGES = {R.drawable.san, R.drawable.liu, R.drawable.bai};
    /**
     * Indexed by the ordinal of TrackControlPaintView.TrackControlGrade, so it needs an entry for
     * every grade.
     */
    private static final int[] TRACK_GRADE_IMAGES = {R.drawable.trace_grade1, R.drawable.trace_grade2,
            R.drawable.trace_grade3, R.drawable.trace_grade4, R.drawable.trace_grade5};

    /**
     * Guards the rudder's stick values, which the UI thread, the sensor callback and the getters
     * used by other threads all touch.
     */
    public final Object lock = new Object();
    public TrackControlPaintView mTrackControlPaintView;
    protected ImageView imgBackground;
    private View videoSurface;
    private gx_Rudder rudder;
    private GXWiFiManager mGXWiFiManager;
    private MySharedPreferences preferences;
    private SensorManager sensorManager;

    /**
     * Volatile because the UI thread writes these flags and other threads read them through the
     * getters without a lock.
     */
    private volatile boolean gxStart = false, gxLoading = false, gxEmergencyStop = false;
    private volatile boolean calibrationFlag = false, turnaround360Enable = false;
    private volatile boolean keepHighFlag = false, lockSwitch = false;
    /**
     * One flag per flip direction, indexed by the value gx_Rudder passes to onRoll; reads and
     * writes synchronize on the array itself.
     */
    private final boolean[] rollFlag = new boolean[4];
    /**
     * Index 0 to 2 into SPEED_PERCENTAGES, SPEED_IMAGES and ControlParameterRange.values().
     */
    private int speedLevel;
    private boolean gravityMode = false, trackMode = false;
    /** Started by an album to play a recording: no flight controls and no connection. */
    private boolean playBack;
    /** The Anyka card's recording that this playback plays, by name; null for any other. */
    private String remoteRecord;
    /** This screen's recording to the phone; rec_fg tells other classes of it. */
    private boolean recording;
    /**
     * Local toggle states of the split screen, card recording and talk buttons; each button flips
     * its own.
     */
    private boolean twoScreen, sdRecording, talking;
    /** The drone card's state (WiFiHandler.SD_*), read when the connection is made. */
    private volatile int sdState = WiFiHandler.SD_NO_FOUND;
    /** showDeviceButtons' latest decision: the HD switch, the SD record button. */
    private final boolean[] deviceButtons = new boolean[2];

    private ImageView takeOffButton, landingButton, turnaroundButton, calibrationButton, speedButton,
            keepHighButton, gravityButton, lockButton, trackButton, trackGradeButton;
    private ImageView videoButton, lastPhotoButton, eyeViewButton, twoScreenButton, hdButton, sdRecordButton,
            sdStateIcon, talkButton;
    private TextView recordTime;
    private RecordThread recordThread;
    private EyeViewLayout eyeView;
    private PhotographSettingPopupWindow photographSettingPopupWindow;
    private TalkThread talkThread;
    private AlertDialog formatDialog;

    /**
     * Main-thread handler for the one-key pulse, calibration, format polling and photo timing;
     * onDestroy removes everything still pending on it.
     */
    public Handler normalHandler = new Handler(Looper.getMainLooper());
    public Handler toastHandler = new Handler(Looper.getMainLooper());
    /** msg.obj is a Boolean: true shows the background image (no video), false hides it. */
    public Handler setBackgroundVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // obj must hold a Boolean; setBackgroundVisiable supplies one, and anything else fails
            // the cast.
            imgBackground.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
        }
    };
    /** msg.obj is a Boolean: true shows the video surface, false hides it. */
    public Handler setSurfaceViewVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Same contract as the background handler: obj must be a Boolean.
            videoSurface.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
        }
    };
    public Handler displayControlRangeHandler = new Handler(Looper.getMainLooper());

    /**
     * Geometry in pixels filled by initButtonsCoordinatesArray: X2 and X3 are a bar's ends, Y1 and
     * Y2 its top and bottom.
     */
    public int rollX1, rollX2, rollX3, rollX4, rollY1, rollY2, rollHeight, rollBackgroundWidth, rollTrimWidth;
    public int yawX1, yawX2, yawX3, yawX4, yawY1, yawY2, yawHeight, yawBackgroundWidth, yawTrimWidth;
    /**
     * The pitch bar is vertical: Y2 and Y3 are its ends, and X1 to X4 hold both possible columns,
     * left of the left wheel or right of the right wheel.
     */
    public int pitchX1, pitchX2, pitchX3, pitchX4, pitchY1, pitchY2, pitchY3, pitchY4, pitchWidth,
            pitchBackgroundHeight, pitchTrimHeight;
    /**
     * Diameter of both wheels, derived from the screen height.
     */
    public int leftWheelWidth;
    private int leftWheelX, rightWheelX, wheelCentreY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // context and running are set before the layout inflates, so views created during
        // inflation already see this instance.
        context = this;
        running = true;
        // The playback request is read once; the static stays set until this instance's onDestroy
        // clears it.
        playBack = isPlayBack == 1;
        preferences = new MySharedPreferences(this);
        // Read before the buttons are built, since showKeepHigh decides the take-off and landing
        // buttons from it.
        keepHighFlag = preferences.getKeepHighSwitch();
        // gx_Rudder calls initButtonsCoordinatesArray while the layout inflates.
        setContentView(R.layout.gx_ufo_custom);
        imgBackground = (ImageView) findViewById(R.id.lw_ufo_bg);
        videoSurface = findViewById(R.id.surfaceView1);
        imgBtnPhoto = (ImageView) findViewById(R.id.lw_ufo_photo);
        mTrackControlPaintView = (TrackControlPaintView) findViewById(R.id.track_control_view);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Must follow setContentView: the coordinates it uses are only filled while the layout
        // inflates.
        placeSticksAndTrims();
        initRudder();
        initButtons();
        // Playback returns before the manager is set up, so mGXWiFiManager stays null and
        // connected() is false for every action.
        if (playBack) {
            showPlayBack();
            return;
        }

        // The manager's receiver and the sender work through this screen until it leaves.
        GXWiFiManager.setContext(this);
        mGXWiFiManager = GXWiFiManager.getInstance();
        mGXWiFiManager.setStartVideo(true);
        mGXWiFiManager.setSerialEnable(true);
        // A finished connection shows the module's buttons; a lost one brings back the background
        // image and asks to hide them.
        mGXWiFiManager.setAvailableConnectionOnConnectedListener(new GXWiFiManager.ConnectStatuChangeListener() {
            @Override
            public void onAvailableDevice() {
            }

            @Override
            public void onConnectionInitialized() {
                showDeviceButtons(true);
            }

            @Override
            public void onUnavailableConnected() {
            }

            @Override
            public void onDisconnected() {
                setBackgroundVisiable(true);
                showDeviceButtons(false);
            }
        });
        // Opened only after the listener is set, so no connection event arrives before it is in
        // place.
        mGXWiFiManager.openConnection();
    }

    /** Puts the wheels and the trim bars where gx_Rudder takes their touches. */
    private void placeSticksAndTrims() {
        // Wheel views are squares centred on their wheel centres: a 300 px wheel centred at (400,
        // 500) gets left 250 and top 350.
        int wheelTop = wheelCentreY - leftWheelWidth / 2;
        place(R.id.lw_ufo_left, leftWheelX - leftWheelWidth / 2, wheelTop, leftWheelWidth, leftWheelWidth);
        place(R.id.lw_ufo_right, rightWheelX - leftWheelWidth / 2, wheelTop, leftWheelWidth, leftWheelWidth);

        place(R.id.lw_ufo_leftbottom_bg, yawX2, yawY1, yawBackgroundWidth, yawHeight);
        // A trim button is centred at X1 or X4 and on the bar's middle: a 60 px button beside a
        // bar from y 700, 40 px high, gets top 700 + 20 - 30 = 690.
        place(R.id.lw_ufo_leftbottom_left, yawX1 - yawTrimWidth / 2, yawY1 + yawHeight / 2 - yawTrimWidth / 2, yawTrimWidth, yawTrimWidth);
        place(R.id.lw_ufo_leftbottom_right, yawX4 - yawTrimWidth / 2, yawY1 + yawHeight / 2 - yawTrimWidth / 2, yawTrimWidth, yawTrimWidth);

        place(R.id.lw_ufo_middom_bg, rollX2, rollY1, rollBackgroundWidth, rollHeight);
        place(R.id.lw_ufo_middom_left, rollX1 - rollTrimWidth / 2, rollY1 + rollHeight / 2 - rollTrimWidth / 2, rollTrimWidth, rollTrimWidth);
        place(R.id.lw_ufo_middom_right, rollX4 - rollTrimWidth / 2, rollY1 + rollHeight / 2 - rollTrimWidth / 2, rollTrimWidth, rollTrimWidth);

        // The pitch bar stands beside the direction stick: right of it, or left of it in
        // right-hand mode.
        int pitchLeft = preferences.Get_Hand_Flag() == 1 ? pitchX1 : pitchX3;
        place(R.id.lw_ufo_wt_bg, pitchLeft, pitchY2, pitchWidth, pitchBackgroundHeight);
        // Both pitch trim buttons are centred on the bar's column, one at Y1 above it and one at
        // Y4 below it.
        place(R.id.lw_ufo_wt_left, pitchLeft + pitchWidth / 2 - pitchTrimHeight / 2, pitchY1 - pitchTrimHeight / 2, pitchTrimHeight, pitchTrimHeight);
        place(R.id.lw_ufo_wt_right, pitchLeft + pitchWidth / 2 - pitchTrimHeight / 2, pitchY4 - pitchTrimHeight / 2, pitchTrimHeight, pitchTrimHeight);
    }

    private void place(int id, int left, int top, int width, int height) {
        // The parent must be a RelativeLayout; the margins position the view from its top-left
        // corner, and any rules the XML gave the view are replaced.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        findViewById(id).setLayoutParams(params);
    }

    private void initRudder() {
        rudder = (gx_Rudder) findViewById(R.id.rudder);
        rudder.setRightMode(preferences.Get_Hand_Flag() == 1);
        // The saved level indexes SPEED_PERCENTAGES directly, so it has to be 0 to 2.
        speedLevel = preferences.getPositionControlPercentageFactor();
        rudder.Set_Percentage(SPEED_PERCENTAGES[speedLevel]);
        rudder.setAdjustAudioEnable(ConfigureParameter.IS_FINE_TUNING_VOICE);
        rudder.setTunningText(ConfigureParameter.IS_TUNNING_TEXT);
        trackMode = preferences.getTrackControlModeSwitch();
        rudder.setTrackControlMode(trackMode);
        // Each knob starts at its wheel's centre, the throttle knob at the bottom of its wheel;
        // in right-hand mode the throttle stick is the right one.
        if (rudder.isRightMode()) {
            // In right-hand mode the throttle knob sits on the right wheel's bottom edge,
            // otherwise on the left one's.
            rudder.setRudder(leftWheelX, wheelCentreY, rightWheelX, wheelCentreY + leftWheelWidth / 2);
        } else {
            rudder.setRudder(leftWheelX, wheelCentreY + leftWheelWidth / 2, rightWheelX, wheelCentreY);
        }
        // gx_Rudder reports a stick gesture through onRoll; flip ignores it unless the 360 flip is
        // armed.
        rudder.setRudderCallback(new gx_Rudder.RudderCallback() {
            @Override
            public void onRoll(int flag) {
                flip(flag);
            }
        });
    }

    /** Finds the flight buttons; those that the build's flags turn off are not shown. */
    private void initButtons() {
        // Back, photo and emergency stop always show and are wired without the button helper.
        findViewById(R.id.lw_ufo_back).setOnClickListener(this);
        imgBtnPhoto.setOnClickListener(this);
        findViewById(R.id.emergency_stop).setOnClickListener(this);
        takeOffButton = button(R.id.take_off, true);
        landingButton = button(R.id.landing, true);
        turnaroundButton = button(R.id.lw_ufo_360, ConfigureParameter.IS_360_TURNAROUND);
        // Inverted flag: the calibration button shows when IS_CALIBRATE_SETTING is false.
        calibrationButton = button(R.id.calibration, !ConfigureParameter.IS_CALIBRATE_SETTING);
        speedButton = button(R.id.speed_level, true);
        keepHighButton = button(R.id.keep_high, ConfigureParameter.IS_KEEP_HIGH_MODE_SWITCH);
        gravityButton = button(R.id.lw_ufo_gra, true);
        lockButton = button(R.id.lock_switch, true);
        trackButton = button(R.id.track_control_switch, ConfigureParameter.IS_TRACK_CONTROL_MODE_DEFAULT_INIT);
        trackGradeButton = button(R.id.track_control_grade, true);
        videoButton = button(R.id.lw_ufo_video, true);
        // Shown only if the photo folder already holds a file; takePhoto reveals it after a new
        // photo.
        lastPhotoButton = button(R.id.last_photo, lastPhoto() != null);
        // Found only to receive clicks; onClick handles these by id without keeping a field.
        button(R.id.lw_ufo_review, true);
        eyeViewButton = button(R.id.eye_view_button, ConfigureParameter.IS_EYEVIEW);
        button(R.id.rotate_screen, ConfigureParameter.isReverseVideoOriention);
        twoScreenButton = button(R.id.two_screen_switch, ConfigureParameter.IS_DEFAULT_TWO_SCREEN_INIT);
        // These show once a module that has them is connected.
        hdButton = button(R.id.hd_switch, false);
        sdRecordButton = button(R.id.record_sd, false);
        sdStateIcon = button(R.id.record_sd_icon, false);
        button(R.id.photograph_mode, ConfigureParameter.IS_PHOTOGRAPH_SETTING);
        talkButton = button(R.id.talk, ConfigureParameter.IS_AUDIO_BUTTON);
        button(R.id.setting, ConfigureParameter.IS_SETTING_BUTTON_IN_CONTROL_ACTIVITY);
        button(R.id.help_btn, ConfigureParameter.IS_HELP_BUTTON_ON_CONTROL_ACTIVITY);
        recordTime = (TextView) findViewById(R.id.lw_ufo_time);
        recordTime.setTextColor(ConfigureParameter.VIDEO_TIME_COLOR);
        // The eye view's visibility changes arrive through this listener, whether from the eye
        // view button or the view's own Quit.
        eyeView = (EyeViewLayout) findViewById(R.id.eye_view);
        eyeView.setOnVisibleListen(new EyeViewLayout.OnSetVisibilityListen() {
            @Override
            public void onSetVisibility(int visibility) {
                // The decoded frames go to the eye view while it shows; its Quit hides it.
                setEyeviewEnable(visibility == View.VISIBLE);
                eyeViewButton.setImageResource(visibility == View.VISIBLE ? R.drawable.eyeviewen : R.drawable.eyeview);
            }
        });
        // Restores the saved speed level's image; the rudder already took its scale in initRudder.
        speedButton.setImageResource(SPEED_IMAGES[speedLevel]);
        showKeepHigh();
        showTrackMode();
        // Only the button and layout are restored from the saved split-screen state; the manager
        // call happens on a tap.
        twoScreen = preferences.getTwoScreenSwitch();
        showTwoScreen();
    }

    private ImageView button(int id, boolean shown) {
        // Every button found here gets this activity as click listener, even the hidden ones.
        ImageView button = (ImageView) findViewById(id);
        button.setOnClickListener(this);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        return button;
    }

    @Override
    public void onClick(View v) {
        // One switch for all buttons by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.lw_ufo_back:
                back();
                break;
            case R.id.lw_ufo_photo:
                Lw_Deal_Photo();
                break;
            case R.id.lw_ufo_video:
                Lw_Deal_Video();
                break;
            case R.id.last_photo:
                // lastPhoto is read again at tap time, so a photo taken since onCreate is the one
                // opened.
                leaveTo(new Intent(this, PictureViewActivity.class).putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity")
                        .putExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG, lastPhoto()));
                break;
            case R.id.lw_ufo_review:
                // The album's Back comes back here unless Home opened it (index 2).
                getSharedPreferences("save", MODE_PRIVATE).edit().putInt("index", 1).commit();
                // Which album opens depends on the build flag; either way the connection closes
                // first through leaveTo.
                leaveTo(new Intent(this, ConfigureParameter.IS_SD_AND_LOCAL_SELECT ? SDAndLocalAlbumSelectActivity.class
                        : AlbumSelectActivity.class));
                break;
            case R.id.setting:
                leaveTo(new Intent(this, SettingActivity.class).putExtra(SettingActivity.ACTIVITY_FLAG, "gxSelectUFOActivity"));
                break;
            case R.id.help_btn:
                leaveTo(new Intent(this, InstructionActivity.class).putExtra(InstructionActivity.ACTIVITY_FLAG,
                        "gxSelectUFOActivity"));
                break;
            case R.id.eye_view_button:
                // Toggling visibility fires the eye view listener, which switches frame delivery
                // and the button image.
                eyeView.setVisibility(eyeView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.rotate_screen:
                mGXWiFiManager.rotateScreen();
                break;
            case R.id.two_screen_switch:
                // The new state is saved first, so the next start shows it.
                twoScreen = !twoScreen;
                preferences.saveTwoScreenSwitch(twoScreen);
                mGXWiFiManager.twoScreen(twoScreen, ConfigureParameter.IS_TWO_SCREEN_IN_ORIGINAL_RATIO);
                showTwoScreen();
                break;
            case R.id.hd_switch:
                // The HD state lives in preferences: read, flip, save, then tell the native
                // player.
                boolean hd = !preferences.getHD720Preview();
                preferences.saveHD720PreviewSwitch(hd);
                setRealPlay720P(hd);
                hdButton.setImageResource(hd ? R.drawable.hd_720pen : R.drawable.hd_720p);
                break;
            case R.id.record_sd:
                // The flag flips before the manager call, so the button image follows the tap
                // whatever the module does.
                sdRecording = !sdRecording;
                if (sdRecording) {
                    mGXWiFiManager.startSDRecord();
                } else {
                    mGXWiFiManager.stopSDRecord();
                }
                sdRecordButton.setImageResource(sdRecording ? R.drawable.video_carden : R.drawable.video_card);
                break;
            case R.id.record_sd_icon:
                // Formatting starts only from OK; the null Cancel listener just closes the dialog.
                new AlertDialog.Builder(this).setMessage(StringsFollowLanguage.getString(R.string.sd_format_confirm))
                        .setPositiveButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                formatSDCard();
                            }
                        })
                        .setNegativeButton(StringsFollowLanguage.getString(R.string.cancel), null).show();
                break;
            case R.id.photograph_mode:
                // Created on first use and kept, so the chosen photo mode lasts while the screen
                // lives; Lw_Deal_Photo reads it.
                if (photographSettingPopupWindow == null) {
                    photographSettingPopupWindow = new PhotographSettingPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                photographSettingPopupWindow.showAsDropDown(v);
                break;
            case R.id.talk:
                // Each start creates a new TalkThread; stopping uses the one from the latest
                // start.
                talking = !talking;
                if (talking) {
                    talkThread = new TalkThread();
                    talkThread.startRecording();
                } else {
                    talkThread.stopRecording();
                }
                talkButton.setImageResource(talking ? R.drawable.talken : R.drawable.talk);
                break;
            case R.id.take_off:
                // The flag stays set for 500 ms for the sender to read; a second press inside that
                // window restarts the 500 ms.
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
                // Arms or disarms the flip; a flip through the stick disarms it again.
                turnaround360Enable = !turnaround360Enable;
                turnaroundButton.setImageResource(turnaround360Enable ? R.drawable.btn360en : R.drawable.btn360);
                break;
            case R.id.calibration:
                // The flag holds for CALIBRATE_TIME_MS; a repeated tap removes the pending end and
                // starts the interval again.
                calibrationFlag = true;
                calibrationButton.setImageResource(R.drawable.calibrationen);
                normalHandler.removeCallbacks(endCalibration);
                normalHandler.postDelayed(endCalibration, ConfigureParameter.CALIBRATE_TIME_MS);
                break;
            case R.id.speed_level:
                // Cycles through the levels: from 2, (2 + 1) % 3 gives 0.
                speedLevel = (speedLevel + 1) % SPEED_PERCENTAGES.length;
                // Under lock because the sensor callback and other threads reach the rudder at the
                // same time.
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
                // Turning altitude hold on sets the throttle value to 128 and moves its knob;
                // turning it off leaves the throttle where it is.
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
                // Moves to the next grade by ordinal and wraps after the last; the image uses the
                // same ordinal.
                TrackControlPaintView.TrackControlGrade grade = grades[(rudder.getTrackControlGrade().ordinal() + 1) % grades.length];
                rudder.setTrackControlGrade(grade);
                trackGradeButton.setImageResource(TRACK_GRADE_IMAGES[grade.ordinal()]);
                break;
        }
    }

    /**
     * Ends every one-key pulse at once, flips included, whichever press scheduled it.
     */
    private final Runnable endOneKeyPulses = new Runnable() {
        @Override
        public void run() {
            gxStart = false;
            gxLoading = false;
            gxEmergencyStop = false;
            // Locked on the array, as getRollFlag copies it from another thread.
            synchronized (rollFlag) {
                java.util.Arrays.fill(rollFlag, false);
            }
        }
    };

    /**
     * Runs on the main thread through normalHandler, so changing the button image here is allowed.
     */
    private final Runnable endCalibration = new Runnable() {
        @Override
        public void run() {
            calibrationFlag = false;
            calibrationButton.setImageResource(R.drawable.calibrationdis);
        }
    };

    /** With the 360 flip armed, a push of the direction stick flips the drone that way, once. */
    private void flip(int direction) {
        // Unarmed pushes are ignored.
        if (!turnaround360Enable) {
            return;
        }
        // Disarmed before the flag is set, so one arming gives exactly one flip even if the stick
        // is pushed again.
        turnaround360Enable = false;
        synchronized (rollFlag) {
            // direction must be 0 to 3 to index rollFlag; any other value throws
            // ArrayIndexOutOfBoundsException.
            rollFlag[direction] = true;
        }
        turnaroundButton.setImageResource(R.drawable.btn360);
        // Shares the one-key timer, so the flip flag clears together with any take-off or landing
        // flag.
        endOneKeyPulsesLater();
    }

    private void endOneKeyPulsesLater() {
        // Removing first keeps a single pending clear, so pulses end 500 ms after the latest
        // press.
        normalHandler.removeCallbacks(endOneKeyPulses);
        normalHandler.postDelayed(endOneKeyPulses, ONE_KEY_PULSE_MS);
    }

    /** In altitude hold the take-off and landing buttons show, when the build hides them outside it. */
    private void showKeepHigh() {
        keepHighButton.setImageResource(keepHighFlag ? R.drawable.keep_high_en : R.drawable.keep_high_dis);
        // Hidden only when altitude hold is off and the build sets the hide flag; visible in every
        // other case.
        int oneKey = keepHighFlag || !ConfigureParameter.IS_KEEP_HIGH_MODE_SWITCH_HIDE_BUTTONS ? View.VISIBLE : View.GONE;
        takeOffButton.setVisibility(oneKey);
        landingButton.setVisibility(oneKey);
    }

    private void showTrackMode() {
        trackButton.setImageResource(trackMode ? R.drawable.track_control_modeen : R.drawable.track_control_mode);
        trackGradeButton.setVisibility(trackMode ? View.VISIBLE : View.GONE);
    }

    /** Split screen hides the buttons, when the build says so, but not its own switch. */
    private void showTwoScreen() {
        twoScreenButton.setImageResource(twoScreen ? R.drawable.two_screenen : R.drawable.two_screen);
        // The three button groups hide only with split screen on and the build flag set.
        int buttons = twoScreen && ConfigureParameter.IS_TWO_SCREEN_HIDE_BUTTONS ? View.GONE : View.VISIBLE;
        findViewById(R.id.lw_ufo_toppos).setVisibility(buttons);
        findViewById(R.id.lw_ufo_midpos).setVisibility(buttons);
        findViewById(R.id.lw_ufo_bottomtops).setVisibility(buttons);
    }

    /**
     * Shows the HD switch when the connected module has one, and the SD card's controls while the
     * module reports a card; this build shows the SD record button by the card's state. Called on
     * the manager's thread once the module is logged in, on the UI thread when the connection is
     * lost, and by the X60 screen once its handshake has stored the card's state.
     */
    protected void showDeviceButtons(boolean connected) {
        // A local copy, so the reads below keep using one manager even if closeConnection nulls
        // the field meanwhile.
        final GXWiFiManager manager = mGXWiFiManager;
        // Without a recognised module nothing is decided and no button changes.
        if (!connected()) {
            return;
        }
        // The decision is written under the array's lock, and the UI step reads it under the same
        // lock.
        synchronized (deviceButtons) {
            // The HD switch needs a live connection, the build flag and the module's support.
            deviceButtons[0] = connected && ConfigureParameter.HD720_SWITCH && manager.isSupportVideoDefinitionSwitch();
            sdState = connected ? manager.gxGetSDState() : WiFiHandler.SD_NO_FOUND;
            // With the card-state flag the record button follows a card reported normal; otherwise
            // it follows the module's SD support.
            deviceButtons[1] = ConfigureParameter.IS_SD_RECORDS_BUTTON_BY_SD_STATE ? sdState == WiFiHandler.SD_NORMALLY
                    : connected && manager.isSupportSD();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The latest decision, whichever call posted this step.
                synchronized (deviceButtons) {
                    hdButton.setVisibility(deviceButtons[0] ? View.VISIBLE : View.GONE);
                    hdButton.setImageResource(preferences.getHD720Preview() ? R.drawable.hd_720pen : R.drawable.hd_720p);
                    // The card icon, which opens the format dialog, shows for any reported state
                    // other than no card.
                    sdStateIcon.setVisibility(sdState != WiFiHandler.SD_NO_FOUND ? View.VISIBLE : View.GONE);
                    sdRecordButton.setVisibility(deviceButtons[1] ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /** Formats the drone's card; the module is asked each second how far it has got. */
    private void formatSDCard() {
        // A refused start only shows a toast; no dialog or polling begins.
        if (!mGXWiFiManager.startSDFormat()) {
            Toast.makeText(this, StringsFollowLanguage.getString(R.string.sd_format_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Not cancelable, so the dialog stays until the poll sees the format end.
        formatDialog = new AlertDialog.Builder(this).setMessage(StringsFollowLanguage.getString(R.string.sd_formatting))
                .setCancelable(false).show();
        normalHandler.postDelayed(pollSDFormat, SD_FORMAT_POLL_MS);
    }

    private final Runnable pollSDFormat = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second while the state is FORMAT_ING; any other state ends the
            // polling.
            int state = mGXWiFiManager.getSDFormatState();
            if (state == WiFiHandler.FORMAT_ING) {
                normalHandler.postDelayed(this, SD_FORMAT_POLL_MS);
                return;
            }
            formatDialog.dismiss();
            // Success stops the format command; every other state counts as a failure.
            if (state == WiFiHandler.FORMAT_SUCCESS) {
                mGXWiFiManager.stopSDFormat();
            } else {
                Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.sd_format_failed),
                        Toast.LENGTH_LONG).show();
            }
            // Refreshes the buttons, as the card state may have changed.
            showDeviceButtons(true);
        }
    };

    /** Playback of a recording: only the video and Back show, and the player runs on its own thread. */
    private void showPlayBack() {
        // Hides every direct child of the screen except the video surface and the top bar, then
        // every top-bar child except Back.
        ViewGroup screen = (ViewGroup) findViewById(R.id.screen);
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            if (child != videoSurface && child.getId() != R.id.lw_ufo_toppos) {
                child.setVisibility(View.GONE);
            }
        }
        ViewGroup top = (ViewGroup) findViewById(R.id.lw_ufo_toppos);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i).getId() != R.id.lw_ufo_back) {
                top.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // An Anyka card's recording is played by its module; any other through the player.
        remoteRecord = getIntent().getStringExtra(RemoteVideoListActivity.PLAY_REMOTE_RECORD);
        // A named remote record is played by the module's own call; onDestroy stops it.
        if (remoteRecord != null) {
            clientAnyka.playRecordANYKA(remoteRecord);
        } else {
            // Any other recording runs SDLMain on a thread named SDLThread; onDestroy ends it
            // through nativeQuit and quitVideoPlay.
            new Thread(new SDLMain(), "SDLThread").start();
        }
    }

    private static String photoFolder() {
        // External storage root plus ConfigureParameter.PHOTO_PATH; the same path goes to
        // ShowPictures after a photo.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigureParameter.PHOTO_PATH;
    }

    /** The newest photo on the phone, or null. */
    private static String lastPhoto() {
        File last = null;
        // listFiles returns null for a missing or unreadable folder; that case is treated as
        // empty.
        File[] photos = new File(photoFolder()).listFiles();
        for (File photo : photos == null ? new File[0] : photos) {
            // Keeps the greatest modification time, and on ties the first listed: times 100, 300,
            // 300 keep the second file.
            if (last == null || photo.lastModified() > last.lastModified()) {
                last = photo;
            }
        }
        return last == null ? null : last.getPath();
    }

    /** Tilt control: the phone's tilt moves the direction stick, which touches no longer move. */
    private void setGravityMode(boolean on) {
        gravityMode = on;
        synchronized (lock) {
            // Under the same lock as the stick values.
            rudder.SetType(on ? 2 : 0);
            // Gr_Flag is 1 only with tilt on in right-hand mode, otherwise 0.
            rudder.Gr_Flag = on && rudder.isRightMode() ? 1 : 0;
        }
        if (on) {
            // SENSOR_DELAY_GAME gives frequent updates; unregisterListener later removes this
            // listener from every sensor.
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
        // Each angle is atan2 of one gravity component against values[2]: flat, (0, 0, 9.8) gives
        // x = y = 0; values[1] equal to values[2] gives x = 45.
        synchronized (lock) {
            rudder.setPosition(x, y);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back from playback returns to the album that started it; from flight it goes Home. */
    private void back() {
        if (playBack) {
            // Playback only finishes, without starting another screen.
            finish();
        } else {
            // Flight goes Home through leaveTo, which closes the connection first.
            leaveTo(new Intent(this, HomeActivity.class));
        }
    }

    /** Another screen takes over: the connection closes first, as the screens return here anew. */
    private void leaveTo(Intent intent) {
        // The connection is closed before the next screen starts.
        closeConnection();
        startActivity(intent);
        finish();
    }

    /**
     * Closes the drone connection once, ending a recording first, and hands the manager back the
     * application context.
     */
    private void closeConnection() {
        // The null check makes a second call, such as onDestroy after leaveTo, do nothing.
        if (mGXWiFiManager != null) {
            // setRecording needs connected(), so recording stops while the manager is still held.
            setRecording(false);
            mGXWiFiManager.closeConnection();
            mGXWiFiManager = null;
            GXWiFiManager.setContext(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        // In playback the manager is null, so this does nothing there.
        closeConnection();
        if (playBack) {
            // The player's loop ends, and the next start of this screen is live.
            if (remoteRecord != null) {
                clientAnyka.stopPlayRecordANYKA();
            }
            nativeQuit();
            quitVideoPlay();
            isPlayBack = 0;
            isRemotePlayBack = 0;
            playRecFile = "";
        }
        // Stops the talk thread only if talking is still on.
        if (talking) {
            talkThread.stopRecording();
        }
        sensorManager.unregisterListener(this);
        // Drops pending pulse, calibration, poll and photo posts so none runs after destruction.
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
        // Wheel size and centres come from RudderXYWDCustom for this screen size.
        leftWheelWidth = RudderXYWDCustom.wheelDiameter(height);
        leftWheelX = RudderXYWDCustom.leftWheelCentreX(width);
        rightWheelX = RudderXYWDCustom.rightWheelCentreX(width);
        wheelCentreY = RudderXYWDCustom.wheelCentreY(height);
        int barLength = RudderXYWDCustom.yawBackgroundWidth(height);
        int trimButton = RudderXYWDCustom.trimButtonSize(height);
        // Trim centres sit half a button plus an eighth beyond each bar end: a 64 px button gives
        // 32 + 8 = 40 px.
        int buttonOffset = trimButton / 2 + trimButton / 8;
        int gap = RudderXYWDCustom.trimGap(height);

        yawBackgroundWidth = barLength;
        yawHeight = RudderXYWDCustom.trimBarHeight(height);
        yawTrimWidth = trimButton;
        // The yaw bar is centred under the left wheel: a wheel at x 400 and a 200 px bar run from
        // 300 to 500, with trim centres at 260 and 540.
        yawX2 = leftWheelX - barLength / 2;
        yawX3 = yawX2 + barLength;
        yawX1 = yawX2 - buttonOffset;
        yawX4 = yawX3 + buttonOffset;
        // The bar's top lies gap pixels below the wheel's bottom edge.
        yawY1 = wheelCentreY + leftWheelWidth / 2 + gap;
        yawY2 = yawY1 + yawHeight;

        rollBackgroundWidth = barLength;
        rollHeight = yawHeight;
        rollTrimWidth = trimButton;
        rollX2 = rightWheelX - barLength / 2;
        rollX3 = rollX2 + barLength;
        rollX1 = rollX2 - buttonOffset;
        rollX4 = rollX3 + buttonOffset;
        // The roll bar shares the yaw bar's rows.
        rollY1 = yawY1;
        rollY2 = yawY2;

        pitchWidth = RudderXYWDCustom.pitchBarWidth(width);
        pitchBackgroundHeight = barLength;
        pitchTrimHeight = trimButton;
        // Right column: starts gap pixels right of the right wheel's edge.
        pitchX3 = rightWheelX + leftWheelWidth / 2 + gap;
        pitchX4 = pitchX3 + pitchWidth;
        // Left column: ends gap pixels left of the left wheel's edge, so X1 is its start.
        pitchX2 = leftWheelX - leftWheelWidth / 2 - gap;
        pitchX1 = pitchX2 - pitchWidth;
        // The pitch bar is centred vertically on the wheels' centre line.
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
        // Each rudder getter reads under lock, so it never sees a value mid-update by the UI
        // thread or the sensor.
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

    /**
     * Fixed answers: this screen never sets these extended one-key or camera flags.
     */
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
            // A copy, so the caller's reads are unaffected by the pulse clear.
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
        // Same index as SPEED_PERCENTAGES, so ControlParameterRange needs at least three values.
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

    /** The drone's own photo button: what the photo button does, from any thread. */
    public void remoteTakePhotoCallback() {
        // Lw_Deal_Photo only posts to the main looper, so it can be called from the module's
        // thread as it is.
        Lw_Deal_Photo();
    }

    public void remoteStartRecordCallback() {
        // Posted to the UI thread because setRecording changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecording(true);
            }
        });
    }

    public void remoteStopRecordCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecording(false);
            }
        });
    }

    /**
     * The photo button, from any thread: one photo, or the burst or timed photo that the photo-mode
     * popup chose, each on the UI thread.
     */
    public void Lw_Deal_Photo() {
        // Without the popup one photo is taken at once.
        int count = 1;
        long delay = 0;
        if (photographSettingPopupWindow != null) {
            // The popup's count applies in every mode; the delay only in timed mode.
            count = photographSettingPopupWindow.getMultiplePhotographCount();
            if (photographSettingPopupWindow.getPhotographMode() == PhotographSettingPopupWindow.PhotographMode.DELAY_PHOTOGRAPH) {
                delay = photographSettingPopupWindow.getDelay();
            }
        }
        for (int i = 0; i < count; i++) {
            // A burst of 3 with a 2000 ms delay posts at 2000, 2500 and 3000 ms.
            normalHandler.postDelayed(takePhoto, delay + i * BURST_INTERVAL_MS);
        }
    }

    private final Runnable takePhoto = new Runnable() {
        @Override
        public void run() {
            // Checked when the post runs, as the connection may close between the press and a
            // delayed photo.
            if (!connected()) {
                return;
            }
            // With a card in the drone the photo is taken on the card and copied to the phone; the
            // handler then passes over the phone photo that follows.
            if (ConfigureParameter.IS_PHOTO_SD_AND_PHONE && sdState == WiFiHandler.SD_NORMALLY) {
                // Needs IS_PHOTO_SD_AND_PHONE and a card reported normal.
                mGXWiFiManager.SDTakePhoto();
            }
            // ShowPictures runs only when the phone photo succeeds, and then the last-photo button
            // appears.
            if (mGXWiFiManager.takePhoto()) {
                new ShowPictures(gxSelectUFOActivity.this).show(photoFolder(), new ShowPictures.DoAfterShowPic() {
                    @Override
                    public void process() {
                        lastPhotoButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /** The video button, from any thread: starts or stops recording to the phone. */
    public void Lw_Deal_Video() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecording(!recording);
            }
        });
    }

    /** Recording to the phone, with the time recorded so far shown while it runs. */
    private void setRecording(boolean on) {
        // The same state, or no module, changes nothing, so repeated stops and starts without a
        // module do nothing.
        if (on == recording || !connected()) {
            return;
        }
        recording = on;
        rec_fg = on;
        if (on) {
            mGXWiFiManager.startRecord();
            // RecordThread shows the elapsed time in recordTime while recording runs.
            recordThread = new RecordThread(this, recordTime, false);
            recordThread.start();
        } else {
            mGXWiFiManager.stopRecord();
            recordThread.stop();
        }
        recordTime.setVisibility(on ? View.VISIBLE : View.GONE);
        videoButton.setImageResource(on ? R.drawable.videoen : R.drawable.videodis);
    }

    /** The manager's calls need a recognised module, whose handler it keeps from then on. */
    private boolean connected() {
        // A manager without a handler has not recognised a module yet.
        return mGXWiFiManager != null && mGXWiFiManager.getWiFiHandler() != null;
    }

    /** Shows one MJPEG frame in place of the background, from any thread. */
    public void setVideo(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView) findViewById(R.id.video_view)).setImageBitmap(bitmap);
                // Each frame hides the background, so video replaces it until
                // setBackgroundVisiable(true).
                imgBackground.setVisibility(View.INVISIBLE);
            }
        });
    }

    /** Shows or hides the background image, from any thread. */
    public void setBackgroundVisiable(boolean visible) {
        // Message.obtain reuses a pooled message; visible is autoboxed into obj for the handler's
        // Boolean cast.
        Message msg = Message.obtain();
        msg.obj = visible;
        setBackgroundVisiableHandler.sendMessage(msg);
    }

    // FH camera SDK
    public static native int apiInit(int devType);
    public static native void apiCleanup();
    /**
     * Its result is the handle that userID holds; the calls below that take a userID need it.
     */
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
    /**
     * Called by the HD switch with the newly saved preference.
     */
    public static native void setRealPlay720P(boolean is720P);
    public static native void setShotPath(String path);
    public static native void setShotOn(int userID);
    public static native boolean getShotOn();
    public static native void startLocalRecord(String path, boolean withAudio);
    public static native void stopLocalRecord(String path, boolean withAudio);
    public static native boolean reversalH264ToAvi(String h264Path, String aviPath);
    public static native void setTwoScreenPlay(boolean twoScreen);
    public static native void setTwoScreenOriginalRatio(boolean originalRatio);
    /**
     * Called by the eye view listener while the eye view shows or hides.
     */
    public static native void setEyeviewEnable(boolean enable);
    public static native void setFrameContainer(ByteBuffer frame);
    public static native void setOnFrameCallback(ByteBuffer frame, AnykaOnFrameCallback callback);
}
