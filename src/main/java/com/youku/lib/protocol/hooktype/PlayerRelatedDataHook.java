/*
 * Two static hook methods are registered under the hook name "player_related_data" with @HookInfo:
 * the "default" variant logs its call and returns false, and the "kangjia" variant logs its call
 * and returns true.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.logger.utils.Logger;

public class PlayerRelatedDataHook {
    private static final String TAG = PlayerRelatedDataHook.class.getSimpleName();

    @HookInfo(hookName = "player_related_data", hookType = "default")
    public static boolean defaultMethod() {
        Logger.d(TAG, "defaultMethod");
        return false;
    }

    @HookInfo(hookName = "player_related_data", hookType = "kangjia")
    public static boolean kangjiaMethod() {
        Logger.d(TAG, "kangjiaMethod");
        return true;
    }
}
