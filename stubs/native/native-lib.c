/*
 * Stand-in for the gesture model library (vendor native code that cannot be had here), loaded by
 * GestureReconizer; it answers com.sellebex.faceid.MainActivity. It keeps the model paths it is
 * handed; with no model to run, no gesture is ever recognised: yeahDetect answers -1.
 * libraries: native-lib
 */
#include "standin.h"

static char caffe_model[PATH_SIZE], caffe_prototxt[PATH_SIZE];

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_caffeLoadModel(JNIEnv *env, jclass c, jstring path,
        jstring prototxt) {
    jstr(env, path, caffe_model, sizeof caffe_model);
    jstr(env, prototxt, caffe_prototxt, sizeof caffe_prototxt);
}

JNIEXPORT jint JNICALL Java_com_sellebex_faceid_MainActivity_yeahDetect(JNIEnv *env, jclass c, jobject bitmap) {
    return -1;
}
