/*
 * Stand-in for the Anyka module's network SDK (vendor native code that cannot be had here),
 * loaded by clientAnyka beside its player codec; it answers clientAnyka's static methods. It keeps
 * the settings and states it is handed, takes the SD card from the folder that standin.h names and
 * writes photos and recordings at the paths given. The SDK is handed no address: it reaches its
 * module where the app reaches its devices (WiFiDeviceRecognition.deviceHost of the module's
 * address), passes control frames to the drone stand-in's control port there, and asks the drone
 * there for the stream of a card's recording that it plays.
 * libraries: GX720P_Net
 */
#include "standin.h"

/* The Anyka module's own address, as recognition knows it. */
#define MODULE_ADDRESS "192.168.0.1"

static int serial_on, resolution, orientation, sd_recording;
static char host[64];
static recording_t local_record;

/* Where the app reaches the module. */
static void module_host(JNIEnv *env) {
    jclass recognition = (*env)->FindClass(env, "com/telnotra/WiFiDeviceRecognition");
    jmethodID device_host = (*env)->GetStaticMethodID(env, recognition, "deviceHost",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring address = (*env)->NewStringUTF(env, MODULE_ADDRESS);
    jstr(env, (jstring) (*env)->CallStaticObjectMethod(env, recognition, device_host, address), host, sizeof host);
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_initSerialANYKA(JNIEnv *env, jclass c) {
    module_host(env);
    serial_on = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_sendDataANYKA(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    return serial_on && send_array(env, host, DRONE_CONTROL_PORT, data, len) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_getSdCardStateANYKA(JNIEnv *env, jclass c) {
    return card_present(env);
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_closeNetworkANYKA(JNIEnv *env, jclass c) {
    serial_on = 0;
    return JNI_TRUE;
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

/* A recording on the card plays when the module streams it: one that is not there is refused. */
JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_playRecordANYKA(JNIEnv *env, jclass c, jstring name) {
    char file[PATH_SIZE], path[PATH_SIZE], request[PATH_SIZE + 8], answer[PATH_SIZE + 16];
    jstr(env, name, file, sizeof file);
    if (!card_entry(env, 0, -1, file, path, sizeof path)) return JNI_FALSE;
    module_host(env);
    snprintf(request, sizeof request, "PLAY %s", file);
    return ask_drone(host, DRONE_CONTROL_PORT, 0, request, answer, sizeof answer) > 0
            && strncmp(answer, "PLAYING", 7) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_stopPlayRecordANYKA(JNIEnv *env, jclass c) {
    return send_to_drone(host, DRONE_CONTROL_PORT, "STOP", 4) == 0;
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
    char path[PATH_SIZE];
    jstr(env, name, path, sizeof path);
    recording_start(&local_record, path, resolution == 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_stopLocalRecordANYKA(JNIEnv *env, jclass c) {
    return recording_stop(&local_record) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_ralmerex_clientAnyka_setVideoResolutionRatioANYKA(JNIEnv *env, jclass c,
        jint flag) {
    resolution = flag;
    return JNI_TRUE;
}
