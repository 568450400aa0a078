/*
 * Supplies the baseline value of each build setting as public static constants. Most are boolean
 * feature switches, with some numeric timings, colours, stick ranges and storage paths.
 * ConfigureParameter subclasses this class and redeclares chosen names to hide these values; reads
 * through the subclass see those replacements and fall back to the values here for names it leaves
 * alone. Nearly all fields are compile-time constants inlined into callers. The serial command set
 * and the language list are set in the static block instead, so reading either one first triggers
 * class initialization.
 */
package com.telnotra;

import com.util.serial.SerialReceiveCommandSetType;

import java.util.ArrayList;

/**
 * @description Config parameter class
 */
public class DefaultConfigureParameters {

    /**
     * English (code 1); ConfigureParameter redeclares the same value.
     */
    public static final int DEFAULT_LANGUAGE = ConfigureUtil.LANGUAGE_ENGLISH;

    /**
     * The sticks' control range about MIDDLE (128), their centre.
     */
    public static final int NORMAL_CONTROL_DATA_RANGE = 160;

    /**
     * Off by default; ConfigureParameter redeclares it as true.
     */
    public static final boolean IS_RECEIVE_SERIAL_DATA = false;

    public static final boolean IS_PHOTO_GALLERY_FULL_SCREEN = false;
    /**
     * Off by default; ConfigureParameter turns it on while keeping English as the default
     * language.
     */
    public static final boolean languageFollowSystem = false;
    public static final boolean IS_NO_KEY_HIDE_IMPORTTANT_FUNCTION = false;

    public static final boolean IS_THROVALUE_TRRIGLE_GRAVITY = false;
    public static final boolean IS_NO_PLAY_ACTIVITY = false;
    public static final boolean IS_TOUCH_TRRIGLE_GRAVITY_BUTTON = false;
    public static final boolean IS_RIGHT_MODE_GRA = false;

    public static final boolean IS_LEFT_RIGHT_TWO_ROW_BUTTONS = false;

    public static final boolean IS_TOUCH_HIDE_TOPPOS_BUTTONS = false;

    public static final boolean IS_CONTROL_VIEWS_NEW_FRAME = true;

    public static final boolean IS_AUDIO_BUTTON = false;

    /**
     * Because it is marked deprecated, any remaining reference produces a compiler warning.
     */
    @Deprecated
    public static final String W70_IP = "192.168.1.1";

    public static final boolean IS_W30_SERIAL_ENCRYTION = false;

    public static final boolean IS_BUTTON_INSTRUCTION = false;

    public static final boolean IS_HELP_BUTTON_ON_CONTROL_ACTIVITY = false;

    public static final boolean IS_SETTING_BUTTON_IN_CONTROL_ACTIVITY = false;

    public static final boolean IS_BWDEV_VR_IN_ORIGINAL_RATIO = true;

    public static final boolean IS_SETTING_ACTIVITY_LAYOUT_FOLLOW_LANGUAGE = false;
    public static final boolean IS_ALBUM_SELECT_ACTIVITY_SET_BACKGROUND = false;
    public static final boolean IS_ALBUM_SELECT_BASIC_CONNECTION = false;
    public static final boolean IS_HELP_ACTIVITY_FOLLOW_LANGUAGE = false;
    public static final boolean IS_SETTING_HAND_MODE_SWITCH = true;// 是否显示左右手模式切换


    public static final boolean WIFI_SETTING = false;
    public static final int HELP_INFO_COUNT = 3;

    public static final boolean IS_FINE_TUNING_VOICE = true;
    /**
     * -0x1 is the int with all 32 bits set, the same bits as 0xFFFFFFFF; in 0xAARRGGBB layout that
     * is opaque white.
     */
    public static final int INSTRUCTION_INDICATOR_ACTIVE_COLOR = -0x1;
    /**
     * Alpha byte 0x44 (68 of 255, about 27%) over white, a translucent form of the active colour.
     */
    public static final int INSTRUCTION_INDICATOR_INACTIVE_COLOR = 0x44ffffff;
    public static final boolean IS_TRACK_HAND_EXCHANGE = false;
    /**
     * -0x10000 equals 0xFFFF0000: alpha and red bytes at 0xFF, green and blue at zero, which is
     * opaque red in 0xAARRGGBB layout.
     */
    public static final int TRACK_COLOR = -0x10000;
    public static final boolean IS_CLOSE_CONTROL_VIEW_DEFAULT = false;

    public static final boolean IS_ON_DATA_INIT = true;

    public static final boolean IS_ASR = false;

    public static final boolean IS_RECORD_SD_AND_PHONE = true;

    public static final boolean IS_PHOTO_SD_AND_PHONE = true;

    public static final boolean IS_TAKE_OFF_MENU = false;

    public static final boolean IS_TOGETHER_STORED = true;
    public static final String RECORD_PATH = "/WiFiUFO/UFO_Video/";

    /**
     * Holds the same string as RECORD_PATH, so both names resolve to one folder; PHOTO_PATH
     * differs from them only in its last segment.
     */
    public static final String H264_RECORD_PATH = "/WiFiUFO/UFO_Video/";
    public static final String PHOTO_PATH = "/WiFiUFO/UFO_Photo/";

