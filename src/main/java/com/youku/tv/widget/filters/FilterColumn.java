/*
 * One filter column: a header and its items. toString reads head, so head must be non-null.
 */
package com.youku.tv.widget.filters;

import java.util.List;

/**
 * 每一列的数据封装实体类
 */
public class FilterColumn {

    public ColumnHead head;
    public List<FilterItem> items;

    @Override
    public String toString() {
        return "id:" + head.id + ",name:" + head.name;
    }
}
