/*
 * Reads and writes launcher app rows in the one table of the shared DatabaseHelper, turning each
 * row into an AppInfo and back. Each method gets the database from
 * DatabaseHelper.getHelperInstance() on every call. It catches any exception, logs it and returns
 * what it has built so far: an empty or partial list, 0 or false. Reads go through
 * findAllThirdApp, which first lists the distinct package names and then queries each one, and
 * findAllApps wraps it. updateIconPath and updateBlackList use findAllApps(false) to reset every
 * stored package and then mark the ones named in their list.
 */
package com.youku.launcher.lib.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;

public class AppsDatabaseHelper {
	public static final String TAG = "AppsDatabaseHelper";

	private static AppsDatabaseHelper mInstance = null;
	private AppInfo mApp;
	
	/**
	 * Lazily creates one shared instance under the class lock. The context argument is not used,
	 * because the database comes from DatabaseHelper's own singleton.
	 */
	public static synchronized AppsDatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppsDatabaseHelper();
		}
		return mInstance;
	}

	/**
	 * Inserts each item as its own row with no duplicate check, unlike insertApp, so a second call
	 * stores every package again. There is no transaction: if an insert throws, the loop stops and
	 * the rows already inserted stay. The Boolean flags go in through ContentValues, which the
	 * platform stores as 1 for true and 0 for false.
	 */
	public synchronized void insertAll(ArrayList<AppInfo> list) {
		try {
			if (list != null && list.size() > 0) {
				ContentValues cv = null;
				for (AppInfo app : list) {
					cv = new ContentValues();
					cv.put(DBCOLUMNS.PACKAGE_NAME, app.getPackageName());
					cv.put(DBCOLUMNS.APP_NAME, app.getAppName());
					cv.put(DBCOLUMNS.IS_SYSTEM_APP, app.isSystemApp());
					cv.put(DBCOLUMNS.APP_ORDER, app.getAppOrder());
					cv.put(DBCOLUMNS.IS_EDITED, app.isEdited());
					cv.put(DBCOLUMNS.IS_VISIBLE, app.isVisible());
					cv.put(DBCOLUMNS.ICON_PATH, app.getIconPath());

					DatabaseHelper.getHelperInstance().getWritableDatabase()
							.insert(DatabaseHelper.TABLE_NAME, null, cv);
					Logger.d(TAG,"$$$ insertAll appName:" + app.getAppName() + ", packageName=" + app.getPackageName());
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {

		}
	}

	/**
	 * excludeHidden == true 去掉隐藏的软件
	 * excludeHidden == false 不去掉隐藏的软件
	 * @param excludeHidden
	 * @return 包含系统软件的所有软件列表
	 */
	public ArrayList<AppInfo> findAllApps(boolean excludeHidden) {
		Logger.d(TAG, "$$$ execute findAllApps()");

		ArrayList<AppInfo> apps_system = new ArrayList<AppInfo>();
		ArrayList<AppInfo> apps_all = new ArrayList<AppInfo>();
		ArrayList<AppInfo> thirdApp = new ArrayList<AppInfo>();
		Cursor c = null;

		try {
			// The result is findAllThirdApp's list copied into apps_all. Clearing thirdApp in
			// finally does not shrink apps_all, because addAll already copied the references.
			thirdApp = findAllThirdApp(excludeHidden);
			if (thirdApp != null && thirdApp.size() > 0) {
				apps_all.addAll(thirdApp);
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if(c!=null){
				c.close();
			}
			if (apps_system != null) {
				apps_system.clear();
			}
			if (thirdApp != null) {
				thirdApp.clear();
			}
		}
		return apps_all;
	}

	public ArrayList<AppInfo> findApps(int isSystem) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		String sql = null;
		Cursor c = null;

		apps.clear();
		// isSystem is spliced into the SQL text, and only rows whose visible column is 0 come
		// back, so rows that updateBlackList set to 1 are left out.
		sql = "select * from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.IS_SYSTEM_APP + "="
				+ isSystem + " and " + DBCOLUMNS.IS_VISIBLE + "=0";
		try {
			c = DatabaseHelper.getHelperInstance().getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				do {
					apps.add(cursorToAppInfo(c));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return apps;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor onto a row. Columns are looked up by name, which means the query must return all
	 * seven columns, as select * does.
	 */
	public AppInfo cursorToAppInfo(Cursor c) {

		AppInfo mApp = new AppInfo();
		mApp.setPackageName(c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME)));
		mApp.setAppName(c.getString(c.getColumnIndex(DBCOLUMNS.APP_NAME)));
		
		// For each of the three flags, a stored 0 becomes true and any other value becomes false.
		// For example, a row with _isVisible 1 gives setVisible(false).
		int isSystemApp = c.getInt(c.getColumnIndex(DBCOLUMNS.IS_SYSTEM_APP));
		if (isSystemApp == 0) {
			mApp.setSystemApp(true);
		}else{
			mApp.setSystemApp(false);
		}
		mApp.setAppOrder(c.getInt(c.getColumnIndex(DBCOLUMNS.APP_ORDER)));
		int isEdited = c.getInt(c.getColumnIndex(DBCOLUMNS.IS_EDITED));
		if (isEdited == 0) {
			mApp.setEdited(true);
		}else{
			mApp.setEdited(false);
		}
		int isVisible = c.getInt(c.getColumnIndex(DBCOLUMNS.IS_VISIBLE));
		if (isVisible == 0) {
			mApp.setVisible(true);
		}else{
			mApp.setVisible(false);
		}
		mApp.setIconPath(c.getString(c.getColumnIndex(DBCOLUMNS.ICON_PATH)));
		Logger.d(TAG,"$$$ cursorToAppInfo appName:" + mApp.getAppName() + ", packageName:" + mApp.getPackageName());

		return mApp;
	}

	public void deleteAllDownloadedApp() {
		String sql = null;
		try {
			// Removes every row whose system flag is 1, the same rows that findThirdApp lists.
			sql = "delete from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.IS_SYSTEM_APP + "=1";
			DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
		}
	}

	/**
	 * Synchronized like insertAll, so on this instance a full clear and a bulk insert cannot
	 * overlap.
	 */
	public synchronized void deleteAllApp() {
		String sql = null;
		try {
			sql = "delete from " + DatabaseHelper.TABLE_NAME;
			DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql);
			
			Logger.d(TAG, "$$$ deleteAllApp");
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
		}
	}

	public void insertApp(AppInfo app) {
		try {
			// Skips the insert when any row already has this package name, since the table has no
			// unique constraint on that column.
			if (!this.isExist(app.getPackageName())) {
				ContentValues cv = new ContentValues();
				cv.put(DBCOLUMNS.PACKAGE_NAME, app.getPackageName());
				cv.put(DBCOLUMNS.APP_NAME, app.getAppName());
				cv.put(DBCOLUMNS.IS_SYSTEM_APP, app.isSystemApp());
				cv.put(DBCOLUMNS.APP_ORDER, app.getAppOrder());
				cv.put(DBCOLUMNS.IS_EDITED, app.isEdited());
				cv.put(DBCOLUMNS.IS_VISIBLE, app.isVisible());
				cv.put(DBCOLUMNS.ICON_PATH, app.getIconPath());
				DatabaseHelper.getHelperInstance().getWritableDatabase().insert(DatabaseHelper.TABLE_NAME, null, cv);
				Logger.d(TAG, "$$$ insertApp appName:" + app.getAppName() + ", packageName=" + app.getPackageName());
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
		}

	}

	public void deleteApp(String packageName) {
		try {
			// Deletes every row with exactly this package name, which is bound as an argument
			// rather than spliced into the SQL.
			DatabaseHelper.getHelperInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_NAME,
					DBCOLUMNS.PACKAGE_NAME+"=?", new String[] { packageName });
			Logger.d(TAG, "$$$ deleteApp packageName=" + packageName);
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
		}
	}

	public int findSystemAppCount() {
		int count = 0;
		String sql = null;
		Cursor c = null;
		try {
			// Counts the rows with system flag 0. It returns 0 when the table is empty or the
			// query fails.
			sql = "select count(*) from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.IS_SYSTEM_APP + "=0";
			c = DatabaseHelper.getHelperInstance().getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return count;

	}

	public boolean isExist(String pkgName) {
		int count = 0;
		boolean isExist = false;
		String sql = null;
		Cursor c = null;

		try {
			sql = "select count(*) from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.PACKAGE_NAME + "=?";
			// Gives true when at least one row has this package name. A failed query also gives
			// false.
			c = DatabaseHelper.getHelperInstance().getReadableDatabase().rawQuery(sql, new String[] { pkgName });
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
			if (count > 0) {
				isExist = true;
			}

		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return isExist;
	}
	
	public ArrayList<String> findAllDistinctPkgnameOfThirdApp(){
		String sql = null;
		Cursor c = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			// There is no where clause, so every distinct package name in the table is returned,
			// whatever its flags.
			sql = "select distinct " + DBCOLUMNS.PACKAGE_NAME + " from " + DatabaseHelper.TABLE_NAME;
			c = DatabaseHelper.getHelperInstance().getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				do {
					list.add(c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME)));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * excludeHidden true excludes rows with IS_VISIBLE other than 0. For each package only the first
	 * matching row becomes an AppInfo. A package with no matching row is left out.
	 */
	public ArrayList<AppInfo> findAllThirdApp(boolean excludeHidden) {
        String sql = null;
        if(excludeHidden){
            sql = "select * from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.PACKAGE_NAME + "=? and " + DBCOLUMNS.IS_VISIBLE + "=0";
        } else {
            sql = "select * from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.PACKAGE_NAME + "=?";
        }
        ArrayList<AppInfo> applist = new ArrayList<AppInfo>();
        ArrayList<AppInfo> apl = new ArrayList<AppInfo>();
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Cursor> clist = new ArrayList<Cursor>();
        Cursor c = null;
		try {
			list.clear();
			// One query per distinct package follows, so the cost grows with the number of
			// packages.
			list.addAll(findAllDistinctPkgnameOfThirdApp());

			SQLiteDatabase db = DatabaseHelper.getHelperInstance().getReadableDatabase();
			if (list != null && list.size() > 0) {
				for (String pkgname : list) {
					// Cursors that found a row are kept in clist and closed only in finally.
					// Cursors that found no row are closed at once.
					c = db.rawQuery(sql, new String[] { pkgname });
					if (c != null && c.moveToFirst()) {
						clist.add(c);
						apl.add(cursorToAppInfo(c));
					} else if (c != null) {
						c.close();
					}
					// apl holds at most one AppInfo per pass, so it is moved into applist and
					// emptied each time. If an exception hits midway, applist keeps the packages
					// read before it.
					if (apl != null) {
						applist.addAll(apl);
						apl.clear();
					}
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (clist != null && clist.size() > 0) {
				for (Cursor c1 : clist) {
					c1.close();
				}
				clist.clear();
			}
			if (list != null) {
				list.clear();
			}
		}
		return applist;
	}
	
	public void updateIconPath(final ArrayList<AppIconListData> list) {
		String sql = null;
		// findAllApps(false) includes hidden rows, so every stored package is reset.
		final ArrayList<AppInfo> allApps = findAllApps(false);
		try {
			// The first pass clears the icon path of every stored package. A package missing from
			// list, or every package when list is null or empty, ends with ''.
			for (AppInfo app : allApps) {
				// update table_launcher_apps set _iconPath='' where _pkgName='launcher'
				sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.ICON_PATH + "=''" + " where "
						+ DBCOLUMNS.PACKAGE_NAME + "=?";
				DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
						new Object[] { app.getPackageName() });
			}
			if (list != null && list.size()>0 && allApps != null && allApps.size() > 0) {
				String pkgName;
				for (AppInfo app : allApps) {
					pkgName = app.getPackageName();
					for (AppIconListData data: list) {
						// Entries with an empty package name or icon URL are ignored, names match
						// case-insensitively, and break keeps the first match. For example, stored
						// com.a with entries COM.A→url1 and com.a→url2 ends with url1.
						if(!TextUtils.isEmpty(data.package_name) && !TextUtils.isEmpty(data.icon_url) && pkgName.equalsIgnoreCase(data.package_name)){
							sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.ICON_PATH + "=?"
									+ " where " + DBCOLUMNS.PACKAGE_NAME + "=?";
							DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
									new Object[] { data.icon_url, pkgName });
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		} finally {
			if (allApps != null) {
				allApps.clear();
			}
		}
	}

	public void updateBlackList(final ArrayList<AppBlackListData> list) {
		String sql = null;
		final ArrayList<AppInfo> allApps = findAllApps(false);
		try {
			// This is the same two-pass scheme as updateIconPath. Every package is first set to
			// visible-flag 0, then each package named in list is set to 1, and findApps and
			// findAllThirdApp(true) skip those rows.
			for (AppInfo app : allApps) {
				// update table_launcher_apps set _isVisible=0 where _pkgName='launcher'
				sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.IS_VISIBLE + "=" + 0 + " where "
						+ DBCOLUMNS.PACKAGE_NAME + "=?";
				DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
						new Object[] { app.getPackageName() });
			}
			if (list != null && list.size()>0 && allApps != null && allApps.size() > 0) {
				String pkgName;
				for (AppInfo app : allApps) {
					pkgName = app.getPackageName();
					for (AppBlackListData data: list) {
						if(!TextUtils.isEmpty(data.package_name) && pkgName.equalsIgnoreCase(data.package_name)){
							sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.IS_VISIBLE + "=" + 1 + " where "
									+ DBCOLUMNS.PACKAGE_NAME + "=?";
							DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
									new Object[] { pkgName });
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		} finally {
			if (allApps != null) {
				allApps.clear();
			}
		}
	}
	/**
	 * update table_launcher_apps set _iconPath=iconPath where _pkgName=packageName
	 * 
	 * @param app
	 */
	public void updateAppIconUrl(AppInfo app) {
		String sql = null;
		try {
			sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.ICON_PATH + "=?"
					+ " where " + DBCOLUMNS.PACKAGE_NAME + "=?";
			// Updates every row with this package name. When no row matches, nothing changes and
			// nothing is inserted.
			DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
					new Object[] { app.getIconPath(), app.getPackageName() });
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		} finally {
		}
	}
	/**
	 * update table_launcher_apps set _isVisible=isVisible where _pkgName=packageName
	 * 
	 * @param app
	 */
	public void updateAppBlacklist(AppInfo app) {
		String sql = null;
		try {
			// The flag goes into the SQL text as the string form of app.isVisible(), while the
			// package name is bound.
			sql = "update " + DatabaseHelper.TABLE_NAME + " set " + DBCOLUMNS.IS_VISIBLE + "=" + (app.isVisible()) + " where "
					+ DBCOLUMNS.PACKAGE_NAME + "=?";
			DatabaseHelper.getHelperInstance().getWritableDatabase().execSQL(sql,
					new Object[] { app.getPackageName() });
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		} finally {
		}
	}
	
	public ArrayList<String> findThirdApp() {
		String sql = null;
		Cursor c = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			// Lists only packages with system flag 1; distinct collapses duplicate rows into one
			// name.
			sql = "select distinct " + DBCOLUMNS.PACKAGE_NAME + " from " + DatabaseHelper.TABLE_NAME + " where " + DBCOLUMNS.IS_SYSTEM_APP + "=1";
			c = DatabaseHelper.getHelperInstance().getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				do {
					list.add(c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME)));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

}
