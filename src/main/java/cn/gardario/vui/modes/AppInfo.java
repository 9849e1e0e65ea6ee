package cn.gardario.vui.modes;

/**
 * A launchable activity: its label, package and class.
 */
public class AppInfo {
	public String mAppLabel;
	public String mPackageName;
	public String mClassName;
}
