/*
 * Two @HookInfo variants of the "video_format_4_play_url" hook each log their call and return a
 * comma-separated list; the "k1s" list is the "default" list without its final entry, 9.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.logger.utils.Logger;

public class VideoFormat4PlayUrlHook {
    private static final String TAG = VideoFormat4PlayUrlHook.class.getSimpleName();

    @HookInfo(hookName = "video_format_4_play_url", hookType = "default")
    public static String defaultMethod() {
        Logger.d(TAG, "defaultMethod");
        return "1,5,6,7,8,9";
    }

    @HookInfo(hookName = "video_format_4_play_url", hookType = "k1s")
    public static String k1sMethod() {
        Logger.d(TAG, "k1sMethod");
        return "1,5,6,7,8";
    }
}
