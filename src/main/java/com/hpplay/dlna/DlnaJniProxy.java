/*
 * Static bridge to the native "platinum-jni" renderer library, which is loaded when the class
 * initializes.
 */
package com.hpplay.dlna;

public class DlnaJniProxy {
	
	static{
		System.loadLibrary("platinum-jni");
	}
	
	public static native boolean responseGenaEvent(int event_id, String st1, String st2);
	/**
	 * The flag argument is ignored, and null strings become empty strings before the native call.
	 */
	public static boolean responseGenaEvent(int event_id, String st1, String st2, int flag){
		return responseGenaEvent(event_id, st1==null?"":st1, st2==null?"":st2);
	}
	
	public static native int startMediaRender(String friendlyname, String uuid);
	public static int startMediaRender(String friendlyname, String uuid, int flag){
		return startMediaRender(friendlyname==null?"":friendlyname, uuid==null?"":uuid);
	}
	
	public static native int stopMediaRender();
	
	public static native boolean enableLogPrint(boolean enable);

}
