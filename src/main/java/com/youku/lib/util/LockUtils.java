/*
 * Stores and reads the children-lock password as a plain preference string under one fixed key,
 * which the setter and the getter share.
 */
package com.youku.lib.util;

import com.youku.lib.YoukuTVBaseApplication;

/**
 * The children-lock password, kept in the app's preferences.
 */
public class LockUtils {

    private static final String KEY_CHILD_LOCK_PASSWD = "child_lock_passwd";

    public static void setChildlockPasswd(String passwd) {
        YoukuTVBaseApplication.putPreferenceString(KEY_CHILD_LOCK_PASSWD, passwd);
    }

    public static String getChildLockPasswd() {
        // A password that was never set reads as the empty string.
        return YoukuTVBaseApplication.getPreferenceString(KEY_CHILD_LOCK_PASSWD, "");
    }
}
