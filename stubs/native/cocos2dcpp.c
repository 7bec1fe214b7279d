/* Stands in for the cocos2d-x engine's native side (libcocos2dcpp.so): the callbacks that
 * com.renvomex.girl.smcdHelper declares; each prints that it was called and with what. */
#include <jni.h>
#include <stdio.h>

static void called(const char *name, const char *arg)
{
	printf("cocos2dcpp: smcdHelper.%s(%s)\n", name, arg);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_InitEndCallback(JNIEnv *env, jclass cls)
{
	called("InitEndCallback", "");
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_LoginSuccEndCallback(JNIEnv *env, jclass cls, jstring muid)
{
	const char *s = muid ? (*env)->GetStringUTFChars(env, muid, NULL) : NULL;
	called("LoginSuccEndCallback", s ? s : "null");
	if (s)
		(*env)->ReleaseStringUTFChars(env, muid, s);
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_PaySuccess(JNIEnv *env, jclass cls)
{
	called("PaySuccess", "");
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_ShareSuccess(JNIEnv *env, jclass cls)
{
	called("ShareSuccess", "");
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_LeavePlatformCallBack(JNIEnv *env, jclass cls)
{
	called("LeavePlatformCallBack", "");
}

JNIEXPORT void JNICALL Java_com_renvomex_girl_smcdHelper_exitApp(JNIEnv *env, jclass cls)
{
	called("exitApp", "");
}
