/*
 * Default member_filter_url_params hook: it takes no inputs and returns the constant 1.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;

public class MemberFilterURLParamsHook {

    @HookInfo(hookName = "member_filter_url_params", hookType = "default")
    public static int defaultMethod() {
        return 1;
    }
}
