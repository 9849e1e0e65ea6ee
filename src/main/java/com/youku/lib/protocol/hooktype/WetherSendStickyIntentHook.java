/*
 * Supplies the default for the hook named wether_send_sticky_intent, which returns false.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;

public class WetherSendStickyIntentHook {

    @HookInfo(hookName = "wether_send_sticky_intent", hookType = "default")
    public static boolean defaultMethod() {
        return false;
    }
}
