/*
 * Stand-in for the native library test-jni that VideoRunner and VideoDownloader load.
 * Both native methods give the Vimeo access token, read from the environment variable
 * VIMEO_ACCESS_TOKEN (an empty string when it is unset); no token is kept here.
 */
#include <jni.h>
#include <stdlib.h>

static jstring access_token(JNIEnv *env) {
    const char *token = getenv("VIMEO_ACCESS_TOKEN");
    return (*env)->NewStringUTF(env, token != NULL ? token : "");
}

JNIEXPORT jstring JNICALL
Java_co_galtemex_galtemex_common_VideoDownloader_invoke(JNIEnv *env, jobject self) {
    return access_token(env);
}

JNIEXPORT jstring JNICALL
Java_co_galtemex_galtemex_common_VideoRunner_video(JNIEnv *env, jobject self) {
    return access_token(env);
}
