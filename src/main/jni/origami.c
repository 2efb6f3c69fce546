/*
 * The area checker's pixel count: how many pixels of the checker's black-and-white bitmap are
 * white (not black). The bitmap is read through Java calls (getWidth, getHeight, getPixels), so
 * the same source works on a device and under a JVM host.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL
Java_by_briretor_paperama_checker_NativeAreaChecker_calculate(JNIEnv *env, jobject self,
        jobject bitmap) {
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    jint width = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if (width <= 0 || height <= 0) {
        return 0;
    }
    jintArray row = (*env)->NewIntArray(env, width);
    jint *pixels = malloc(sizeof(jint) * (size_t) width);
    jint count = 0;
    for (jint y = 0; y < height; y++) {
        (*env)->CallVoidMethod(env, bitmap, getPixels, row, 0, width, 0, y, width, 1);
        if ((*env)->ExceptionCheck(env)) {
            break;
        }
        (*env)->GetIntArrayRegion(env, row, 0, width, pixels);
        for (jint x = 0; x < width; x++) {
            if ((pixels[x] & 0xFFFFFF) != 0) {
                count++;
            }
        }
    }
    free(pixels);
    (*env)->DeleteLocalRef(env, row);
    return count;
}
