package com.youku.lib.switch3d;

import android.app.Activity;

import com.youku.lib.protocol.BranchHookManager;

/**
 * Gives the Switch3D of this device's branch (BranchHookManager's switch_3d hook).
 */
public class Switch3DFactory {

    public static Switch3D createSwitch3d(Activity activity) {
        return BranchHookManager.executeSwitch3D(activity.getApplication());
    }

    /**
     * Stand-in for a TV without a 3D mode to switch: the video is shown as it comes, so enabling
     * reports false.
     */
    public static class DefaultSwitch3D implements Switch3D {
        @Override
        public boolean enable3D(Format3D format) {
            return false;
        }

        @Override
        public void disable3D() {
        }
    }
}
