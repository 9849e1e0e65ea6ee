package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;

public class WetherSaveVersionToSystemHook {

    /**
     * Only device branches save the version to the system.
     */
    @HookInfo(hookName = "save_version_to_system", hookType = "default")
    public static void defaultMethod() {
    }
}
