/* Stand-in for the app's native library libcrypt_user (not in the project): Crypto.getKey for the host JVM. */
#include <jni.h>

/*
 * The library hands out one static key, the same on every call and in every process: anonymous key files
 * (KeyType.ANONYMOUS), the lock password and legacy key files are enciphered with it and read back later,
 * and FrontDoorActivity reports whether the vault key equals it. The stand-in's own key follows.
 */
static const jbyte STATIC_KEY[32] = {
    0x5b, 0x1e, 0x93, 0x27, (jbyte) 0xc4, 0x0d, 0x6a, (jbyte) 0xf1, 0x38, (jbyte) 0x82, 0x4f, (jbyte) 0xd9, 0x16, 0x7c, (jbyte) 0xa5, 0x60,
    (jbyte) 0xe3, 0x09, 0x54, (jbyte) 0xbe, 0x21, (jbyte) 0x8f, 0x72, 0x3d, (jbyte) 0xca, 0x45, (jbyte) 0x98, 0x13, 0x6e, (jbyte) 0xb7, 0x2c, (jbyte) 0xf0
};

/* Fills outBuffer with the static key (as many of its bytes as fit). */
JNIEXPORT void JNICALL Java_com_galtetor_core_io_Crypto_getKey(JNIEnv *env, jclass cls, jbyteArray outBuffer) {
    jsize len = (*env)->GetArrayLength(env, outBuffer);
    (*env)->SetByteArrayRegion(env, outBuffer, 0, len < 32 ? len : 32, STATIC_KEY);
}
