/*
 * Opens the launcher apps database at version 1 through one lazily created shared helper that uses
 * the application context. It creates the single table on first use.
 */
package com.youku.launcher.lib.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.launcher.lib.YoukuTVBaseApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "db_launcher_apps.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "table_launcher_apps";
	public static DatabaseHelper mHelperInstance = null;

	/**
	 * Has no unique key besides the ID, so one package can have several rows. Because of ON
	 * CONFLICT REPLACE, a null in the three text columns is stored as ''.
	 */
	private static final String CREATE_APPS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ DBCOLUMNS.PACKAGE_NAME 	+ " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
					+ DBCOLUMNS.APP_NAME 		+ " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
					+ DBCOLUMNS.IS_SYSTEM_APP 	+ " INTEGER,"
					+ DBCOLUMNS.APP_ORDER 		+ " INTEGER,"
					+ DBCOLUMNS.IS_EDITED 		+ " INTEGER,"
					+ DBCOLUMNS.IS_VISIBLE 		+ " INTEGER,"
					+ DBCOLUMNS.ICON_PATH 		+ " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT ''" 
					+ ")";

	/**
	 * Lazily creates the helper under the class lock. This needs YoukuTVBaseApplication.mContext
	 * to be set before the first call.
	 */
	public static synchronized DatabaseHelper getHelperInstance() {
		if (mHelperInstance == null) {
			mHelperInstance = new DatabaseHelper(YoukuTVBaseApplication.mContext);
		}
		return mHelperInstance;
	}
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_APPS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	} 
}
