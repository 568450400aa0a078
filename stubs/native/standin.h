/*
 * Shared part of the native stand-ins in stubs/native (included by their sources, not a library of
 * its own). The camera modules' SDKs and players cannot be had here; the stand-ins keep what they
 * are handed and do the file and network work that the app's Java code relies on:
 * - the drone's SD card is a folder named by the system property drone.sdcard (or, when that is
 *   unset, the environment variable DRONE_SDCARD); no folder means no card;
 * - snapshots, recordings and conversions are real files written where the app asks; a recording
 *   holds the stand-in's stream for the time between its start and its stop;
 * - requests (a login, a stream, a record to play) and control data go to the drone stand-in
 *   (stubs/drone.py) at the address and port that the app passes, and what needs an answer fails
 *   when nothing answers there.
 * No video is received, decoded or drawn.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <dirent.h>
#include <netinet/in.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define PATH_SIZE 1024
/* The drone stand-in's control port, for the modules whose SDK names none. */
#define DRONE_CONTROL_PORT 8888
/* The drone stand-in's RTSP port, where the RTSP clients ask for its stream. */
#define DRONE_RTSP_PORT 8554
/* How long a request waits for the drone's answer. */
#define ANSWER_TIMEOUT_MS 1000
/* Sizes of the stand-in's live stream, as its SPS below describe them: VGA, or 720p when asked. */
#define STREAM_WIDTH 640
#define STREAM_HEIGHT 480
#define STREAM_WIDTH_720P 1280
#define STREAM_HEIGHT_720P 720
/* The stand-in's stream: 30 frames a second, each one filler NAL unit of 4 KiB. */
#define STREAM_FPS 30
#define FRAME_SIZE 4096

/* UTF-8 copy of a Java string; empty for null. */
static void jstr(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The folder standing for the drone's SD card: "" when neither setting names one. */
static void card_dir(JNIEnv *env, char *buf, size_t size) {
    buf[0] = 0;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "drone.sdcard");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    jstr(env, value, buf, size);
    if (buf[0] == 0 && getenv("DRONE_SDCARD") != NULL) snprintf(buf, size, "%s", getenv("DRONE_SDCARD"));
}

/* Whether the card is in: its folder exists. */
static int card_present(JNIEnv *env) {
    char dir[PATH_SIZE];
    struct stat st;
    card_dir(env, dir, sizeof dir);
    return dir[0] != 0 && stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
}

static int has_extension(const char *name, const char *const *extensions) {
    const char *dot = strrchr(name, '.');
    for (; dot != NULL && *extensions != NULL; extensions++) {
        if (strcasecmp(dot + 1, *extensions) == 0) return 1;
    }
    return 0;
}

static const char *const PHOTO_EXTENSIONS[] = {"jpg", "jpeg", "png", "bmp", NULL};
static const char *const RECORD_EXTENSIONS[] = {"avi", "mp4", "h264", "mov", NULL};

static int is_photo(const struct dirent *e) { return has_extension(e->d_name, PHOTO_EXTENSIONS); }
static int is_record(const struct dirent *e) { return has_extension(e->d_name, RECORD_EXTENSIONS); }

/* The card's photos or recordings in name order; returns the count (-1 without a card). */
static int card_scan(JNIEnv *env, int photos, struct dirent ***entries) {
    char dir[PATH_SIZE];
    card_dir(env, dir, sizeof dir);
    if (dir[0] == 0) return -1;
    return scandir(dir, entries, photos ? is_photo : is_record, alphasort);
}

static void card_free(struct dirent **entries, int n) {
    for (int i = 0; i < n; i++) free(entries[i]);
    free(entries);
}

/* The card's list as a String[]; with strip, names lose their extension. Null without a card. */
static jobjectArray card_list(JNIEnv *env, int photos, int strip) {
    struct dirent **entries;
    int n = card_scan(env, photos, &entries);
    if (n < 0) return NULL;
    jobjectArray list = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) {
        char *dot = strrchr(entries[i]->d_name, '.');
        if (strip && dot != NULL) *dot = 0;
        jstring name = (*env)->NewStringUTF(env, entries[i]->d_name);
        (*env)->SetObjectArrayElement(env, list, i, name);
        (*env)->DeleteLocalRef(env, name);
    }
    card_free(entries, n);
    return list;
}

