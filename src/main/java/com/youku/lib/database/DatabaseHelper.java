/*
 * Creates and migrates the app's local SQLite database of seven tables: play history, search
 * history, followed shows, favorites, uploads, area ids and subjects. A fresh database gets every
 * table at its latest layout from onCreate, whose helpers each drop a table before recreating it,
 * so the same call also works as a reset. On upgrade, files below version 5 are first brought to
 * the version 5 schema by onUpgradeLegacy; advanceOneVersion then runs once per version up to
 * DATABASE_VERSION, and each step expects exactly the layout the previous step left. A downgrade
 * rebuilds every table empty, and the 5→6 step reads the login state from YoukuTVBaseApplication
 * to tag migrated rows with an account.
 */
package com.youku.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;

/**
 * SQLiteOpenHelper runs onCreate, onUpgrade or onDowngrade on the first getReadableDatabase or
 * getWritableDatabase call, each inside one transaction, so a step that throws without being
 * caught rolls back the whole upgrade and the stored version stays unchanged.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final boolean DEBUG = false;
    /**
     * This is stored as the file's version once an open succeeds. Raising it makes the next open
     * call onUpgrade with the old stored value, and advanceOneVersion then needs a case for the
     * new step, because its switch has no default and an unmatched version changes nothing.
     */
    public static final int DATABASE_VERSION = 8;

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Table names are concatenated straight into the SQL below, so they must stay plain
     * identifiers; changing one here affects only new statements, not the name inside a file that
     * already exists.
     */
    public static final String TABLE_PLAY_HISTORY = "play_history";
    public static final String TABLE_SEARCH_HISTORY = "search_history";

    public static final String TABLE_MY_CONCERNS = "my_concerns";
    public static final String TABLE_MY_FAVORITES = "my_favorites";
    public static final String TABLE_MY_UPLOADS = "my_uploads";
    public static final String TABLE_MY_AREA_IDS = "my_area_ids";
    public static final String TABLE_MY_SUBJECTS = "my_subjects";

    /**
     * The Database Name.
     */
    public static final String DATABASE_NAME = "youku_tv_11.db";

    /**
     * Initialize database.
     *
     * @param context the context
     */
    public DatabaseHelper(Context context) {
        // A null CursorFactory gives the platform's default cursors, and DATABASE_VERSION here is
        // what onUpgrade receives as newVersion.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table refers to another, so the order of these calls does not matter. Each helper
        // drops its table first, which lets the 5→6 step and onDowngrade use this method to
        // replace tables that already exist.
        onCreateLocalSubjectTablesV8(db);
        onCreateLocalHistoryTablesV7(db);
        onCreateSearchHistoryTablesV6(db);
        onCreateMyConcernTablesV6(db);
        onCreateMyFavoritesTablesV6(db);
        onCreateMyUploadTablesV6(db);
        onCreateMyAreaIdsTablesV6(db);
    }

    private void onCreateLocalSubjectTablesV8(SQLiteDatabase db) {
        Logger.d(TAG, "createTables[" + TABLE_MY_SUBJECTS + "]");
        db.execSQL("drop table if exists " + TABLE_MY_SUBJECTS);
        // Every column except id uses NOT NULL ON CONFLICT REPLACE, so an insert that passes NULL
        // stores the column default instead of failing; a NULL savetime, for example, becomes the
        // current UTC time. UNIQUE (subjectid) ON CONFLICT REPLACE means that saving subject "a"
        // twice deletes the first row and inserts the new one under a fresh id.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_SUBJECTS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "image\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "layout_type\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "account \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "savetime \t\tTIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),"
                + "subjectid\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "prepare1\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "prepare2\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "prepare3\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "prepare4\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + "prepare5\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT ''," // 预留字段，方便后期扩展
                + "UNIQUE (subjectid) ON CONFLICT REPLACE )";
        Logger.e(TAG, "sql: " + sql);
        db.execSQL(sql);
    }

    private void onCreateLocalHistoryTablesV7(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_PLAY_HISTORY + "]");
        db.execSQL("drop table if exists " + TABLE_PLAY_HISTORY);
        // The unique key spans videoid, showid and account, so one video recorded for two accounts
        // keeps two rows, while a second save for the same three values replaces the first and
        // gets a new ID. A NULL account becomes '' through its conflict clause and still takes
        // part in the key. transferDataFrom6To7 builds the same column names in the same order,
        // but the seven columns it appends lack the NOT NULL clauses used here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAY_HISTORY + " ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                // 内部id 
                + "videoid \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '' , "
                // 内部id 
                + "showid \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '', "
                + "img \t\t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '', "
                + "point \t\t\tINTEGER NOT NULL ON CONFLICT REPLACE   DEFAULT 0,"
                + "stage \t\t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                + "videoinfo \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '', "
                + "duration \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0, "
                + "playtime \t\tTIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),"
                + "videoseq \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                + "cats \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "is_native \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                + "episode_total \tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                + "is_free \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '0',"
                + "account \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                // columns added in version 7
                + "hwclass\t\t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 1,"
                + "state\t\t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 3,"
                + "prepare3\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "prepare4\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "prepare5\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "prepare6\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + "prepare7\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                + " UNIQUE (videoid, showid, account) ON CONFLICT REPLACE )");
    }

    private void onCreateSearchHistoryTablesV6(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_SEARCH_HISTORY + "]");
        db.execSQL("drop table if exists " + TABLE_SEARCH_HISTORY);
        // keyword has a plain UNIQUE constraint with SQLite's default ABORT action, so inserting
        // an existing keyword fails unless the caller asks for a replace or ignore conflict mode.
        // A NULL time is replaced by the current time.
        db.execSQL("CREATE TABLE IF NOT EXISTS ["
                + TABLE_SEARCH_HISTORY + "] (" + "[keyword] CHAR UNIQUE, "
                + " [time] "
                + " TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')))");
    }

    private void onCreateMyConcernTablesV6(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_MY_CONCERNS + "]");
        db.execSQL("drop table if exists " + TABLE_MY_CONCERNS);
        // The key is (showid, prepare1), and prepare1 holds the account, so each account can
        // follow a given show once. SQLite treats NULLs as distinct in UNIQUE constraints, so rows
        // whose prepare1 is NULL never replace each other. showid has no conflict clause, so
        // inserting a NULL showid fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_CONCERNS + "] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 剧集id
                + "[showid] VARCHAR NOT NULL ,"
                // 剧名
                + "[title] VARCHAR,"
                // 更新到多少集
                + "[episode_total] INTEGER,"
                // 连载状态
                + "[completed] INTEGER,"
                // 更新至多少集
                + "[stripe_bottom] VARCHAR,"
                // 缩略图
                + "[img] VARCHAR,"
                // 分类
                + "[cats] VARCHAR,"
                // 总播放量
                + "[total_vv] VARCHAR,"
                // 总收藏量
                + "[total_fav] VARCHAR,"
                // 是否本地存储
                + "[is_native] INTEGER DEFAULT 0,"
                + "[record_time] TIMESTAMP DEFAULT (datetime('now')),"
                // 当前登录的账号
                + "[prepare1] VARCHAR,"
                // reserved for expansion
                + "[prepare2] VARCHAR," + "  UNIQUE (showid, prepare1) ON CONFLICT REPLACE )");
    }

    private void onCreateMyFavoritesTablesV6(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_MY_FAVORITES + "]");
        db.execSQL("drop table if exists " + TABLE_MY_FAVORITES);
        // The same account rule as my_concerns applies, keyed on (videoid, prepare1). record_time
        // is declared CHAR, which gives it text affinity, so its default stores the 'YYYY-MM-DD
        // HH:MM:SS' text returned by datetime('now').
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_FAVORITES + "] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 视频id
                + "[videoid] VARCHAR NOT NULL ,"
                // 标题
                + "[title] VARCHAR,"
                // 缩略图
                + "[img] VARCHAR,"
                // 分类
                + "[cats] VARCHAR,"
                // 总收藏量
                + "[total_fav] VARCHAR,"
                // 总时长
                + "[duration] INTEGER,"
                // 是否本地存储
                + "[is_native] INTEGER DEFAULT 0,"
                + "[record_time] CHAR DEFAULT (datetime('now')),"
                // 当前登录的账号
                + "[prepare1] VARCHAR,"
                // reserved for expansion
                + "[prepare2] VARCHAR," + " UNIQUE (videoid, prepare1) ON CONFLICT REPLACE )");
    }

    private void onCreateMyUploadTablesV6(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_MY_UPLOADS + "]");
        db.execSQL("drop table if exists " + TABLE_MY_UPLOADS);
        // No column except id is unique here, so inserting the same videoid twice adds a second
        // row, whereas the version 5 layout in onUpgradeLegacy marks videoid UNIQUE. The column
        // count and order match that layout, and the positional copy in the 5→6 step depends on
        // this.
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_UPLOADS + "] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                // 视频id
                + "[videoid] VARCHAR ,"
                // 描述
                + "[desc] VARCHAR,"
                // 分类
                + "[cats] VARCHAR,"
                // 缩略图
                + "[img] VARCHAR,"
                // 上传时间
                + "[pubdate] VARCHAR,"
                // 标题
                + "[title] VARCHAR,"
                // 总播放量
                + "[total_pv] VARCHAR,"
                // 总评论数
                + "[total_comment] VARCHAR,"
                // 总赞数
                + "[total_up] VARCHAR,"
                // 总踩数
                + "[total_down] VARCHAR,"
                // 时长
                + "[duration] INTEGER,"
                // reserved for expansion
                + "[prepare1] VARCHAR,"
                // reserved for expansion
                + "[prepare2] VARCHAR)");
    }

    private void onCreateMyAreaIdsTablesV6(SQLiteDatabase db) {
        Logger.d(TAG, "createTable[" + TABLE_MY_AREA_IDS + "]");
        db.execSQL("drop table if exists " + TABLE_MY_AREA_IDS);
        // Area rows have no unique key besides id, so repeated inserts of one areaid add more
        // rows. This table is not moved aside in the 5→6 step, so the onCreate call there leaves
        // it empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_AREA_IDS + "] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                // 地区id
                + "[areaid] VARCHAR ,"
                // 省份 
                + "[province] VARCHAR,"
                // 市  
                + "[city] VARCHAR,"
                // 区  
                + "[district] VARCHAR,"
                // 编号 
                + "[num] VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper itself calls onDowngrade when the stored version is higher, so this
        // branch matters only when onUpgrade is called directly with such values.
        if (oldVersion > newVersion) {
            onDowngrade(db, oldVersion, newVersion);
        } else {
            dump(db, TABLE_PLAY_HISTORY, oldVersion);
            Logger.d(TAG, "onUpgrade. oldVersion: " + oldVersion + " newVersion: " + newVersion);
            // A version 3 file, for example, reaches the version 5 schema here through
            // onUpgradeLegacy. A version 5, 6 or 7 file skips this and goes straight to the loop
            // below.
            if (oldVersion < 5) {
                onUpgradeLegacy(db, oldVersion, 5);
                dump(db, TABLE_PLAY_HISTORY, 5);
            }

            // 逐版本迁移到最新版本
            if ((oldVersion + 1) <= newVersion) {
                // Each pass migrates from version i to i + 1. For oldVersion 3 and newVersion 8, i
                // runs from 3 to 7: passes 3 and 4 return at once because onUpgradeLegacy already
                // covered them, then passes 5, 6 and 7 run the remaining steps in order. When
                // oldVersion equals newVersion, no pass runs.
                for (int i = oldVersion; i < newVersion; i++) {
                    advanceOneVersion(db, i);
                }
            }
        }
    }

    /**
     * 逐版本迁移数据
     * @param db
     * @param oldVersion
     */
    private void advanceOneVersion(SQLiteDatabase db, int oldVersion) {
    	Logger.d(TAG, "advanceOneVersion(). oldVersion: " + oldVersion);
        // Versions below 5 have no case of their own, because onUpgrade reaches the version 5
        // schema before this loop starts.
        if (oldVersion < 5) { // 已经在onUpgradeLegacy执行过了
            Logger.w(TAG, "ignore this verion which has been upgrade in onUpgradeLegacy().");
            return;
        }
        switch (oldVersion) {
            case 5: { // from 5 to 6
                Logger.d(TAG, "transfer all data from 5 to 6.");
                // Backup tables left from an earlier attempt are dropped first, so the renames
                // below never hit a name that is already taken.
                db.execSQL("drop table if exists concernbak");
                db.execSQL("drop table if exists favoritesbak");
                db.execSQL("drop table if exists uploadbak");
                db.execSQL("drop table if exists playhistorybak");

                // 先进行备份
                db.execSQL("alter table " + TABLE_MY_CONCERNS + " RENAME TO concernbak");
                db.execSQL("alter table " + TABLE_MY_FAVORITES + " RENAME TO favoritesbak");
                db.execSQL("alter table " + TABLE_MY_UPLOADS + " RENAME TO uploadbak");
                // With these four tables moved aside, the onCreate call below drops and recreates
                // all seven tables at the latest layout without touching their rows.
                // search_history and my_area_ids are not moved aside, so they come out empty.
                db.execSQL("alter table " + TABLE_PLAY_HISTORY + " RENAME TO playhistorybak");
                // 创建新的表
                onCreate(db);

                // insert 
                db.execSQL("insert  into " + TABLE_MY_CONCERNS + " select * from concernbak");
                // select * copies by column position. This works because the old and new layouts
                // match in count and order: 14 columns each for my_concerns and my_uploads, and 11
                // for my_favorites. The new keys are looser than the old single-column UNIQUE
                // ones, so no copied row conflicts.
                db.execSQL("insert  into " + TABLE_MY_FAVORITES + " select * from favoritesbak");
                db.execSQL("insert  into " + TABLE_MY_UPLOADS + " select * from uploadbak");
                // Play history keeps its version 5 columns here. The 6→7 step copies them by position.
                db.execSQL("drop table if exists " + TABLE_PLAY_HISTORY);
                // This drops the fresh version 7 play_history that onCreate just built and gives
                // the restored copy its name. That copy keeps its 16 version 5 columns, ending in
                // prepare1 and prepare2.
                db.execSQL("alter table playhistorybak RENAME TO " + TABLE_PLAY_HISTORY);

                // update
                String account = YoukuTVBaseApplication.userName;

                // Rows are tagged only when someone is logged in with a non-empty name. Otherwise
                // the account columns keep the values copied from the backups.
                if (YoukuTVBaseApplication.isLogined && !TextUtils.isEmpty(account)) {
                    Logger.d(TAG, "update all data to account: " + account);
                    db.execSQL("update " + TABLE_MY_CONCERNS + " SET prepare1 = ?",
                            new Object[] { account });
                    db.execSQL("update " + TABLE_MY_FAVORITES + " SET prepare1 = ?",
                            new Object[] { account });
                    // prepare2 is the last of play history's version 5 columns. The 6→7 step
                    // copies by position and puts it in the new account column, so this value
                    // becomes each row's account.
                    db.execSQL("update " + TABLE_PLAY_HISTORY + " SET prepare2 = ?",
                            new Object[] { account });
                }

                // 删除备份表
                db.execSQL("drop table if exists concernbak");
                db.execSQL("drop table if exists favoritesbak");
                db.execSQL("drop table if exists uploadbak");
                db.execSQL("drop table if exists playhistorybak");
            }
            break;
            case 6: {
                // This rebuilds play_history with is_free and account in the slots of prepare1 and
                // prepare2, then appends the version 7 columns. Errors are caught inside that
                // method, so the loop goes on to the next step.
                transferDataFrom6To7(db);
            }
                break;

            case 7: { // from 7 to 8
                // A version 7 file has no subjects table yet. Because this helper drops before it
                // creates, a file that came through the 5→6 step, whose onCreate already built
                // this table, gets it recreated empty here.
                onCreateLocalSubjectTablesV8(db);
            }
                break;

        }
        dump(db, TABLE_PLAY_HISTORY, oldVersion + 1);
    }

    /**
     * Moves play_history from its version 6 layout, which is still the version 5 column set, to
     * the version 7 layout by copying the rows into a new table and then adding columns. All
     * statements share one try block, so a failure at any point goes to the catch, which leaves an
     * empty version 7 table for the 7→8 step to find.
     */
    private void transferDataFrom6To7(SQLiteDatabase db) {
        Logger.d(TAG, "transfer all data from 6 to 7.");
        try {
            db.execSQL("drop table if exists playhistorybak");
            
            db.execSQL("alter table " + TABLE_PLAY_HISTORY + " RENAME TO playhistorybak");
            // Only the first 16 columns of the version 7 layout are created here, so the insert
            // below can copy the 16 old columns by position; the remaining seven are added by the
            // alter statements after it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAY_HISTORY + " ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                    // 内部id 
                    + "videoid \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '' , "
                    // 内部id 
                    + "showid \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '', "
                    + "img \t\t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '', "
                    + "point \t\t\tINTEGER NOT NULL ON CONFLICT REPLACE   DEFAULT 0,"
                    + "stage \t\t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                    + "videoinfo \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '', "
                    + "duration \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0, "
                    + "playtime \t\tTIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),"
                    + "videoseq \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                    + "cats \t\t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                    + "is_native \t\tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                    + "episode_total \tINTEGER NOT NULL ON CONFLICT REPLACE  DEFAULT 0,"
                    + "is_free \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '0',"
                    + "account \t\tVARCHAR NOT NULL ON CONFLICT REPLACE  DEFAULT '',"
                    + " UNIQUE (videoid, showid, account) ON CONFLICT REPLACE )");

            // Position mapping: columns ID through episode_total keep their names, old prepare1
            // lands in is_free and old prepare2 in account. NULLs in those two become '0' and ''
            // through NOT NULL ON CONFLICT REPLACE. Rows that end up sharing videoid, showid and
            // account collapse to the one inserted last.
            db.execSQL("insert  into " + TABLE_PLAY_HISTORY + " select * from playhistorybak");

            // ADD COLUMN fills existing rows with the declared default, so every copied row gets
            // hwclass 1, state 3 and '' in prepare3 to prepare7, the same defaults that
            // onCreateLocalHistoryTablesV7 uses.
            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column hwclass INTEGER DEFAULT 1");

            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column state INTEGER DEFAULT 3");

            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column prepare3 VARCHAR DEFAULT ''");
            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column prepare4 VARCHAR DEFAULT ''");
            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column prepare5 VARCHAR DEFAULT ''");
            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column prepare6 VARCHAR DEFAULT ''");
            db.execSQL("alter table " + TABLE_PLAY_HISTORY
                    + " add column prepare7 VARCHAR DEFAULT ''");

            // The backup is dropped only after the copy and every column addition have succeeded.
            db.execSQL("drop table if exists playhistorybak");
        } catch (Exception e) {
            Logger.e(TAG, "upgrade database from 6 to 7 occured error...");
            // onCreateLocalHistoryTablesV7 drops play_history before creating it, so whatever
            // state the failure left, the table ends up empty in the version 7 layout and its
            // history rows are lost. The exception is not rethrown, so the upgrade carries on.
            onCreateLocalHistoryTablesV7(db);
            e.printStackTrace();
        }
    }

    /**
     * Upgrade legacy.
     *
     * @param db  the db
     * @param oldVersion the old version
     * @param newVersion the new version
     */
    public void onUpgradeLegacy(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This always ends at the version 5 schema whatever newVersion is, because newVersion is
        // only logged and passed into the recursive call; onUpgrade passes 5.
        Logger.d(TAG, "onUpgradeLegacy. oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // One case runs, keyed on the starting version, and the default case then runs case 3.
        // Case 3 also creates every table that case 4 adds, so both end at the version 5 schema.
        switch (oldVersion) {
            // Version 3 had play_history without the five columns added here. All statements share
            // one try block, so if an alter throws, for example because the column already exists,
            // the creates after it are skipped and only a stack trace is printed.
            case 3: {
                // from 3 to 4, the table cloud_play_history will be no more used, and drop it directly.
                // add columns to play_history table, including cats, is_native, episode_total, prepare1, prepare2
                // and then create other new tables.
                try {
                    // cloud_play_history is dropped without copying any of its rows elsewhere.
                    db.execSQL("drop table if exists cloud_play_history");
                    db.execSQL("alter table " + TABLE_PLAY_HISTORY + " add column cats VARCHAR");
                    db.execSQL("alter table " + TABLE_PLAY_HISTORY
                            + " add column is_native INTEGER DEFAULT 0");
                    db.execSQL("alter table " + TABLE_PLAY_HISTORY
                            + " add column episode_total INTEGER DEFAULT 0");
                    db.execSQL("alter table " + TABLE_PLAY_HISTORY + " add column prepare1 VARCHAR");
                    db.execSQL("alter table " + TABLE_PLAY_HISTORY + " add column prepare2 VARCHAR");
                    db.execSQL("CREATE TABLE IF NOT EXISTS "
                            + TABLE_PLAY_HISTORY
                            + " ("
                            + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " title VARCHAR, videoid VARCHAR UNIQUE, showid VARCHAR, img VARCHAR, point INTEGER,stage INTEGER,videoinfo VARCHAR, duration INTEGER, "
                            + "playtime TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),"
                            + "videoseq INTEGER,"
                            + "cats VARCHAR,"
                            + "is_native INTEGER DEFAULT 0,"
                            + "episode_total INTEGER DEFAULT 0,"
                            + "prepare1 VARCHAR," + "prepare2 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ["
                            + TABLE_SEARCH_HISTORY + "] ("
                            + "[keyword] CHAR UNIQUE, " + " [time] "
                            + " TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')))");
                    // The version 5 my_concerns is keyed on showid alone and replaces both NULL
                    // and duplicate values. The 5→6 step widens the key to (showid, prepare1).
                    db.execSQL("CREATE TABLE IF NOT EXISTS ["
                            + TABLE_MY_CONCERNS
                            + "] ("
                            + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "[showid] VARCHAR NOT NULL ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE,"
                            + "[title] VARCHAR," + "[episode_total] INTEGER,"
                            + "[completed] INTEGER," + "[stripe_bottom] VARCHAR," + "[img] VARCHAR,"
                            + "[cats] VARCHAR," + "[total_vv] VARCHAR," + "[total_fav] VARCHAR,"
                            + "[is_native] INTEGER DEFAULT 0,"
                            + "[record_time] TIMESTAMP DEFAULT (datetime('now')),"
                            + "[prepare1] VARCHAR," + "[prepare2] VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_FAVORITES + "] ("
                            + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "[videoid] VARCHAR NOT NULL ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE,"
                            + "[title] VARCHAR," + "[img] VARCHAR," + "[cats] VARCHAR,"
                            + "[total_fav] VARCHAR," + "[duration] INTEGER,"
                            + "[is_native] INTEGER DEFAULT 0,"
                            + "[record_time] CHAR DEFAULT (datetime('now'))," +
                            "[prepare1] VARCHAR," + "[prepare2] VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_UPLOADS + "] ("
                            + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "[videoid] VARCHAR UNIQUE," + "[desc] VARCHAR," + "[cats] VARCHAR," +
                            "[img] VARCHAR," + "[pubdate] VARCHAR," +
                            "[title] VARCHAR," + "[total_pv] VARCHAR," +
                            "[total_comment] VARCHAR,"
                            + "[total_up] VARCHAR," + "[total_down] VARCHAR," +
                            "[duration] INTEGER,"
                            + "[prepare1] VARCHAR," + "[prepare2] VARCHAR)");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            // A version 4 file already has every other version 5 table, so only my_uploads is
            // added. IF NOT EXISTS makes this a no-op when the table is already there.
            case 4: {
                try {
                    // from 4 to 5, add a new table my_uploads
                    db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_MY_UPLOADS + "] ("
                            + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "[videoid] VARCHAR UNIQUE," + "[desc] VARCHAR," + "[cats] VARCHAR," +
                            "[img] VARCHAR,"
                            + "[pubdate] VARCHAR," + "[title] VARCHAR,"
                            + "[total_pv] VARCHAR,"
                            + "[total_comment] VARCHAR," + "[total_up] VARCHAR,"
                            + "[total_down] VARCHAR,"
                            + "[duration] INTEGER,"
                            + "[prepare1] VARCHAR," + "[prepare2] VARCHAR)");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            // my_concerns, my_favorites and my_uploads are not dropped here, so any existing
            // copies keep their rows, and the IF NOT EXISTS creates in case 3 leave them
            // unchanged.
            default: {
                try {
                    // For starting versions other than 3 and 4, these tables are dropped. Play
                    // history is then rebuilt empty in the version 3 layout, and the version 3
                    // step below brings the tables to the version 5 schema.
                    db.execSQL("drop table if exists "
                            + DatabaseHelper.TABLE_PLAY_HISTORY);
                    db.execSQL("drop table if exists " + TABLE_SEARCH_HISTORY);
                    db.execSQL("drop table if exists " + TABLE_MY_AREA_IDS);
                    // The rebuilt table has the version 3 columns ending at videoseq, which the
                    // alters in case 3 then extend. No earlier history rows survive this path.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAY_HISTORY + " ("
                            + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " title VARCHAR, videoid VARCHAR UNIQUE, showid VARCHAR, img VARCHAR, point INTEGER,stage INTEGER,videoinfo VARCHAR, duration INTEGER, "
                            + "playtime TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),"
                            + "videoseq INTEGER)");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The recursive call enters case 3, which breaks after its work, so the recursion
                // goes only one level deep.
                onUpgradeLegacy(db, 3, newVersion);

                // We should use advanceOneVersion() method to upgrade tables.
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "onDowngrade. oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Every helper drops its table first, so a downgrade discards all stored rows and leaves
        // each table in the layout this code creates.
        onCreate(db);
    }

    private void dump(SQLiteDatabase db, String tableName, int logVersion) {
    }
}
