/*
 * Keeps the app database in step with the apps installed on the TV. Each method loads both lists
 * and compares package names case-insensitively in a nested loop: deleteAppByTV removes database
 * rows whose package is no longer installed, and addAppByTV inserts installed packages that are
 * missing from the database. For example, with database {com.a} and system {com.A, com.b}, nothing
 * is deleted and com.b is inserted.
 */
package com.youku.launcher.lib.app;

import android.content.Context;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;

public class AppCompareUtils {
	/**
	 * 电视app是否删除
	 */
	public static void deleteAppByTV(Context context) {
		Logger.d("AppCompareUtils", "$$$ deleteAppByTV");
		ArrayList<AppInfo> appInfosDb = AppsDatabaseHelper.getInstance(context)
				.findAllApps(true);
		ArrayList<AppInfo> appInfosSys = AppInfoProvider.getInstance(context).getAllApps();

		boolean isIn = false;
		// Nothing happens if either list is null or empty, so an empty system list never clears
		// the database.
		if ((appInfosDb != null)
				&& appInfosDb.size() > 0
				&& ((appInfosSys != null) && appInfosSys.size() > 0)) {
			for (int i = 0; i < appInfosDb.size(); i++) {
				isIn = false;
				for (int j = 0; j < appInfosSys.size(); j++) {
					if (appInfosDb.get(i).getPackageName()
							.equalsIgnoreCase(appInfosSys.get(j).getPackageName())) {
						isIn = true;
						break;
					}
				}
				// A row is deleted only after the inner loop has scanned every system app without
				// finding a match.
				if (!isIn) {
					// 删除数据库
					AppsDatabaseHelper.getInstance(context).deleteApp(appInfosDb.get(i).getPackageName());
				}
			}
		}
	}

	/**
	 * 电视是否有数据库list没有的app
	 */
	public static void addAppByTV(Context context) {
		Logger.d("AppCompareUtils", "$$$ addAppByTV");
		ArrayList<AppInfo> appInfosDb = AppsDatabaseHelper.getInstance(context)
				.findAllApps(true);
		ArrayList<AppInfo> appInfosSys = AppInfoProvider.getInstance(context).getAllApps();
		boolean isIn = false;
		// With an empty database this method inserts nothing, so it never seeds an empty table;
		// the table must be filled elsewhere first.
		if ((appInfosDb != null)
				&& appInfosDb.size() > 0
				&& ((appInfosSys != null) && appInfosSys.size() > 0)) {
			for (int i = 0; i < appInfosSys.size(); i++) {
				isIn = false;
				for (int j = 0; j < appInfosDb.size(); j++) {
					if (appInfosDb.get(j).getPackageName()
							.equalsIgnoreCase(appInfosSys.get(i).getPackageName())) {
						isIn = true;
						break;
					}
				}
				if (!isIn) {
					AppsDatabaseHelper.getInstance(context).insertApp(appInfosSys.get(i));
				}
			}
		}
	}
}
