/*
 * Declares the native entry points for on-demand acceleration, whose bodies are supplied through
 * JNI: start with client, device, cache directory, app and extra settings, then stop, pause,
 * resume, URL rewriting, version lookup and string get and set.
 */
package com.youku.youkuacc;

public class NativeYoukuVodAcc {
	public native static int start(String clientId, String deviceId,
			String cacheDir, String appId, String appVer, String ext);

	public native static void stop();
	
	public native static int pause();
	
	public native static int resume();
	
	public native static String PCDNAddress(String url, String type,
			int codeRate, String ext, String token, String playurl);
	
	public native static String getVersion();
	
	public static native String PCDNGet(String input, String format);

	public static native int PCDNSet(String input, String format);
}
