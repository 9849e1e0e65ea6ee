package com.hpplay.happyplay;

/** Build channel of the receiver: channel name and the fixed-port flag (1) of OEM builds. */
public final class BuildChannel {
	public static String channel = "";
	public static int flag = 0;
}
