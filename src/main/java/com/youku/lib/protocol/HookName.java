/*
 * Hook names that BranchHookManager uses both as keys into the protocol's hooks map and as the
 * name argument of HookManager.excute.
 */
package com.youku.lib.protocol;

public class HookName {

	/**
	 * 
	 * 一些hook的名字
	 */
	public final static String SETTINGINTENT = "setting_intent";

	public final static String MEMBER_FILTER_URL_PARAMS = "member_filter_url_params";

	public final static String CLIENT_TEL = "client_tel";

	public final static String CLIENT_PROVIDE_MESSAGE = "client_provide_message";

	public final static String WETHER_SNED_STICKY_INTENT = "wether_send_sticky_intent";

	public final static String SWITCH_3D = "switch_3d";

	public final static String SAVE_VERSION_TO_SYSTEM = "save_version_to_system";
	
	public final static String VIDEO_FORMAT_4_PLAY_URL = "video_format_4_play_url";
	
	/**
	 * Each value must match the key in the protocol's hooks map; otherwise the lookup returns null
	 * and the default branch runs.
	 */
	public final static String PLAYER_RELATED_DATA = "player_related_data";
}
