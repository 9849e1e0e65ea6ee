/*
 * Describes one app icon entry: the icon URL, app name, package name and two timestamp strings;
 * toString is only for logging.
 */
package com.youku.launcher.lib.app;

public class AppIconListData {
	public String icon_url;
	public String name;
	public String package_name;
	public String created_at;
	public String updated_at;

	@Override
	public String toString() {
		return "IconListData [icon_url=" + icon_url + ", name=" + name
				+ ", package_name=" + package_name + ", created_at=" + created_at
				+ ", updated_at=" + updated_at + "]";
	}
}
