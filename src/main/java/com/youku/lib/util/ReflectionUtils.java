package com.youku.lib.util;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Calls a set-top box's remote-control (air mouse) object by reflection. No vendor's
 * remote-control service is known to this build, so getRemoteObject finds none and the
 * remote_* calls do nothing on a null object.
 */
public class ReflectionUtils {

    public static Object getRemoteObject(Activity activity) {
        return null;
    }

    public static void remote_SetDefaultMode(Object remote) {
        invoke(remote, "setDefaultMode");
    }

    public static void remote_displayCursor(Object remote, boolean display) {
        invoke(remote, "displayCursor", display);
    }

    public static void remote_SetRcGestureOnly(Object remote) {
        invoke(remote, "setRcGestureOnly");
    }

    private static void invoke(Object target, String name, Object... args) {
        if (target == null) {
            return;
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(target, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
