/*
 * Stand-in for the live555 RTSP client of the X60 preview (vendor native code that cannot be had
 * here), loaded by H264Activity; it answers com.tortador.mr100.jni.Live555Handler. init asks the
 * drone stand-in at the address it is handed for its stream over RTSP and reports to the
 * PreviewListener that the session plays when the drone answers, or that it failed; no frame ever
 * comes. A picture and a recording are real files at the paths given (see standin.h).
 * libraries: live555
 */
#include "standin.h"

static jobject listener;
static int running;
static recording_t record;

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_init(JNIEnv *env, jclass c, jstring address,
        jint stream_key) {
    char ip[64];
    jstr(env, address, ip, sizeof ip);
    running = stream_answers(ip);
    if (listener != NULL) {
        jclass type = (*env)->GetObjectClass(env, listener);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, type, "playResult", "(I)V"), running ? 0 : -1);
    }
}

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_shutDown(JNIEnv *env, jclass c) {
    running = 0;
}

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_setPreviewListener(JNIEnv *env, jclass c,
        jobject value) {
    keep(env, &listener, value);
}

/* Returns 1 when the picture is written. */
JNIEXPORT jint JNICALL Java_com_tortador_mr100_jni_Live555Handler_takePictrue(JNIEnv *env, jclass c, jstring path) {
    char file[PATH_SIZE];
    jstr(env, path, file, sizeof file);
    return running && write_photo(file) == 0 ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_recordStart(JNIEnv *env, jclass c, jstring path) {
    char file[PATH_SIZE];
    jstr(env, path, file, sizeof file);
    if (running) recording_start(&record, file, 0);
}

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_recordStop(JNIEnv *env, jclass c) {
    recording_stop(&record);
}
