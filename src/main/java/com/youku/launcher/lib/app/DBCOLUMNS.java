/*
 * Maps each AppInfo field to its column name in the launcher apps table.
 */
package com.youku.launcher.lib.app;

public class DBCOLUMNS {
    public static final String PACKAGE_NAME = "_pkgName";
    public static final String APP_NAME = "_appName";
    public static final String IS_SYSTEM_APP = "_isSystemApp";
    public static final String APP_ORDER = "_appOrder";
    public static final String IS_EDITED = "_isEdited";
    public static final String IS_VISIBLE = "_isVisible";
    public static final String ICON_PATH = "_iconPath";
    
}
