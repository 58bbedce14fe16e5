/*
 * Stand-in of libVoiceConfig, the sound-wave Wi-Fi configuration engine (jnis.voiceConfig.VoiceConfigJni),
 * which can't be had. Its tone plan is this file's own, not a camera firmware's.
 * Encoder (the phone): each symbol is one pure tone of `duration` ms at the sample rate given to Init,
 * signed 16-bit little-endian mono. Nibble k (0..15) sounds at 1000 + 200 k Hz, the start flag at 4200 Hz
 * (two symbols long, GenFlag), the end of a message at 4400 Hz (after the last group of Gen16).
 * Decoder (the camera): InputData takes such PCM, finds the flag, reads one symbol per window with Goertzel
 * filters (a tone's power against the window's energy) and, at the end tone, packs the nibbles two by two into
 * bytes that GetResult hands out once. Init's ffn (the real engine's FFT size) is not needed here.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FLAG 16
#define END 17
#define TONES 18

static int rate = 16000, sym = 1600;           /* sample rate, samples per symbol */
static short *frame; static int frameLen;      /* last generated frame, in samples */
static short *in; static int inLen, inCap, pos, synced, odd = -1;
static unsigned char nib[8192]; static int nibLen;
static unsigned char result[4096]; static int resultLen;

static void addTone(int t) {
    double f = 1000.0 + 200.0 * t;
    for (int i = 0; i < sym; i++)
        frame[frameLen++] = (short) (12000.0 * sin(2.0 * M_PI * f * i / rate));
}

/* index of the strongest tone in in[p .. p+sym), and how much of the window it fills (1: all of it) */
static int strongest(int p, double *share) {
    double best = 0, sum = 0;
    int bi = -1;
    for (int i = 0; i < sym; i++) sum += (double) in[p + i] * in[p + i];
    for (int t = 0; t < TONES; t++) {
        double c = 2.0 * cos(2.0 * M_PI * (1000.0 + 200.0 * t) / rate), s1 = 0, s2 = 0;
        for (int i = 0; i < sym; i++) {
            double s0 = in[p + i] + c * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        double pw = s1 * s1 + s2 * s2 - c * s1 * s2;
        if (pw > best) { best = pw; bi = t; }
    }
    *share = sum > 1e3 * sym ? best / (sum * sym / 2) : 0;
    return bi;
}

static void decode(void) {
    double share;
    while (pos + sym <= inLen) {
        int t = strongest(pos, &share);
        if (!synced) {
            if (t == FLAG && share > 0.95) { synced = 1; nibLen = 0; pos += 2 * sym; }
            else pos += sym / 16;
            continue;
        }
        pos += sym;
        if (share < 0.5 || t == FLAG) { synced = 0; continue; }
        if (t < 16) {
            if (nibLen < (int) sizeof nib) nib[nibLen++] = (unsigned char) t;
        } else {
            resultLen = nibLen / 2;
            for (int i = 0; i < resultLen; i++) result[i] = (unsigned char) (nib[2 * i] << 4 | nib[2 * i + 1]);
            synced = 0;
        }
    }
    if (pos >= inLen) {                         /* keep only what is not read yet */
        pos -= inLen;
        inLen = 0;
    } else if (pos > 0) {
        memmove(in, in + pos, (size_t) (inLen - pos) * sizeof(short));
        inLen -= pos;
        pos = 0;
    }
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_Init(JNIEnv *env, jclass c, jstring workDir,
        jint sampleRate, jint ffn, jint duration) {
    rate = sampleRate;
    sym = sampleRate * duration / 1000;
    free(frame);
    frame = malloc((size_t) sym * 16 * sizeof(short));
    frameLen = inLen = pos = synced = nibLen = resultLen = 0;
    odd = -1;
    return frame ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_GenFlag(JNIEnv *env, jclass c) {
    frameLen = 0;
    addTone(FLAG);
    addTone(FLAG);
    return 0;
}

/* count nibbles of data, then the end tone when last is 1 */
JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_Gen16(JNIEnv *env, jclass c, jbyteArray data,
        jint count, jint last) {
    jbyte d[15];
    if (count > 15) count = 15;
    (*env)->GetByteArrayRegion(env, data, 0, count, d);
    frameLen = 0;
    for (int i = 0; i < count; i++) addTone(d[i] & 15);
    if (last) addTone(END);
    return 0;
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_GetFrameLength(JNIEnv *env, jclass c) {
    return frameLen * 2;
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_GetFrameData(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    int n = len < frameLen * 2 ? len : frameLen * 2;
    jbyte *b = malloc((size_t) n + 1);
    for (int i = 0; i < n; i++) b[i] = (jbyte) (i % 2 ? frame[i / 2] >> 8 : frame[i / 2] & 0xff);
    (*env)->SetByteArrayRegion(env, data, 0, n, b);
    free(b);
    return n;
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_InputData(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    jbyte *b = malloc((size_t) len + 1);
    (*env)->GetByteArrayRegion(env, data, 0, len, b);
    if (inLen + len / 2 + 1 > inCap) {
        inCap = inLen + len / 2 + 1 + 65536;
        in = realloc(in, (size_t) inCap * sizeof(short));
    }
    for (int i = 0; i < len; i++) {
        if (odd < 0) { odd = (unsigned char) b[i]; continue; }
        in[inLen++] = (short) (odd | b[i] << 8);
        odd = -1;
    }
    free(b);
    decode();
    return resultLen;
}

JNIEXPORT jint JNICALL Java_jnis_voiceConfig_VoiceConfigJni_GetResult(JNIEnv *env, jclass c, jbyteArray data,
        jint len) {
    int n = len < resultLen ? len : resultLen;
    (*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *) result);
    resultLen = 0;
    return n;
}
