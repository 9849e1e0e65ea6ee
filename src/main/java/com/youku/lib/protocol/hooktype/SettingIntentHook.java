/*
 * Default setting_intent hook: it builds a new Intent for the platform's Settings.ACTION_SETTINGS
 * action on every call.
 */
package com.youku.lib.protocol.hooktype;

import android.content.Intent;

import com.youku.branchprotocol.HookInfo;

public class SettingIntentHook {

    /**
     * The system settings screen.
     */
    @HookInfo(hookName = "setting_intent", hookType = "default")
    public static Intent defaultMethod() {
        return new Intent(android.provider.Settings.ACTION_SETTINGS);
    }
}
