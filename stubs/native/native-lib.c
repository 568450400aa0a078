/*
 * Stand-in for the gesture model library (vendor native code that cannot be had here), loaded by
 * GestureReconizer; it answers com.sellebex.faceid.MainActivity. It loads no model, so no gesture
 * is ever recognised: yeahDetect answers -1.
 * libraries: native-lib
 */
#include "standin.h"

JNIEXPORT void JNICALL Java_com_sellebex_faceid_MainActivity_caffeLoadModel(JNIEnv *env, jclass c, jstring path,
        jstring prototxt) {
}

JNIEXPORT jint JNICALL Java_com_sellebex_faceid_MainActivity_yeahDetect(JNIEnv *env, jclass c, jobject bitmap) {
    return -1;
}
