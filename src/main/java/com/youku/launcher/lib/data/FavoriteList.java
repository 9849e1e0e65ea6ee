/*
 * Wraps a favorites response whose list and count sit in a private nested holder. The accessors
 * hide that holder and cope with its absence. getResult gives null and getTotal gives 0 when data
 * is null, and setTotal does nothing in that case.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;

public class FavoriteList {

    public DataHolder data;

    public String status;

    public ArrayList<FavoriteProxy> getResult() {
        return data == null ? null : data.result;
    }

    public int getTotal() {
        return data == null ? 0 : data.count;
    }

    public void setTotal(int total) {
        if (data != null) {
            data.count = total;
        }
    }

    /**
     * Private and static, so callers reach it only through the accessors above. showSort is not
     * read anywhere in this class.
     */
    private static class DataHolder {

        public ArrayList<FavoriteProxy> result;

        public int count;

        public boolean showSort;

        DataHolder() {
        }
    }

}
