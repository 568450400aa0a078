/*
 * Collects the shared identifiers used by the parameter classes: int language codes, int
 * device-type codes and String app names. Language codes run without gaps from 0 to 9. Device-type
 * codes run from 0 to 15, with GX_INVALID_DEVICE at -1, and are interleaved with the app names
 * rather than listed in numeric order. Every app-name string equals its own identifier except
 * GM_WIFIUFO, which holds GX_WIFIUFO. Every member is a compile-time constant, so its value is
 * inlined into any code that reads it.
 */
package com.telnotra;

/**
 * @description 每一个独立项目拥有的工具化参数
 */
public class ConfigureUtil {

    /**
     * The codes 0 to 9 form a dense range that can index an array of length 10; ConfigureParameter
     * picks English (1) as its default language.
     */
    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_ENGLISH = 1;
    public static final int LANGUAGE_FRENCH = 2;
    public static final int LANGUAGE_SPANISH = 3;
    public static final int LANGUAGE_POLSKI = 4;
    public static final int LANGUAGE_ITALIAN = 5;
    public static final int LANGUAGE_GERMAN = 6;
    public static final int LANGUAGE_PORTUGUESE = 7;
    public static final int LANGUAGE_NEDERLANDS = 8;
    public static final int LANGUAGE_RUSSIAN = 9;
    /**
     * Unlike every other app name here, this constant's text differs from its identifier, so
     * comparisons must use the constant rather than its name spelled out.
     */
    public static final String GM_WIFIUFO = "GX_WIFIUFO";
    public static final String MDL = "MDL";
    // the project app names
    public static final String GX_UFO = "GX_UFO";
    /**
     * Device-type codes double as indices into ConfigureParameter.devAvailable, whose length of 12
     * fits only codes 0 (GX_W60) through 11 (GX_W70_NEW).
     */
    public static final int GX_W60 = 0;
    public static final String EXPLORATION_UFO = "EXPLORATION_UFO";
    public static final String LRP_UFO = "LRP_UFO";


    public static final String IND_FLY = "IND_FLY";
    public static final String GD_WIFIUFO = "GD_WIFIUFO";
    public static final String SM_UFO = "SM_UFO";
    public static final String CX_WiFiUFO = "CX_WiFiUFO";
    public static final String JET_JAT_ULTRA = "JET_JAT_ULTRA";
    public static final String JET_JAT_LIVE_W = "JET_JAT_LIVE_W";
    public static final String QIMMIQ = "QIMMIQ";
    public static final String CAM_FPV = "CAM_FPV";
    public static final String MINI_ORION = "MINI_ORION";

    /**
     * Codes 13 and 15, together with 12 (LW_W70) and 14 (GX_X60_NEW) further down, lie past the
     * end of the devAvailable table and have no entry there.
     */
    public static final int GX_8630 = 13;
    public static final int GX_8632 = 15;
    public static final String ABE_UFO = "ABE_UFO";
    public static final int GX_W10 = 1;
    public static final String HD_UFO = "HD_UFO";
    public static final int CX_W10 = 2;
    public static final String DARK_CAVALIER = "DARK_CAVALIER";
    public static final int CX_W60 = 3;
    public static final String ANYKA_WIFI_CAM = "ANYKA_WIFI_CAM";
    public static final int MJX = 4;

    public static final int GX_ANYKA = 5;
    public static final int GX_8266 = 6;
    public static final int GX_BW = 7;
    public static final int GX_W90 = 8;
    public static final String HISKY_FPV = "HISKY_FPV";
    public static final String HQ_FPV = "HQ_FPV";
    public static final int GX_W60K = 9;
    public static final int GX_X60 = 10;
    public static final String KY_UFO = "KY_UFO";
    public static final String GX_SD_UFO = "GX_SD_UFO";
    public static final String LS_UFO = "LS_UFO";
    public static final String JAMARA_F1_X = "JAMARA_F1_X";
    /**
     * 11 is the highest code the devAvailable table can hold.
     */
    public static final int GX_W70_NEW = 11;
    public static final String JJRC_UFO = "JJRC_UFO";
    public static final String RC_LEADING = "RC_LEADING";
    public static final String TOYLIBRC = "TOYLIBRC";
    public static final int GX_X60_NEW = 14;
    public static final String PNJ_FLY = "PNJ_FLY";
    public static final String SPYFORCE1 = "SPYFORCE1";
    public static final int LW_W70 = 12;
    public static final String VISOR_VR = "VISOR_VR";
    public static final String BP_TECH = "BP_TECH";
    public static final String RASTAR_WIFIUFO = "RASTAR_WIFIUFO";
    public static final String XK_INNOVATE = "XK_INNOVATE";
    public static final String Propel_HD_Video_WiFi = "Propel_HD_Video_WiFi";
    public static final String AEROWING = "AEROWING";
    public static final String QUAD_COPTER = "QUAD_COPTER";
    public static final String TRND_LABS = "TRND_LABS";
    public static final String SKYLINE = "SKYLINE";
    public static final String HIMOTO = "HIMOTO";
    public static final String WL_FPV = "WL_FPV";
    public static final String CX_10D = "CX_10D";
    public static final String CX_17DS = "CX_17DS";
    public static final String XINXUN_FPV = "XINXUN_FPV";
    public static final String YXIANG_WIFI = "YXIANG_WIFI";
    public static final String SJ_RC = "SJ_RC";
    public static final String CX_36 = "CX_36";
    public static final String CX_10WIFI = "CX_10WIFI";
    public static final String CX_37 = "CX_37";
    public static final String CX_70WIFI = "CX_70WIFI";
    public static final String ESCALADE = "ESCALADE";
    public static final String SMARTFLY = "SMARTFLY";
    public static final String MERLIN_UFO = "MERLIN_UFO";
    public static final String YDL_UFO = "YDL_UFO";
    /**
     * ConfigureParameter.APP starts with this app name.
     */
    public static final String GX_FPV = "GX_FPV";
    public static final String GX_SETTING = "GX_SETTING";
    /**
     * A negative sentinel outside every valid code, so any lookup that indexes devAvailable has to
     * reject it first.
     */
    public static final int GX_INVALID_DEVICE = -1;
    public static final String HX_UFO = "HX_UFO";
    public static final String HYBRID = "HYBRID";
    public static final String TW_UFO = "TW_UFO";
    public static final String SWIFT_STREAM = "SWIFT_STREAM";
    public static final String PI_5000 = "PI_5000";
    public static final String VIVITAR_UFO = "VIVITAR_UFO";
    public static final String AVIER_ELITE_DRONE = "AVIER_ELITE_DRONE";
    public static final String NERF_DRONE = "NERF_DRONE";
    public static final String XINAO_UFO = "XINAO_UFO";
    public static final String POLAROID_DRONE = "POLAROID_DRONE";
    public static final String FLT_UFO = "FLT_UFO";
    public static final String PNJ_DRONE = "PNJ_DRONE";
    public static final String E_DRONE = "E_DRONE";
    public static final String REVELL_X_SPY = "REVELL_X_SPY";
    public static final String ABE_720P_UFO = "ABE_720P_UFO";
}
