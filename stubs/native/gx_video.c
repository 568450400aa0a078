/*
 * Stand-in for the snapshot and AVI recorder library of the W10 and MJX modules (vendor native
 * code that cannot be had here), loaded by clientMJX; it answers com.ralmerex.client's static
 * methods. The JPEG frames that the app hands it are the real work: a snapshot writes the next
 * frame to the image file, a recording puts each frame into an MJPEG AVI file.
 * libraries: gx_video
 */
#include <pthread.h>
#include "standin.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char image_path[PATH_SIZE], avi_path[PATH_SIZE];
static int recording;
static avi_t avi;

/* Width and height from a JPEG's start-of-frame marker. */
static void jpeg_size(const unsigned char *p, int len, uint32_t *width, uint32_t *height) {
    for (int i = 2; i + 9 < len && p[i] == 0xff; i += 2 + (p[i + 2] << 8 | p[i + 3])) {
        if (p[i + 1] >= 0xc0 && p[i + 1] <= 0xc2) {
            *height = p[i + 5] << 8 | p[i + 6];
            *width = p[i + 7] << 8 | p[i + 8];
            return;
        }
    }
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_SetImaFileName(JNIEnv *env, jclass c, jstring path) {
    pthread_mutex_lock(&lock);
    jstr(env, path, image_path, sizeof image_path);
    pthread_mutex_unlock(&lock);
}

/* The app hands the next frame to doSnapshot itself. */
JNIEXPORT void JNICALL Java_com_ralmerex_client_Snapshot(JNIEnv *env, jclass c) {
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_doSnapshot(JNIEnv *env, jclass c, jbyteArray frame, jint len) {
    if (frame == NULL || len < 0 || len > (*env)->GetArrayLength(env, frame)) return;
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    pthread_mutex_lock(&lock);
    if (image_path[0] != 0) write_bytes(image_path, bytes, len);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_SetAviFileName(JNIEnv *env, jclass c, jstring path) {
    pthread_mutex_lock(&lock);
    jstr(env, path, avi_path, sizeof avi_path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_on(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    if (!recording && avi_path[0] != 0) recording = avi_open(&avi, avi_path, "MJPG") == 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_Run(JNIEnv *env, jclass c, jbyteArray frame, jint len) {
    if (frame == NULL || len < 0 || len > (*env)->GetArrayLength(env, frame)) return;
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    pthread_mutex_lock(&lock);
    if (recording) {
        if (avi.frames == 0) jpeg_size((unsigned char *) bytes, len, &avi.width, &avi.height);
        avi_frame(&avi, bytes, len);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_off(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    if (recording) avi_close(&avi);
    recording = 0;
    pthread_mutex_unlock(&lock);
}
