/*
 * Default switch_3d hook: each call creates a new Switch3DFactory.DefaultSwitch3D rather than
 * sharing one instance.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.lib.switch3d.Switch3D;
import com.youku.lib.switch3d.Switch3DFactory;

public class Switch3DHook {

    @HookInfo(hookName = "switch_3d", hookType = "default")
    public static Switch3D defaultMethod() {
        return new Switch3DFactory.DefaultSwitch3D();
    }
}