    public static final boolean IS_SAFEY_PROMPT = false;
    public static final boolean IS_EXPAND = false;
    public static final boolean IS_YAW_PRECENTAGE_TWO_LEVEL = false;
    public static final boolean IS_SENSITIVITY_TWO_LEVEL = false;

    public static final boolean IS_UPLOAD_MEDIA_DATABASE_IMMDIATELY = true;

    public static final boolean IS_HD720P_SWITCH_DISPLAY_BY_DEVICE_TYPE = false;
    public static final boolean IS_SETTING_KEEP_HIGH = false;
    public static final boolean IS_NORMAL_GTAVITY_CONTROL_DATA_RANGE = false;
    public static final boolean IS_CAMERA_ADJUST_BUTTON_ = false;
    public static final boolean IS_CONTINUOUS_PHOTOGRAPH = false;
    public static final int IS_CONTINUOUS_PHOTOGRAPH_COUNT = 1;
    public static final boolean IS_MULTIPLE_PHOTOGRAPH = false;
    public static final boolean IS_DIFFERENT_STEERING_WHEEL = false;
    public static final boolean IS_PHOTOGRAPH_SETTING = false;
    /**
     * ------------是否改变摇杆值范围初始化关联参数-------------------------------------
     */
    public static final float RUDDER_LOW_PRECENTAGE_COEFFICEIENT = 0.5f;
    public static final float RUDDER_MIDDLE_PRECENTAGE_COEFFICEIENT = 0.75f;
    public static final float RUDDER_HIGH_PRECENTAGE_COEFFICEIENT = 1.0f;
    public static final int MIDDLE = 128;


    // -------定点定高按键可见性初始化
    public static final boolean IS_KEEP_HIGH_BUTTONS_ON_OFF = true;


    // ---------按钮调节大小为自选控制
    public static final boolean IS_ON_OFF_SELECTOR = false;
    public static final boolean IS_PRECENTAGE_SELECTOR = false;


    public static final boolean IS_SD_RECORDS_BUTTON_BY_SD_STATE = true;
    public static final boolean IS_TUNING = true;// 微调
    public static final boolean IS_HELP_START_VIDEO = false;
    public static final boolean IS_KEEP_HIGH_MODE_SWITCH_HIDE_BUTTONS = true;
    public static final boolean IS_FLY = false;

    public static final boolean IS_TUNNING_TEXT = false;

    public static final boolean IS_PITCH_TUNING_NO_HAND_MODE = false;
    public static final boolean IS_KEEP_HIGH_INSTRUCTIONS = false;

    public static final boolean IS_PHOTO_SHARE = false;
    public static final boolean IS_MEDIA_IMAGE_BUTTON = false;
    // 归零
    public static final boolean IS_ZERO_THROVALUE = false;
    public static final boolean IS_SYSTEM_SHARK = false;

    public static final boolean IS_FH_RECORD = true;
    public static final boolean IS_FH_VIDEO_PLAYER = true;
    public static final boolean IS_PHOTO_200W = false;
    public static final boolean IS_PHOTO_RECORD_SD_PROMPT = false;
    // A端选择相册时选择SD卡或者本地相册
    public static final boolean IS_SD_AND_LOCAL_SELECT = false;
    public static final boolean IS_REMOTE_CONTROL_INIT = false;
    public static final boolean IS_HD_SWITCH = false;// 是否显示HD,SD 开关.
    public static final boolean IS_DEFAULT_720P = true;
    /********************
     * Serial receive commands mode
     **********************/
    public static final SerialReceiveCommandSetType SERIAL_RECEIVE_COMMAND_SET_TYEP;
    public static final boolean IS_AUTODYNE = false;
    /**
     * The separator before SETTING is the full-width low line (U+FF3F), not an ASCII underscore;
     * Java accepts it in identifiers, so every reference must use the same character.
     */
    public static final boolean IS_AUTODYNE_MODE＿SETTING = false;
    public static final boolean IS_BATTERY = false;
    public static final boolean IS_CALIBRATE_USELESS_WHILE_FLYING = false;
    public static final boolean IS_CAMERA_UP_DOWN = false;
    public static final boolean IS_TRIMMING_BUOY_BELOW_BACKGROUND = false;
    public static final boolean IS_START_ANIMATION = false;
    public static final boolean IS_SET_HIGH = false;
    public static final boolean IS_INSTRUCTION_SETTING = false;
    public static final boolean IS_GRID_SCAN_MEDIA = false;
    public static final boolean IS_IMAGE_FOLLOW_LANGUAGE = false;
    public static final boolean IS_PLAY_ACTIVITY_FOLLOW_LANGUAGE = false;
    public static final boolean IS_REPLAY_TWO_SCREEN = false;
    public static final boolean isEagleDisplay = false;

    public static final boolean IS_W60_SET_KEY = false;

