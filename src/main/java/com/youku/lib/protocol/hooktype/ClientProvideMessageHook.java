/*
 * Default client_provide_message hook: it takes the application and returns an empty string, so no
 * provider message text is supplied.
 */
package com.youku.lib.protocol.hooktype;

import android.app.Application;

import com.youku.branchprotocol.HookInfo;

public class ClientProvideMessageHook {

    /**
     * Only device branches carry a provider message.
     */
    @HookInfo(hookName = "client_provide_message", hookType = "default")
    public static String defaultMethod(Application application) {
        return "";
    }
}
