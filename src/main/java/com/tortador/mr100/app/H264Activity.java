/*
 * Shows the live H.264 preview from a camera device reached over a socket, and drives the start-up
 * exchange with it. A background InitThread waits for the socket and for window focus, then asks
 * the device for its system parameters. The reply arrives as text in upData, which turns it into a
 * message for the static TachHandler on the main thread. That handler sends the date-time command,
 * applies the saved resolution and, 700 ms later, starts the preview through PreviewHelper. The
 * static activityState is written by the lifecycle callbacks and read by the thread; it decides
 * when this exchange may begin and when a lost connection restarts it.
 */
package com.tortador.mr100.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.contants.Config;
import com.tortador.mr100.contants.Constants;
import com.tortador.mr100.control.ClientController;
import com.tortador.mr100.control.TachControl;
import com.tortador.mr100.control.WifiHandle;
import com.tortador.mr100.jni.Live555Handler;
import com.tortador.mr100.model.CameraInfo;
import com.tortador.mr100.util.JsonUtil;
import com.tortador.mr100.util.Log;
import com.tortador.mr100.util.WakeLockUtil;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.bellaRex.GXWiFiManager;
import com.util.VideoResolutionRatio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClientController so that upData can take the device's replies once onResume registers
 * this activity with TachControl; click handling is passed on to the superclass.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends gxSelectUFOActivity implements
        View.OnClickListener, ClientController {
    protected FrameLayout mainLayout;
    private SurfaceView mSurfaceView;
    /**
     * Runs the stream preview on mSurfaceView and is given tachHandler; its play result codes are
     * handled in TachHandler.
     */
    private PreviewHelper previewHelper;

    private TachApplication tachApp;

    /**
     * Lifecycle stage shared with InitThread: onResume, onWindowFocusChanged and onPause write it
     * on the main thread, and the thread polls it and only goes on at ACTIVITY_FOCUS_TRUE.
     */
    public static int activityState;

    static {
        // The native libraries load once, when the class is first initialized and before any
        // instance exists, and almain is loaded last. A library that is not packaged throws
        // UnsatisfiedLinkError, and the class then cannot be used.
        System.loadLibrary("avutil-55");
        System.loadLibrary("swscale-4");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("avfilter-6");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("live555");
        System.loadLibrary("almain");
        // The forward reference compiles because ACTIVITY_ONRESUME is a compile-time constant, so
        // the first focus gain after launch counts as a fresh resume.
        activityState = H264Activity.ACTIVITY_ONRESUME;

    }

    /**
     * Values of activityState: InitThread sends nothing until the state is ACTIVITY_FOCUS_TRUE,
     * and at ACTIVITY_PAUSE TachHandler ignores a lost connection.
     */
    public static final int ACTIVITY_ONRESUME = 0x00;
    public static final int ACTIVITY_FOCUS_TRUE = 0x01;
    public static final int ACTIVITY_FOCUS_FAUSE = 0x02;
    public static final int ACTIVITY_PAUSE = 0x03;
    /**
     * Delay in milliseconds before MSG_LAYOUT_TOUCH fires after a successful play.
     */
    private static final int LAYOUT_TOUCH_TIME = 5000;

    /**
     * The single polling thread, or null; startInitThread replaces it, and stopInitThread or
     * MSG_CONNECT_SUCCESS clear it.
     */
    public InitThread initThread;
    /**
     * Static references to the most recently created instance and its application context,
     * overwritten by each onCreate.
     */
    public static H264Activity h264Activity;
    public static Context applicationContext;
    private static WifiHandle wifiHandle;

    // H.264 stream headers
    private static final byte[] SPS = {0, 0, 1, 103, 77, 0, 31, -27, 64, 40, 2, -40, -128};
    private static final byte[] PPS = {0, 0, 1, 104, -18, 49, 18};

    public int flipOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate():");
        super.onCreate(savedInstanceState);
        TachControl.getControl(this).entry();
        h264Activity = H264Activity.this;
        applicationContext = this.getApplicationContext();
        wifiHandle = WifiHandle.getInstance(this);
        tachApp = TachApplication.getInstance();
        tachApp.addActivity(this);

        tachControl = TachControl.getControl(this);
        // Created here on the main thread, so the no-argument Handler binds to the main Looper and
        // handleMessage runs on the UI thread.
        tachHandler = new TachHandler();
        initView();
        // Must come after initView, because the helper is handed mSurfaceView, which is null until
        // then.
        previewHelper = new PreviewHelper(mSurfaceView, tachHandler);
        tachControl.setContext(this);
    }

    private void initView() {

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume():");
        Log.e("sharewc", "onResume()");
        super.onResume();

        activityState = ACTIVITY_ONRESUME;

        // The wake lock is held only between onResume and onPause, where it is released.
        WakeLockUtil.acquire(this);

        // From here on, device replies go to upData of this instance.
        tachControl.setClientController(this);

        // Set again on every resume, so the native layer's listener points at the helper of the
        // current instance.
        Live555Handler.setPreviewListener(previewHelper);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged:" + hasFocus);
        // Polling starts only on the first focus gain after onResume; regaining focus after a
        // plain loss (state ACTIVITY_FOCUS_FAUSE, for example after a dialog) does not restart the
        // thread.
        if (true == hasFocus) {
            if (activityState == ACTIVITY_ONRESUME) {
                startInitThread();
            }
            activityState = ACTIVITY_FOCUS_TRUE;
        } else {

            activityState = ACTIVITY_FOCUS_FAUSE;
        }
    }

    public boolean isLandscape() {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;
        else
            return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, " onConfigurationChanged:" + newConfig.orientation);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause()");
        Log.e("sharewc", "onPause()");
        super.onPause();

        WakeLockUtil.release();

        activityState = ACTIVITY_PAUSE;
        // Preview and polling stop only when the activity is paused in landscape. In portrait both
        // keep running, and InitThread waits at its focus check because activityState is
        // ACTIVITY_PAUSE.
        if (isLandscape() == true) {

            previewHelper.previewStop();
            Log.e(TAG, "onPause stopInitThread");
            stopInitThread();
        }
        // Drops any pending layout timeout so that it cannot fire while paused.
        tachHandler.removeMessages(MSG_LAYOUT_TOUCH);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Main-thread dispatcher for every status code posted by InitThread, the send threads, upData
     * and sendHandlerMessage. A switch needs distinct constants, so a new code must not reuse a
     * value used in any case below, including the codes taken from PreviewHelper.
     */
    class TachHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case MSG_CONNECT_SUCCESS:

                    // Any successful send, from whatever thread, lands here and ends the polling
                    // thread, not only a send made by InitThread.
                    if (null != initThread) {
                        initThread.setRunning(false);
                        initThread.interrupt();
                        initThread = null;
                    }

                    break;

                case MSG_PLAY_SUCCESS:

                    // Removing first keeps a single pending timeout, so each play success moves
                    // MSG_LAYOUT_TOUCH to 5000 ms from now.
                    H264Activity.tachHandler.removeMessages(MSG_LAYOUT_TOUCH);

                    H264Activity.tachHandler
                            .sendEmptyMessageDelayed(MSG_LAYOUT_TOUCH,
                                    LAYOUT_TOUCH_TIME);

                    break;

                case MSG_PLAY_FAIL:
                    Log.d(TAG, "MSG_PLAY_FAIL");
                    // The preview is stopped before the user is told to check the network.
                    previewHelper.previewStop();
                    CharSequence text = "Check the network setting";
                    Toast toast = Toast.makeText(H264Activity.this, text, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case MSG_TCP_FAIL_RECEIVE:
                    // A lost connection is ignored while paused; after the next resume,
                    // onWindowFocusChanged starts polling again.
                    if (activityState == ACTIVITY_PAUSE) {
                        return;
                    }
                    if (previewHelper.isPreviewing()) {
                        previewHelper.previewStop();
                        removeMessages(MSG_LAYOUT_TOUCH);
                    }
                    // Clears the cached camera info, then polls again; startInitThread chooses a
                    // full init when tachControl no longer reports a connection.
                    tachApp.setCameraInfo(new CameraInfo());
                    startInitThread();
                    break;
                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON:
                    Log.d(TAG, "MSG_CMD_REQ_VID_ENC_PREVIEW_ON_ tart");

                    // Last step of start-up: the preview starts, polling stops, and the surface
                    // takes the place of the background image.
                    previewHelper.previewStart();

                    stopInitThread();
                    mSurfaceView.setVisibility(View.VISIBLE);
                    imgBackground.setVisibility(View.INVISIBLE);
                    break;

                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL:

                    break;

                case MSG_CMD_REQ_VID_ENC_PREVIEW_OFF:

                    break;

                case MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL:

                    // arg1 holds the device's RESULT code, which upData sets.
                    CharSequence text1 = "Close the preview :fail" + msg.arg1;
                    Toast toast1 = Toast.makeText(H264Activity.this, text1,
                            Toast.LENGTH_SHORT);
                    toast1.show();
                    break;

                case MSG_CMD_REQ_VID_ENC_CAPTURE:

                    break;
                case MSG_CMD_REQ_VID_ENC_START:

                    break;
                case MSG_CMD_REQ_VID_ENC_START_FAIL:

                    break;
                case MSG_CMD_REQ_VID_ENC_STOP:

                    break;
                case MSG_CMD_REQ_VID_ENC_STOP_FAIL:

                    break;
                case MSG_CMD_REQ_LED_IND_SET:
                    break;
                case MSG_CMD_REQ_SYS_PARAM_GET:
                    // Second step of start-up: the date-time command goes out on its own thread,
                    // and its reply comes back as MSG_CMD_REQ_DATE_TIME_SET.
                    startTcpTimeThread();
                    // obj is the CameraInfo parsed in upData; this code is posted only when RESULT
                    // is 0.
                    tachApp.setCameraInfo((CameraInfo) msg.obj);
                    Log.d(TAG, tachApp.getCameraInfo().toString());
                    // The card's state is known now: the SD controls follow it.
                    showDeviceButtons(true);
                    break;
                case MSG_CMD_REQ_SYS_PARAM_GET_FAIL:
                    break;
                case MSG_CMD_REQ_DATE_TIME_SET:
                    // The saved resolution is applied off the main thread. The preview request is
                    // posted 700 ms later whether or not that thread has finished.
                    new Thread() {
                        @Override
                        public void run() {
                            VideoResolutionRatio ratio = MySharedPreferences2.getInstance().getVideoResolutionRatio();
                            GXWiFiManager.getInstance().getWiFiHandler().setResolutionRatio(ratio);
                        }
                    }.start();

                    H264Activity.tachHandler.sendEmptyMessageDelayed(
                            H264Activity.MSG_CMD_REQ_VID_ENC_PREVIEW_ON, 700);
                    break;
                case MSG_CMD_REQ_ENC_CAPTURE_SET_NUM:

                    break;
                case MSG_LAYOUT_TOUCH:
                    break;
                case MSG_STOP_RECORD:

                    break;
                case MSG_SURFACEVIEW_ALPHA:
                    // Makes visible again the surface that previewStop left fully transparent.
                    if (mSurfaceView != null) {
                        Log.d(TAG, "onFrame" + mSurfaceView.getVisibility());
                        mSurfaceView.setAlpha(1.0f);
                    } else
                        Log.d(TAG, "onFrame null");
                    break;
                case MSG_IMAGE_ENABLE:
                    // obj must be an ImageView; an arg1 of 1 enables it and any other value
                    // disables it.
                    ImageView iv = (ImageView) msg.obj;
                    if (1 == msg.arg1)
                        iv.setEnabled(true);
                    else
                        iv.setEnabled(false);
                    break;
                // arg1 is a drawable resource id, which is set on the ImageView in obj.
                case CHANGE_IMAGE:
                    ((ImageView) (msg.obj)).setImageResource(msg.arg1);
                    break;

                case UPDATA_LOCATION:
                    break;

                case BACKGROUND_RESTORE:
                    break;

                case SHOW_TOAST:
                    // obj must be the String to show.
                    String cont = (String) msg.obj;
                    Toast.makeText(H264Activity.this, cont, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports only whether the static decoder mCodec exists, not the state of previewHelper.
     */
    public static boolean isPreviewing() {
        Log.d(TAG, "mainLayout.getChildCount(): " + "isPreviewing");
        return (mCodec != null);
    }

    /**
     * Creates the hardware H.264 decoder at most once and renders it straight to the surface; any
     * failure is only logged, and a decoder made before the failure stays in mCodec.
     */
    private void previewStart() {
        if (mCodec == null) {
            try {
                Log.e(TAG, "tart");
                mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mCodec.configure(Constants.Media_Format, mSurfaceView.getHolder().getSurface(), null, 0);
                mCodec.start();

                Log.e(TAG, "支持硬编码");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "不支持硬编码_error:" + e.getMessage());
            }

        } else {
            Log.e(TAG, "tart not null");
        }
    }

    private static int mCount;

    /**
     * Static, so the decoder outlives a recreated activity and isPreviewing can see it without an
     * instance.
     */
    private static MediaCodec mCodec;

    /**
     * Shuts down the native stream before the decoder is released. stop() is skipped while isError
     * is set, but release still runs. If either call throws, the catch leaves mCodec set and
     * isError unchanged, so isPreviewing stays true.
     */
    private void previewStop() {
        if (mCodec != null) {
            Log.d(TAG, "SDL top recording");
            Live555Handler.shutDown();
            if (mCodec != null) {
                try {
                    mCount = 0;
                    if (isError == false) {
                        mCodec.stop();
                    }
                    mCodec.release();
                    mCodec = null;
                    isError = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "top:" + e.toString());
                }
            }
            Log.d(TAG, "SDL top end");
            // Hides the surface through alpha without changing its visibility;
            // MSG_SURFACEVIEW_ALPHA sets the alpha back to 1.
            mSurfaceView.setAlpha(0.0f);
        }
    }

    /**
     * Handler codes are written in hex, so 0x00000014 is 20 and 0x00000050 is 80; the values only
     * need to differ from one another.
     */
    private static final int MSG_CONNECT_SUCCESS = 0;
    private static final int MSG_CONNECT_FAIL = 1;

    protected static final int MSG_PLAY_SUCCESS = PreviewHelper.MSG_PLAY_SUCCESS;
    protected static final int MSG_PLAY_FAIL = PreviewHelper.MSG_PLAY_FAIL;

    protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_ON = 0x00000004;
    protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL = 0x00000005;
    protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF = 0x00000006;
    protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL = 0x00000007;

    protected static final int MSG_CMD_REQ_VID_ENC_CAPTURE = 0x00000019;

    protected static final int MSG_CMD_REQ_VID_ENC_START = 0x00000024;
    protected static final int MSG_CMD_REQ_VID_ENC_START_FAIL = 0x00000025;
    protected static final int MSG_CMD_REQ_VID_ENC_STOP = 0x00000026;
    protected static final int MSG_CMD_REQ_VID_ENC_STOP_FAIL = 0x00000027;
    protected static final int MSG_TCP_FAIL_RECEIVE = 0x00000018;
    protected static final int MSG_CMD_REQ_LED_IND_SET = 0x00000016;

    protected static final int MSG_CMD_REQ_LED_IND_SET_FAIL = 0x00000017;
    protected static final int MSG_CMD_REQ_SYS_PARAM_GET = 0x00000014;
    protected static final int MSG_CMD_REQ_SYS_PARAM_GET_FAIL = 0x00000015;
    private static final int MSG_CMD_REQ_DATE_TIME_SET = 0x00000033;
    private static final int MSG_CMD_REQ_DATE_TIME_SET_FAIL = 0x00000034;
    private static final int MSG_CMD_IND_SD_STS_UPDATE = 0x00000036;
    private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM = 0x00000049;
    private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM_FAIL = 0x00000050;

    private static final int MSG_LAYOUT_TOUCH = 0x00000047;

    public static final int UPDATE_RECORD_TIME = 0x00000010;
    public static final int MSG_TAKE_PICTURE_RESULT = 0x00000011;
    public static final int MSG_SHOW_PICTURE_RESULT = 0x00000012;
    private static final int MSG_BACEPRESSED = 0x00000063;
    private static final int MSG_STOP_RECORD = 0x00000030;
    private static final int MSG_SURFACEVIEW_ALPHA = PreviewHelper.MSG_SURFACEVIEW_ALPHA;

    private static final int UPDATE_TEXT_VIEW = 0x00000013;

    public static final int MSG_IMAGE_ENABLE = 0x00000058;
    public static final int CHANGE_IMAGE = 0x00000008;

    private static final int UPDATA_LOCATION = 0x00000043;

    private static final int SHOW_TOAST = 0x00000028;
    public static final int SET_VIEW_VISIBLE = 0x00000009;
    private static final int SET_IMAGE_CHANGE = 0x00000045;
    public static final int SET_BACKGROUND_BLACK = 0x00000020;
    public static final int BACKGROUND_RESTORE = 0x00000021;
    /**
     * Static and replaced by each onCreate, so threads started by an earlier instance post to the
     * handler of the newest one.
     */
    private static TachHandler tachHandler;

    private TachControl tachControl;

    private static final String TAG = "H264Activity";

    /**
     * Does nothing when no thread is stored. Clearing isRunning ends the loop at its next check,
     * and the interrupt cuts a sleep short. An interrupt that arrives outside a sleep leaves the
     * thread's flag set, so the next sleep throws at once and also ends the loop.
     */
    public void stopInitThread() {
        Log.e(TAG, "stopInitThread");
        {

            if (null != initThread) {

                Log.e(TAG, "stopInitThread stopThread");
                initThread.setRunning(false);
                initThread.interrupt();
                initThread = null;

            }
        }
    }


    /**
     * Each call stops the previous thread before it replaces initThread, so only one thread polls.
     * The thread does a full init only when not yet connected.
     */
    public void startInitThread() {
        stopInitThread();

        initThread = new InitThread(!tachControl.isConnect());
        initThread.start();
    }

    private int height, width;
    private byte[] spsBuffer = null;
    private byte[] ppsBuffer = null;
    public static int flaps = 0;

    /**
     * previewStop reads this to skip MediaCodec.stop, and clears it after a release.
     */
    boolean isError = false;
    private static int TIME_INTERNAL = 30;

    @Override
    public void upData(String data) {
        Log.d(TAG, "upData:" + data);

        // Two plain-text notices are matched before any JSON parsing is tried.
        if (data.equals("tcp_fail_receive")) {
            tachHandler.sendEmptyMessage(MSG_TCP_FAIL_RECEIVE);
            return;
        }

        if (data.equals("sdcard_update")) {
            tachHandler.sendEmptyMessage(MSG_CMD_IND_SD_STS_UPDATE);
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(data);
            // CMD is used as an ordinal of Config.SEQ_CMD. A value outside the enum range (such as
            // the device's photo and video notices, 90 and above) or a non-numeric value is only
            // logged, like a JSON error.
            int cmd = Integer.valueOf(jsonObject.getString("CMD"));
            // RESULT 0 selects the plain code and any other value selects the _FAIL code.
            int result = Integer.valueOf(jsonObject.getString("RESULT"));
            // The command number is the enum ordinal, the same way requests are built with
            // ordinal(), so reordering Config.SEQ_CMD changes the numbers on both sides; for
            // example, CMD "3" selects the fourth constant.
            Config.SEQ_CMD seq = Config.SEQ_CMD.values()[cmd];
            Message msg = tachHandler.obtainMessage();
            switch (seq) {
                case CMD_REQ_VID_ENC_PREVIEW_ON:
                    msg.what = result == 0 ? MSG_CMD_REQ_VID_ENC_PREVIEW_ON
                            : MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL;
                    break;
                case CMD_REQ_VID_ENC_PREVIEW_OFF:
                    msg.what = result == 0 ? MSG_CMD_REQ_VID_ENC_PREVIEW_OFF
                            : MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL;
                    break;
                // Capture replies keep one code whatever RESULT is, as LED replies do below; the
                // result still travels in arg1.
                case CMD_REQ_VID_ENC_CAPTURE:
                    msg.what = MSG_CMD_REQ_VID_ENC_CAPTURE;
                    break;
                case CMD_REQ_VID_ENC_START:
                    msg.what = result == 0 ? MSG_CMD_REQ_VID_ENC_START
                            : MSG_CMD_REQ_VID_ENC_START_FAIL;
                    break;
                case CMD_REQ_VID_ENC_STOP:
                    msg.what = result == 0 ? MSG_CMD_REQ_VID_ENC_STOP
                            : MSG_CMD_REQ_VID_ENC_STOP_FAIL;
                    break;
                case CMD_REQ_LED_IND_SET:
                    msg.what = MSG_CMD_REQ_LED_IND_SET;
                    break;
                case CMD_REQ_SYS_PARAM_GET:
                    // PARAM holds another JSON object as a string, and M_CARD, Wifi_Param and
                    // Sensor_Param are nested the same way. This parsing runs before RESULT is
                    // checked, so a reply with an absent or malformed PARAM ends in the catch
                    // instead of becoming the _FAIL code.
                    JSONObject object = new JSONObject(jsonObject.getString("PARAM"));
                    CameraInfo cameraInfo = new CameraInfo();

                    cameraInfo.setBrightness(Integer.valueOf(object.getString("M_BHT")));
                    cameraInfo.setWhiteBalance(Integer.valueOf(object.getString("M_AWB")));
                    cameraInfo.setFlash(Integer.valueOf(object.getString("M_LED_MODE")));
                    cameraInfo.setExposure(Integer.valueOf(object.getString("M_AE")));
                    cameraInfo.setContrast(Integer.valueOf(object.getString("M_CTS")));
                    cameraInfo.setVersion(object.getString("FirmWare"));
                    JSONObject cardJson = new JSONObject(object.getString("M_CARD"));
                    int online = Integer.valueOf(cardJson.getString("online"));
                    // The three SD sizes are read only when online is 1; otherwise the CameraInfo
                    // keeps whatever its constructor set.
                    if (online == 1) {
                        cameraInfo.setSdcardFreeSpace(Integer.valueOf(cardJson
                                .getString("freeSpace")));
                        cameraInfo.setSdcardUsedSpace(Integer.valueOf(cardJson
                                .getString("usedSpace")));
                        cameraInfo.setSdcardTotalSpace(Integer.valueOf(cardJson
                                .getString("totalSpace")));
                    }
                    // wifi information
                    JSONObject wifiJson = new JSONObject(
                            object.getString("Wifi_Param"));

                    cameraInfo.setWifiName(wifiJson.getString("ssid"));
                    cameraInfo.setWifiPassword(wifiJson.getString("pass_phrase"));
                    JSONObject sensorJson = new JSONObject(object.getString("Sensor_Param"));
                    // flip is read with getInt, unlike the other fields, which are parsed from
                    // strings.
                    cameraInfo.setFlipOrientation(sensorJson.getInt("flip"));
                    Log.i(TAG, cameraInfo.toString());
                    msg.obj = cameraInfo;
                    msg.what = result == 0 ? MSG_CMD_REQ_SYS_PARAM_GET
                            : MSG_CMD_REQ_SYS_PARAM_GET_FAIL;
                    break;
                case CMD_REQ_DATE_TIME_SET:
                    msg.what = result == 0 ? MSG_CMD_REQ_DATE_TIME_SET
                            : MSG_CMD_REQ_DATE_TIME_SET_FAIL;
                    break;
                case CMD_REQ_ENC_CAPTURE_SET_NUM:
                    msg.what = result == 0 ? MSG_CMD_REQ_ENC_CAPTURE_SET_NUM
                            : MSG_CMD_REQ_ENC_CAPTURE_SET_NUM_FAIL;
                    break;
                default:
                    break;
            }

            Log.d(TAG, "seq:" + seq.toString() + " " + seq.ordinal());
            // arg1 carries RESULT for every command, including those whose code ignores it.
            msg.arg1 = result;
            tachHandler.sendMessage(msg);

        } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
            Log.d(TAG, "upData: JSONException " + e.toString());
        }
    }

    /**
     * Polls until the socket is up and the window has focus, then either requests system
     * parameters (full init) or asks for preview directly. The loop ends when setRunning(false) is
     * called or when a sleep is interrupted.
     */
    public class InitThread extends Thread {

        public InitThread(boolean isInit) {
            this.isInit = isInit;
        }

        /**
         * Written by setRunning from another thread and read by the loop.
         */
        private boolean isRunning = true;
        private boolean isInit;

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        @Override
        public void run() {
            while (isRunning)

            {

                // With no socket yet, the loop retries every second; with the socket up but the
                // window not focused, it polls every 50 ms, so the request goes out soon after
                // focus returns.
                if (!tachControl.isConnectSocket()) {
                    Log.i(TAG, "Thread is alive! isConnectSocket");
                    try {
                        Thread.sleep(1000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isRunning = false;
                        break;
                    }
                } else {
                    Log.i(TAG, "Thread is alive! activityState:" + activityState);
                    if (activityState != ACTIVITY_FOCUS_TRUE) {
                        Log.i(TAG, "Thread is alive! ACTIVITY_FOCUS_TRUE");
                        try {
                            Thread.sleep(50);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            isRunning = false;
                            break;
                        }
                    }
                }
                Log.i(TAG, "Thread is alive!");
                // The request carries parameter -1. After a failed send, the loop goes round again
                // with no pause while the socket stays connected and the window keeps focus.
                if (isInit) {
                    String cmdStr = JsonUtil
                            .creatJson(
                                    Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET
                                            .ordinal(), -1);
                    // A successful send ends the loop here, and MSG_CONNECT_SUCCESS also clears
                    // initThread on the main thread.
                    if (tachControl.sendCmd(cmdStr)) {
                        tachHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                        isRunning = false;
                    } else {
                        tachHandler.sendEmptyMessage(MSG_CONNECT_FAIL);
                    }
                }
                else {
                    // Without a full init, the thread asks for the preview once and ends.
                    tachHandler.sendEmptyMessage(MSG_CMD_REQ_VID_ENC_PREVIEW_ON);
                    isRunning = false;
                }
            }
        }
    }

    /**
     * One-shot send of any command and parameter; its success also ends a running InitThread
     * through MSG_CONNECT_SUCCESS.
     */
    public void startTcpThread(final int cmd, final int param) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String sendStr = JsonUtil.creatJson(cmd, param);
                Log.d(TAG, "sendStr:" + sendStr);
                if (tachControl.sendCmd(sendStr)) {

                    tachHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                } else {
                    tachHandler.sendEmptyMessage(MSG_CONNECT_FAIL);
                }
            }
        }).start();
    }

    /**
     * Called from the MSG_CMD_REQ_SYS_PARAM_GET case; JsonUtil.creatTimeJson builds the date-time
     * request from the command ordinal.
     */
    public void startTcpTimeThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String sendStr = JsonUtil
                        .creatTimeJson(Config.SEQ_CMD.CMD_REQ_DATE_TIME_SET
                                .ordinal());
                Log.d(TAG, "sendStr:" + sendStr);
                if (tachControl.sendCmd(sendStr)) {
                    tachHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                } else {
                    tachHandler.sendEmptyMessage(MSG_CONNECT_FAIL);
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
    }

    /**
     * Posts a code with no arguments to the static handler, so the code is handled on the main
     * thread whatever thread calls this.
     */
    public void sendHandlerMessage(int cmd) {
        tachHandler.sendEmptyMessage(cmd);

    }
}
