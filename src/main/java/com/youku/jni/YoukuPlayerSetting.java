package com.youku.jni;

/** How the native player renders: 0 through the surface it is given. */
public class YoukuPlayerSetting {

	public static int getRenderType() {
		return 0;
	}
}
