/*
 * Groups command, result, state and menu-choice enumerations, plus one small capacity record, as
 * nested members of one holder class. SEQ_CMD lists request commands and CFM_CMD lists confirm
 * commands with matching suffixes. Each MENU_LIST enum gives every menu option an index by its
 * declaration position. Nothing here holds logic beyond declaration order, so each constant's
 * ordinal() is fixed by where it sits, and inserting or moving a constant shifts the ordinal of
 * every later constant in that enum.
 */
package com.tortador.mr100.contants;

/**
 * Holds only nested types, and nested enums are implicitly static, so they are reached as
 * Config.SEQ_CMD without any Config instance.
 */
public class Config {
    /**
     * Each ordinal follows position, so CMD_REQ_SYS_PARAM_GET is 0 and CMD_REQ_STATE_SET is 1.
     * Ordinals 0 through 64, up to CMD_REQ_MANUAL_LOCK, line up suffix for suffix with CFM_CMD;
     * after that the two lists part ways.
     */
    public enum SEQ_CMD {
        CMD_REQ_SYS_PARAM_GET,
        CMD_REQ_STATE_SET,
        CMD_REQ_VID_ENC_PREVIEW_ON,
        CMD_REQ_VID_ENC_PREVIEW_OFF,
        CMD_REQ_VID_ENC_START,
        CMD_REQ_VID_ENC_STOP,
        CMD_REQ_VID_ENC_PAUSE,
        CMD_REQ_VID_ENC_RESUME,
        CMD_REQ_VID_ENC_DURATION_SET,
        CMD_REQ_VID_ENC_TIME_LAPSE_SET,
        CMD_REQ_VID_ENC_SLOW_SET,
        CMD_REQ_VID_ENC_CAPTURE,
        CMD_REQ_AUD_ENC_VOLUME_SET,
        CMD_REQ_VID_ENC_CAPTURE_TIMER_SHOT_SET,
        CMD_REQ_VID_ENC_CAPTURE_AUTO_SHOT_SET,
        CMD_REQ_VID_ENC_CAPTURE_SPORT_ORBIT_SHOT_SET,
        CMD_REQ_RESOLUTION_SET,
        CMD_REQ_AUTO_AWB_SET,
        CMD_REQ_AE_SET,
        CMD_REQ_AG_SET,
        CMD_REQ_HUE_SET,
        CMD_REQ_SATURATION_SET,
        CMD_REQ_BRIGHTNESS_SET,
        CMD_REQ_CONTRAST_SET,
        CMD_REQ_SHAPNESS_SET,
        CMD_REQ_ISO_SET,
        CMD_REQ_FLIP_SET,
        CMD_REQ_AUTO_FOCUS_SET,
        CMD_REQ_FRM_RATE_SET,
        CMD_REQ_DATE_TIME_SET,
        CMD_REQ_GSENSOR_SET,
        CMD_REQ_TIME_WATER_MARK_SET,
        CMD_REQ_LED_IND_SET,
        CMD_REQ_LIGHT_FREQ_SET,
        CMD_REQ_SCREEN_FLIP_SET,
        CMD_REQ_VEHICLE_MODE_SET,
        CMD_REQ_AUTO_PWR_OFF_SET,
        CMD_REQ_AUTO_SCREEN_SAVER_SET,
        CMD_REQ_FACTORY_RESTORE_SET,
        CMD_REQ_FIRMWARE_VERSION_GET,
        CMD_REQ_PWR_OFF,
        CMD_REQ_DISP_JPG_THUMB_LIST_DEC,
        CMD_REQ_DISP_JPG,
        CMD_REQ_DISP_VID_THUMB_LIST_DEC,
        CMD_REQ_VID_DEC_START,
        CMD_REQ_VID_DEC_STOP,
        CMD_REQ_VID_DEC_PAUSE,
        CMD_REQ_VID_DEC_RESUME,
        CMD_REQ_VID_DEC_SEEK,
        CMD_REQ_AUD_DEC_START,
        CMD_REQ_AUD_DEC_STOP,
        CMD_REQ_AUD_DEC_PAUSE,
        CMD_REQ_AUD_DEC_RESUME,
        CMD_REQ_AUD_DEC_VOLUME_SET,
        CMD_REQ_AUD_DEC_FF,
        CMD_REQ_AUD_DEC_FB,
        CMD_REQ_DEL_FILE,
        CMD_REQ_DEL_ALL_FILE,
        CMD_REQ_LOCK_FILE,
        CMD_REQ_LOCK_ALL_FILE,
        CMD_REQ_UNLOCK_FILE,
        CMD_REQ_UNLOCK_ALL_FILE,
        CMD_REQ_FORMAT,
        CMD_REQ_CARD_INFO_GET,
        CMD_REQ_MANUAL_LOCK,
        CMD_REQ_RECORDING_TIME_GET,
        CMD_REQ_PLAYING_TIME_GET,
        CMD_REQ_NET_DISCONN,
        CMD_REQ_NET_SSID,
        CMD_REQ_NET_PASSWORD,
        CMD_REQ_ENC_CAPTURE_SET_NUM,
        CMD_REQ_FIRMWARE_UPDATE,
        CMD_CFM_X_Y_UPDATE,
        /**
         * Not the last constant: its ordinal 73 counts the commands declared before it, while
         * CMD_IND_SD_STS_UPDATE after it gets 74.
         */
        CMD_REQ_MAX,
        /**
         * Shares its name with a CFM_CMD constant, but the two belong to different enum types with
         * different ordinals, 74 here and 72 there, so a matching name does not make them equal.
         */
        CMD_IND_SD_STS_UPDATE
    };
    /**
     * Two states, with camcorder at ordinal 0 and file management at 1.
     */
    public enum WIFI_MGR_STATE {
        WIFI_MGR_STATE_CAMCORDER,
        WIFI_MGR_STATE_FILE_MANAGE
    };
    /**
     * SUCCESS is ordinal 0 and every other outcome is non-zero, running from FAILED at 1 to
     * MSG_RESPONSE_RESULT_NO_FILE at 8.
     */
    public enum CFM_RESULT {
            SUCCESS,
            FAILED,
            TIMEOUT,
            BUSY,
            MSG_RESPONSE_RESULT_PARAM_ERROR,
            MSG_RESPONSE_RESULT_SD_LESS_SPACE,
            MSG_RESPONSE_RESULT_SD_FULL_SPACE,
            MSG_RESPONSE_RESULT_SD_IS_PLUG_OUT,
            MSG_RESPONSE_RESULT_NO_FILE
    };
    /**
     * OFF sits at ordinal 0 and MAX at 3, so MAX's ordinal equals the count of real choices; every
     * MENU_LIST enum below also ends with such a MAX or ID_MAX constant.
     */
    public enum MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX {
        MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_OFF,
        MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_VGA_60FPS,
        MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_QVGA_120FPS,
        MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_MAX
    };
    public enum MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX {
        MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_2M,
        MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_5M,
        MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_8M,
        MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_12M,
        MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_ID_MAX
    };
    /**
     * OFF is ordinal 3, after the timed choices, so ordinal 0 here means the 10-second option,
     * unlike the slow-motion and capture enums where 0 is OFF.
     */
    public enum MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX {
        MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_10_SEC,
        MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_20_SEC,
        MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_30_SEC,
        MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_OFF,
        MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_MAX
    };
    /**
     * Same layout as the screen saver enum: 1, 3 and 5 minutes at ordinals 0 to 2, OFF at 3, MAX
     * at 4.
     */
    public enum MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX {
        MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_1_MININUTE,
        MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_3_MININUTE,
        MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_5_MININUTE,
        MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_OFF,
        MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_MAX
    };
    /**
     * AUTO is ordinal 0, with 50 Hz and 60 Hz following at 1 and 2.
     */
    public enum MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX {
        MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_AUTO,
        MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_50_HZ,
        MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_60_HZ,
        MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_MAX
    };
    /**
     * The step in each name equals 3 minus the ordinal: POSITIVE_3 at 0 gives 3, ITEM_IDX_0 at 3
     * gives 0, and NEGATIVE_2 at 5 gives 3 - 5 = -2.
     */
    public enum MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX {
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_3,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_2,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_1,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_0,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_1,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_2,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_3,
        MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_MAX
    };
    /**
     * AUTO is ordinal 0, the five named presets take 1 to 5, and MAX is 6.
     */
    public enum MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX {
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_AUTO,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_SUNNY,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_OVERCAST,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_DAYNIGHT,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_INCANDESCENCE,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_FLUORESCENCE,
        MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_MAX
    };
    /**
     * This enum and the next two put the off or no choice at ordinal 0 and the on or yes choice at
     * 1, with MAX at 2.
     */
    public enum STS_WIFI {
        STS_WIFI_OFF,
        STS_WIFI_ON,
        STS_WIFI_MAX
    };
    public enum DATE_TIME_WATER_MARK {
        DATE_TIME_WATER_MARK_NO,
        DATE_TIME_WATER_MARK_YES,
        DATE_TIME_WATER_MARK_MAX
    };
    public enum IMAGE_FLIP_MODE {
        IMAGE_FLIP_MODE_OFF,
        IMAGE_FLIP_MODE_ON,
        IMAGE_FLIP_MODE_MAX
    };
    /**
     * Four choices at ordinals 0 to 3. The VGA_60FPS suffix sits at 2 here but at 1 in the
     * slow-motion enum, and QVGA_120FPS at 3 here but 2 there, so a shared suffix does not mean a
     * shared ordinal.
     */
    public enum MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX {
        MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_720P_30FPS,
        MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_XGA_30FPS,
        MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_VGA_60FPS,
        MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_QVGA_120FPS,
        MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_MAX
    };
    /**
     * 10, 30 and 60 seconds take ordinals 0 to 2, and this enum has no OFF choice.
     */
    public enum MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX {
        MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_10_SEC,
        MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_30_SEC,
        MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_60_SEC,
        MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_MAX
    };
    /**
     * OFF is 0, the 3, 5 and 10 times choices take 1 to 3, and ID_MAX is 4.
     */
    public enum MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX{
        MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_OFF,
        MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_3_TIMES,
        MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_5_TIMES,
        MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_10_TIMES,
        MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_ID_MAX
    };
    /**
     * OFF is 0, then six intervals from 3 to 60 seconds take ordinals 1 to 6, and ID_MAX is 7.
     */
    public enum MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX{
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_OFF,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_3_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_10_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_15_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_20_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_30_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_60_SEC,
        MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_ID_MAX
    };
    /**
     * OFF is 0, four delays from 3 to 20 seconds take ordinals 1 to 4, and ID_MAX is 5.
     */
    public enum MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX{
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_OFF,
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_3_SEC,
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_5_SEC,
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_10_SEC,
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_20_SEC,
        MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_ID_MAX
    };

