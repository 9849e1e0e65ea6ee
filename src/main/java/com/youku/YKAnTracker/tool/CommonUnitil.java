package com.youku.YKAnTracker.tool;

import android.content.Context;

/**
 * The device ids that go into every request; kept by Utils.
 */
public class CommonUnitil {

    public static String getGUID(Context context) {
        return Utils.getGUID(context);
    }

    public static String getGDID(Context context) {
        return Utils.getGDID(context);
    }
}
