/*
 * Stand-in for the FH camera SDK and the SDL video player that com.milerix.gxSelectUFOActivity
 * binds (vendor native code that cannot be had here); it also answers SDLInputConnection's text
 * methods. It keeps the session and the settings that it is asked for again (device type, Wi-Fi
 * name, key and channel, orientation, 720p); what only the real module or player would act on (the
 * clock, LEDs, keys, text, split screen, eye view, frame buffers) it lets go. It writes the
 * snapshot, recording and conversion files at the paths given, takes the SD card from the folder
 * that standin.h names (the photos and recordings made on the card go into it). The login asks the drone stand-in at the
 * address and port that the app passes for a session; serial frames and talk chunks go there too.
 * libraries: gxufo
 */
#include <pthread.h>
#include "standin.h"

#define FH_DTYPE_8610 1
/* WiFiHandler's SD states and format results. */
#define SD_NORMALLY 2
#define SD_FORMATTING 3
#define SD_NO_FOUND 4
#define FORMAT_SUCCESS 1
#define FORMAT_RUNNING 2
#define FORMAT_FAIL 3
/* The stand-in module's own MAC address, and the network name it starts with (an open network). */
#define MODULE_MAC "02:00:00:00:88:88"
#define MODULE_SSID "FH-UFO-008888"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t quit_signal = PTHREAD_COND_INITIALIZER;

static int fh_type = FH_DTYPE_8610;
static int session, port, serial_configured, serial_on, talk_on;
static char host[64], ssid[64] = MODULE_SSID, psk[64] = "", shot_path[PATH_SIZE];
static int channel = 1, orientation, format_state;
static int real_play_720p;
static int player_running, quit_requested;
static recording_t local_record, card_record;

