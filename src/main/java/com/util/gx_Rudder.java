package com.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.telnotra.ConfigureParameter;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.sollelia.R;
import com.gx_toy.media.Media;
import com.ui.RudderXYWDCustom;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing goes through SurfaceHolder canvas locks on this view's own surface, not through the GL
 * renderer. The context in both constructors must be a gxSelectUFOActivity, which is cast and then
 * read for layout coordinates, the lock object, the track paint view and several flags.
 */
public class gx_Rudder extends GLSurfaceView implements Drawable.Callback {

    /**
     * Centre of the trim range; trims that come within one step of it snap to it exactly.
     */
    public static final int TUNING_MIDDLE = 0;
    /**
     * Shared by every instance: the latest touch point, written by the down handlers and by each
     * pointer of a normal-mode move, and read again by updateRudder.
     */
    static int x; //摇杆上点的X坐标
    static int y; //摇杆上点的Y坐标
    /**
     * Receives util.UpdatePoint's result when a finger passes a stick's radius; the drag methods
     * read its x and y right after.
     */
    static Point point = new Point(); //根据手指坐标转换来的摇杆坐标

    /**
     * Set in loadBitmaps to Width / 15 with integer division, e.g. 1920 / 15 = 128. It sizes the
     * knob bitmap and widens each touch acceptance radius to Length_L2 + ROCKER_DIAMETER.
     */
    private float ROCKER_DIAMETER; //摇杆直径

    private Bitmap bmp;
    private Bitmap bmrock_R = null;
    private Bitmap bmrock_L = null;
    private Bitmap bmrock_B = null;
    private Bitmap bmrock_BR = null, bmrock_BL = null;

    /**
     * Set when SetType(2) disables right-stick touch; the next SetType call with another type uses
     * it to recentre the right knob and reset ailevalue and elevvalue once, then clears it.
     */
    private boolean Reset; //重置摇杆标志

    /**
     * Index 0 is the knob Deal_Left_Rudder moves, 1 the knob Deal_Right_Rudder moves, 2 the roll
     * mark (bmrock_B), 3 the pitch mark (bmrock_BR) and 4 the yaw mark (bmrock_BL); only five of
     * the ten slots are used.
     */
    private int[] bmrock_width = new int[10];
    private int[] bmrock_height = new int[10]; //左右摇杆的宽度和高度

    private SurfaceHolder mHolder = null;
    private int Width = 0;
    private int Height = 0;
    private Paint mPaint = null;
    private DisplayMetrics dm = null;
    private MyRenderer renderer = null;

    //摇杆位置坐标
    private int[] bmrock_x = new int[10];
    /**
     * Current knob centres as the repaint thread draws them; the drag methods clamp them to each
     * stick's radius and dead zone.
     */
    private int[] bmrock_y = new int[10];
    /**
     * Resting centres set by setRudder. The left stick measures distance and throttle against
     * bmrock_dy[1], the right stick's centre height, while bmrock_dy[0] anchors its hit box and
     * setPosition's throttle knob placement.
     */
    private int[] bmrock_dx = new int[10];    // 摇杆中心的X坐标
    private int[] bmrock_dy = new int[10];    // 摇杆中心的Y坐标
    /**
     * Hit boxes tested with inclusive bounds by the touch handlers; boxes 0 and 1 also bound the
     * knob thread's dirty rectangle, box 2 the roll and yaw mark rectangle and box 3 the pitch
     * mark's.
     */
    private int[] bmrock_maxy = new int[10]; //计算其边界
    private int[] bmrock_miny = new int[10];
    private int[] bmrock_maxx = new int[10];
    private int[] bmrock_minx = new int[10];

    private boolean isStop = false; //退出的标志位
    private Thread rudderDrawThread = null; //绘制左右摇杆的线程
    private Runnable yawAndRollMarkPointRunnable = null;
    private Runnable pitchMarkPointRunnable = null;
    private Handler drawAdjustMarkPointHandler = new Handler();

    /**
     * Trims move from -48 to 48 in steps of 4, so each side has 12 steps and TUNING_RANGE is 96,
     * the divisor that turns a trim into a mark offset.
     */
    private final int TUNING_MIN = -48;// 最小微调值
    private final int TUNING_MAX = 48;// 最大微调值
    private final int TUNING_RANGE = TUNING_MAX - TUNING_MIN;// 微调范围
    public final int TUNING_ADJUSTMENT = 4;// 微调步长，为TUNING_RANGE的约数
    /**
     * Starting value only; setRudder replaces it with an eighth of the y distance between the two
     * anchors, e.g. 200 / 8 = 25. Knob offsets within it snap back to centre.
     */
    private int PZ = 30;        //死区宽度

    /**
     * Leavl is added to ailevalue, LLeavl to rudovalue and Vertical to elevvalue, each together
     * with the centre 128; setRudder loads them from preferences and the tuning methods step them.
     */
    public int Leavl = 0, LLeavl = 0;        //左右摇杆分别的微调
    public int Vertical = 0;     //左右摇杆上下调整的微调
    public int ud_num = 0;
    /**
     * In normal mode these hold the pointer id of the finger on each stick. -1 means that stick is
     * free.
     */
    private int right_id = -1, left_id = -1;// 左右摇杆上画点的标记

    private int gravityControlId = -1;
    private gx_Util util = null;

    RelativeLayout layout_midpos;
    private float scale_width = 0, scale_height = 0; //缩放比例

    /**
     * Derived in setRudder from the anchors' y distance: Length_L and Length_R are the drag radii,
     * Length_L1 is that distance minus 10 for the throttle scale, and Length_R1 and Length_L2 are
     * it minus the dead zone, used as the full-scale span for direction and rudder.
     */
    private int Length_R = 0, Length_R1 = 0, Length_L = 0, Length_L1 = 0, Length_L2 = 0;
    //	左右摇杆拖动有效区域， 右摇杆上下最大值， 上下有效区域，左摇杆上，下，左右
    public final int distanceTurnRound = 14;

    /**
     * throvalue is capped at 255 with 128 as centre and 0 for the bottom band; the other three are
     * clamped to 1..255 around 128 after trim. Gr_ailevalue and Gr_elevvalue hold setPosition's
     * virtual knob coordinates, and only the parity of Gr_Flag is read: odd values change which
     * axes the drag methods compute.
     */
    public int throvalue = 0, rudovalue = 128, elevvalue = 128, ailevalue = 128,
            Gr_ailevalue = 0, Gr_elevvalue = 0, Gr_Flag = 0, powervalue = 0;

    /**
     * Trim tap zones, tested with strict bounds: 0 and 1 lower and raise Leavl, 2 and 3 raise and
     * lower Vertical, 4 and 5 lower and raise LLeavl.
     */
    private int[] maxx = new int[10], minx = new int[10];
    private int[] maxy = new int[10], miny = new int[10];

    public boolean adjustAudioEnable;

    /**
     * False while SetType(2) is in force. Most Deal_Right_Rudder calls pass it as the down flag,
     * so a right-stick touch then changes nothing and the knob keeps its place; branches taken
     * with odd Gr_Flag pass true instead.
     */
    private boolean rightRudderTouchEnabled = true;

    /**
     * True from the first finger down until ACTION_UP, or ACTION_CANCEL in track mode.
     */
    private boolean pointerTouchFlag = false;

    /**
     * Pixel shifts of the roll and yaw marks along x and of the pitch mark along y, computed by
     * the updateTuning methods and zeroed when a trim snaps to the middle.
     */
    private int rollMarkOffset = 0, yawMarkOffset = 0, pitchMarkOffset = 0;

    /**
     * Replaced in the constructor by the stored array: index 0 is Flag_Save, 1 Flag_Manual, 2
     * Vertical, 3 Leavl, 4 LLeavl, the same order Save_Date is given.
     */
    private int[] buf = new int[6];

    /**
     * An odd Flag_Save makes each trim step persist at once. visibleFlag 1 shows knobs and marks
     * and lets touches reach sticks and trim zones; any other value hides them and the hit tests
     * fail.
     */
    private int Flag_Save = 0, Flag_Manual = 0, visibleFlag = 1;

    /**
     * Scales stick deflection after the dead zone; HIGH, MIDDLE and LOW_PRECENTAGE are 1.0, 0.75
     * and 0.5, and updateRudder rescales held values between them.
     */
    private float Data_Percentage = 0.5f;

    private Media media = null, media_middle = null;
    /**
     * pitchTunningHandFlag copies isRightMode here and in setRightMode; setRudder reads it to
     * place the pitch trim at pitchX1 or pitchX3.
     */
    private boolean isRightMode = false ,  pitchTunningHandFlag = isRightMode;
    private MySharedPreferences preferenServer;

    private int trim_length = 0, trim_length2 = 0;

    private gxSelectUFOActivity context = null;

    /**
     * Full span of the direction channels: 160 for touch, so a full push gives ±80 before
     * Data_Percentage, and 255 after SetType(2), where half is 127 by integer division.
     */
    private final int GTAVITY_CONTROL_DATA_RANGE = 255;
    private final int NORMAL_CONTROL_DATA_RANGE = 160;

    /**
     * Only setGravityControlDataRange changes these; the half value is what the aileron and
     * elevator mappings and the scripted actions use.
     */
    private int maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
    private int halfControlDataMaxRange = maxControlDataMaxRange / 2;
    /**
     * Neutral value of each channel; reverse mode mirrors around it and the trims are added on
     * top.
     */
    private final int CONTRL_DATA_ORIGINAL_VALUE = 128;

    /**
     * When set, the drag methods mirror the channels they computed around 128, e.g. 140 becomes
     * 116.
     */
    private boolean isReverseOrientionMode = false;

    private boolean isTrackControlMode = false;
    /**
     * Set at the end of setRudder; setPosition ignores input until then because its scaling uses
     * the lengths setRudder derives.
     */
    private boolean isInit = false;


    /**
     * Track mode keeps two finger ids: controlPointerId drives the throttle knob and
     * trackPointerId draws the path; -1 means free.
     */
    private int trackPointerId = -1, controlPointerId = -1;

    /**
     * Stores the activity and sets up its button coordinates and nothing else; the holder
     * callback, paint, util, preferences and bitmaps are created by the two-argument constructor
     * alone, so on this path they stay null.
     */
    public gx_Rudder(Context context) {
        super(context);
        this.context = (gxSelectUFOActivity) context;
        this.context.initButtonsCoordinatesArray();
    }

    /**
     * Paint alpha for knobs and marks, 0 to 255, set by globuleDiaphaneity.
     */
    private int diaphaneity = 255;

