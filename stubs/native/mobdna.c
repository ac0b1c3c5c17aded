/*
 * Stand-in for the native mobdna library, which cannot be had.
 * JNI for com.reyun.mobdna.MobMain:
 *   a1(Context): stores the device's unique id through wdss(103, wdgv(103)) when it is a String.
 *   cl(): does nothing.
 *   d1(int[]): the ints joined with ",".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_reyun_mobdna_MobMain_a1(JNIEnv *env, jclass cls, jobject context)
{
    (void) context;
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/reyun/mobdna/MobMain;");
    if (getInstance == NULL) {
        return;
    }
    jobject main = (*env)->CallStaticObjectMethod(env, cls, getInstance);
    if ((*env)->ExceptionCheck(env) || main == NULL) {
        return;
    }
    jmethodID wdgv = (*env)->GetMethodID(env, cls, "wdgv", "(I)Ljava/lang/Object;");
    jmethodID wdss = (*env)->GetMethodID(env, cls, "wdss", "(ILjava/lang/String;)V");
    if (wdgv == NULL || wdss == NULL) {
        return;
    }
    jobject value = (*env)->CallObjectMethod(env, main, wdgv, (jint) 103);
    if ((*env)->ExceptionCheck(env) || value == NULL) {
        return;
    }
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if (string != NULL && (*env)->IsInstanceOf(env, value, string)) {
        (*env)->CallVoidMethod(env, main, wdss, (jint) 103, (jstring) value);
    }
}

JNIEXPORT void JNICALL Java_com_reyun_mobdna_MobMain_cl(JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
}

JNIEXPORT jstring JNICALL Java_com_reyun_mobdna_MobMain_d1(JNIEnv *env, jclass cls, jintArray list)
{
    (void) cls;
    if (list == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    jsize n = (*env)->GetArrayLength(env, list);
    jint *ints = (*env)->GetIntArrayElements(env, list, NULL);
    if (ints == NULL) {
        return NULL;
    }
    /* Each int takes at most 11 characters plus a comma. */
    char *text = malloc((size_t) n * 12 + 1);
    if (text == NULL) {
        (*env)->ReleaseIntArrayElements(env, list, ints, JNI_ABORT);
        return NULL;
    }
    size_t len = 0;
    text[0] = '\0';
    for (jsize i = 0; i < n; i++) {
        len += (size_t) sprintf(text + len, i == 0 ? "%d" : ",%d", (int) ints[i]);
    }
    (*env)->ReleaseIntArrayElements(env, list, ints, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}
