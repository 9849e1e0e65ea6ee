/*
 * Describes one blacklisted app by its name, package name and two timestamp strings; toString is
 * only for logging.
 */
package com.youku.launcher.lib.app;

public class AppBlackListData {
	public String name;
	public String package_name;
	public String created_at;
	public String updated_at;

	@Override
	public String toString() {
		return "BlackListData [name=" + name + ", package_name="
				+ package_name + ", created_at=" + created_at + ", updated_at=" + updated_at
				+ "]";
	}
}
