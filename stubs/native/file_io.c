/* Stand-in for the app's native library libfile_io (not in the project): FileIO's checks for the host JVM. */
#include <jni.h>
#include <errno.h>
#include <string.h>
#include <sys/stat.h>

/* stat() on the path; 0 on success, else errno. */
static int stat_path(JNIEnv *env, jstring filename, struct stat *st) {
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    if (path == NULL) {
        return ENOMEM;
    }
    int err = stat(path, st) == 0 ? 0 : errno;
    (*env)->ReleaseStringUTFChars(env, filename, path);
    return err;
}

/* 0 if S_ISREG, -1 if not, else errno. */
JNIEXPORT jint JNICALL Java_com_galtetor_core_io_FileIO_isFile(JNIEnv *env, jclass cls, jstring filename) {
    struct stat st;
    int err = stat_path(env, filename, &st);
    if (err != 0) {
        return err;
    }
    return S_ISREG(st.st_mode) ? 0 : -1;
}

/* 0 if the path exists, else errno. */
JNIEXPORT jint JNICALL Java_com_galtetor_core_io_FileIO_fileExists(JNIEnv *env, jclass cls, jstring filename) {
    struct stat st;
    return stat_path(env, filename, &st);
}

/* {errno, size}; size valid only when errno is 0. */
JNIEXPORT jlongArray JNICALL Java_com_galtetor_core_io_FileIO_fileSize(JNIEnv *env, jclass cls, jstring filename) {
    struct stat st;
    jlong result[2];
    result[0] = stat_path(env, filename, &st);
    result[1] = result[0] == 0 ? (jlong) st.st_size : 0;
    jlongArray out = (*env)->NewLongArray(env, 2);
    if (out != NULL) {
        (*env)->SetLongArrayRegion(env, out, 0, 2, result);
    }
    return out;
}

JNIEXPORT jstring JNICALL Java_com_galtetor_core_io_FileIO_strerror(JNIEnv *env, jclass cls, jint err) {
    return (*env)->NewStringUTF(env, strerror(err));
}