    /**
     * All two-screen defaults here are off. ConfigureParameter turns on the switch, initial state,
     * original-ratio and hide-buttons flags, but does not redeclare IS_DEFAULT_LW_TWO_SCREEN_INIT.
     */
    public static final boolean IS_DEFAULT_TWO_SCREEN_INIT = false;
    public static final boolean IS_DEFAULT_LW_TWO_SCREEN_INIT = false;
    public static final boolean IS_SETTING_TWO_SCREEN_SWITCH = false;
    public static final boolean IS_TWO_SCREEN_IN_ORIGINAL_RATIO = false;
    public static final boolean IS_TWO_SCREEN_HIDE_BUTTONS = false;

    public static final long SEND_SERIAL_INTERVAL = 70;


    public final static int START_PAUSE_TIME = 2000;

    /**
     * 6 × 500 evaluates to 3000 at compile time; the product is still a constant expression, so it
     * is inlined like a literal.
     */
    public static final int CALIBRATE_TIME_MS = 6 * 500;


    public static final boolean IS_CALIBRATE_SETTING = false;
    public static final boolean IS_CALIBRATE_RESET_TUNNING = false;

    /**
     * ConfigureParameter turns on the keep-high init, a-key turn-around init and track-control
     * init flags; every other flag from here to IS_TRACK_CONTROL_MODE_DEFAULT_INIT stays false in
     * both classes.
     */
    public static final boolean isRightHandMode = false;
    public static final boolean IS_DEFAULT_KEEP_HIGH_MODE = false;
    public static final boolean IS_DEFAULT_KEEP_HIGH_INIT = false;
    public static final boolean IS_DEFAULT_CALIBRATE_INIT = false;
    public static final boolean IS_DEFAULT_GEOMAGNETIC_CALIBRATE_INIT = false;
    public static final boolean IS_DEFAULT_GRAVITY_MODE = false;
    public static final boolean IS_DEFAULT_HIDE_TUNNING = false;
    public static final boolean IS_A_KEY_TURN_AROUND_DEFAULT_INIT = false;
    public static final boolean IS_DEFAULT_FREE_MODE_INIT = false;
    public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT = false;
    public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT_INIT = false;
    /**
     * On by default; ConfigureParameter redeclares gesture recognition as false.
     */
    public static final boolean IS_OPEN_GESTURE_RECOGNIZE = true;


    // 是否使用镜像有效
    public static final boolean IS_TURN_AROUND = true;

    //是否aplhontd 不是转向是左右360旋转
    public static final boolean IS_360_TURNAROUND = false;

    /**
     * ConfigureParameter reverses the turn-around pair above (false, then true), while this flag
     * stays false in both classes.
     */
    public static final boolean IS_HALF_RANGE_360_REVERSE = false;

    /**
     * The literal 0xffffffff is the int -1, the same value as INSTRUCTION_INDICATOR_ACTIVE_COLOR.
     */
    public static final int VIDEO_TIME_COLOR = 0xffffffff;

    public static final boolean IS_LIGHTEN = false;
    public static final boolean IS_LISTEN_WIFI_SIGNAL_LEVEL = false;
    public static final boolean IS_MULTI_LANGUAGE_SWITCH = false;
    public static final boolean IS_SETTING_ON_VIDEO_ACTIVITY = false;
    public static final boolean IS_START_LOADING_THROVALUE = false;
    public static final boolean IS_TOAST_CUSTOM = false;
    public static final boolean IS_LW_W60 = false;
    public static final boolean IS_BOTH_LW_GX_W60 = false;
    public static final boolean IS_EXPANDS_BUTTON = false;
    public static final boolean IS_REV_BUTTON_REVESAL_SCREEN = false;
    public static final boolean HD720_SWITCH = false;//----等效于ConfigureParameter.isSD
    public static final boolean IS_KEEP_HIGH_MODE_SWITCH= false;
    public static final boolean IS_EYEVIEW = false;
    public static final boolean IS_IGNORE_START_ACTIVITY = false;
    public static final boolean isActivitiesSwitchAnimation = false;
    public static final boolean isDefaultCloseControl = false;
    public static final boolean isFHVideoPlayer = false;
    public static final boolean isInnerImageBrowser = true;
    public static final boolean isLocalRecordGXV = false;
    public static final boolean isReverseByGravity = false;
    public static final boolean isReverseVideoOriention = true;
    public static final boolean isSDRecordOperate = true;
    public static final boolean isStartActivity = true;

    /**
     * Default list of two languages, English then Chinese. ConfigureParameter declares its own
     * list, so this one is reached only through this class name; the reference is final but the
     * list itself is mutable.
     */
    public static final ArrayList<Integer> SupportLanguageConfigureList = new ArrayList<Integer>();

    static {
        // The list is declared above this block, so it already exists when static initialization
        // runs in textual order.
        SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_ENGLISH);
        SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_CHINESE);
        // This is the only assignment of the blank final; removing it or adding a second
        // assignment fails compilation.
        SERIAL_RECEIVE_COMMAND_SET_TYEP = SerialReceiveCommandSetType.REMOTE_CONTROLLER_TAKEPHOTO_RECORD;
    }
}
