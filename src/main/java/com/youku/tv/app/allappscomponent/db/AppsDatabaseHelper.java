/*
 * Stores which packages are pinned to the top of the apps list, in a one-table SQLite database.
 * The nested SQLiteOpenHelper creates the table on first open, and the outer methods reach the
 * database lazily through it to pin, unpin, list and look up packages by name. Each pin inserts a
 * new row stamped with the caller's time, and the schema has no unique key on the package name.
 * For that reason the lookups sort by that time, newest first, and read the top row.
 */
package com.youku.tv.app.allappscomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppsDatabaseHelper {

    private static final String TAG = AppsDatabaseHelper.class.getSimpleName();

    private class DataBaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "youku_tv_market_all_app.db";
        private static final int DATABASE_VERSION = 1;

        /**
         * ON CONFLICT REPLACE on a NOT NULL column makes SQLite store the default empty string
         * when a null package name is inserted, instead of failing the insert.
         */
        private static final String CREATE_TOP_APP = 
                  "CREATE TABLE IF NOT EXISTS " + TABLE_TOP_APP 
                + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "" + DBCOLUMNS.PACKAGE_NAME + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "" + DBCOLUMNS.INSERT_TIME + " INTEGER)";
        
        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, CREATE_TOP_APP);
            db.execSQL(CREATE_TOP_APP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    
    private DataBaseHelper mHelper;
    
    public AppsDatabaseHelper(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    public static final String TABLE_TOP_APP = "tbl_top_apps";

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; pinning the same package
     * twice leaves two rows.
     */
    public long bringAppToTop(String pkgName, long insertTime) {
        ContentValues cv = new ContentValues();
        cv.put(DBCOLUMNS.PACKAGE_NAME, pkgName);
        cv.put(DBCOLUMNS.INSERT_TIME, insertTime);
        return mHelper.getWritableDatabase().insert(TABLE_TOP_APP, null, cv);
    }

    /**
     * Deletes every row for the package, so repeated pins go at once; returns the number of rows
     * removed, 0 if it was not pinned.
     */
    public int removeTopApp(String pkgName) {
        return mHelper.getWritableDatabase().delete(
                TABLE_TOP_APP, DBCOLUMNS.PACKAGE_NAME + "=?",
                new String[] { pkgName });
    }

    /**
     * Lists all rows newest first, duplicates included, and returns an empty list when nothing is
     * pinned; the finally block closes the cursor even if reading throws.
     */
    public List<TopApps> getTopPackages() {
        List<TopApps> ret = new ArrayList<AppsDatabaseHelper.TopApps>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(TABLE_TOP_APP,
                    new String[] { DBCOLUMNS.PACKAGE_NAME, DBCOLUMNS.INSERT_TIME },
                    null, null, null, null,
                    DBCOLUMNS.INSERT_TIME + " desc");
            
            while (c.moveToNext()) {
                TopApps item = new TopApps();
                item.pkgName = c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME));
                item.insertTime = c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
                ret.add(item);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }


    public boolean ifExistTop(String pkgName) {
        Cursor c = null;
        try {
            // DISTINCT with LIMIT 1 is enough for a yes/no answer: any matching row makes the
            // result true.
            c = mHelper.getReadableDatabase().query(true, TABLE_TOP_APP,
                    new String[] {DBCOLUMNS.PACKAGE_NAME},
                    DBCOLUMNS.PACKAGE_NAME + "=?", new String[] { pkgName },
                    null, null, DBCOLUMNS.INSERT_TIME + " desc", "1");
            if (c.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns the newest insert time for the package, or 0 when it has no row, so a caller cannot
     * tell a missing pin from one stored with time 0.
     */
    public long getInsertTimeIfExists(String pkgName) {
        Cursor c = null;

        try {
            c = mHelper.getReadableDatabase().query(true, TABLE_TOP_APP,
                    new String[] {DBCOLUMNS.INSERT_TIME},
                    DBCOLUMNS.PACKAGE_NAME + "=?", new String[] {pkgName},
                    null, null, DBCOLUMNS.INSERT_TIME + " desc", "1");

            if (c.moveToNext()) {
                return c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
            } else {
                return 0;
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Plain row holder filled by getTopPackages; as an inner class, each instance is tied to an
     * enclosing helper.
     */
    public class TopApps {
        public String pkgName;
        public long insertTime;
    }
    
    /**
     * Column names for the table; the schema and queries above use PACKAGE_NAME and INSERT_TIME.
     */
    private interface DBCOLUMNS {
        String PACKAGE_NAME = "_pkgName";
        String INSERT_TIME = "_insertTime";
        String URL = "_url";
        String NAME = "_name";
        String FILE_PATH = "_filePath";
        String RECEIVED_SIZE = "_receivedSize";
        String TOTAL_SIZE = "_totalSize";
        String DOWNLOAD_STATE = "_downloadState";
    }
}
