/*
 * Stand-in for the Anyka module's network SDK (vendor native code that cannot be had here),
 * loaded by clientAnyka beside its player codec; it answers clientAnyka's static methods. It keeps
 * the settings and states it is handed, takes the SD card from the folder that standin.h names,
 * writes photos and recordings at the paths given, and passes control frames to the drone
 * stand-in's control port on 127.0.0.1 (the Anyka SDK names no port of its own).
 * libraries: GX720P_Net
 */
#include <time.h>
#include "standin.h"

static int serial_on, real_play, resolution, orientation, sd_recording, local_play, local_paused;
static time_t device_clock_set;
static char local_play_path[PATH_SIZE], remote_play[PATH_SIZE], record_path[PATH_SIZE];

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_initSerialANYKA(JNIEnv *env, jclass c) {
    serial_on = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_closeSerialANYKA(JNIEnv *env, jclass c) {
    serial_on = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_sendDataANYKA(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    return serial_on && send_array(env, DRONE_CONTROL_PORT, data, len) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_getSdCardStateANYKA(JNIEnv *env, jclass c) {
    return card_present(env);
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_closeNetworkANYKA(JNIEnv *env, jclass c) {
    real_play = serial_on = 0;
    remote_play[0] = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_startRealPlayANYKA(JNIEnv *env, jclass c) {
    real_play = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_start720PRealPlayANYKA(JNIEnv *env, jclass c) {
    resolution = 1;
    real_play = 1;
    return JNI_TRUE;
}

/* Downloads finish before their call returns, so there is never one to cancel. */
JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_cancelDownloadANYKA(JNIEnv *env, jclass c) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_playLocalRecordANYKA(JNIEnv *env, jclass c, jstring path) {
    jstr(env, path, local_play_path, sizeof local_play_path);
    local_play = access(local_play_path, R_OK) == 0;
    local_paused = 0;
    return local_play;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_pauseLocalRecordPlayANYKA(JNIEnv *env, jclass c) {
    local_paused = local_play;
    return local_play;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_restartLocalRecordPlayANYKA(JNIEnv *env, jclass c) {
    local_paused = 0;
    return local_play;
}

/* Nothing is decoded, so playback never moves on from the start. */
JNIEXPORT jint JNICALL Java_com_ralmerex_clientAnyka_getLocalRecordProgressANYKA(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_startRecordANYKA(JNIEnv *env, jclass c) {
    sd_recording = card_present(env);
    return sd_recording;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_stopRecordANYKA(JNIEnv *env, jclass c) {
    int was = sd_recording;
    sd_recording = 0;
    return was;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_getRecordStateANYKA(JNIEnv *env, jclass c) {
    return sd_recording;
}

/* The card's recordings by name; an empty list without a card. */
JNIEXPORT jobjectArray JNICALL Java_com_ralmerex_clientAnyka_getRecordListANYKA(JNIEnv *env, jclass c) {
    jobjectArray records = card_list(env, 0, 0);
    return records != NULL ? records
            : (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_playRecordANYKA(JNIEnv *env, jclass c, jstring name) {
    char file[PATH_SIZE];
    jstr(env, name, file, sizeof file);
    return card_entry(env, 0, -1, file, remote_play, sizeof remote_play);
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_stopPlayRecordANYKA(JNIEnv *env, jclass c) {
    remote_play[0] = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_deleteRecordANYKA(JNIEnv *env, jclass c, jstring name) {
    char file[PATH_SIZE], path[PATH_SIZE];
    jstr(env, name, file, sizeof file);
    return card_entry(env, 0, -1, file, path, sizeof path) && unlink(path) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_downloadRecordANYKA(JNIEnv *env, jclass c, jstring name,
        jstring save_as) {
    char file[PATH_SIZE], from[PATH_SIZE], to[PATH_SIZE];
    jstr(env, name, file, sizeof file);
    jstr(env, save_as, to, sizeof to);
    return card_entry(env, 0, -1, file, from, sizeof from) && copy_file(from, to) == 0;
}

JNIEXPORT jint JNICALL Java_com_ralmerex_clientAnyka_getVideoOrientionANYKA(JNIEnv *env, jclass c) {
    return orientation;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_setVideoOrientionANYKA(JNIEnv *env, jclass c, jint flag) {
    orientation = flag;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_takePhotoANYKA(JNIEnv *env, jclass c, jstring name) {
    char path[PATH_SIZE];
    jstr(env, name, path, sizeof path);
    return write_photo(path) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_startLocalRecordANYKA(JNIEnv *env, jclass c, jstring name) {
    jstr(env, name, record_path, sizeof record_path);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_stopLocalRecordANYKA(JNIEnv *env, jclass c) {
    int ok = record_path[0] != 0 && write_recording(record_path, resolution == 1) == 0;
    record_path[0] = 0;
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_setTimeANYKA(JNIEnv *env, jclass c) {
    device_clock_set = time(NULL);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_switchVideoResolutionRatioANYKA(JNIEnv *env, jclass c,
        jint flag) {
    resolution = flag;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_setVideoResolutionRatioANYKA(JNIEnv *env, jclass c,
        jint flag) {
    resolution = flag;
    return JNI_TRUE;
}
