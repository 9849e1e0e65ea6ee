package com.youku.branchprotocol;

import android.app.Application;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the branch of a hook that the device's branch protocol names. The protocol maps hook names
 * to branch names; this build carries no branch configuration, so its map is empty and callers
 * take their default branches.
 */
public class HookManager {

    private static HookManager instance;

    private final Protocol protocol = new Protocol();

    public static synchronized HookManager getInstance(Application application) {
        if (instance == null) {
            instance = new HookManager();
        }
        return instance;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * Invokes the static method of hookClass marked @HookInfo(hookName, hookType) and returns its
     * result. A method with n parameters gets the last n of (arg1, arg2). Throws when the class
     * has no such branch.
     */
    public Object excute(Class<?> hookClass, String hookName, String hookType, Object arg1, Object arg2) throws Exception {
        for (Method method : hookClass.getDeclaredMethods()) {
            HookInfo info = method.getAnnotation(HookInfo.class);
            if (info != null && info.hookName().equals(hookName) && info.hookType().equals(hookType)) {
                Object[] args = { arg1, arg2 };
                int n = method.getParameterTypes().length;
                Object[] callArgs = new Object[n];
                System.arraycopy(args, args.length - n, callArgs, 0, n);
                method.setAccessible(true);
                return method.invoke(null, callArgs);
            }
        }
        throw new NoSuchMethodException(hookClass.getName() + " has no branch " + hookType + " of " + hookName);
    }

    /**
     * The branch protocol: hook name to branch name.
     */
    public static class Protocol {
        public Map<String, String> hooks = new HashMap<String, String>();
    }
}
