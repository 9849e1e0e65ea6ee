/*
 * Stand-in for ActiveAndroid's query.Delete (see com.activeandroid.ActiveAndroid):
 * new Delete().from(C.class).execute() removes every row of the model's table.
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

        From(Class<? extends Model> type) {
            this.type = type;
        }

        public void execute() {
            ActiveAndroid.getDatabase(type).delete(ActiveAndroid.getTableName(type), null, null);
        }
    }
}