static int live(int uid) { return uid != 0 && uid == session; }

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_apiInit(JNIEnv *env, jclass c, jint type) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_apiCleanup(JNIEnv *env, jclass c) {
    session = port = serial_configured = serial_on = talk_on = 0;
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_login(JNIEnv *env, jclass c, jstring ip, jint to_port,
        jstring user, jstring password) {
    char name[64], pass[64], request[160], answer[64];
    jstr(env, ip, host, sizeof host);
    jstr(env, user, name, sizeof name);
    jstr(env, password, pass, sizeof pass);
    snprintf(request, sizeof request, "LOGIN %s %s", name, pass);
    if (ask_drone(host, to_port, 0, request, answer, sizeof answer) < 0 || sscanf(answer, "SESSION %d", &session) != 1) {
        session = 0;
    }
    port = session != 0 ? to_port : 0;
    return session;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_logout(JNIEnv *env, jclass c, jint uid) {
    if (live(uid)) Java_com_milerix_gxSelectUFOActivity_apiCleanup(env, c);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setTime(JNIEnv *env, jclass c, jint uid) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setFHDeviceType(JNIEnv *env, jclass c, jint type) {
    fh_type = type;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setW60Key(JNIEnv *env, jclass c, jboolean on) {
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_recognizeDeviceType(JNIEnv *env, jclass c) {
    return fh_type;
}

JNIEXPORT jobjectArray JNICALL Java_com_milerix_gxSelectUFOActivity_getSdRecordList(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? card_list(env, 0, 0) : NULL;
}

/* Photo names come without their extension: the app adds ".jpg" when it saves a download. */
JNIEXPORT jobjectArray JNICALL Java_com_milerix_gxSelectUFOActivity_getSdPhotoList(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? card_list(env, 1, 1) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_downloadSdPhoto(JNIEnv *env, jclass c, jint uid,
        jint index, jstring save_path) {
    char from[PATH_SIZE], to[PATH_SIZE];
    jstr(env, save_path, to, sizeof to);
    return live(uid) && index >= 0 && card_entry(env, 1, index, "", from, sizeof from) && copy_file(from, to) == 0;
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_getSdState(JNIEnv *env, jclass c, jint uid) {
    if (!live(uid) || !card_present(env)) return SD_NO_FOUND;
    return format_state == FORMAT_RUNNING ? SD_FORMATTING : SD_NORMALLY;
}

/* Formatting empties the card folder; the first poll of its state reports it running. */
JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_startSdFormat(JNIEnv *env, jclass c, jint uid) {
    char dir[PATH_SIZE], path[PATH_SIZE * 2];
    if (!live(uid) || !card_present(env)) return JNI_FALSE;
    card_dir(env, dir, sizeof dir);
    DIR *d = opendir(dir);
    for (struct dirent *e; d != NULL && (e = readdir(d)) != NULL;) {
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        struct stat st;
        if (stat(path, &st) == 0 && S_ISREG(st.st_mode)) unlink(path);
    }
    if (d != NULL) closedir(d);
    format_state = FORMAT_RUNNING;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_stopSdFormat(JNIEnv *env, jclass c, jint uid) {
    if (!live(uid)) return JNI_FALSE;
    format_state = 0;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_getSdFormatState(JNIEnv *env, jclass c, jint uid) {
    if (!live(uid) || format_state == 0) return FORMAT_FAIL;
    int state = format_state;
    format_state = FORMAT_SUCCESS;
    return state;
}

/* The card's next free name: prefix, the first unused number from 1, extension. */
static void card_name(JNIEnv *env, const char *prefix, const char *extension, char *path, size_t size) {
    char dir[PATH_SIZE];
    struct stat st;
    card_dir(env, dir, sizeof dir);
    for (int n = 1;; n++) {
        snprintf(path, size, "%s/%s%d%s", dir, prefix, n, extension);
        if (stat(path, &st) != 0) return;
    }
}

/* The photo goes onto the card, and a copy to the phone when asked. */
JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_devShot(JNIEnv *env, jclass c, jint uid,
        jboolean copy_to_phone, jstring local_path) {
    char path[PATH_SIZE], card_path[PATH_SIZE];
    jstr(env, local_path, path, sizeof path);
    if (!live(uid) || !card_present(env)) return JNI_FALSE;
    card_name(env, "IMG_", ".jpg", card_path, sizeof card_path);
    if (write_photo(card_path) != 0) return JNI_FALSE;
    return !copy_to_phone || copy_file(card_path, path) == 0;
}

/* The recording goes onto the card, under the card's next free name. */
JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_startDevRecord(JNIEnv *env, jclass c, jint uid) {
    char card_path[PATH_SIZE];
    if (!live(uid) || !card_present(env)) return;
    card_name(env, "VID_", ".h264", card_path, sizeof card_path);
    recording_start(&card_record, card_path, real_play_720p);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_stopDevRecord(JNIEnv *env, jclass c, jint uid) {
    if (live(uid)) recording_stop(&card_record);
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_configSerial(JNIEnv *env, jclass c, jint uid) {
    serial_configured = live(uid);
    return serial_configured;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_startSerial(JNIEnv *env, jclass c, jint uid,
        jboolean receive, jint command_set) {
    serial_on = live(uid) && serial_configured;
    return serial_on;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_stopSerial(JNIEnv *env, jclass c, jint uid) {
    if (live(uid)) serial_on = 0;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_sendSerial(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    return serial_on && send_array(env, host, port, data, len) == 0;
}

JNIEXPORT jstring JNICALL Java_com_milerix_gxSelectUFOActivity_getMACAddress(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? (*env)->NewStringUTF(env, MODULE_MAC) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_milerix_gxSelectUFOActivity_getWifiSSID(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? (*env)->NewStringUTF(env, ssid) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_setWifiSSID(JNIEnv *env, jclass c, jint uid,
        jstring value) {
    if (!live(uid) || value == NULL) return JNI_FALSE;
    jstr(env, value, ssid, sizeof ssid);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_milerix_gxSelectUFOActivity_getWifiPSK(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? (*env)->NewStringUTF(env, psk) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_setWifiPSK(JNIEnv *env, jclass c, jint uid,
        jstring value) {
    if (!live(uid) || value == NULL) return JNI_FALSE;
    jstr(env, value, psk, sizeof psk);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_setWiFiConfig2(JNIEnv *env, jclass c, jint uid,
        jstring new_ssid, jint new_channel, jstring new_psk) {
    if (!live(uid) || new_ssid == NULL || new_psk == NULL) return JNI_FALSE;
    jstr(env, new_ssid, ssid, sizeof ssid);
    jstr(env, new_psk, psk, sizeof psk);
    channel = new_channel;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_getChannel(JNIEnv *env, jclass c, jint uid) {
    return live(uid) ? channel : -1;
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_setChannel(JNIEnv *env, jclass c, jint uid,
        jint new_channel) {
    if (!live(uid)) return JNI_FALSE;
    channel = new_channel;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_milerix_gxSelectUFOActivity_getVideoOrientation(JNIEnv *env, jclass c, jint uid) {
    return orientation;
}

/* Turns the picture by 180 degrees: orientation 0 and 3 alternate. */
JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_reversalVideo(JNIEnv *env, jclass c, jint uid) {
    if (live(uid)) orientation = orientation == 0 ? 3 : 0;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_reversalVideoCasually(JNIEnv *env, jclass c, jint uid) {
    Java_com_milerix_gxSelectUFOActivity_reversalVideo(env, c, uid);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_startCameraLed(JNIEnv *env, jclass c, jint uid) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_startVideoLed(JNIEnv *env, jclass c, jint uid) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_stopVideoLed(JNIEnv *env, jclass c, jint uid) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_startTalk(JNIEnv *env, jclass c, jint uid) {
    talk_on = live(uid);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_sendTalkData(JNIEnv *env, jclass c, jbyteArray data,
        jint len, jint sample_rate, jint format) {
    if (talk_on) send_array(env, host, port, data, len);
}

/* The player's main loop: nothing is played, it waits for nativeQuit as SDL's loop does. */
JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_nativeInit(JNIEnv *env, jclass c, jobject arguments) {
    pthread_mutex_lock(&lock);
    player_running = 1;
    quit_requested = 0;
    while (!quit_requested) pthread_cond_wait(&quit_signal, &lock);
    player_running = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_nativeQuit(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    if (player_running) quit_requested = 1;
    pthread_cond_broadcast(&quit_signal);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_quitVideoPlay(JNIEnv *env, jclass c) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_sendFileName(JNIEnv *env, jclass c, jstring path) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_onNativeKeyDown(JNIEnv *env, jclass c, jint key) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_onNativeKeyUp(JNIEnv *env, jclass c, jint key) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_onNativeKeyboardFocusLost(JNIEnv *env, jclass c) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setRealPlay720P(JNIEnv *env, jclass c, jboolean on) {
    real_play_720p = on;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setShotPath(JNIEnv *env, jclass c, jstring path) {
    jstr(env, path, shot_path, sizeof shot_path);
}

/* The shot is of the picture on screen, which is the stand-in's empty one: it is written at once. */
JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setShotOn(JNIEnv *env, jclass c, jint uid) {
    if (live(uid) && shot_path[0] != 0) write_photo(shot_path);
}

JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_getShotOn(JNIEnv *env, jclass c) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_startLocalRecord(JNIEnv *env, jclass c, jstring path,
        jboolean with_audio) {
    char file[PATH_SIZE];
    jstr(env, path, file, sizeof file);
    if (session != 0) recording_start(&local_record, file, real_play_720p);
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_stopLocalRecord(JNIEnv *env, jclass c, jstring path,
        jboolean with_audio) {
    char stop_path[PATH_SIZE];
    jstr(env, path, stop_path, sizeof stop_path);
    if (strcmp(stop_path, local_record.path) == 0) recording_stop(&local_record);
    local_record.path[0] = 0;
}

/* Puts each NAL unit of the H.264 file into an AVI file as one chunk. */
JNIEXPORT jboolean JNICALL Java_com_milerix_gxSelectUFOActivity_reversalH264ToAvi(JNIEnv *env, jclass c,
        jstring h264_path, jstring avi_path) {
    char from[PATH_SIZE], to[PATH_SIZE];
    jstr(env, h264_path, from, sizeof from);
    jstr(env, avi_path, to, sizeof to);
    FILE *f = fopen(from, "rb");
    if (f == NULL) return JNI_FALSE;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    unsigned char *data = malloc(size > 0 ? size : 1);
    fseek(f, 0, SEEK_SET);
    int read_ok = data != NULL && fread(data, 1, size, f) == (size_t) size;
    fclose(f);
    avi_t avi;
    if (!read_ok || avi_open(&avi, to, "H264") != 0) {
        free(data);
        return JNI_FALSE;
    }
    stream_size(data, size, &avi.width, &avi.height);
    long start = 0;
    for (long i = 4; i + 4 <= size; i++) {
        if (memcmp(data + i, "\0\0\0\1", 4) == 0) {
            avi_frame(&avi, data + start, i - start);
            start = i;
        }
    }
    if (size > start) avi_frame(&avi, data + start, size - start);
    free(data);
    return avi_close(&avi) == 0;
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setTwoScreenPlay(JNIEnv *env, jclass c, jboolean on) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setTwoScreenOriginalRatio(JNIEnv *env, jclass c,
        jboolean on) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setEyeviewEnable(JNIEnv *env, jclass c, jboolean on) {
}

/* Decoded frames would be copied here and reported to the callback; none is ever decoded. */
JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setFrameContainer(JNIEnv *env, jclass c, jobject frame) {
}

JNIEXPORT void JNICALL Java_com_milerix_gxSelectUFOActivity_setOnFrameCallback(JNIEnv *env, jclass c, jobject frame,
        jobject callback) {
}

JNIEXPORT void JNICALL Java_com_milerix_SDLInputConnection_nativeCommitText(JNIEnv *env, jobject self, jstring value,
        jint cursor) {
}

JNIEXPORT void JNICALL Java_com_milerix_SDLInputConnection_nativeSetComposingText(JNIEnv *env, jobject self,
        jstring value, jint cursor) {
}