    /**
     * OFF is ordinal 0 and the intervals take 1 to 6, so 10_SEC is ordinal 4 and MAX is 7. Each
     * rate in the trailing comments is one over the interval, so 5 seconds gives 1/5 = 0.2 FPS.
     */
    public enum MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX{
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_OFF,
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_1_SEC,    // 1S        1FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_2_SEC,    // 2S        0.5FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_5_SEC,    // 5S        0.2FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_10_SEC,    // 10S       0.1FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_30_SEC,    // 30S       1/30FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_60_SEC,    // 60S       1/60FPS
        MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_MAX
    };
    /**
     * Two kinds with no MAX constant: FileTypePic is 0 and FileTypeVid is 1.
     */
    public enum FileType
    {
        FileTypePic,
        FileTypeVid
    };
    /**
     * Laid out like SEQ_CMD, but it adds CMD_CFM_SCREEN_SAVER_ON and has no constants to match
     * CMD_REQ_NET_DISCONN, CMD_REQ_FIRMWARE_UPDATE or CMD_CFM_X_Y_UPDATE, so CMD_CFM_MAX is 71
     * against CMD_REQ_MAX at 73.
     */
    public enum CFM_CMD {
            CMD_CFM_SYS_PARAM_GET,                  //系统参数GET

            CMD_CFM_STATE_SET,                      //状态机SET