/* Full path of entry index of the card's list, or of the file called name when index < 0. */
static int card_entry(JNIEnv *env, int photos, int index, const char *name, char *path, size_t size) {
    char dir[PATH_SIZE];
    struct dirent **entries;
    card_dir(env, dir, sizeof dir);
    int n = card_scan(env, photos, &entries);
    int found = 0;
    for (int i = 0; i < n && !found; i++) {
        if (index >= 0 ? i == index : strcmp(entries[i]->d_name, name) == 0) {
            snprintf(path, size, "%s/%s", dir, entries[i]->d_name);
            found = 1;
        }
    }
    if (n >= 0) card_free(entries, n);
    return found;
}

static int write_bytes(const char *path, const void *data, size_t len) {
    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    size_t done = fwrite(data, 1, len, f);
    return fclose(f) == 0 && done == len ? 0 : -1;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (in == NULL) return -1;
    FILE *out = fopen(to, "wb");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    char buf[8192];
    size_t n;
    int ok = 1;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) ok &= fwrite(buf, 1, n, out) == n;
    fclose(in);
    return fclose(out) == 0 && ok ? 0 : -1;
}

/* A 16x16 grey JPEG (made with ImageMagick for this stand-in). */
static const unsigned char GREY_JPEG[] = {
    0xff, 0xd8, 0xff, 0xe0, 0x00, 0x10, 0x4a, 0x46, 0x49, 0x46, 0x00, 0x01,
    0x01, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0xff, 0xdb, 0x00, 0x43,
    0x00, 0x10, 0x0b, 0x0c, 0x0e, 0x0c, 0x0a, 0x10, 0x0e, 0x0d, 0x0e, 0x12,
    0x11, 0x10, 0x13, 0x18, 0x28, 0x1a, 0x18, 0x16, 0x16, 0x18, 0x31, 0x23,
    0x25, 0x1d, 0x28, 0x3a, 0x33, 0x3d, 0x3c, 0x39, 0x33, 0x38, 0x37, 0x40,
    0x48, 0x5c, 0x4e, 0x40, 0x44, 0x57, 0x45, 0x37, 0x38, 0x50, 0x6d, 0x51,
    0x57, 0x5f, 0x62, 0x67, 0x68, 0x67, 0x3e, 0x4d, 0x71, 0x79, 0x70, 0x64,
    0x78, 0x5c, 0x65, 0x67, 0x63, 0xff, 0xc0, 0x00, 0x0b, 0x08, 0x00, 0x10,
    0x00, 0x10, 0x01, 0x01, 0x11, 0x00, 0xff, 0xc4, 0x00, 0x14, 0x00, 0x01,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0xff, 0xc4, 0x00, 0x14, 0x10, 0x01, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0xff, 0xda, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3f, 0x00,
    0x00, 0xff, 0xd9
};

static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, uint32_t v) { put16(p, v & 0xffff); put16(p + 2, v >> 16); }

/* A still of the stand-in's (empty) picture: a BMP for a .bmp path, else a JPEG. */
static int write_photo(const char *path) {
    static const char *const BMP[] = {"bmp", NULL};
    if (!has_extension(path, BMP)) return write_bytes(path, GREY_JPEG, sizeof GREY_JPEG);
    unsigned char bmp[54 + 16 * 16 * 3];
    memset(bmp, 0x80, sizeof bmp);
    memset(bmp, 0, 54);
    bmp[0] = 'B';
    bmp[1] = 'M';
    put32(bmp + 2, sizeof bmp);
    put32(bmp + 10, 54);
    put32(bmp + 14, 40);
    put32(bmp + 18, 16);
    put32(bmp + 22, 16);
    put16(bmp + 26, 1);
    put16(bmp + 28, 24);
    put32(bmp + 34, 16 * 16 * 3);
    return write_bytes(path, bmp, sizeof bmp);
}

/* Start codes with the SPS and PPS of the stand-in's baseline stream, VGA or 720p. */
static const unsigned char STREAM_HEAD[] = {0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1e, 0xda, 0x02, 0x80, 0xf6, 0x40,
                                            0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80};
static const unsigned char STREAM_HEAD_720P[] = {0, 0, 0, 1, 0x67, 0x42, 0xc0, 0x1f, 0xda, 0x01, 0x40, 0x16, 0xe4,
                                                 0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80};

