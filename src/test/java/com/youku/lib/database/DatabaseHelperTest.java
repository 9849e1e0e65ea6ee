/*
 * Checks DatabaseHelper's schema creation and upgrades under Robolectric. A fresh database must
 * reach version 8 with the seven listed tables. Other tests hand-build databases in the version 6,
 * 5 and 2 layouts at DatabaseHelper.DATABASE_NAME, stamp them with that version and close them.
 * Opening them through the helper then upgrades them to 8. In the 6 and 5 cases a seeded
 * play_history row must keep its values and gain defaults for the new columns.
 */
package com.youku.lib.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Reads the first column of the first row; a COUNT(*) query always returns exactly one row.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void freshDatabaseHasEveryTable() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(8, db.getVersion());
        // Counts only the seven listed names, so any other tables in sqlite_master do not affect
        // the result.
        assertEquals(7, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN ('play_history',"
                + "'search_history','my_concerns','my_favorites','my_uploads','my_area_ids','my_subjects')"));
        helper.close();
    }

    /**
     * A version 6 database keeps its play history through 6→7 (new columns get their defaults)
     * and gains my_subjects at 7→8.
     */
    @Test
    public void upgradeFromVersion6KeepsPlayHistory() {
        Context context = RuntimeEnvironment.getApplication();
        // Written at the helper's own path before the helper opens it, so the helper finds an
        // existing file instead of creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        // The version 6 layout: NOT NULL columns with defaults and a unique key over videoid,
        // showid and account that replaces on conflict.
        old.execSQL("CREATE TABLE play_history (ID INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR NOT NULL DEFAULT '',"
                + " videoid VARCHAR NOT NULL DEFAULT '', showid VARCHAR NOT NULL DEFAULT '', img VARCHAR NOT NULL DEFAULT '',"
                + " point INTEGER NOT NULL DEFAULT 0, stage INTEGER NOT NULL DEFAULT 0, videoinfo VARCHAR NOT NULL DEFAULT '',"
                + " duration INTEGER NOT NULL DEFAULT 0, playtime TIMESTAMP NOT NULL DEFAULT (datetime('now')),"
                + " videoseq INTEGER NOT NULL DEFAULT 0, cats VARCHAR NOT NULL DEFAULT '', is_native INTEGER NOT NULL DEFAULT 0,"
                + " episode_total INTEGER NOT NULL DEFAULT 0, is_free VARCHAR NOT NULL DEFAULT '0',"
                + " account VARCHAR NOT NULL DEFAULT '', UNIQUE (videoid, showid, account) ON CONFLICT REPLACE)");
        old.execSQL("INSERT INTO play_history (title, videoid, showid, point, account) VALUES ('t', 'v1', 's1', 42, 'alice')");
        // The version goes into SQLite's user_version, which the helper compares with 8 to run the
        // upgrade steps from 6.
        old.setVersion(6);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(8, db.getVersion());
        // The old table has no hwclass or state column, so a successful select shows the upgrade
        // added them.
        Cursor c = db.rawQuery("SELECT videoid, point, account, hwclass, state FROM play_history", null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("v1", c.getString(0));
            assertEquals(42, c.getInt(1));
            assertEquals("alice", c.getString(2));
            // The row predates both columns, so these values are the defaults the upgrade gives
            // them: 1 for hwclass and 3 for state.
            assertEquals(1, c.getInt(3));
            assertEquals(3, c.getInt(4));
        } finally {
            c.close();
        }
        // my_subjects must exist after the 7 to 8 step.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='my_subjects'"));
        helper.close();
    }

    /**
     * A version 5 database (the layout the legacy steps build) keeps its play history up to
     * version 8.
     */
    @Test
    public void upgradeFromVersion5KeepsPlayHistory() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        // The version 5 layout: nullable columns, videoid alone unique, prepare1 and prepare2
        // columns and no account.
        old.execSQL("CREATE TABLE play_history (ID INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, videoid VARCHAR UNIQUE,"
                + " showid VARCHAR, img VARCHAR, point INTEGER, stage INTEGER, videoinfo VARCHAR, duration INTEGER,"
                + " playtime TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')), videoseq INTEGER, cats VARCHAR,"
                + " is_native INTEGER DEFAULT 0, episode_total INTEGER DEFAULT 0, prepare1 VARCHAR, prepare2 VARCHAR)");
        old.execSQL("CREATE TABLE search_history (keyword CHAR UNIQUE, time TIMESTAMP)");
        old.execSQL("CREATE TABLE my_concerns (id INTEGER PRIMARY KEY AUTOINCREMENT, showid VARCHAR UNIQUE, title VARCHAR,"
                + " episode_total INTEGER, completed INTEGER, stripe_bottom VARCHAR, img VARCHAR, cats VARCHAR, total_vv VARCHAR,"
                + " total_fav VARCHAR, is_native INTEGER DEFAULT 0, record_time TIMESTAMP, prepare1 VARCHAR, prepare2 VARCHAR)");
        old.execSQL("CREATE TABLE my_favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, videoid VARCHAR UNIQUE, title VARCHAR,"
                + " img VARCHAR, cats VARCHAR, total_fav VARCHAR, duration INTEGER, is_native INTEGER DEFAULT 0,"
                + " record_time CHAR, prepare1 VARCHAR, prepare2 VARCHAR)");
        old.execSQL("CREATE TABLE my_uploads (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, videoid VARCHAR UNIQUE, desc VARCHAR,"
                + " cats VARCHAR, img VARCHAR, pubdate VARCHAR, title VARCHAR, total_pv VARCHAR, total_comment VARCHAR,"
                + " total_up VARCHAR, total_down VARCHAR, duration INTEGER, prepare1 VARCHAR, prepare2 VARCHAR)");
        // There is no account column at this version, so the row is seeded without one.
        old.execSQL("INSERT INTO play_history (title, videoid, showid, point) VALUES ('t', 'v1', 's1', 42)");
        old.setVersion(5);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(8, db.getVersion());
        // hwclass is absent in the version 5 table, so reading 1 from it shows the column was
        // added with its default.
        Cursor c = db.rawQuery("SELECT videoid, point, hwclass FROM play_history", null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("v1", c.getString(0));
            assertEquals(42, c.getInt(1));
            assertEquals(1, c.getInt(2));
        } finally {
            c.close();
        }
        helper.close();
    }

    /** A version 2 database is upgraded to version 8 with every table in place. */
    @Test
    public void upgradeFromVersion2Succeeds() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        // A minimal play_history table with just three columns stands for the version 2 layout.
        old.execSQL("CREATE TABLE play_history (ID INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, videoid VARCHAR)");
        old.setVersion(2);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(8, db.getVersion());
        assertEquals(7, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name IN ('play_history',"
                + "'search_history','my_concerns','my_favorites','my_uploads','my_area_ids','my_subjects')"));
        // The upgraded play_history holds no rows, just as the old table held none.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM play_history"));
        helper.close();
    }
}
