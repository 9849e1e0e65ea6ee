/*
 * A single callback giving an observer an app list, a package name and a case label.
 */
package com.youku.launcher.lib.app;

import java.util.ArrayList;

public interface IAppChangeObserver {
    public void notifyAppChange(ArrayList<AppInfo> list, String packageName, String caseName);

}