/* The picture size of an H.264 stream of the stand-in, from the parameter sets it starts with. */
static void stream_size(const unsigned char *data, long size, uint32_t *width, uint32_t *height) {
    int hd = size >= (long) sizeof STREAM_HEAD_720P && memcmp(data, STREAM_HEAD_720P, sizeof STREAM_HEAD_720P) == 0;
    *width = hd ? STREAM_WIDTH_720P : STREAM_WIDTH;
    *height = hd ? STREAM_HEIGHT_720P : STREAM_HEIGHT;
}

/* A recording of the stand-in's stream, from its start to its stop; no path while none runs. */
typedef struct {
    char path[PATH_SIZE];
    int hd;
    struct timespec start;
} recording_t;

static void recording_start(recording_t *r, const char *path, int hd) {
    snprintf(r->path, sizeof r->path, "%s", path);
    r->hd = hd;
    clock_gettime(CLOCK_MONOTONIC, &r->start);
}

/*
 * Ends the recording: an H.264 elementary stream whose SPS and PPS describe a 640x480 (or, with
 * hd, a 1280x720) baseline stream, followed by the frames that came since its start, filler data
 * NAL units since no picture is ever received.
 */
static int recording_stop(recording_t *r) {
    static unsigned char frame[FRAME_SIZE];
    struct timespec now;
    if (r->path[0] == 0) return -1;
    clock_gettime(CLOCK_MONOTONIC, &now);
    long long ms = (now.tv_sec - r->start.tv_sec) * 1000LL + (now.tv_nsec - r->start.tv_nsec) / 1000000;
    const unsigned char *head = r->hd ? STREAM_HEAD_720P : STREAM_HEAD;
    size_t head_size = r->hd ? sizeof STREAM_HEAD_720P : sizeof STREAM_HEAD;
    FILE *f = fopen(r->path, "wb");
    r->path[0] = 0;
    if (f == NULL) return -1;
    memset(frame, 0xff, sizeof frame);
    memcpy(frame, "\0\0\0\1\x0c", 5);
    frame[sizeof frame - 1] = 0x80;
    int ok = fwrite(head, 1, head_size, f) == head_size;
    for (long long n = ms * STREAM_FPS / 1000; n > 0; n--) ok &= fwrite(frame, 1, sizeof frame, f) == sizeof frame;
    return fclose(f) == 0 && ok ? 0 : -1;
}

/* An AVI file of one video stream, written chunk by chunk; the headers are filled in at the end. */
typedef struct {
    FILE *f;
    char fourcc[4];
    uint32_t width, height, frames, *sizes;
} avi_t;

#define AVI_HEADER_SIZE 224

static int avi_open(avi_t *avi, const char *path, const char *fourcc) {
    unsigned char zero[AVI_HEADER_SIZE] = {0};
    memset(avi, 0, sizeof *avi);
    memcpy(avi->fourcc, fourcc, 4);
    avi->f = fopen(path, "wb");
    return avi->f != NULL && fwrite(zero, 1, sizeof zero, avi->f) == sizeof zero ? 0 : -1;
}

static int avi_frame(avi_t *avi, const void *data, uint32_t len) {
    unsigned char head[8] = {'0', '0', 'd', 'c'};
    uint32_t *sizes = realloc(avi->sizes, (avi->frames + 1) * sizeof *sizes);
    if (avi->f == NULL || sizes == NULL) return -1;
    avi->sizes = sizes;
    sizes[avi->frames++] = len;
    put32(head + 4, len);
    int ok = fwrite(head, 1, 8, avi->f) == 8 && fwrite(data, 1, len, avi->f) == len;
    if (len & 1) ok &= fputc(0, avi->f) != EOF;
    return ok ? 0 : -1;
}

static void chunk(FILE *f, const char *id, uint32_t size) {
    unsigned char b[8];
    memcpy(b, id, 4);
    put32(b + 4, size);
    fwrite(b, 1, 8, f);
}

static void list(FILE *f, uint32_t size, const char *type) {
    chunk(f, "LIST", size);
    fwrite(type, 1, 4, f);
}

