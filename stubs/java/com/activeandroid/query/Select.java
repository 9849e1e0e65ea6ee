/*
 * Stand-in for ActiveAndroid's query.Select (see com.activeandroid.ActiveAndroid):
 * new Select().from(C.class).where(..).orderBy(..).limit(n).execute() / executeSingle().
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }

    public static final class From {
        private final Class<? extends Model> type;
        private String where;
        private Object[] whereArgs = new Object[0];
        private String orderBy;
        private String limit;

        From(Class<? extends Model> type) {
            this.type = type;
        }

        public From where(String clause, Object... args) {
            where = clause;
            whereArgs = args;
            return this;
        }

        public From orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public From limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends Model> List<T> execute() {
            List<T> list = new ArrayList<T>();
            String[] args = new String[whereArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(whereArgs[i]);
            }
            Cursor cursor = ActiveAndroid.getDatabase(type).query(ActiveAndroid.getTableName(type), null, where, args, null, null,
                    orderBy, limit);
            try {
                while (cursor.moveToNext()) {
                    // This stub builds a fresh instance for every row, unlike ActiveAndroid, which
                    // hands back the instance it has cached for a row's id.
                    T model = (T) type.newInstance();
                    model.loadFromCursor(cursor);
                    list.add(model);
                }
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return list;
        }

        /**
         * The first row, or null.
         */
        public <T extends Model> T executeSingle() {
            limit(1);
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