    public gx_Rudder(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (gxSelectUFOActivity) context;
        this.context.initButtonsCoordinatesArray();

        isStop = false;

        setKeepScreenOn(true);

        // Creates both click sounds one second after construction; the tuning methods create them
        // on demand if a trim step comes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (media == null) {
                    media = new Media(context, R.raw.anjian2);
                }
                if (media_middle == null) {
                    media_middle = new Media(context, R.raw.anjian4);
                }
            }
        }, 1000);

        preferenServer = new MySharedPreferences(context);
        // Loads the stored flags and trims; setRudder later copies them into Flag_Save,
        // Flag_Manual and the three trims.
        buf = preferenServer.Get_Date();
        pitchTunningHandFlag = isRightMode;
        dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();

        mHolder = getHolder();// 获得SurfaceHolder对象
        // Registers the overridden surfaceCreated, surfaceChanged and surfaceDestroyed, which
        // start the repaint thread and the mark runnables.
        mHolder.addCallback(this);
        util = new gx_Util();

        mPaint = new Paint(); // 声明画笔
        mPaint.setAntiAlias(true); // 打开抗锯齿
        mPaint.setColor(Color.WHITE);// 设置画笔颜色为白色
        mPaint.setTextSize(50);
        this.setFocusable(true);// 获得焦点
        this.setFocusableInTouchMode(true);// 设置为可触控
        // With the surface on top and a transparent format the knobs float over the views behind;
        // each redraw first clears its own region to transparent.
        this.setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);

        renderer = new MyRenderer();
        // MyRenderer only sets the viewport and draws nothing, so all visible content comes from
        // canvas locks.
        this.setRenderer(renderer);

        init();
    }

    public void setRudderCallback(RudderCallback rudderCallback) {
        mRudderCallback = rudderCallback;
    }

    private Handler mHandler = new Handler();

    /**
     * Takes the screen size from DisplayMetrics, builds the bitmaps and the track path objects.
     * Both scale factors divide a size by itself, giving 1.0, so bitmap sizes come from the Width
     * ratios in loadBitmaps alone.
     */
    public void init() {
        Width = dm.widthPixels; // 获取分辨率宽度
        Height = dm.heightPixels; // 获取分辨率高度

        scale_width = ((float) Width / (float) Width);
        scale_height = ((float) Height / (float) Height);
        loadBitmaps(); //加载相关位图 参数配置函数 Settings

        initTrackControl();
    }

    /**
     * Reposting both mark runnables makes the marks appear or clear at once; the knob thread picks
     * up the flag on its next 20 ms pass.
     */
    public void Set_Flag(int flag) {
        visibleFlag = flag;
        if (pitchMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }

        if (yawAndRollMarkPointRunnable != null) {
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        }
    }

    public boolean getVisibleFlag() {
        return visibleFlag == 1 ? true : false;
    }

    /**
     * Takes effect on the next drag or setPosition mapping; values already in the channels keep
     * the old scale until then, or until updateRudder rescales them.
     */
    public void Set_Percentage(float data) {
        Data_Percentage = data;
    }

    /**
     * Must run after loadBitmaps and before input, since it sets every hit box, radius and the
     * dead zone. x0,y0 and x1,y1 are the two stick anchors; the y distance between them, e.g. 900
     * and 700, gives every length (200). It then restores stored trims, sets throttle by the
     * keep-high flag and sets isInit.
     */
    public void setRudder(int x0, int y0, int x1, int y1) {
        int rollX1 = context.rollX1;
        int rollX2 = context.rollX2;
        int rollX3 = context.rollX3;
        int rollX4 = context.rollX4;
        int rollY1 = context.rollY1;
        int rollY2 = context.rollY2;
        int rollBackgroundHeight = context.rollHeight;
        int rollBackgroundWidth = context.rollBackgroundWidth;
        int rollTrimWidth = context.rollTrimWidth;

        int yawX1 = context.yawX1;
        int yawX2 = context.yawX2;
        int yawX3 = context.yawX3;
        int yawX4 = context.yawX4;
        int yawY1 = context.yawY1;
        int yawY2 = context.yawY2;
        int yawBackgroundHeight = context.yawHeight;
        int yawBackgroundWidth = context.yawBackgroundWidth;
        int yawTrimWidth = context.yawTrimWidth;

        int pitchX1 = context.pitchX1;
        int pitchX2 = context.pitchX2;
        int pitchX3 = context.pitchX3;
        int pitchX4 = context.pitchX4;
        int pitchY1 = context.pitchY1;
        int pitchY2 = context.pitchY2;
        int pitchY3 = context.pitchY3;
        int pitchY4 = context.pitchY4;
        int pitchBackgroundWidth = context.pitchWidth;
        int pitchBackgroundHeight = context.pitchBackgroundHeight;
        int pitchTrimHeight = context.pitchTrimHeight;

        int leftWheelWidth = context.leftWheelWidth;

        // Index 0 takes the stick Deal_Left_Rudder handles; in right-hand mode the second anchor
        // goes to it, so the sticks trade screen sides.
        if (!isRightMode) {
            bmrock_x[0] = bmrock_dx[0] = x0;
            bmrock_y[0] = bmrock_dy[0] = y0;
            bmrock_x[1] = bmrock_dx[1] = x1;
            bmrock_y[1] = bmrock_dy[1] = y1;
        } else {
            bmrock_x[0] = bmrock_dx[0] = x1;
            bmrock_y[0] = bmrock_dy[0] = y1;
            bmrock_x[1] = bmrock_dx[1] = x0;
            bmrock_y[1] = bmrock_dy[1] = y0;
        }
        // Mark centres: roll and yaw sit in the middle of their backgrounds, pitch in the middle
        // of whichever pitch column the hand flag picks.
        bmrock_dx[2] = rollBackgroundWidth / 2 + rollX2; //中间摇杆的横坐标坐标
        bmrock_dy[2] = rollY1 + rollBackgroundHeight / 2; //中间摇杆的纵坐标
        if (!pitchTunningHandFlag) {
            bmrock_dx[3] = pitchBackgroundWidth / 2 + pitchX3;//上下摇杆的横坐标
        } else {
            bmrock_dx[3] = pitchBackgroundWidth / 2 + pitchX1;//上下摇杆的横坐标
        }
        bmrock_dy[3] = pitchY2 + pitchBackgroundHeight / 2; //上下摇杆的纵坐标
        bmrock_dx[4] = yawX2 + yawBackgroundWidth / 2 ;//上下摇杆的左右位置
        bmrock_dy[4] = yawY1 + yawBackgroundHeight / 2; //上下摇杆的上下位置

        // The left box is leftWheelWidth wide around the anchor x but reaches leftWheelWidth
        // upward from dy[0] and not below it; e.g. dy[0] 900 and width 400 give y 500 to 900.
        bmrock_minx[0] = bmrock_dx[0] - leftWheelWidth / 2;
        bmrock_maxx[0] = bmrock_dx[0] + leftWheelWidth / 2;
        bmrock_miny[0] = bmrock_dy[0] - leftWheelWidth ;
        bmrock_maxy[0] = bmrock_dy[0] ;

        // The right box is a square of side leftWheelWidth centred on the right anchor.
        bmrock_minx[1] = bmrock_dx[1] - leftWheelWidth / 2;
        bmrock_maxx[1] = bmrock_dx[1] + leftWheelWidth / 2;
        bmrock_miny[1] = bmrock_dy[1] -leftWheelWidth / 2;
        bmrock_maxy[1] = bmrock_dy[1] + leftWheelWidth / 2;
        //微调区域最大最小值


        bmrock_minx[2] = rollX2;
        bmrock_maxx[2] =  rollX3;
        bmrock_miny[2] = rollY1;
        bmrock_maxy[2] = rollY2;

        // Pitch box sides follow the hand flag: pitchX3 minus a background width to pitchX4, or
        // pitchX1 to pitchX2 plus a background width; the pitch runnable clears and redraws
        // exactly this box.
        if (!pitchTunningHandFlag) {
            bmrock_minx[3] = pitchX3 - pitchBackgroundWidth;
            bmrock_maxx[3] = pitchX4;
        }else{
            bmrock_minx[3] = pitchX1;
            bmrock_maxx[3] = pitchX2 + pitchBackgroundWidth;
        }
        bmrock_miny[3] = pitchY2;
        bmrock_maxy[3] = pitchY3;

        bmrock_minx[4] = yawX2 ;
        bmrock_maxx[4] =  yawX3;
        bmrock_miny[4] = yawY1;
        bmrock_maxy[4] = yawY2;

        // Roll zones: the lower zone runs from half a trim width left of rollX1 to an eighth of
        // the background past rollX2, the raise zone mirrors it at rollX3 and rollX4, and both
        // start half a background height above rollY1.
        minx[0] = rollX1 - rollTrimWidth / 2;
        maxx[0] = rollX2 + rollBackgroundWidth / 8;
        miny[0] = rollY1 - rollBackgroundHeight / 2;
        maxy[0] = rollY2;  // 微调范围整个摇杆的背景区域

        minx[1] = rollX3 -  rollBackgroundWidth / 8;
        maxx[1] = rollX4 + rollTrimWidth / 2;
        miny[1] = rollY1 - rollBackgroundHeight / 2;
        maxy[1] = rollY2;   // 微调范围整个摇杆的背景区域

        // Pitch zones 2 (raise) and 3 (lower) share one x span and split vertically: zone 2 ends
        // an eighth of the background below pitchY2, zone 3 starts an eighth above pitchY3.
        if (!pitchTunningHandFlag) {
            minx[2] = pitchX3 - pitchBackgroundWidth / 2;
            maxx[2] = pitchX4;
        }else{
            minx[2] = pitchX1;
            maxx[2] = pitchX2 + pitchBackgroundWidth / 2;
        }
        miny[2] = pitchY1 - pitchTrimHeight / 2;
        maxy[2] = pitchY2 + pitchBackgroundHeight / 8;

        if (!pitchTunningHandFlag) {
            minx[3] = pitchX3 - pitchBackgroundWidth / 2;
            maxx[3] = pitchX4;
        }else{
            minx[3] = pitchX1;
            maxx[3] = pitchX2 + pitchBackgroundWidth / 2;
        }
        miny[3] = pitchY3 - pitchBackgroundHeight / 8;
        maxy[3] = pitchY4 + pitchTrimHeight / 2;

        // Yaw zones copy the roll layout using the yaw coordinates.
        minx[4] = yawX1 - yawTrimWidth / 2;
        maxx[4] = yawX2 + yawBackgroundWidth / 8;
        miny[4] = yawY1 - yawBackgroundHeight / 2;
        maxy[4] = yawY2;  // 微调范围整个摇杆的背景区域

        minx[5] = yawX3 - yawBackgroundWidth / 8;
        maxx[5] = yawX4 + yawTrimWidth / 2;
        miny[5] = yawY1 - yawBackgroundHeight / 2;
        maxy[5] = yawY2;   // 微调范围整个摇杆的背景区域

        // Multiplying and dividing by Height or Width leaves each value unchanged, so y0 900 and
        // y1 700 give Length_L 200, Length_L1 190, Length_R 200, PZ 25, Length_R1 175 and
        // Length_L2 175.
        Length_L = (Math.abs(y0 - y1) * Height) / Height;
        Length_L1 = ((Math.abs(y0 - y1) - 10) * Height) / Height;
        Length_R = (Math.abs(y0 - y1) * Width) / Width;
        PZ = (Math.abs(y0 - y1) / 8);
        Length_R1 = ((Math.abs(y0 - y1) - PZ) * Width) / Width;
        Length_L2 = ((Math.abs(y0 - y1) - PZ) * Height) / Height;
        //控制最大值

        if (context.isKeepHighFlag()) {
            // With keep-high on, throttle starts at centre and the knob is moved to match;
            // otherwise throttle starts at 0 and the knob stays at its anchor.
            throvalue = HALF_THROTTLE_VALUE;
            updateThrottleDobber();
        } else {
            throvalue = 0;
        }

        // Restored trims are used as stored, so a value off the step of 4 stays off it until a
        // step lands within 4 of 0 and snaps.
        Flag_Save = buf[0];
        Flag_Manual = buf[1];
        Leavl = buf[3];
        Vertical = buf[2];
        LLeavl = buf[4];


        // Mark offsets and the three direction channels start from the restored trims, so the
        // first frame already shows them.
        updateTuningRoll();
        updateTuningYaw();
        updateTuningPitch();
        rudovalue = LLeavl + CONTRL_DATA_ORIGINAL_VALUE;
        elevvalue = Vertical + CONTRL_DATA_ORIGINAL_VALUE;
        ailevalue = Leavl + CONTRL_DATA_ORIGINAL_VALUE;
        // From here setPosition stops ignoring its input.
        isInit = true;
    }


    /**
     * Decodes and scales the knob and mark bitmaps and records their sizes; setRudder's mark
     * offsets read these widths, so this runs first. The knob is Width / 15 wide and each mark
     * fits a Width / 27 box on its longer side.
     */
    private void loadBitmaps() {
        // Integer division happens before widening to float: 1000 / 15 gives 66, not 66.67.
        ROCKER_DIAMETER = Width / 15;
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_down);
        float height = bmp.getHeight();
        float width = bmp.getWidth();
        float tW = ROCKER_DIAMETER;
        float tH = (tW * height) / width;

        float Sx = (tW * scale_width) / width;
        float Sy = (tH * scale_height) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(Sx, Sy);
        bmrock_L = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
        bmrock_R = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        // Also integer division: 1920 / 27 gives 71.
        float cWidth = Width / 27;

        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sign_trim1);
        width = bmp.getWidth();
        height = bmp.getHeight();
        float cHeight;
        float bWidth;
        // Fits the longer side to cWidth and scales the other to keep the aspect; e.g. a 100 x 50
        // mark becomes 71 x 35.5.
        if (width > height) {
            cHeight = (cWidth * height) / width;
            bWidth = cWidth;
        } else {
            cHeight = cWidth; //图标尺寸
            bWidth = (cWidth * width) / height;
        }

        Sx = (bWidth * scale_width) / width;
        Sy = (cHeight * scale_height) / height;
        matrix = new Matrix();
        matrix.postScale(Sx, Sy);
        bmrock_BL = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
        bmrock_B = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.signmd_trim1);
        width = bmp.getWidth();
        height = bmp.getHeight();
        if (width > height) {
            cHeight = (cWidth * height) / width;
        } else {
            cHeight = cWidth; //图标尺寸
            // Changes cWidth itself; only the pitch mark scale just below reads it after this.
            cWidth = (cWidth * width) / height;
        }

        Sx = (cWidth * scale_width) / width;
        Sy = (cHeight * scale_height) / height;
        matrix = new Matrix();
        matrix.postScale(Sx, Sy);
        bmrock_BR = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.flywaycontrolrange);
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.trim_bg);

        // Track lengths the mark offsets scale into: trim_length for roll and yaw, trim_length2
        // for pitch, both from the same RudderXYWDCustom call on the screen height.
        trim_length = RudderXYWDCustom.yawBackgroundWidth(Height);
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.trimmd_bg);
        trim_length2 = RudderXYWDCustom.yawBackgroundWidth(Height);
        //长度
        //初始化摇杆宽度和高度

        bmrock_x[0] = bmrock_width[0] = bmrock_L.getWidth();
        bmrock_y[0] = bmrock_height[0] = bmrock_L.getHeight();
        bmrock_width[1] = bmrock_R.getWidth();
        bmrock_height[1] = bmrock_R.getHeight();

        bmrock_width[2] = bmrock_B.getWidth();
        bmrock_height[2] = bmrock_B.getHeight();

        bmrock_width[3] = bmrock_BR.getWidth();
        bmrock_height[3] = bmrock_BR.getHeight();

        bmrock_width[4] = bmrock_BL.getWidth();
        bmrock_height[4] = bmrock_BL.getHeight();
    }

    /**
     * Redraws both marks now and again 100 ms later; surfaceCreated runs before this and creates
     * the runnables.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        drawAdjustMarkPointHandler.postDelayed(pitchMarkPointRunnable,100);

        drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        drawAdjustMarkPointHandler.postDelayed(yawAndRollMarkPointRunnable,100);
    }

    /**
     * Starts the knob thread unless one is still alive, and creates each mark runnable once,
     * posting it for a first draw. Clearing isStop first lets a new thread loop after an earlier
     * surfaceDestroyed.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.isStop = false;
        if (rudderDrawThread == null || !rudderDrawThread.isAlive()) {
            rudderDrawThread = new Thread() {
                @Override
                public void run() {
                    Canvas canvas = null;
                    Paint paint = new Paint();
                    // Repaints about 50 times a second until surfaceDestroyed sets isStop; each
                    // pass locks only the rectangle spanning both stick boxes.
                    while (!isStop) {
                        try {
                            if (!isRightMode) {
                                // The rect runs from box 0's left and top to box 1's right and
                                // bottom; in right-hand mode box 1 is on the left, so its left
                                // edge starts the rect.
                                canvas = mHolder.lockCanvas(new Rect(bmrock_minx[0], bmrock_miny[0], bmrock_maxx[1], bmrock_maxy[1])); // 获得画布对象，开始对画布画画
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            }else{
                                canvas = mHolder.lockCanvas(new Rect(bmrock_minx[1], bmrock_miny[0], bmrock_maxx[0], bmrock_maxy[1])); // 获得画布对象，开始对画布画画
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            }

                            // 画左摇杆
                            paint.setAlpha(diaphaneity);

                            // When hidden the region has just been cleared, so the knobs vanish;
                            // each knob is drawn centred on bmrock_x and bmrock_y.
                            if (visibleFlag == 1) {


                                if (leftRudderVisibleFlag){
                                    canvas.drawBitmap(bmrock_L, bmrock_x[0]
                                            - bmrock_width[0] / 2, bmrock_y[0]
                                            - bmrock_height[0] / 2, paint);
                                }
                                if (rightRudderVisibleFlag){
                                    canvas.drawBitmap(bmrock_R, bmrock_x[1]
                                            - bmrock_width[1] / 2, bmrock_y[1]
                                            - bmrock_height[1] / 2, paint);
                                }

                            }

                        } catch (Exception e) {
                            // A failed pass is logged and the loop carries on; the finally block
                            // posts whatever canvas was locked.
                            e.printStackTrace();
                        } finally {
                            if (canvas != null) {
                                mHolder.unlockCanvasAndPost(canvas);//updated the canvas.
                            }
                        }

                        // The sleep paces the loop; an interrupt ends this sleep early and the
                        // loop goes on.
                        try {
                            Thread.sleep(20); // 休眠时间
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            rudderDrawThread.start();
        }

        // Created once per view; later surfaceCreated calls reuse it, and each run locks the
        // current mHolder.
        if(yawAndRollMarkPointRunnable == null) {
            yawAndRollMarkPointRunnable = new Runnable() {
                @Override
                public void run() {
                    Canvas canvas = null;

                    try {
                        // Locks from the screen's left edge to one mark width past the roll box,
                        // and one mark height above and below it; only this rectangle is cleared,
                        // and the yaw mark is drawn into the same canvas.
                        canvas = mHolder.lockCanvas(new Rect(0, bmrock_miny[2]
                                - bmrock_height[2], bmrock_maxx[2]
                                + bmrock_width[2], bmrock_maxy[2]
                                + bmrock_height[2]));

                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        // Hidden marks stay cleared; yawAndRollVisibleFlag turns false in track
                        // mode.
                        if (visibleFlag == 1 && yawAndRollVisibleFlag) {

                            if (isRollTunningVisible) {
                                // Text mode shows the trim number centred on the mark centre; a
                                // quarter of the font height moves the baseline down towards the
                                // middle.
                                if (isTunningText) {
                                    int height = getFontHeight(mPaint);
                                    String str = Leavl + "";
                                    int str_length = getStringWidth(mPaint, str);
                                    canvas.drawText(Leavl + "",
                                            bmrock_dx[2] - str_length / 2,
                                            bmrock_dy[2] + (height / 4), mPaint);
                                } else {
                                    // 画上摇杆
                                    canvas.drawBitmap(bmrock_B, // 位图对象
                                            bmrock_dx[2] - bmrock_width[2] / 2 + rollMarkOffset, // 左边位置
                                            bmrock_dy[2] - bmrock_height[2] / 2, // 上边位置
                                            mPaint); // 画笔对象
                                }
                            }

                            // mPaint is shared with the pitch runnable, so the roll mark above
                            // uses the alpha left by the last draw and the yaw mark uses this one.
                            mPaint.setAlpha(diaphaneity);

                            if (isYawTunningVisible) {
                                // The three builds listed get no yaw mark; tuningYaw returns early
                                // for the same builds, so there LLeavl changes only through stored
                                // values or resetTunning.
                                if (!(ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "ABE_720P_UFO" || ConfigureParameter.APP== "MINI_ORION")) {
                                    if (isTunningText) {
                                        int height = getFontHeight(mPaint);
                                        String str = LLeavl + "";
                                        int str_length = getStringWidth(mPaint,
                                                str);
                                        canvas.drawText(LLeavl + "", bmrock_dx[4] - str_length / 2, bmrock_dy[4]
                                                + (height / 4), mPaint);
                                    } else {
                                        // 画下摇杆

                                        canvas.drawBitmap(bmrock_BL, // 位图对象
                                                bmrock_dx[4] - bmrock_width[4] / 2 + yawMarkOffset, // 左边位置
                                                bmrock_dy[4] - bmrock_height[4] / 2, // 上边位置
                                                mPaint); // 画笔对象
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            mHolder.unlockCanvasAndPost(canvas);//updated the canvas.

                        }
                    }
                }
            };
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);

        }

        if(pitchMarkPointRunnable == null) {

            pitchMarkPointRunnable = new Runnable() {
                @Override
                public void run() {
                    Canvas canvas = null;
                    try {
                        // Locks exactly the pitch box from setRudder, so only that box is cleared
                        // and redrawn.
                        canvas = mHolder.lockCanvas(new Rect(bmrock_minx[3],
                                bmrock_miny[3], bmrock_maxx[3],
                                bmrock_maxy[3]));
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        mPaint.setAlpha(diaphaneity);

                        if (visibleFlag == 1) {
                            if (isPitchTunningVisible ){
                                if (isTunningText) {

									int height = getFontHeight(mPaint);
                                    String str = Vertical + "";
                                    int str_length = getStringWidth(mPaint, str);
                                    canvas.drawText(Vertical + "",
                                            bmrock_dx[3] - str_length / 2,
                                            bmrock_dy[3] + (height / 4), mPaint);
                                } else {
                                    // The pitch mark moves vertically by pitchMarkOffset, which is
                                    // negative for positive Vertical, so raising the trim moves it
                                    // up.
                                    canvas.drawBitmap(bmrock_BR, // 位图对象
                                            bmrock_dx[3] - bmrock_width[3] / 2, // 左边位置
                                            bmrock_dy[3] - bmrock_height[3] / 2 + pitchMarkOffset, // 上边位置
                                            mPaint); // 画笔对象
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            mHolder.unlockCanvasAndPost(canvas);
                            // 将Canvas对象提交，Surfaceview 控件上图画的最终效果也将是画布上画好的图。
                        }
                    }
                }
            };

            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        }
    }

    /**
     * 获取字符串的宽度
     */
    private int getStringWidth(Paint mPaint2, String str) {
        // measureText returns a float width; the cast drops the fraction.
        return (int) mPaint2.measureText(str);
    }

    /**
     * Height from the font's top to its descent, rounded up, plus 2 px; e.g. top -46.4 and descent
     * 12.2 give ceil(58.6) + 2 = 61.
     */
    private int getFontHeight(Paint mPaint) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2);
    }


    /**
     * Only the knob loop stops, after its current pass; surfaceCreated starts a fresh thread once
     * this one has finished.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        isStop = true; // 结束子线程中的循环
    }


    public boolean hasPointerTouch() {
        return pointerTouchFlag;
    }

    /**
     * Consumes every event so the view keeps receiving the rest of each gesture; the mode flag
     * picks the handler.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isTrackControlMode) {
            trackControlModeTouchEventHandle(event);
        } else {
            normalTouchEventHandle(event);
        }
        return true;
    }

    /**
     * One finger on box 0 drives throttle only, since Deal_Left_Rudder skips rudder and aileron
     * work in track mode, and another finger draws a path that later animates aileron and
     * elevator. Every change happens while holding the activity's lock.
     */
    private void trackControlModeTouchEventHandle(MotionEvent event) {

        synchronized (context.lock) {
            int pointIndex = event.getActionIndex();
            int pointID = event.getPointerId(pointIndex);


            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pointerTouchFlag = true;
                    x = (int) event.getX(pointIndex);
                    y = (int) event.getY(pointIndex);
                    // A first finger inside box 0 takes the throttle knob; any other first finger
                    // starts a path.
                    if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
                            && y <= bmrock_maxy[0] && y >= bmrock_miny[0]
                            && visibleFlag == 1) {
                        controlPointerId = pointID;
                        int width = x - bmrock_dx[0];
                        // Distance is measured from the knob's x centre and bmrock_dy[1], the same
                        // reference Deal_Left_Rudder uses.
                        int hight = y - bmrock_dy[1];
                        int Distance = (int) Math.sqrt(Math.pow(width, 2)
                                + Math.pow(hight, 2));
                        // controlPointerId was set just above, so the else branch also calls
                        // Deal_Left_Rudder and any press inside the box moves the knob.
                        if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                            controlPointerId = pointID;
                            Deal_Left_Rudder(x, y, true);
                        } else {
                            if (controlPointerId != -1) {
                                controlPointerId = pointID;
                                Deal_Left_Rudder(x, y, true);
                            }
                        }
                        break;
                    }

                    trackPointerId = pointID;
                    trackPointerActionDown(x, y);
                    break;
                // Lifting the last finger recentres the throttle knob sideways but keeps its
                // height, so throttle holds unless keep-high forces 128; a path in progress is
                // handed to the animation.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pointerTouchFlag = false;
                    if (controlPointerId != -1) {
                        bmrock_x[0] = bmrock_dx[0];
                        Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);

                        if (context.isKeepHighFlag()) {
                            throvalue = HALF_THROTTLE_VALUE;
                            updateThrottleDobber();
                        }
                        controlPointerId = -1;
                    }

                    if (trackPointerId != -1) {
                        trackPointerActionUp(0, 0);
                        trackPointerId = -1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (controlPointerId != -1) {
                        // Pointer indexes can shift as fingers lift, so each stored id is mapped
                        // back to its current index.
                        int index = event.findPointerIndex(controlPointerId);
                        int moveX = (int) event.getX(index);
                        int moveY = (int) event.getY(index);
                        int width = moveX - bmrock_dx[0];
                        int hight = moveY - bmrock_dy[1];
                        int Distance = (int) Math.sqrt(Math.pow(width, 2)
                                + Math.pow(hight, 2));

                        if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                            Deal_Left_Rudder(moveX, moveY, true);
                        } else {
                            if (controlPointerId != -1) {
                                Deal_Left_Rudder(moveX, moveY, true);
                            }
                        }
                    }

                    if (trackPointerId != -1) {
                        int index = event.findPointerIndex(trackPointerId);
                        trackPointerActionMove((int) event.getX(index), (int) event.getY(index));
                    }
                    break;


                // A second finger inside box 0 takes the knob only if it is free, otherwise it
                // starts a path; outside the box it starts a path only when none is in progress.
                case MotionEvent.ACTION_POINTER_DOWN:
                    x = (int) event.getX(pointIndex);
                    y = (int) event.getY(pointIndex);
                    if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
                            && y <= bmrock_maxy[0] && y >= bmrock_miny[0]
                            && visibleFlag == 1) {
                        if (controlPointerId == -1) {
                            controlPointerId = pointID;
                            Deal_Left_Rudder(x, y, true);
                        } else {
                            trackPointerId = pointID;
                            trackPointerActionDown(x, y);
                        }
                        break;
                    }
                    if (trackPointerId == -1) {
                        trackPointerId = pointID;
                        trackPointerActionDown(x, y);
                    }
                    break;
                // Unlike ACTION_UP, keep-high here sets throttle to 128 without recentring the
                // knob sideways; without keep-high the knob recentres sideways and its height
                // keeps the throttle.
                case MotionEvent.ACTION_POINTER_UP:

                    if (controlPointerId == pointID) {
                        if (context.isKeepHighFlag()) {
                            throvalue = HALF_THROTTLE_VALUE;
                            updateThrottleDobber();
                        } else {
                            bmrock_x[0] = bmrock_dx[0];
                            Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
                        }

                        controlPointerId = -1;
                    }

                    if (trackPointerId == pointID) {
                        trackPointerActionUp(0, 0);
                        trackPointerId = -1;
                    }
                    break;
            }
        }


    }


    /**
     * Each stick remembers the id of the finger that grabbed it, moves follow that id, and lifting
     * it returns the knob. Taps in the trim zones step trims, and for two builds a message tells
     * the activity whether a stick is held.
     */
    private void normalTouchEventHandle(MotionEvent event) {

        synchronized (context.lock) {
            int pointer_count = event.getPointerCount();
            // pointIndex is an index into this event; a stick keeps the id of its finger, which
            // stays the same when another finger lifts.
            int pointIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int pointId = event.getPointerId(pointIndex);
            int i;
            int id;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pointerTouchFlag = true;
                    x = (int) event.getX(pointIndex);
                    y = (int) event.getY(pointIndex);

                    // A first touch takes the left stick only within Length_L2 + ROCKER_DIAMETER
                    // of its centre, e.g. 175 + 128 = 303 px; farther touches leave left_id at -1
                    // even inside the box.
                    if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
                            && y <= bmrock_maxy[0] && y >= bmrock_miny[0]
                            && visibleFlag == 1 && leftRudderVisibleFlag) {
                        int width = x - bmrock_dx[0];
                        int hight = y - bmrock_dy[1];
                        int Distance = (int) Math.sqrt(Math.pow(width, 2)
                                + Math.pow(hight, 2));
                        if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                            left_id = pointId;
                            Deal_Left_Rudder(x, y, true);
                        }
                    }
                    // Same test for the right stick; with right touch disabled the call changes
                    // nothing but right_id is still recorded.
                    if (x >= bmrock_minx[1] && x <= bmrock_maxx[1]
                            && y >= bmrock_miny[1] && y <= bmrock_maxy[1]
                            && visibleFlag == 1 && rightRudderVisibleFlag) {
                        int width = x - bmrock_dx[1];
                        int hight = y - bmrock_dy[1];
                        int Distance = (int) Math.sqrt(Math.pow(width, 2)
                                + Math.pow(hight, 2));
                        if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                            right_id = pointId;
                            Deal_Right_Rudder(x, y, rightRudderTouchEnabled);
                        }
                    }
                    //系统微调启用
                    if (x > minx[0] && x < maxx[0] && y < maxy[0]
                            && y > miny[0] && visibleFlag == 1 && isRollTunningVisible) { //将微调分为左和右，即将原来的左右摇杆分别微调
                        // Each zone test is separate, so a touch inside two zones, or inside a
                        // zone and a stick box, applies all of them.
                        tuningRoll(false);
                    }
                    if (x > minx[1] && x < maxx[1] && y < maxy[1]
                            && y > miny[1] && visibleFlag == 1 && isRollTunningVisible) {
                        tuningRoll(true);
                    }

                    if (x > minx[2] && x < maxx[2] && y < maxy[2]
                            && y > miny[2] && visibleFlag == 1 && isPitchTunningVisible) {
                        tuningPitch(true);
                    }

                    if (x > minx[3] && x < maxx[3] && y < maxy[3]
                            && y > miny[3] && visibleFlag == 1 && isPitchTunningVisible) {
                        tuningPitch(false);
                    }

                    if (x > minx[4] && x < maxx[4] && y < maxy[4]
                            && y > miny[4] && visibleFlag == 1 && isYawTunningVisible) {
                        tuningYaw(false);
                    }

                    if (x > minx[5] && x < maxx[5] && y < maxy[5]
                            && y > miny[5] && visibleFlag == 1 && isYawTunningVisible) {
                        tuningYaw(true);
                    }

                    // Boolean true means a stick is held; ACTION_UP sends false for the same
                    // builds.
                    if ((ConfigureParameter.APP == "EXPLORATION_UFO" ||
                            ConfigureParameter.APP == "MINI_ORION") &&
                            (left_id != -1 || right_id != -1)) {
                        Message msg = Message.obtain();
                        msg.obj = new Boolean(true);
                        context.displayControlRangeHandler.sendMessage(msg);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pointerTouchFlag = false;
                    // ACTION_UP carries one pointer, so the body runs once; it does not read i.
                    for (i = 0; i < pointer_count; i++) {
                        {
                            // Only x returns to centre; the height stays, so throttle holds after
                            // release unless a flag below changes it.
                            bmrock_x[0] = bmrock_dx[0];
                            Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
                            ud_num = 0;
                            // With right touch enabled the knob jumps to centre here and the
                            // Deal_Right_Rudder call below turns that into centred channels.
                            if (rightRudderTouchEnabled == true) {
                                bmrock_x[1] = bmrock_dx[1];
                                bmrock_y[1] = bmrock_dy[1];
                            }
                            // Odd Gr_Flag recentres and recomputes the right stick even when right
                            // touch is disabled.
                            if (Gr_Flag % 2 == 1) {
                                bmrock_x[1] = bmrock_dx[1];
                                bmrock_y[1] = bmrock_dy[1];
                                Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1],
                                        true);
                            }
                            left_id = -1;
                            right_id = -1;
                            // With rightRudderTouchEnabled false this call returns at once.
                            // The right knob then keeps its position on release.
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], rightRudderTouchEnabled);

                            // Keep-high sets throttle to 128, then the lock switch, checked after,
                            // wins with 0 when both apply; each moves the knob to match.
                            if (context.isKeepHighFlag()) {
                                throvalue = HALF_THROTTLE_VALUE;
                                updateThrottleDobber();
                            }

                            if (context.isLockSwitch()) {
                                throvalue = 0;
                                updateThrottleDobber();
                            }

                            if (ConfigureParameter.APP == "EXPLORATION_UFO" ||
                                    ConfigureParameter.APP == "MINI_ORION") {
                                Message msg = Message.obtain();
                                msg.obj = new Boolean(false);
                                context.displayControlRangeHandler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Every pointer is checked against both stored ids, so two fingers drive two
                    // sticks in one event.
                    for (i = 0; i < pointer_count; i++) {
                        x = (int) (event.getX(i));
                        y = (int) (event.getY(i));
                        if (left_id == event.getPointerId(i)) {
                            int width = x - bmrock_dx[0];
                            int hight = y - bmrock_dy[1];

                            int Distance = (int) Math.sqrt(Math.pow(width, 2)
                                    + Math.pow(hight, 2));
                            // left_id matched this pointer, so both branches make the same call;
                            // clamping to the radius happens inside Deal_Left_Rudder.
                            if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                                Deal_Left_Rudder(x, y, true);
                            } else {
                                if (left_id != -1) {
                                    Deal_Left_Rudder(x, y, true);
                                }
                            }
                        }

                        if (right_id == event.getPointerId(i)) {
                            // Odd Gr_Flag forces the call through even with right touch disabled;
                            // otherwise the enable flag decides.
                            if (Gr_Flag % 2 == 1) {
                                int width = x - bmrock_dx[1];
                                int hight = y - bmrock_dy[1];

                                int Distance = (int) Math.sqrt(Math.pow(width,
                                        2) + Math.pow(hight, 2));
                                if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                                    Deal_Right_Rudder(x, y, true);
                                } else {
                                    if (right_id != -1) {
                                        Deal_Right_Rudder(x, y, true);
                                    }
                                }
                            } else {
                                int width = x - bmrock_dx[1];
                                int hight = y - bmrock_dy[1];
                                int Distance = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(hight, 2));
                                if (Distance <= Length_L2 + ROCKER_DIAMETER) {
                                    Deal_Right_Rudder(x, y, rightRudderTouchEnabled);
                                } else {
                                    if (right_id != -1) {
                                        Deal_Right_Rudder(x, y, rightRudderTouchEnabled);
                                    }
                                }
                            }
                        }
                    }

                    if ((ConfigureParameter.APP == "EXPLORATION_UFO" ||
                            ConfigureParameter.APP == "MINI_ORION") &&
                            (left_id != -1 || right_id != -1)) {
                        Message msg = Message.obtain();
                        msg.obj = new Boolean(true);
                        context.displayControlRangeHandler.sendMessage(msg);
                    }

                    break;

                // Uses the action's pointer index directly. Unlike the first touch there is no
                // distance check, so any finger landing in a box takes that stick, replacing an
                // earlier finger.
                case MotionEvent.ACTION_POINTER_DOWN:
                    id = pointIndex;
                    x = (int) event.getX(id);
                    y = (int) event.getY(id);

                    if (x > context.rollX4) {
                        if (y > context.pitchY4) {
                        }
                    }

                    if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
                            && y <= bmrock_maxy[0] && y >= bmrock_miny[0]
                            && visibleFlag == 1 && leftRudderVisibleFlag) {
                        left_id = pointId;
                        Deal_Left_Rudder(x, y, true);
                    }
                    if (x >= bmrock_minx[1] && x <= bmrock_maxx[1]
                            && y >= bmrock_miny[1] && y <= bmrock_maxy[1]
                            && visibleFlag == 1 && rightRudderVisibleFlag) {
                        right_id = pointId;
                        Deal_Right_Rudder(x, y, rightRudderTouchEnabled);
                    }

                    //系统微调启用
                    if (x > minx[0] && x < maxx[0] && y < maxy[0]
                            && y > miny[0] && visibleFlag == 1 && isRollTunningVisible) { //将微调分为左和右，即将原来的左右摇杆分别微调
                        tuningRoll(false);
                    }
                    if (x > minx[1] && x < maxx[1] && y < maxy[1]
                            && y > miny[1] && visibleFlag == 1 && isRollTunningVisible) {
                        tuningRoll(true);
                    }

                    if (x > minx[2] && x < maxx[2] && y < maxy[2]
                            && y > miny[2] && visibleFlag == 1 && isPitchTunningVisible) {
                        tuningPitch(true);
                    }

                    if (x > minx[3] && x < maxx[3] && y < maxy[3]
                            && y > miny[3] && visibleFlag == 1 && isPitchTunningVisible) {
                        tuningPitch(false);
                    }

                    if (x > minx[4] && x < maxx[4] && y < maxy[4]
                            && y > miny[4] && visibleFlag == 1 && isYawTunningVisible) {
                        tuningYaw(false);
                    }

                    if (x > minx[5] && x < maxx[5] && y < maxy[5]
                            && y > miny[5] && visibleFlag == 1 && isYawTunningVisible) {
                        tuningYaw(true);
                    }
                    break;

                // Only the stick whose finger lifted resets; the other keeps following its own
                // finger.
                case MotionEvent.ACTION_POINTER_UP:
                    if (left_id == pointId) {
                        bmrock_x[0] = bmrock_dx[0];
                        ud_num = 0;
                        Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
                        left_id = -1;
                        if (context.isKeepHighFlag()) {
                            throvalue = HALF_THROTTLE_VALUE;
                            updateThrottleDobber();
                        }

                        if (context.isLockSwitch()) {
                            throvalue = 0;
                            updateThrottleDobber();
                        }
                    }

                    // right_id is cleared first; the knob recentres when right touch is enabled or
                    // Gr_Flag is odd, and otherwise stays where the finger left it.
                    if (right_id == pointId) {
                        right_id = -1;
                        if (rightRudderTouchEnabled == true) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], rightRudderTouchEnabled);
                        }
                        if (Gr_Flag % 2 == 1) {
                            bmrock_x[1] = bmrock_dx[1];
                            bmrock_y[1] = bmrock_dy[1];
                            Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Steps Leavl by 4, clamps it to ±48, snaps it to 0 when within one step, then redraws the
     * roll mark, saves if Flag_Save is odd and, with audio enabled, plays a click. E.g. 46 + 4 =
     * 50 clamps to 48; -2 + 4 = 2 snaps to 0 and plays the middle sound. ailevalue picks up the
     * new trim on its next recompute.
     */
    private void tuningRoll(boolean isLeft) {
        if (isLeft) {
            Leavl += TUNING_ADJUSTMENT;
        } else {
            Leavl -= TUNING_ADJUSTMENT;
        }
        if (Leavl > TUNING_MAX) {
            Leavl = TUNING_MAX;
        }

        if (Leavl < TUNING_MIN) {
            Leavl = TUNING_MIN;
        }
        // The snap lets stored trims that are off the step of 4 return to exactly 0.
        if (Math.abs(Leavl - TUNING_MIDDLE) < TUNING_ADJUSTMENT) {
            rollMarkOffset = 0;
            Leavl = TUNING_MIDDLE;//回弹至正中间
        } else {
            updateTuningRoll();
        }
        if(yawAndRollMarkPointRunnable != null)
        drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        //保存微调中间值
        if (Flag_Save % 2 == 1) {
            preferenServer.Save_Date(Flag_Save, Flag_Manual, Vertical, Leavl,
                    LLeavl);
        }
        if (getAdjustAudioEnable()) {
            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }
            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }
            if (Leavl == TUNING_MIDDLE) {
                media_middle.Play();
            } else {
                media.Play();
            }
        }
    }

    /**
     * Offset is Leavl times the free track length over 96; e.g. trim_length 300, mark width 40 and
     * Leavl 48 give 48 * 260 / 96 = 130 px right of centre, and -48 gives -130.
     */
    private void updateTuningRoll() {
        rollMarkOffset = (Leavl + TUNING_MIDDLE)
                * (trim_length - bmrock_B.getWidth()) / TUNING_RANGE;
    }

    /**
     * Same steps as tuningRoll applied to LLeavl, except the three builds listed return before
     * changing anything, so no save or sound.
     */
    private void tuningYaw(boolean isLeft) {
        if (ConfigureParameter.APP == "EXPLORATION_UFO" ||
                ConfigureParameter.APP == "MINI_ORION" ||
                ConfigureParameter.APP == "ABE_720P_UFO") {
            return;
        }

        if (isLeft) {
            LLeavl += TUNING_ADJUSTMENT;
        } else {
            LLeavl -= TUNING_ADJUSTMENT;
        }
        if (LLeavl > TUNING_MAX) {
            LLeavl = TUNING_MAX;
        }
        if (LLeavl < TUNING_MIN) {
            LLeavl = TUNING_MIN;
        }
        if (Math.abs(LLeavl - TUNING_MIDDLE) < TUNING_ADJUSTMENT) {
            yawMarkOffset = 0;
            LLeavl = TUNING_MIDDLE;
        } else {
            updateTuningYaw();
        }
        if(yawAndRollMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);

        if (Flag_Save % 2 == 1) {
            preferenServer.Save_Date(Flag_Save, Flag_Manual, Vertical, Leavl,
                    LLeavl);
        }
        if (getAdjustAudioEnable()) {
            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }
            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }
            if (LLeavl == TUNING_MIDDLE) {
                media_middle.Play();
            } else {
                media.Play();
            }
        }
    }

    /**
     * Same scaling as the roll mark, using the yaw mark's width.
     */
    private void updateTuningYaw() {
        yawMarkOffset = (LLeavl + TUNING_MIDDLE)
                * (trim_length - bmrock_BL.getWidth()) / TUNING_RANGE;
    }

    /**
     * Same steps as tuningRoll applied to Vertical; isUp true raises it.
     */
    private void tuningPitch(boolean isUp) {
        if (isUp) {
            Vertical += TUNING_ADJUSTMENT;
        } else {
            Vertical -= TUNING_ADJUSTMENT;
        }
        if (Vertical > TUNING_MAX) {
            Vertical = TUNING_MAX;
        }
        if (Vertical < TUNING_MIN) {
            Vertical = TUNING_MIN;
        }
        if (Math.abs(Vertical - TUNING_MIDDLE) < TUNING_ADJUSTMENT) {
            pitchMarkOffset = 0;
            Vertical = TUNING_MIDDLE;
        } else {
            updateTuningPitch();
        }

        if(pitchMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);

        if (Flag_Save % 2 == 1) {
            preferenServer.Save_Date(Flag_Save, Flag_Manual, Vertical, Leavl,
                    LLeavl);
        }
        if (getAdjustAudioEnable()) {
            if (media == null) {
                media = new Media(context, R.raw.anjian2);
            }
            if (media_middle == null) {
                media_middle = new Media(context, R.raw.anjian4);
            }
            if (Vertical == TUNING_MIDDLE) {
                media_middle.Play();
            } else {
                media.Play();
            }
        }
    }

    /**
     * Negated because screen y grows downward: Vertical 24 with trim_length2 300 and mark height
     * 40 gives -(24 * 260 / 96) = -65, so 65 px up.
     */
    private void updateTuningPitch() {
        pitchMarkOffset = -((Vertical + TUNING_MIDDLE)
                * (trim_length2 - bmrock_BR.getHeight()) / TUNING_RANGE);
    }

    /**
     * Moves knob 0 toward the finger, clamped to radius Length_L with a horizontal dead zone of
     * PZ, then derives throttle from its height and, outside track mode, rudder (aileron in
     * right-hand mode) from its x. A false third argument makes it do nothing.
     */
    private void Deal_Left_Rudder(int x1, int y1, boolean down) {// 左下摇杆PZ是死区宽度
        if (!down)
            return;
        // Prior throttle, compared at the end so the builds listed there can react to any change.
        int throvalue1 = throvalue;
        int tempX = x1;
        // In right-hand mode with odd Gr_Flag the knob keeps its x and only its height follows the
        // finger.
        if (isRightMode) {
            if (Gr_Flag % 2 == 1) {
                tempX = bmrock_x[0];
            } else {
                tempX = x1;
            }
        }
        // When util.Length reaches the radius the knob takes util.UpdatePoint's point instead of
        // the finger; both are measured from the x centre and the right stick's centre height.
        if (util.Length(tempX, y1, bmrock_dx[0], bmrock_dy[1]) >= Length_L) {
            point = util.UpdatePoint(tempX, y1, bmrock_dx[0], bmrock_dy[1],
                    Length_L);
            // 拖动的范围,Length_L摇杆转动的半径
            if (Math.abs(point.x - bmrock_dx[0]) > PZ) {
                // Within PZ of centre the knob x snaps to centre, so afterwards bmrock_x[0] is
                // either exactly centred or more than PZ away. E.g. PZ 25 and a finger 20 px right
                // give a centred knob.
                bmrock_x[0] = point.x;
            } else {
                bmrock_x[0] = bmrock_dx[0];
            }
            bmrock_y[0] = point.y;
        } else {
            if (Math.abs(tempX - bmrock_dx[0]) > PZ) {
                bmrock_x[0] = tempX;
            } else {
                bmrock_x[0] = bmrock_dx[0];
            }
            bmrock_y[0] = y1;
        }

        if (!isTrackControlMode) {
            if (!isRightMode) {
                // Rudder uses a fixed 80 rather than the half range: offset 100, PZ 25 and
                // Length_L2 175 give 75 * 80 / 175 = 34, and a full 200 px push gives 80, before
                // centre and trim are added below.
                if ((bmrock_x[0] - bmrock_dx[0]) >= PZ) {
                    rudovalue = (((bmrock_x[0] - bmrock_dx[0]) - PZ) * 80)
                            / Length_L2;

                } else if ((bmrock_dx[0] - bmrock_x[0]) >= PZ) {
                    rudovalue = (((bmrock_x[0] - bmrock_dx[0]) + PZ) * 80)
                            / Length_L2;
                } else {
                    rudovalue = 0;
                }
            } else {
                // Aileron comes from this stick only when Gr_Flag is even; integer division
                // happens before Data_Percentage, e.g. 75 * 80 / 175 = 34, times 0.5 gives 17.
                if (Gr_Flag % 2 != 1) {
                    if (Math.abs(bmrock_x[0] - bmrock_dx[0]) > PZ) {
                        if ((bmrock_x[0]) > (bmrock_dx[0])) {
                            ailevalue = (int) (((bmrock_x[0] - bmrock_dx[0]) - PZ)
                                    * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                        } else {
                            ailevalue = (int) (((bmrock_x[0] - bmrock_dx[0]) + PZ)
                                    * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                        }
                    } else {
                        // This branch is reached only with the knob exactly centred, so it yields
                        // 0.
                        ailevalue = (int) ((bmrock_x[0] - bmrock_dx[0])
                                * halfControlDataMaxRange / Length_R1 * Data_Percentage);
                    }
                }
            }
        }

        // Within 10 px of box 0's bottom the throttle is 0, and the builds listed call
        // setAKeyToReturnDisable.
        if (Math.abs((bmrock_maxy[0] - bmrock_y[0])) <= 10) {
            throvalue = 0; // 电门摇杆
            if (ConfigureParameter.APP == "KY_UFO" ||
                    ConfigureParameter.APP == "VIVITAR_UFO" ||
                    ConfigureParameter.APP == "NERF_DRONE"  ||
                    ConfigureParameter.APP == "ABE_UFO" ||
                    ConfigureParameter.APP == "VISOR_VR") {
                context.setAKeyToReturnDisable();
            }

        } else {
            // Otherwise throttle is 128 plus the height above centre scaled by 128 / Length_L1;
            // both branches use the same formula. E.g. Length_L1 190: 95 px up gives 192, 95 px
            // down gives 64, and 200 px up gives 262, capped below.
            if (bmrock_y[0] == bmrock_dy[1]) {
                throvalue = 128; // 电门摇杆
            } else {
                if (bmrock_y[0] > bmrock_dy[1]) {
                    throvalue = (bmrock_dy[1] - bmrock_y[0]) * 128
                            / Length_L1 + 128;
                } else if (bmrock_y[0] < bmrock_dy[1]) {
                    throvalue = (bmrock_dy[1] - bmrock_y[0]) * 128
                            / Length_L1 + 128;
                }
            }
        }
        // Only the top is capped; the bottom comes from the 0 band.
        if (throvalue > 255) {
            throvalue = 255;
        }
        // Centre and trim are added last; the two builds listed also scale rudder by
        // Data_Percentage, e.g. 34 * 0.5 + 128 = 145 with no trim.
        if (!isTrackControlMode) {
            if (!isRightMode) {
                if (ConfigureParameter.APP == "EXPLORATION_UFO"
                        || ConfigureParameter.APP == "MINI_ORION") {
                    rudovalue = (int) ((rudovalue * Data_Percentage) + CONTRL_DATA_ORIGINAL_VALUE + LLeavl);
                } else {
                    rudovalue += CONTRL_DATA_ORIGINAL_VALUE;
                    rudovalue += LLeavl;
                }
            } else {
                if (Gr_Flag % 2 == 0) {
                    ailevalue += CONTRL_DATA_ORIGINAL_VALUE;
                    ailevalue += Leavl;
                }
            }
            // For these builds any throttle change calls setAKeyToReturnDisable.
            if (ConfigureParameter.APP == "ABE_720P_UFO"
                    || ConfigureParameter.APP == "XINAO_UFO"
                    || ConfigureParameter.APP == "JJRC_UFO") {
                if (throvalue1 != throvalue) {
                    context.setAKeyToReturnDisable();
                }
            }
        }
        // Clamps run in every mode, also on values this call did not set.
        if (ailevalue < 1) {
            ailevalue = 1;
        } else if (ailevalue > 255) {
            ailevalue = 255;
        }
        if (rudovalue < 1) {
            rudovalue = 1;
        } else if (rudovalue > 255) {
            rudovalue = 255;
        }

        if (isReverseOrientionMode && isRightMode && Gr_Flag % 2 == 0 && !isTrackControlMode) {
            // Reverse mode mirrors about 128: 140 becomes 116. Only aileron, and only where this
            // method set it above, is mirrored here; elevator belongs to the direction stick.
            ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue + CONTRL_DATA_ORIGINAL_VALUE;
        }
    }

    /**
     * Moves knob 1 toward the finger within radius Length_R, with dead zones of PZ on both axes,
     * then maps x to aileron (rudder in right-hand mode) and, unless Gr_Flag is odd, y to
     * elevator. It then reports large deflections through mRudderCallback, clamps and mirrors.
     */
    private void Deal_Right_Rudder(int x1, int y1, boolean down) {
        if (!down)
            return;
        // Prior elevator, compared later so the builds listed there can react to any change.
        int elevvalue1 = elevvalue;

        int tempY = y1;
        // In right-hand mode with odd Gr_Flag the knob keeps its height, so only x follows the
        // finger.
        if (isRightMode) {
            if (Gr_Flag % 2 == 1) {
                tempY = bmrock_y[1];
            } else {
                tempY = y1;
            }
        }

        if (util.Length(x1, tempY, bmrock_dx[1], bmrock_dy[1]) >= Length_R) {
            point = util.UpdatePoint(x1, tempY, bmrock_dx[1], bmrock_dy[1],
                    Length_R);
            if (Math.abs(point.x - bmrock_dx[1]) > PZ) {
                bmrock_x[1] = point.x;
            } else {
                bmrock_x[1] = bmrock_dx[1];
            }
            if (Math.abs(point.y - bmrock_dy[1]) > PZ) {
                bmrock_y[1] = point.y;
            } else {
                bmrock_y[1] = bmrock_dy[1];
            }
        } else {
            if (Math.abs(x1 - bmrock_dx[1]) > PZ) {
                bmrock_x[1] = x1;
            } else {
                bmrock_x[1] = bmrock_dx[1];
            }
            if (Math.abs(tempY - bmrock_dy[1]) > PZ) {
                bmrock_y[1] = tempY;
            } else {
                bmrock_y[1] = bmrock_dy[1];
            }
        }
        // Offset 100, PZ 25, half range 80 and Length_R1 175 give 75 * 80 / 175 = 34, times
        // Data_Percentage 0.5 = 17, then 145 once centre and trim are added.
        if (!isRightMode) {
            if (Math.abs(bmrock_x[1] - bmrock_dx[1]) > PZ) {
                if ((bmrock_x[1]) > (bmrock_dx[1])) {// 左右摇杆
                    ailevalue = (int) (((bmrock_x[1] - bmrock_dx[1]) - PZ)
                            * halfControlDataMaxRange / Length_R1
                            * Data_Percentage);
                } else {
                    ailevalue = (int) (((bmrock_x[1] - bmrock_dx[1]) + PZ)
                            * halfControlDataMaxRange / Length_R1
                            * Data_Percentage);
                }
            } else {
                ailevalue = (int) ((bmrock_x[1] - bmrock_dx[1])
                        * halfControlDataMaxRange / Length_R1 * Data_Percentage);
            }
        } else {
            // Right-hand mode uses this stick's x for rudder with the fixed 80 scale, as the left
            // stick does in left-hand mode.
            if ((bmrock_x[1] - bmrock_dx[1]) >= PZ) {
                rudovalue = (((bmrock_x[1] - bmrock_dx[1]) - PZ) * 80)
                        / Length_L2;
            } else if ((bmrock_dx[1] - bmrock_x[1]) >= PZ) {
                rudovalue = (((bmrock_x[1] - bmrock_dx[1]) + PZ) * 80)
                        / Length_L2;
            } else {
                rudovalue = 0;
            }
        }

        // Odd Gr_Flag finishes only rudder here; elevator keeps its earlier value and any aileron
        // set above gets no centre or trim in this call.
        if (Gr_Flag % 2 == 1) {
            if (ConfigureParameter.APP == "EXPLORATION_UFO"
                    || ConfigureParameter.APP == "MINI_ORION") {
                rudovalue = (int) ((rudovalue * Data_Percentage) + CONTRL_DATA_ORIGINAL_VALUE + LLeavl);
            } else if (ConfigureParameter.APP == "XINAO_UFO") {
            	float data = 0.3f;
            	if (Data_Percentage >= 1) {
					data = 1;
				}
               rudovalue = (int) ((rudovalue * data) + CONTRL_DATA_ORIGINAL_VALUE + LLeavl);
            }else{
                rudovalue += CONTRL_DATA_ORIGINAL_VALUE;
                rudovalue = Math.max(1, Math.min(255, rudovalue + LLeavl));
            }
        } else {

            // Elevator is negated because screen y grows downward: a knob 100 px above centre
            // gives -((-100 + 25) * 80 / 175) = 34, times 0.5 = 17, so 145 after the centre.
            if (Math.abs(bmrock_y[1] - bmrock_dy[1]) > PZ) {
                if ((bmrock_y[1]) > (bmrock_dy[1])) {// 左右摇杆
                    elevvalue = (int) ((-(((bmrock_y[1] - bmrock_dy[1]) - PZ)
                            * halfControlDataMaxRange / Length_R1)) * Data_Percentage);
                } else {
                    elevvalue = (int) ((-(((bmrock_y[1] - bmrock_dy[1]) + PZ)
                            * halfControlDataMaxRange / Length_R1)) * Data_Percentage);
                }
                // Past half of Length_R1 the builds listed call setAKeyToReturnDisable: on upward
                // pushes, except one build that reacts in both directions.
                if (ConfigureParameter.APP == "KY_UFO"
                        || ConfigureParameter.APP == "NERF_DRONE"|| ConfigureParameter.APP == "VIVITAR_UFO" ) {
                    if (bmrock_dy[1] - bmrock_y[1] > Length_R1 / 2) {
                        context.setAKeyToReturnDisable();
                    }
                } else if (ConfigureParameter.APP == "ABE_UFO") {
                    if (Math.abs(bmrock_dy[1] - bmrock_y[1]) > Length_R1 / 2) {
                        context.setAKeyToReturnDisable();
                    }
                } else if (ConfigureParameter.APP == "VISOR_VR") {
                    if (bmrock_dy[1] - bmrock_y[1] > Length_R1 / 2) {
                        context.setAKeyToReturnDisable();
                    }
				}
            } else {
                // Reached only with the knob exactly centred vertically, so it yields 0.
                elevvalue = (int) (((bmrock_dy[1] - bmrock_y[1])
                        * halfControlDataMaxRange / Length_R1 * Data_Percentage));

            }


            if (!isRightMode) {
                ailevalue += CONTRL_DATA_ORIGINAL_VALUE;
                ailevalue += Leavl;
            } else {
                if (ConfigureParameter.APP == "EXPLORATION_UFO" ||
                        ConfigureParameter.APP == "MINI_ORION") {
                    rudovalue = (int) (((rudovalue * Data_Percentage)) + CONTRL_DATA_ORIGINAL_VALUE + LLeavl);
                } else {
                    rudovalue += CONTRL_DATA_ORIGINAL_VALUE;
                    rudovalue = Math.max(1, Math.min(255, rudovalue + LLeavl));
                }
            }


            elevvalue += CONTRL_DATA_ORIGINAL_VALUE;
            elevvalue += Vertical;
        }


        // Reports use a band of 16 around the trimmed centre: with no trim, elevator above 144
        // reports 2 and below 112 reports 3, aileron above 144 reports 1 and below 112 reports 0.
        // They run before clamping and mirroring.
        int elevPlusVertical = Vertical + CONTRL_DATA_ORIGINAL_VALUE;
        int ailevPlusLeavl = Leavl + CONTRL_DATA_ORIGINAL_VALUE;
        int elevPlusVertical_16 = elevPlusVertical + 16;
        int elevPlusVertical_16_Sub = elevPlusVertical - 16;
        int ailevPlusLeavl_16 = ailevPlusLeavl + 16;
        int ailevPlusLeavl_16_Sub = ailevPlusLeavl - 16;

        if (elevvalue > elevPlusVertical_16) {
            mRudderCallback.onRoll(2);
        } else if (elevvalue < elevPlusVertical_16_Sub) {
            mRudderCallback.onRoll(3);
        }

        if (ailevalue > ailevPlusLeavl_16) {
            mRudderCallback.onRoll(1);
        } else if (ailevalue < ailevPlusLeavl_16_Sub) {
            mRudderCallback.onRoll(0);
        }

        // For these builds any elevator change calls setAKeyToReturnDisable.
        if (ConfigureParameter.APP == "ABE_720P_UFO"
                || ConfigureParameter.APP == "XINAO_UFO"
                || ConfigureParameter.APP == "JJRC_UFO") {
            if (elevvalue1 != elevvalue) {
                context.setAKeyToReturnDisable();
            }
        }

        if (ailevalue < 1) {
            ailevalue = 1;
        } else if (ailevalue > 255) {
            ailevalue = 255;
        }
        if (elevvalue < 1) {
            elevvalue = 1;
        } else if (elevvalue > 255) {
            elevvalue = 255;
        }
        // 处理摇杆数据

        if (isReverseOrientionMode) {
            // Each channel is mirrored only where this method set it: in right-hand mode aileron
            // comes from the throttle stick, and in right-hand tilt control elevator from the phone.
            if (!isRightMode)
                ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue + CONTRL_DATA_ORIGINAL_VALUE;
            if (Gr_Flag % 2 == 0)
                elevvalue = CONTRL_DATA_ORIGINAL_VALUE - elevvalue + CONTRL_DATA_ORIGINAL_VALUE;
        }
    }

    /**
     * Type 2 turns off right-stick touch and widens the half range to 127; any other type restores
     * touch and, only the first time after type 2, recentres the right knob and resets aileron and
     * elevator to 128.
     */
    public void SetType(int type) {
        if (type == 2) {
            Reset = true;
            rightRudderTouchEnabled = false;

            setGravityControlDataRange(true);
        } else {
            if (Reset) {
                rightRudderTouchEnabled = true;
                bmrock_x[1] = bmrock_dx[1];
                bmrock_y[1] = bmrock_dy[1];

                ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
                elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
                Reset = false;
            }
            setGravityControlDataRange(false);
        }
    }

    /**
     * Maps X and Y onto the right stick: each times 200 / 90, rounded and clamped to ±100, so 22.5
     * gives 50 and 45 or more gives the full 100. Ignored until setRudder has run.
     */
    public void setPosition(float X, float Y) {

        if (!isInit) {
            return;
        }
        int XRoateYaw;
        int YRoatePitch;
        int Max = 100;
        XRoateYaw = (int) Math.rint(X / 90 * Max * 2);
        YRoatePitch = (int) Math.rint(Y / 90 * Max * 2);

        if (XRoateYaw > 100) {
            XRoateYaw = 100;
        } else if (XRoateYaw < -100) {
            XRoateYaw = -100;
        }

        if (YRoatePitch > 100) {
            YRoatePitch = 100;
        } else if (YRoatePitch < -100) {
            YRoatePitch = -100;
        }

        // Left-hand mode moves the knobs and reuses the drag methods; while right touch is enabled
        // Y also moves the throttle knob away from bmrock_dy[0].
        if (!isRightMode) // 左手模式
        {
            if (rightRudderTouchEnabled == true) {
                bmrock_y[0] = (Length_L * YRoatePitch + bmrock_dy[0] * 100) / 100; //	*Length/10 变化量，乘以 100 提高精度
                Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
            }

            // The knob goes that percentage of Length_R from centre: Y value 50, Length_R 200 and
            // centre 700 give (10000 + 70000) / 100 = 800, 100 px down, so elevator drops.
            bmrock_y[1] = (YRoatePitch * Length_R + bmrock_dy[1] * 100) / 100;        //	*Length/10 变化量，乘以 100 提高精度
            bmrock_x[1] = (XRoateYaw * Length_R + bmrock_dx[1] * 100) / 100;
            Deal_Right_Rudder(bmrock_x[1], bmrock_y[1], true);
        } else {
            // Right-hand mode computes aileron and elevator from a virtual knob without moving the
            // drawn one, with the dead zone and scaling of Deal_Right_Rudder but no callback,
            // mirroring or build-specific calls.
            Gr_ailevalue = (XRoateYaw * Length_R + bmrock_dx[1] * 100) / 100;
            Gr_elevvalue = (YRoatePitch * Length_R + bmrock_dy[1] * 100) / 100;

            if (Math.abs(Gr_ailevalue - bmrock_dx[1]) > PZ) {
                if ((Gr_ailevalue) > (bmrock_dx[1])) {// 左右摇杆
                    ailevalue = (Gr_ailevalue - bmrock_dx[1] - PZ)
                            * halfControlDataMaxRange / Length_R1;
                    ailevalue = (int) (ailevalue * Data_Percentage);
                } else {
                    ailevalue = (Gr_ailevalue - bmrock_dx[1] + PZ)
                            * halfControlDataMaxRange / Length_R1;
                    ailevalue = (int) (ailevalue * Data_Percentage);
                }
            } else {
                ailevalue = (Gr_ailevalue - bmrock_dx[1])
                        * halfControlDataMaxRange / Length_R1;
                ailevalue = (int) (ailevalue * Data_Percentage);
            }

            if (Math.abs(Gr_elevvalue - bmrock_dy[1]) > PZ) {

                if ((Gr_elevvalue) > (bmrock_dy[1])) {// 左右摇杆 PZ为死区
                    elevvalue = (-((Gr_elevvalue - bmrock_dy[1]
                            - PZ)
                            * halfControlDataMaxRange / Length_R1));
                    elevvalue = (int) (elevvalue * Data_Percentage);
                } else {
                    elevvalue = (-((Gr_elevvalue - bmrock_dy[1]
                            + PZ)
                            * halfControlDataMaxRange / Length_R1));
                    elevvalue = (int) (elevvalue * Data_Percentage);
                }

            } else {
                elevvalue = ((bmrock_dy[1] - Gr_elevvalue)
                        * halfControlDataMaxRange / Length_R1);
                elevvalue = (int) (elevvalue * Data_Percentage);
            }
            // Centre and trims are added before the clamp, as in the drag methods.
            ailevalue = ailevalue + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
            elevvalue = elevvalue + CONTRL_DATA_ORIGINAL_VALUE + Vertical;

            if (ailevalue < 1) {
                ailevalue = 1;
            } else if (ailevalue > 255) {
                ailevalue = 255;
            }
            if (elevvalue < 1) {
                elevvalue = 1;
            } else if (elevvalue > 255) {
                elevvalue = 255;
            }

        }
    }

    /**
     * Places knob 0 for a given throttle, inverting Deal_Left_Rudder: 255 with Length_L 200 goes
     * 127 * 200 / 128 = 198 px above centre, 64 with Length_L1 190 goes 95 px below, and 0 goes
     * Length_L1 + PZ below. It only moves the knob; no channel is recomputed.
     */
    public void updateThrottleDobber() {
        if (throvalue > 128) {
            bmrock_y[0] = bmrock_dy[1] - ((throvalue - 128) * Length_L) / 128;
        } else if (throvalue == 0) {
            bmrock_y[0] = bmrock_dy[1] + Length_L1 + PZ;
        } else {
            bmrock_y[0] = bmrock_dy[1] + ((128 - throvalue) * Length_L1) / 128;
        }
    }

    /**
     * Places knob 1 for the current aileron and elevator, removing centre and trim and scaling by
     * Length_R over the half range: elevator 208 with no trim, range 80 and Length_R 200 puts it
     * 200 px up. Dead zone and Data_Percentage are not undone, and no value is recomputed.
     */
    public void rightRudderUpdate() {

        final float percent = elevvalue - CONTRL_DATA_ORIGINAL_VALUE - Vertical;

        bmrock_y[1] = (int) (bmrock_dy[1] - percent * Length_R / halfControlDataMaxRange);

        final float percent2 = ailevalue - CONTRL_DATA_ORIGINAL_VALUE - Leavl;

        bmrock_x[1] = (int) (bmrock_dx[1] + percent2 * Length_R / halfControlDataMaxRange);

    }


    public final int HALF_THROTTLE_VALUE = 128;

    /**
     * Milliseconds each scripted action holds before undoing itself.
     */
    private long actionTime = 800;

    public final float HIGH_PRECENTAGE = 1.0f;
    public final float MIDDLE_PRECENTAGE = 0.75f;
    public final float LOW_PRECENTAGE = 0.5f;

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    /**
     * Lowers aileron by the half range, e.g. 128 to 48, and restores it after actionTime; neither
     * step is clamped, and overlapping calls each undo their own change.
     */
    public void actionLeft() {
        ailevalue -= halfControlDataMaxRange;
        rightRudderUpdate();

        // View.postDelayed runs the undo on the UI thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ailevalue += halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    public void actionRight() {
        ailevalue += halfControlDataMaxRange;
        rightRudderUpdate();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ailevalue -= halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    /**
     * Same pattern on elevator, upward.
     */
    public void actionForward() {
        elevvalue += halfControlDataMaxRange;
        rightRudderUpdate();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                elevvalue -= halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    public void actionBackward() {
        elevvalue -= halfControlDataMaxRange;
        rightRudderUpdate();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                elevvalue += halfControlDataMaxRange;
                rightRudderUpdate();
            }
        }, actionTime);
    }

    /**
     * Throttle steps by 85, or less where that would pass 255 (or 0 for a fall). It returns by the
     * same step after actionTime.
     */
    public void actionRise() {
        // E.g. throttle 200 gives a step of 55, so 255, then back to 200.
        final int step = Math.min(85, 255 - throvalue);
        throvalue += step;
        updateThrottleDobber();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                throvalue -= step;
                updateThrottleDobber();
            }
        }, actionTime);
    }

    public void actionFall() {
        final int step = Math.min(85, throvalue);
        throvalue -= step;
        updateThrottleDobber();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                throvalue += step;
                updateThrottleDobber();
            }
        }, actionTime);
    }


    /**
     * Re-runs the last touch point, from the static x and y, through whichever stick box holds it.
     * Outside both boxes it rescales trimmed aileron and elevator deflection to the new
     * percentage, assuming the previous level in the cycle 0.5, 0.75, 1.0, 0.5. E.g. elevator 158,
     * no trim, phases 1.0: 30 / 0.75 = 40, so 168. Other phase values change nothing.
     */
    public void updateRudder(float phases) {



        if (x > bmrock_minx[0] && x <= bmrock_maxx[0] && y >= bmrock_miny[0]
                && y <= bmrock_maxy[0] && visibleFlag == 1) {
            Deal_Left_Rudder(x, y, true);

        }else if (x > bmrock_minx[1] && x <= bmrock_maxx[1]  && y >= bmrock_miny[1]
                && y <= bmrock_maxy[1] && visibleFlag == 1) {

            if (Gr_Flag % 2 == 1) {
                Deal_Right_Rudder(x , y , true);
            } else {

                Deal_Right_Rudder(x , y , rightRudderTouchEnabled);

            }

        }else if(phases == 1.0f) {
            elevvalue = (int) (((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / MIDDLE_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE +  Vertical;
            ailevalue = (int) (((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / MIDDLE_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE +  Leavl;
        }else if (phases == MIDDLE_PRECENTAGE) {
            elevvalue = (int) ((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / (LOW_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
            ailevalue = (int) ((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / (LOW_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
        }else if (phases == LOW_PRECENTAGE) {
            elevvalue = (int) ((elevvalue - Vertical - CONTRL_DATA_ORIGINAL_VALUE) / (HIGH_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE + Vertical;
            ailevalue = (int) ((ailevalue - Leavl - CONTRL_DATA_ORIGINAL_VALUE) / (HIGH_PRECENTAGE) * phases)
                    + CONTRL_DATA_ORIGINAL_VALUE + Leavl;
        }
    }

    /**
     * Only sets the viewport; onDrawFrame draws nothing.
     */
    public class MyRenderer implements Renderer {
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {

        }

    }

    /**
     * @param mode false  正常手势摇杆
     *             true 重力感应摇杆
     */
    private void setGravityControlDataRange(boolean mode) {
        // true is the range SetType(2) selects; false restores the touch range.
        if (mode == false) {  //正常模式
            maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
        } else {                //重力感应模式
            maxControlDataMaxRange = GTAVITY_CONTROL_DATA_RANGE;
        }
        halfControlDataMaxRange = maxControlDataMaxRange / 2;
    }

    private boolean isYawTunningVisible = true;

    public boolean isYawTunningVisible() {
        return isYawTunningVisible;
    }

    public void setYawTunningVisible(boolean isYawTunningVisible) {
        this.isYawTunningVisible = isYawTunningVisible;
        if(yawAndRollMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
    }

    private boolean isRollTunningVisible = true;

    public boolean isRollTunningVisible() {
        return isRollTunningVisible;
    }

    public void setRollTunningVisible(boolean isRollTunningVisible) {
        this.isRollTunningVisible = isRollTunningVisible;
        if(yawAndRollMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
    }

    private boolean isPitchTunningVisible = true;

    public void setPitchVisible(boolean isPitchTunningVisible) {
        this.isPitchTunningVisible = isPitchTunningVisible;
        if(pitchMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
    }

    private boolean yawAndRollVisibleFlag = true;

    public void setYawAndRollVisible(boolean visible) {
        yawAndRollVisibleFlag = visible;
        if(yawAndRollMarkPointRunnable != null)
            drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
    }

    /**
     * Also gates new right-stick touches in normal mode, not just drawing; setTrackControlMode
     * clears it.
     */
    private boolean  rightRudderVisibleFlag = true;

    public void setRightRudderVisibleFlag(boolean visibleFlag){
        rightRudderVisibleFlag = visibleFlag;
    }

    /**
     * Gates left-knob drawing and new left-stick touches in normal mode.
     */
    private boolean  leftRudderVisibleFlag = true;

    public void setLeftRudderVisibleFlag(boolean visibleFlag){
        leftRudderVisibleFlag = visibleFlag;
    }

    /**
     * Zeros every trim, returns the three direction channels to 128, redraws the marks and saves
     * unconditionally, unlike the tuning methods, which save only with odd Flag_Save. Throttle is
     * untouched.
     */
    public void resetTunning() {
        Leavl = 0;
        LLeavl = 0;
        Vertical = 0;

        ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
        elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
        rudovalue = CONTRL_DATA_ORIGINAL_VALUE;

        updateTuningRoll();
        updateTuningYaw();
        updateTuningPitch();
        drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
        preferenServer.Save_Date(Flag_Save, Flag_Manual, Vertical, Leavl,
                LLeavl);
    }

    /**
     * Level is a paint alpha, 0 to 255; marks redraw now and knobs on the next pass.
     */
    public void globuleDiaphaneity(int level) {
        diaphaneity = level;
        drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
        drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
    }

    /**
     * onRoll gets 0 to 3 from Deal_Right_Rudder: 0 and 1 for aileron below and above the trimmed
     * centre band, 2 and 3 for elevator above and below it.
     */
    public interface RudderCallback {
        void onRoll(int flag);
    }

    /**
     * No-op default so Deal_Right_Rudder can call it before setRudderCallback.
     */
    private RudderCallback mRudderCallback = new RudderCallback() {
        @Override
        public void onRoll(int flag) {

        }
    };

    private float currentX;
    private float currentY;
    private float unitLength;

    private PathMeasure pathMeasure;
    float controlTrackLength;
    private Path mPath;

    /**
     * unitLength is Width / 150 by integer division, e.g. 1920 gives 12 px; controlTrackAnimate
     * divides the path length by it.
     */
    private void initTrackControl() {
        mPath = new Path();
        pathMeasure = new PathMeasure();
        unitLength = Width / 150;
    }

    /**
     * A new track clears the drawn one and restarts the path at the finger.
     */
    private void trackPointerActionDown(float left, float top) {
        context.mTrackControlPaintView.clear();

        currentX = left;
        currentY = top;
        mPath.reset();
        mPath.moveTo(currentX, currentY);

    }

    /**
     * With the previous point as control point each quad is a straight segment to the new point;
     * the paint view is refreshed with the path so far.
     */
    private void trackPointerActionMove(float x, float y) {
        mPath.quadTo( currentX, currentY ,x ,y);
        currentX = x;
        currentY = y;
        context.mTrackControlPaintView.refreshTrackPath(mPath);
    }

    /**
     * The arguments are unused. The shared pathMeasure is set to the finished path first; ending
     * an old run then fires its last update at phase 1, which centres aileron and elevator before
     * the new animation starts.
     */
    private void trackPointerActionUp(float x, float y) {
        pathMeasure.setPath(mPath, false);

        context.mTrackControlPaintView.startTrackBallAnimation(mPath , mTrackControlGrade);

        if (trackControlAnimator != null) {
            trackControlAnimator.end();
        }

        controlTrackAnimate();
    }

    /**
     * Animated through setPhase2 by the ObjectAnimator property "phase2", so the getter and setter
     * names must stay as they are.
     */
    private float phase2 = 0;

    public float getPhase2() {
        return phase2;
    }

    public void setPhase2(float phase2) {
        this.phase2 = phase2;
    }

    ObjectAnimator trackControlAnimator;
    ObjectAnimator trackBallAnimator;

    /**
     * Magnitude of the direction vector before Data_Percentage; e.g. 81 * 0.5 gives ±40 around the
     * centre.
     */
    private final float FULL_CONTROL_RANGE = 81f;

    private final float START_PHASE = 0f;
    private final float END_PHASE = 1f;
    /**
     * Updates before 1% of the run are ignored, and from 95% on the direction is forced to zero so
     * the channels settle at the trimmed centre.
     */
    private final float VALID_START_PHASE = 0.01f;
    private final float VALID_END_PHASE = 0.95f;

    /**
     * Duration is the path length in unitLength steps, truncated, times the grade's value: a 600
     * px path with unitLength 12 takes 50 times that value in ms. A local PathMeasure gives the
     * length; the listener samples the field set in trackPointerActionUp.
     */
    private void controlTrackAnimate() {

        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(mPath, false);
        controlTrackLength = pathMeasure.getLength();
        long time = (long)(controlTrackLength / unitLength) * mTrackControlGrade.getValue() ;

        trackControlAnimator = ObjectAnimator.ofFloat(this, "phase2", START_PHASE, END_PHASE);
        trackControlAnimator.setDuration(time);
        trackControlAnimator.addUpdateListener(controlTrackAnimatorUpdateListener);
        trackControlAnimator.setInterpolator(new LinearInterpolator());
        trackControlAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener controlTrackAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float[] position = new float[2];
            float[] tan = new float[2];
            // Samples the tangent at the current fraction of the path length.
            pathMeasure.getPosTan(controlTrackLength * phase2, position, tan);

            if (phase2 > VALID_START_PHASE) {

                if (phase2 >= VALID_END_PHASE) {

                    tan[0] = 0f;
                    tan[1] = 0f;
                }
                controlChange(tan);
            }
        }
    };


    /**
     * Turns a tangent direction into a vector of length 81 with the same signs, then adds centre
     * and trims. E.g. tangent (0.6, 0.8): x = sqrt(6561 / 2.78) = 48.6 and y = 64.8; with
     * Data_Percentage 0.5 aileron becomes 24 + 128 = 152 and elevator -32 + 128 = 96.
     */
    private void controlChange(float[] tan) {

        float x, y = 0; //平滑点坐标
        float xrocker = 0 , yrocker = 0;

        // An axis-aligned tangent puts the full 81 on that axis; both components zero means
        // centre.
        if (tan[0] == 0 && tan[1] == 0) {
            xrocker = 0;
            yrocker = 0;
        }else if (tan[0] == 0 && tan[1] != 0) {
            xrocker = 0;
            yrocker = FULL_CONTROL_RANGE;
        }else if (tan[0] != 0 && tan[1] == 0) {
            xrocker = FULL_CONTROL_RANGE;
            yrocker = 0;
        }else{

            x = (float) Math
                    .sqrt((Math.pow(FULL_CONTROL_RANGE, 2)
                            / ((Math.pow(tan[1], 2) / Math.pow(tan[0],
                                    2)) + 1)));

            y = (Math.abs(x * tan[1] / tan[0]));
            xrocker = x;
            yrocker = y;

        }

        xrocker = xrocker * (tan[0]<0?-1:1);
        // Screen y grows downward, so a path heading down gives a negative elevator deflection.
        yrocker = yrocker * (tan[1]<0?-1:1) * -1;

        int ailevalue1 , elevvalue1;
        ailevalue1 = (int) (xrocker * Data_Percentage )+ CONTRL_DATA_ORIGINAL_VALUE + Leavl;

        // The result is clamped to 1..255 before it reaches the field, so this path never leaves
        // an out-of-range channel.
        if (ailevalue1 > 255) {
            ailevalue = 255;
        } else if (ailevalue1 < 1) {
            ailevalue = 1;
        } else {
            ailevalue = ailevalue1;
        }

        elevvalue1 = (int) (yrocker * Data_Percentage) + CONTRL_DATA_ORIGINAL_VALUE + Vertical;

        if (elevvalue1 > 255) {
            elevvalue = 255;
        } else if (elevvalue1 < 1) {
            elevvalue = 1;
        } else {
            elevvalue = elevvalue1;
        }

    }

    /**
     * Passed to the paint view's ball animation and multiplied into the track duration.
     */
    private TrackControlPaintView.TrackControlGrade mTrackControlGrade = TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE1;

    public void setTrackControlGrade(TrackControlPaintView.TrackControlGrade grade) {
        mTrackControlGrade = grade;
    }

    public TrackControlPaintView.TrackControlGrade getTrackControlGrade() {
        return mTrackControlGrade;
    }

    /**
     * Track mode hides the trim marks and the right knob and blocks right-stick touches; leaving
     * it ends any running animation, clears the drawn path and puts aileron and elevator at 128
     * without trim.
     */
    public void setTrackControlMode(boolean mode) {
        isTrackControlMode = mode;
        setPitchVisible(!mode);
        setYawAndRollVisible(!mode);
        rightRudderVisibleFlag = !mode;

        if (!mode) {
            if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
                trackControlAnimator.end();
            }
            context.mTrackControlPaintView.clear();
            ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
            elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
        }
    }

    /**
     * Same reset as leaving track mode, without changing the mode.
     */
    public void clearTrack() {
        if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
            trackControlAnimator.end();
        }
        context.mTrackControlPaintView.clear();
        ailevalue = CONTRL_DATA_ORIGINAL_VALUE;
        elevvalue = CONTRL_DATA_ORIGINAL_VALUE;
    }

    public boolean isTrackControlMode() {
        return isTrackControlMode;
    }

    /**
     * Read on each later drag; values already set are not mirrored until recomputed.
     */
    public void setReverseOrientionMode(boolean reverseMode) {
        isReverseOrientionMode = reverseMode;
    }

    public void setAdjustAudioEnable(boolean adjustAudio) {
        this.adjustAudioEnable = adjustAudio;
    }

    public boolean getAdjustAudioEnable() {
        return adjustAudioEnable;
    }

    /**
     * Chooses numbers or mark bitmaps in the mark runnables; the setter does not repost them, so
     * the change shows on the next mark redraw.
     */
    private boolean isTunningText = false;

    public boolean isTunningText() {
        return isTunningText;
    }

    public void setTunningText(boolean flag) {
        this.isTunningText = flag;
    }

    public boolean isRightMode() {
        return isRightMode;
    }

    /**
     * Positions, hit boxes and the pitch trim side come from setRudder, which reads both flags, so
     * it has to run again for the swap to show.
     */
    public void setRightMode(boolean rightMode) {
        isRightMode = rightMode;
        pitchTunningHandFlag = isRightMode;
    }
}
