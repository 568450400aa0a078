/*
 * Stand-in for the gesture model library (vendor native code that cannot be had here), loaded by
 * GestureReconizer; it answers com.sellebex.faceid.MainActivity. It keeps the model paths and the
 * surface it is handed; with no model to run, no gesture is ever recognised: yeahDetect answers -1
 * and process false.
 * libraries: native-lib
 */
#include "standin.h"

static char model[PATH_SIZE], caffe_model[PATH_SIZE], caffe_prototxt[PATH_SIZE];
static jobject surface;
static int request_num, request_value;

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_loadModel(JNIEnv *env, jobject self, jstring path) {
    jstr(env, path, model, sizeof model);
}

JNIEXPORT jboolean JNICALL Java_com_sellebex_faceid_MainActivity_process(JNIEnv *env, jobject self, jobject bitmap) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_setSurface(JNIEnv *env, jobject self, jobject value,
        jint num, jint v) {
    keep(env, &surface, value);
    request_num = num;
    request_value = v;
}

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_destroy(JNIEnv *env, jobject self) {
    keep(env, &surface, NULL);
    model[0] = 0;
}

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_caffeLoadModel(JNIEnv *env, jclass c, jstring path,
        jstring prototxt) {
    jstr(env, path, caffe_model, sizeof caffe_model);
    jstr(env, prototxt, caffe_prototxt, sizeof caffe_prototxt);
}

JNIEXPORT jint JNICALL Java_com_sellebex_faceid_MainActivity_yeahDetect(JNIEnv *env, jclass c, jobject bitmap) {
    return -1;
}
