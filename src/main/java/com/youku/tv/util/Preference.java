/*
 * Wraps the application's static preference accessors with fixed keys, giving typed getters and
 * setters for the last app version, a multiscreen-clicked flag, a first-launch flag and two
 * beacon-fire values. Each getter reads the same key its paired setter writes.
 */
package com.youku.tv.util;

import com.youku.lib.YoukuTVBaseApplication;

public class Preference {
	
	private static final String PREFERENCE_USER_HAS_CLICKED_MULTISCREEN = "userHasClickedMultiScreen";
	
	private static final String PREFERENCE_LAST_APP_VERSION = "lastAppVersion";
	
	private static final String TAG_IS_FIRST_LAUNCH = "isFirstLauch";
	
	private static final String PREF_BEACONFIRE_MD5 = "beacon_fire_md5";
    private static final String PREF_BEACONFIRE_HAS_INSTALLED = "beacon_fire_has_installed";
    
    /**
     * Returns 0 when no version has been stored yet, so callers can tell a first stored version
     * from a later one.
     */
    public static int getLastAppVersion() {
		return YoukuTVBaseApplication.getPreferenceInt(PREFERENCE_LAST_APP_VERSION, 0);
	}
	
	public static void setLastAppVersion(int versionCode) {
		YoukuTVBaseApplication.putPreferenceInt(PREFERENCE_LAST_APP_VERSION, versionCode);
	}
	
	public static boolean hasClickedMultiscreen() {
		return YoukuTVBaseApplication.getPreferenceBoolean(PREFERENCE_USER_HAS_CLICKED_MULTISCREEN, false);
	}
	
	/**
	 * One-way flag: it only ever writes true, and nothing here writes it back to false.
	 */
	public static void setHasClickMultiscreen() {
		YoukuTVBaseApplication.putPreferenceBoolean(PREFERENCE_USER_HAS_CLICKED_MULTISCREEN, true);
	}

	/**
	 * Defaults to true, so a fresh install reads as a first launch until setHasLaunch stores
	 * false.
	 */
	public static boolean isFirstLaunch() {
		return YoukuTVBaseApplication.getPreferenceBoolean(TAG_IS_FIRST_LAUNCH, true);
	}
	
	public static void setHasLaunch() {
		YoukuTVBaseApplication.putPreferenceBoolean(TAG_IS_FIRST_LAUNCH, false);
	}

    public static void setBeaconFireMd5(String md5) {
        YoukuTVBaseApplication.putPreferenceString(PREF_BEACONFIRE_MD5, md5);
    }

    /**
     * Returns an empty string when no checksum has been stored.
     */
    public static String getBeaconFireMd5() {
        return YoukuTVBaseApplication.getPreferenceString(PREF_BEACONFIRE_MD5, "");
    }

    public static void setBeaconFireHasInstall(boolean value) {
        YoukuTVBaseApplication.putPreferenceBoolean(PREF_BEACONFIRE_HAS_INSTALLED, value);
    }

    /**
     * Unlike the other getters, this uses the accessor overload with no default argument, so the
     * value for a missing key comes from that overload.
     */
    public static boolean getBeaconFireHasInstall() {
        return YoukuTVBaseApplication.getPreferenceBoolean(PREF_BEACONFIRE_HAS_INSTALLED);
    }
}
