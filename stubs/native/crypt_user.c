/* Stand-in for the app's native library libcrypt_user (not in the project): Crypto.getKey for the host JVM. */
#include <jni.h>
#include <errno.h>
#include <sys/random.h>

/* Fills outBuffer with bytes from the OS's secure random source. */
JNIEXPORT void JNICALL Java_com_galtetor_core_io_Crypto_getKey(JNIEnv *env, jclass cls, jbyteArray outBuffer) {
    jsize len = (*env)->GetArrayLength(env, outBuffer);
    jbyte *buf = (*env)->GetByteArrayElements(env, outBuffer, NULL);
    if (buf == NULL) {
        return;
    }
    jsize done = 0;
    while (done < len) {
        ssize_t n = getrandom(buf + done, (size_t) (len - done), 0);
        if (n < 0) {
            if (errno == EINTR) {
                continue;
            }
            (*env)->ReleaseByteArrayElements(env, outBuffer, buf, JNI_ABORT);
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "getrandom failed");
            return;
        }
        done += (jsize) n;
    }
    (*env)->ReleaseByteArrayElements(env, outBuffer, buf, 0);
}
