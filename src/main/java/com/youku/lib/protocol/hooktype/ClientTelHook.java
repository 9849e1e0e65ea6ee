package com.youku.lib.protocol.hooktype;

import android.app.Application;

import com.youku.branchprotocol.HookInfo;

public class ClientTelHook {

    /**
     * Only device branches carry a service telephone number.
     */
    @HookInfo(hookName = "client_tel", hookType = "default")
    public static String defaultMethod(Application application) {
        return "";
    }
}
