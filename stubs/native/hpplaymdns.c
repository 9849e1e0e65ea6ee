/*
 * Plain stand-in for libhpplaymdns, the native library behind com.hpplay.happyplay.JDNS, which
 * cannot be had. It holds no licence logic and passes no licence: the receiver state is plain (0,
 * never the relicensing state), the device id and name come from the app's preferences and the
 * server-info body is built from them. Loaded by JDNS's own System.loadLibrary("hpplaymdns").
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libhpplaymdns.so stubs/native/hpplaymdns.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* PreferenceManager.getDefaultSharedPreferences(JDNS.appContext) */
static jobject prefs(JNIEnv *env, jobject thiz)
{
	jclass jdns = (*env)->GetObjectClass(env, thiz);
	jfieldID field = (*env)->GetStaticFieldID(env, jdns, "appContext", "Landroid/content/Context;");
	jobject context = (*env)->GetStaticObjectField(env, jdns, field);
	jclass manager = (*env)->FindClass(env, "android/preference/PreferenceManager");
	jmethodID get = (*env)->GetStaticMethodID(env, manager, "getDefaultSharedPreferences",
			"(Landroid/content/Context;)Landroid/content/SharedPreferences;");
	return (*env)->CallStaticObjectMethod(env, manager, get, context);
}

static jstring getString(JNIEnv *env, jobject p, const char *key, const char *def)
{
	jclass c = (*env)->FindClass(env, "android/content/SharedPreferences");
	jmethodID m = (*env)->GetMethodID(env, c, "getString", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallObjectMethod(env, p, m, (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
}

static void putString(JNIEnv *env, jobject p, const char *key, jstring value)
{
	jclass c = (*env)->FindClass(env, "android/content/SharedPreferences");
	jclass e = (*env)->FindClass(env, "android/content/SharedPreferences$Editor");
	jobject editor = (*env)->CallObjectMethod(env, p,
			(*env)->GetMethodID(env, c, "edit", "()Landroid/content/SharedPreferences$Editor;"));
	(*env)->CallObjectMethod(env, editor, (*env)->GetMethodID(env, e, "putString",
			"(Ljava/lang/String;Ljava/lang/String;)Landroid/content/SharedPreferences$Editor;"),
			(*env)->NewStringUTF(env, key), value);
	(*env)->CallBooleanMethod(env, editor, (*env)->GetMethodID(env, e, "commit", "()Z"));
}

/* A system property, read through android.os.SystemProperties; "" when unknown. */
JNIEXPORT jstring JNICALL Java_com_hpplay_happyplay_JDNS_GetFun50(JNIEnv *env, jobject thiz, jstring key)
{
	jclass c = (*env)->FindClass(env, "android/os/SystemProperties");
	if (c == NULL) {
		(*env)->ExceptionClear(env);
		return (*env)->NewStringUTF(env, "");
	}
	jmethodID get = (*env)->GetStaticMethodID(env, c, "get", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, c, get, key, (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jboolean JNICALL Java_com_hpplay_happyplay_JDNS_IsHappyPlay(JNIEnv *env, jobject thiz, jstring model)
{
	return JNI_FALSE;
}

/* State id of the receiver; 68085 would ask for relicensing. */
JNIEXPORT jint JNICALL Java_com_hpplay_happyplay_JDNS_getFun1(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_hpplay_happyplay_JDNS_getFun110(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_hpplay_happyplay_JDNS_getFun120(JNIEnv *env, jobject thiz)
{
	return JNI_FALSE;
}

/* The receiver's device id, a MAC-like string kept in the preferences. */
JNIEXPORT jstring JNICALL Java_com_hpplay_happyplay_JDNS_getFun130(JNIEnv *env, jobject thiz)
{
	jobject p = prefs(env, thiz);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jstring id = getString(env, p, "happyplay_device_id", "");
	if ((*env)->GetStringLength(env, id) == 0) {
		char mac[18];
		int i;
		srand((unsigned) time(NULL) ^ (unsigned) clock());
		strcpy(mac, "02");
		for (i = 0; i < 5; i++)
			sprintf(mac + 2 + i * 3, ":%02X", rand() % 256);
		id = (*env)->NewStringUTF(env, mac);
		putString(env, p, "happyplay_device_id", id);
	}
	return id;
}

JNIEXPORT jstring JNICALL Java_com_hpplay_happyplay_JDNS_getFun132(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "");
}

/* The body of the AirPlay server-info reply. */
JNIEXPORT jstring JNICALL Java_com_hpplay_happyplay_JDNS_getFun2(JNIEnv *env, jobject thiz, jstring client)
{
	jstring id = Java_com_hpplay_happyplay_JDNS_getFun130(env, thiz);
	if (id == NULL)
		return NULL;
	jstring name = getString(env, prefs(env, thiz), "happyplay_name_custom", "");
	const char *idChars = (*env)->GetStringUTFChars(env, id, NULL);
	const char *nameChars = (*env)->GetStringUTFChars(env, name, NULL);
	const char *format = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
			"<plist version=\"1.0\">\r\n<dict>\r\n"
			"\t<key>deviceid</key>\r\n\t<string>%s</string>\r\n"
			"\t<key>features</key>\r\n\t<integer>14839</integer>\r\n"
			"\t<key>model</key>\r\n\t<string>AppleTV2,1</string>\r\n"
			"\t<key>name</key>\r\n\t<string>%s</string>\r\n"
			"\t<key>protovers</key>\r\n\t<string>1.0</string>\r\n"
			"\t<key>srcvers</key>\r\n\t<string>130.14</string>\r\n"
			"</dict>\r\n</plist>\r\n";
	size_t size = strlen(format) + strlen(idChars) + strlen(nameChars) + 1;
	char *body = malloc(size);
	snprintf(body, size, format, idChars, nameChars);
	(*env)->ReleaseStringUTFChars(env, id, idChars);
	(*env)->ReleaseStringUTFChars(env, name, nameChars);
	jstring result = (*env)->NewStringUTF(env, body);
	free(body);
	return result;
}

/* Non-zero when AirPlay is switched on (AllCast.setAirPlaySwitch). */
JNIEXPORT jint JNICALL Java_com_hpplay_happyplay_JDNS_getFun3(JNIEnv *env, jobject thiz, jstring client)
{
	jobject p = prefs(env, thiz);
	if ((*env)->ExceptionCheck(env))
		return 0;
	jclass c = (*env)->FindClass(env, "android/content/SharedPreferences");
	jmethodID m = (*env)->GetMethodID(env, c, "getBoolean", "(Ljava/lang/String;Z)Z");
	return (*env)->CallBooleanMethod(env, p, m, (*env)->NewStringUTF(env, "happyplay_airplay_enabled"), JNI_TRUE) ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_hpplay_happyplay_JDNS_setFun131(JNIEnv *env, jobject thiz, jstring mac, jstring path)
{
}

JNIEXPORT void JNICALL Java_com_hpplay_happyplay_JDNS_setFun26(JNIEnv *env, jobject thiz, jbyte platId)
{
}