            CMD_CFM_VID_ENC_PREVIEW_ON,             //预览-->ON

            CMD_CFM_VID_ENC_PREVIEW_OFF,            //预览-->OFF

            CMD_CFM_VID_ENC_START,                  //录像-->开始

            CMD_CFM_VID_ENC_STOP,                   //录像-->停止

            CMD_CFM_VID_ENC_PAUSE,                  //录像-->暂停

            CMD_CFM_VID_ENC_RESUME,                 //录像-->恢复

            CMD_CFM_VID_ENC_DURATION_SET,           //视频长度SET

            CMD_CFM_VID_ENC_TIME_LAPSE_SET,         //延时摄影SET

            CMD_CFM_VID_ENC_SLOW_SET,               //慢动作SET

            CMD_CFM_VID_ENC_CAPTURE,                //拍照

            CMD_CFM_AUD_ENC_VOLUME_SET,             //录音音量SET

            CMD_CFM_VID_ENC_CAPTURE_TIMER_SHOT_SET, //定时拍照-->SET

            CMD_CFM_VID_ENC_CAPTURE_AUTO_SHOT_SET,  //自动拍照-->SET

            CMD_CFM_VID_ENC_CAPTURE_SPORT_ORBIT_SHOT_SET,  //运动轨迹拍照-->SET

            CMD_CFM_RESOLUTION_SET,                 //系统-分辩率SET

            CMD_CFM_AUTO_AWB_SET,                   //系统-自动白平衡SET

