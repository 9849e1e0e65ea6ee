/*
 * A named set of filters, held as its list of columns.
 */
package com.youku.tv.widget.filters;

import java.util.List;

public class FilterData {

    public String name;

    public List<FilterColumn> columns;

}
