/*
 * Holds the settings for one app build by subclassing the default parameter set and redeclaring
 * some of its static constants with this build's values. Static fields are hidden, not overridden.
 * ConfigureParameter.X therefore gives the value here when X is redeclared and the inherited
 * default otherwise, while DefaultConfigureParameters.X always gives the default. The two static
 * blocks run in textual order when the class is initialized, filling the language list and the
 * device-availability table after both are declared.
 */
package com.telnotra;

import java.util.ArrayList;

/**
 * @description Config parameter class
 */
public class ConfigureParameter extends DefaultConfigureParameters {

    // ---------当前项目的ID

    public static String APP = ConfigureUtil.GX_FPV;

    /**
     * Each redeclared flag hides the same-named default; as compile-time constants these values
     * are copied into calling code, so callers must be recompiled after any change.
     */
    public static final boolean IS_BOTH_LW_GX_W60 = true;
    public static final boolean IS_IGNORE_START_ACTIVITY = true;
    public static final boolean IS_CLOSE_CONTROL_VIEW_DEFAULT = true;
    public static final boolean IS_OPEN_GESTURE_RECOGNIZE = false;
    public static final boolean IS_EYEVIEW = true;
    public static final boolean IS_EXPANDS_BUTTON = true;
    public static final boolean IS_REV_BUTTON_REVESAL_SCREEN = false;
    public static final boolean IS_A_KEY_RETURN = false;
    public static final boolean languageFollowSystem = true;
    public static final int DEFAULT_LANGUAGE = ConfigureUtil.LANGUAGE_ENGLISH;

    public static final boolean IS_MULTI_LANGUAGE_SWITCH = false;// 是否显示多语言切换，如中文、英文、德文.

    /**
     * Restates the inherited default (false) explicitly, so reads through this class keep the
     * default even though the name is redeclared.
     */
    public static final boolean WIFI_SETTING = DefaultConfigureParameters.WIFI_SETTING;

    //仰角归中传给摇杆值		isHalfThrovalueStart true 半油  ，false：0油（0给解锁）
    public static final boolean isHalfThrovalueStart = true;

    //是否为本地录制gxv文件， 如果是则不需要拷贝H264文件
    public static final boolean isLocalRecordGXV = false;

    public static final boolean isFHVideoPlayer = false;

    //等效于HD720_SWITCH,  是否显示720p,1080p切换按钮
    public static final boolean isSD = true;

    //等效于IS_SD_RECORDS,      是否默认显示SD卡录像，还是显示手机录像
    public static final boolean isSDRecordOperate = true;

    public static final boolean IS_W60_SET_KEY = false;

    public static final boolean isPhoto100W = false;
    public static final boolean HD720_SWITCH = true;

    public static final boolean IS_LW_W60 = false;

    //是否使用镜像有效
    public static final boolean IS_TURN_AROUND = false;

    //是否aplhontd 不是转向是左右360旋转
    public static final boolean IS_360_TURNAROUND = true;

    public static final boolean IS_HALF_RANGE_360_REVERSE = false;

    public static final boolean IS_AD_MODE = false;

    public static final boolean IS_NO_KEY_HIDE_IMPORTTANT_FUNCTION = true;

    public static final boolean IS_RECEIVE_SERIAL_DATA = true;

    //是否上下键改变碰撞模式开关
    public static final boolean IS_KEEP_HIGH_MODE_SWITCH = true;

    //初始进去是否用碰撞模式
    public static final boolean IS_DEFAULT_KEEP_HIGH_MODE = false;

    //默认是否开启碰撞模式开关
    public static final boolean IS_DEFAULT_KEEP_HIGH_INIT = true;

    //默认是否开启无头模式
    public static final boolean IS_DEFAULT_CALIBRATE_INIT = false;

    //默认是否开启一键转向
    public static final boolean IS_A_KEY_TURN_AROUND_DEFAULT_INIT = true;

    public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT = false;

    //默认是否开启定点
    public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT_INIT = true;

    public static final boolean IS_SETTING_TWO_SCREEN_SWITCH = true;

    public static final boolean IS_DEFAULT_TWO_SCREEN_INIT = true;

    /**
     * Hides the two-language default list with a new mutable list whose reference is final; the
     * static block below fills it with English, Chinese and Spanish, in that order.
     */
    public static final ArrayList<Integer> SupportLanguageConfigureList = new ArrayList<Integer>();


    static {
        SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_ENGLISH);

        SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_CHINESE);

        SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_SPANISH);
    }

    public static final boolean IS_TWO_SCREEN_IN_ORIGINAL_RATIO = true;
    public static final boolean IS_TWO_SCREEN_HIDE_BUTTONS = true;

    // 按设备类型编号标记可用的设备
    protected final static boolean[] devAvailable = new boolean[12];

    static {
        // Indices are the ConfigureUtil device-type codes 0 to 11, and the array length of 12
        // covers exactly these; the codes 12 to 15 and -1 defined there would throw
        // ArrayIndexOutOfBoundsException if used as indices.
        devAvailable[ConfigureUtil.GX_W60]=true;
        devAvailable[ConfigureUtil.GX_W10]=true;
        devAvailable[ConfigureUtil.CX_W10]=true;
        devAvailable[ConfigureUtil.CX_W60]=true;
        // MJX and GX_X60 are set to false explicitly, which matches the array's default value, so
        // both stay unavailable.
        devAvailable[ConfigureUtil.MJX]=false;
        devAvailable[ConfigureUtil.GX_ANYKA]=true;
        devAvailable[ConfigureUtil.GX_8266]=true;
        devAvailable[ConfigureUtil.GX_BW]=true;
        devAvailable[ConfigureUtil.GX_W90]=true;
        devAvailable[ConfigureUtil.GX_W60K]=true;
        devAvailable[ConfigureUtil.GX_X60]=false;
        devAvailable[ConfigureUtil.GX_W70_NEW]=true;
    }

}
