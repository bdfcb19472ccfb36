/*
 * Stand-in for the native library "decode" (libdecode.so) used by
 * com.eltaza.OTRDecoder.decoder.CDecoder. The real native decoder library
 * cannot be had here, so this small JNI library only checks the file header,
 * reports progress, builds the request code and never decodes anything.
 */
#define _FILE_OFFSET_BITS 64
#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jclass g_class = NULL;
static jmethodID g_callback = NULL;

/* base name (with .otrkey) of the last checked file, used by getRequest */
static char *g_last_file = NULL;

/* Copies a Java string into a malloc'ed C string ("" for null). */
static char *dup_jstring(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;

    if (s == NULL) {
        return strdup("");
    }
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL) {
        return NULL;
    }
    copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static void report_progress(JNIEnv *env, int percent)
{
    if (g_class != NULL && g_callback != NULL) {
        (*env)->CallStaticVoidMethod(env, g_class, g_callback, (jint)percent);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
        }
    }
}

/* Appends s to buf at *len, percent-encoding all but A-Z a-z 0-9 - _ . ~ */
static size_t url_encode(char *buf, size_t len, const char *s)
{
    static const char hex[] = "0123456789ABCDEF";
    const unsigned char *p;

    for (p = (const unsigned char *)s; *p != '\0'; ++p) {
        if ((*p >= 'A' && *p <= 'Z') || (*p >= 'a' && *p <= 'z') ||
            (*p >= '0' && *p <= '9') ||
            *p == '-' || *p == '_' || *p == '.' || *p == '~') {
            buf[len++] = (char)*p;
        } else {
            buf[len++] = '%';
            buf[len++] = hex[*p >> 4];
            buf[len++] = hex[*p & 0x0F];
        }
    }
    buf[len] = '\0';
    return len;
}

JNIEXPORT void JNICALL
Java_com_eltaza_OTRDecoder_decoder_CDecoder_initIDs(JNIEnv *env, jclass cls)
{
    if (g_class == NULL) {
        g_class = (jclass)(*env)->NewGlobalRef(env, cls);
    }
    g_callback = (*env)->GetStaticMethodID(env, cls, "callback", "(I)V");
}

JNIEXPORT jstring JNICALL
Java_com_eltaza_OTRDecoder_decoder_CDecoder_getRequest(JNIEnv *env, jclass cls,
        jstring email, jstring pw, jstring coding)
{
    char *e = dup_jstring(env, email);
    char *p = dup_jstring(env, pw);
    char *c = dup_jstring(env, coding);
    const char *f = (g_last_file != NULL) ? g_last_file : "";
    char *buf = NULL;
    jstring result = NULL;
    size_t len;

    (void)cls;
    if (e != NULL && p != NULL && c != NULL) {
        /* each encoded byte takes at most 3 chars */
        buf = malloc(3 * (strlen(e) + strlen(p) + strlen(f)) + strlen(c) + 16);
    }
    if (buf != NULL) {
        len = 0;
        memcpy(buf + len, "E=", 2); len += 2;
        len = url_encode(buf, len, e);
        memcpy(buf + len, "&P=", 3); len += 3;
        len = url_encode(buf, len, p);
        memcpy(buf + len, "&F=", 3); len += 3;
        len = url_encode(buf, len, f);
        memcpy(buf + len, c, strlen(c)); len += strlen(c);
        buf[len++] = '&';
        buf[len] = '\0';
        result = (*env)->NewStringUTF(env, buf);
    }
    free(buf);
    free(e);
    free(p);
    free(c);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_eltaza_OTRDecoder_decoder_CDecoder_checkOTRFile(JNIEnv *env, jclass cls,
        jstring fileSrc, jboolean verify, jboolean debug, jstring folderDst, jlong fileSize)
{
    char *src = dup_jstring(env, fileSrc);
    char *dst = dup_jstring(env, folderDst);
    const char *error = NULL;
    char header[10];
    char *buf = NULL;
    jstring result;
    FILE *fp = NULL;
    long long size = 0;

    (void)cls;
    (void)debug;
    (void)fileSize;
    if (src == NULL || dst == NULL) {
        error = "Error: Memory error while file checking!";
    } else if (src[0] == '\0' || (fp = fopen(src, "rb")) == NULL) {
        error = "Error: The input file can't be opened!";
    } else if (fread(header, 1, sizeof header, fp) != sizeof header ||
               memcmp(header, "OTRKEYFILE", sizeof header) != 0) {
        error = "Error: The file is not an otrkey file!";
    } else if (fseeko(fp, 0, SEEK_END) != 0 || (size = ftello(fp)) < 0) {
        error = "Error: The input file can't be read!";
    } else if (verify) {
        char chunk[65536];
        long long done = 0;
        size_t n;
        int last = 0;

        rewind(fp);
        report_progress(env, 0);
        while ((n = fread(chunk, 1, sizeof chunk, fp)) > 0) {
            int percent;

            done += (long long)n;
            percent = (size > 0) ? (int)(done * 100 / size) : 100;
            if (percent > 100) {
                percent = 100;
            }
            if (percent != last && percent < 100) {
                report_progress(env, percent);
                last = percent;
            }
        }
        report_progress(env, 100);
    }
    if (fp != NULL) {
        fclose(fp);
    }

    if (error == NULL) {
        const char *base = strrchr(src, '/');
        size_t base_len;
        size_t name_len;

        base = (base != NULL) ? base + 1 : src;
        base_len = strlen(base);
        name_len = base_len;
        if (name_len >= 7 && strcmp(base + name_len - 7, ".otrkey") == 0) {
            name_len -= 7;
        }

        free(g_last_file);
        g_last_file = strdup(base);

        buf = malloc(strlen(dst) + base_len + 128);
        if (buf == NULL) {
            error = "Error: Memory error while file checking!";
        } else {
            int off = sprintf(buf, "File is OK. Its size is %lld bytes.&strId:file_ok_size File path: %s/",
                              size, dst);
            memcpy(buf + off, base, name_len);
            buf[off + name_len] = '\0';
        }
    }

    result = (*env)->NewStringUTF(env, (error != NULL) ? error : buf);
    free(buf);
    free(src);
    free(dst);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_eltaza_OTRDecoder_decoder_CDecoder_decodeFile(JNIEnv *env, jclass cls,
        jstring responseCode)
{
    (void)cls;
    (void)responseCode;
    return (*env)->NewStringUTF(env, "Error: This decoder holds no key, nothing was decoded!");
}