            CMD_CFM_AE_SET,                         //系统-曝光SET

            CMD_CFM_AG_SET,                         //系统-自动增益SET

            CMD_CFM_HUE_SET,                        //系统-色度SET

            CMD_CFM_SATURATION_SET,                 //系统-饱和度SET

            CMD_CFM_BRIGHTNESS_SET,                 //系统-亮度SET

            CMD_CFM_CONTRAST_SET,                   //系统-对比度SET

            CMD_CFM_SHAPNESS_SET,                   //系统-清晰度SET

            CMD_CFM_ISO_SET,                        //系统-ISO SET

            CMD_CFM_FLIP_SET,                       //系统-翻转

            CMD_CFM_AUTO_FOCUS_SET,                 //系统-自动对焦

            CMD_CFM_FRM_RATE_SET,                   //系统-帧率SET

            CMD_CFM_DATE_TIME_SET,                  //系统-日期时间SET

            CMD_CFM_GSENSOR_SET,                    //系统-G-sensor SET

            CMD_CFM_TIME_WATER_MARK_SET,            //系统-日期时间水印SET

            CMD_CFM_LED_IND_SET,                    //系统-LED指示灯SET

            CMD_CFM_LIGHT_FREQ_SET,                 //系统-光源频率SET

            CMD_CFM_SCREEN_FLIP_SET,                //系统-屏反转SET

            CMD_CFM_VEHICLE_MODE_SET,               //系统-车载SET

            CMD_CFM_AUTO_PWR_OFF_SET,               //系统-自动关机SET

            CMD_CFM_AUTO_SCREEN_SAVER_SET,          //系统-自动屏保SET

            CMD_CFM_FACTORY_RESTORE_SET,            //系统-出厂设置SET

            CMD_CFM_FIRMWARE_VERSION_GET,           //固件版本

            CMD_CFM_PWR_OFF,                   //关机

            CMD_CFM_DISP_JPG_THUMB_LIST_DEC,

            CMD_CFM_DISP_JPG,

            CMD_CFM_DISP_VID_THUMB_LIST_DEC,

            CMD_CFM_VID_DEC_START,

            CMD_CFM_VID_DEC_STOP,

            CMD_CFM_VID_DEC_PAUSE,

            CMD_CFM_VID_DEC_RESUME,

            CMD_CFM_VID_DEC_SEEK,

            CMD_CFM_AUD_DEC_START,

            CMD_CFM_AUD_DEC_STOP,

            CMD_CFM_AUD_DEC_PAUSE,

            CMD_CFM_AUD_DEC_RESUME,

            CMD_CFM_AUD_DEC_VOLUME_SET,

            CMD_CFM_AUD_DEC_FF,

            CMD_CFM_AUD_DEC_FB,

            CMD_CFM_DEL_FILE,

            CMD_CFM_DEL_ALL_FILE,

            CMD_CFM_LOCK_FILE,

            CMD_CFM_LOCK_ALL_FILE,

            CMD_CFM_UNLOCK_FILE,

            CMD_CFM_UNLOCK_ALL_FILE,

            CMD_CFM_FORMAT,

            CMD_CFM_CARD_INFO_GET,

            CMD_CFM_MANUAL_LOCK,

            /**
             * Ordinal 65, the first place where this enum and SEQ_CMD part ways. The
             * RECORDING_TIME_GET and PLAYING_TIME_GET constants sit one higher here, at 66 and 67,
             * while NET_SSID is 68 in both because SEQ_CMD has CMD_REQ_NET_DISCONN at 67.
             */
            CMD_CFM_SCREEN_SAVER_ON,

            CMD_CFM_RECORDING_TIME_GET,

            CMD_CFM_PLAYING_TIME_GET,

            CMD_CFM_NET_SSID,

            CMD_CFM_NET_PASSWORD,

            CMD_CFM_ENC_CAPTURE_SET_NUM,

            /**
             * Not the last constant: three indication constants follow at ordinals 72 to 74, so
             * CMD_CFM_MAX counts only the confirm commands before it.
             */
            CMD_CFM_MAX,

            CMD_IND_SD_STS_UPDATE,

            CMD_IND_CARD_NEED_FORMAT,

            CMD_IND_COLLISION_LOCK
    };
    /**
     * An inner class, not a static one, so an instance can only be made through an existing Config
     * instance, as outer.new CARD_CAPCITY(). With no constructor, its three package-private int
     * fields start at 0.
     */
    public class  CARD_CAPCITY
    {
        int m_totalSpace;
        int m_freeSpace;
        int m_usedSpace;
    };
}