static int avi_close(avi_t *avi) {
    if (avi->f == NULL) return -1;
    long movi_end = ftell(avi->f);
    unsigned char entry[16];
    uint32_t offset = 4;
    chunk(avi->f, "idx1", avi->frames * 16);
    for (uint32_t i = 0; i < avi->frames; i++) {
        memcpy(entry, "00dc", 4);
        put32(entry + 4, 0x10);
        put32(entry + 8, offset);
        put32(entry + 12, avi->sizes[i]);
        fwrite(entry, 1, 16, avi->f);
        offset += 8 + avi->sizes[i] + (avi->sizes[i] & 1);
    }
    long end = ftell(avi->f);
    unsigned char avih[56] = {0}, strh[56] = {0}, strf[40] = {0};
    put32(avih, 33333);
    put32(avih + 12, 0x10);
    put32(avih + 16, avi->frames);
    put32(avih + 24, 1);
    put32(avih + 32, avi->width);
    put32(avih + 36, avi->height);
    memcpy(strh, "vids", 4);
    memcpy(strh + 4, avi->fourcc, 4);
    put32(strh + 20, 1);
    put32(strh + 24, 30);
    put32(strh + 32, avi->frames);
    put32(strh + 40, 0xffffffff);
    put16(strh + 52, avi->width);
    put16(strh + 54, avi->height);
    put32(strf, 40);
    put32(strf + 4, avi->width);
    put32(strf + 8, avi->height);
    put16(strf + 12, 1);
    put16(strf + 14, 24);
    memcpy(strf + 16, avi->fourcc, 4);
    put32(strf + 20, avi->width * avi->height * 3);
    fseek(avi->f, 0, SEEK_SET);
    chunk(avi->f, "RIFF", end - 8);
    fwrite("AVI ", 1, 4, avi->f);
    list(avi->f, 192, "hdrl");
    chunk(avi->f, "avih", 56);
    fwrite(avih, 1, 56, avi->f);
    list(avi->f, 116, "strl");
    chunk(avi->f, "strh", 56);
    fwrite(strh, 1, 56, avi->f);
    chunk(avi->f, "strf", 40);
    fwrite(strf, 1, 40, avi->f);
    list(avi->f, movi_end - AVI_HEADER_SIZE + 4, "movi");
    free(avi->sizes);
    int ok = !ferror(avi->f);
    return fclose(avi->f) == 0 && ok ? 0 : -1;
}

/* A socket of the type connected to host:port, with the answer timeout; -1 when that fails. */
static int drone_socket(const char *host, int port, int type) {
    struct sockaddr_in to;
    struct timeval timeout = {ANSWER_TIMEOUT_MS / 1000, ANSWER_TIMEOUT_MS % 1000 * 1000};
    memset(&to, 0, sizeof to);
    to.sin_family = AF_INET;
    to.sin_port = htons(port);
    if (port <= 0 || port > 65535 || inet_pton(AF_INET, host, &to.sin_addr) != 1) return -1;
    int s = socket(AF_INET, type, 0);
    if (s < 0) return -1;
    setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    setsockopt(s, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    if (connect(s, (struct sockaddr *) &to, sizeof to) != 0) {
        close(s);
        return -1;
    }
    return s;
}

/* One datagram to the drone at host:port. */
static int send_to_drone(const char *host, int port, const void *data, size_t len) {
    int s = drone_socket(host, port, SOCK_DGRAM);
    if (s < 0) return -1;
    ssize_t sent = send(s, data, len, 0);
    close(s);
    return sent == (ssize_t) len ? 0 : -1;
}

/* A request to the drone at host:port over UDP, or TCP with tcp; the answer's length, -1 without one. */
static int ask_drone(const char *host, int port, int tcp, const char *request, char *answer, size_t size) {
    int s = drone_socket(host, port, tcp ? SOCK_STREAM : SOCK_DGRAM);
    if (s < 0) return -1;
    ssize_t n = -1;
    if (send(s, request, strlen(request), 0) == (ssize_t) strlen(request)) n = recv(s, answer, size - 1, 0);
    close(s);
    answer[n > 0 ? n : 0] = 0;
    return n > 0 ? (int) n : -1;
}

/* Whether the drone at host answers an RTSP request for its stream. */
static int stream_answers(const char *host) {
    char request[128], answer[256];
    snprintf(request, sizeof request, "OPTIONS rtsp://%s:%d/ RTSP/1.0\r\nCSeq: 1\r\n\r\n", host, DRONE_RTSP_PORT);
    return ask_drone(host, DRONE_RTSP_PORT, 1, request, answer, sizeof answer) > 0
            && strncmp(answer, "RTSP/1.0 200", 12) == 0;
}

/* A Java byte[]'s first len bytes to the drone at host:port. */
static int send_array(JNIEnv *env, const char *host, int port, jbyteArray data, jint len) {
    if (data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int result = send_to_drone(host, port, bytes, len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}

/* Replaces a kept global reference. */
static void keep(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value == NULL ? NULL : (*env)->NewGlobalRef(env, value);
}
