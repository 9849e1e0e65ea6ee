/*
 * An id and name pair whose string form is just the name.
 */
package com.youku.tv.widget.filters;

public class ColumnHead {
    public String id;
    public String name;

    public String tosString() {
        return name;
    }

    @Override
    public String toString() {
        return tosString();
    }

}
