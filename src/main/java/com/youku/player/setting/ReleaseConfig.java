/*
 * Holds build switches as compile-time constants plus a few mutable static flags that
 * initDebugAndOfficial overwrites at run time. Reads of the mutable flags depend on whether and
 * when that method has run.
 */
package com.youku.player.setting;

public class ReleaseConfig {
	
	public static final String PLAYER_SDK_CORE_VERSION = "2.0.0.000";
	
	public static final String PLAYER_SDK_WHITE_LIST_VERSION = "2.0.0";
	
	public static final String PLAYER_SDK_CORE_CHILD_VERSION = ".000";
		
	public static final boolean PLAYER_SDK_INNER_TEST_SWITCH = false;
	
	public static final boolean PLAYER_SDK_SO_UPLOAD_SWITCH = false;

	public static final boolean PLAYER_SDK_MID_ADVERT_SWITCH = true;

	public static final boolean TOGGLE_ACC = true;

	public static final boolean TOGGLE_PLAYER_AUTHR = false;

	public static final boolean TOGGLE_STATIC_FROM_PACKAGE_NAME = true;

	/**
	 * Not final, so any code can reassign these; unlike the constants above, their values are not
	 * inlined into callers at compile time.
	 */
	public static boolean PLAYER_VR_DECODE_TYPE_SYSTEM = false;

	public static boolean PLAYER_DECODE_TYPE_SYSTEM = false;

	public static boolean PLAYER_SDK_CORE_OFFICIAL_DOMAIN = true;

	public static boolean PLAYER_SDK_CORE_LOG_OPEN = true;

    public static boolean PLAYER_SDK_HOST_CIBN = true;

    /**
     * Sets all three flags on every call. test_domain is inverted: passing true sets
     * PLAYER_SDK_CORE_OFFICIAL_DOMAIN to false, and passing false sets it to true.
     */
    public static void initDebugAndOfficial(boolean open_log, boolean test_domain, boolean use_cibn) {
        if (open_log) {
            PLAYER_SDK_CORE_LOG_OPEN = true;
        } else {
            PLAYER_SDK_CORE_LOG_OPEN = false;
        }

        if (test_domain) {
            PLAYER_SDK_CORE_OFFICIAL_DOMAIN = false;
        } else {
            PLAYER_SDK_CORE_OFFICIAL_DOMAIN = true;
        }

        if (use_cibn) {
            PLAYER_SDK_HOST_CIBN = true;
        } else {
            PLAYER_SDK_HOST_CIBN = false;
        }
    }
}
