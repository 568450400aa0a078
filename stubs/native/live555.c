/*
 * Stand-in for the live555 RTSP client of the X60 preview (vendor native code that cannot be had
 * here), loaded by H264Activity; it answers com.tortador.mr100.jni.Live555Handler. It connects
 * nothing: init keeps the address and key and reports to the PreviewListener that the session
 * plays, though no frame ever comes; a picture and a recording are small real files at the paths
 * given (see standin.h).
 * libraries: live555
 */
#include "standin.h"

static jobject listener;
static char ip[64], record_path[PATH_SIZE];
static int key, running;

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_init(JNIEnv *env, jclass c, jstring address,
        jint stream_key) {
    jstr(env, address, ip, sizeof ip);
    key = stream_key;
    running = 1;
    if (listener != NULL) {
        jclass type = (*env)->GetObjectClass(env, listener);
        (*env)->CallVoidMethod(env, listener, (*env)->GetMethodID(env, type, "playResult", "(I)V"), 0);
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
    if (running) jstr(env, path, record_path, sizeof record_path);
}

JNIEXPORT void JNICALL Java_com_tortador_mr100_jni_Live555Handler_recordStop(JNIEnv *env, jclass c) {
    if (record_path[0] != 0) write_recording(record_path, 0);
    record_path[0] = 0;
}
