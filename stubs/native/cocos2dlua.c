/*
 * Stand-in for the Cocos2d-x engine's native library libcocos2dlua: TankActivity's two natives
 * log, under the tag "Native", that they were called.
 */
#include <jni.h>

static void say(JNIEnv *env, const char *what) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Native"),
                                (*env)->NewStringUTF(env, what));
}

JNIEXPORT void JNICALL Java_com_st_tank_TankActivity_exitGame(JNIEnv *env, jclass cls) {
    say(env, "exitGame");
}

JNIEXPORT void JNICALL Java_com_st_tank_TankActivity_restartGame(JNIEnv *env, jclass cls) {
    say(env, "restartGame");
}
