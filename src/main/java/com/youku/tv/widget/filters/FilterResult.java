/*
 * A FilterData whose columns each hold one chosen item, at index 0, as built by the filter
 * fragment; toString joins those items' titles with "-" for the on-screen description.
 */
package com.youku.tv.widget.filters;

import com.youku.tv.app.allappscomponent.utils.CollectionUtil;

/**
 * 筛选器结果，每列只取第一项作为选中项
 */

public class FilterResult extends FilterData {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtil.isNotEmpty(columns)) {
            sb.append(columns.get(0).items.get(0).title);
            for (int i = 1; i < columns.size(); i++) {
                FilterColumn column = columns.get(i);
                sb.append("-").append(column.items.get(0).title);
            }
        }
        return sb.toString();
    }
    
    /**
     * Joins head.id:values for each column with "|"; for example, ids a and b with values 1 and 2
     * give a:1|b:2, and no columns give an empty string.
     */
    public String toRequestParam() {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtil.isNotEmpty(columns)) {
            sb.append(columns.get(0).head.id).append(":").append(columns.get(0).items.get(0).values);
            for (int i = 1; i < columns.size(); i++) {
                sb.append("|").append(columns.get(i).head.id).append(":").append(columns.get(i).items.get(0).values);
            }
        }
        return sb.toString();
    }
}
