/*
 * Stand-in for ActiveAndroid's query.Delete (see com.activeandroid.ActiveAndroid):
 * new Delete().from(C.class).where(..).execute() removes the model's rows that match, or every row.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }

    public static final class From {
        private final Class<? extends Model> type;
        private String where;
        private String[] whereArgs;

        From(Class<? extends Model> type) {
            this.type = type;
        }

        public From where(String clause, Object... args) {
            where = clause;
            whereArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                whereArgs[i] = String.valueOf(args[i]);
            }
            return this;
        }

        public void execute() {
            ActiveAndroid.getDatabase(type).delete(ActiveAndroid.getTableName(type), where, whereArgs);
        }
    }
}
