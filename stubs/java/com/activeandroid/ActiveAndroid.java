/*
 * Small working replacement for ActiveAndroid (an ORM not served on Maven Central), with only the
 * members this app calls: initialize/dispose open and close one SQLite database ("Application.db",
 * ActiveAndroid's default name); Model, @Table/@Column and query.Select/Delete work over it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    DATABASE_NAME, null, 1) {
                // Creates no tables, unlike ActiveAndroid, which creates every model's table when
                // the database is created; here getDatabase adds each model's table on its first
                // use.
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Runs no migration scripts, unlike ActiveAndroid's upgrade; the version is fixed
                // at 1.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        createdTables.clear();
    }

    /**
     * The database, with the table of modelClass created on first use (an Id key plus one column
     * per @Column field).
     */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(modelClass))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(modelClass)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String getTableName(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        return table != null ? table.name() : modelClass.getSimpleName();
    }

    static java.util.List<Field> getColumnFields(Class<?> modelClass) {
        java.util.List<Field> fields = new java.util.ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == int.class || type == short.class || type == byte.class || type == boolean.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
