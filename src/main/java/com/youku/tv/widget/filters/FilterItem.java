/*
 * One filter entry: title is displayed, values is sent in requests.
 */
package com.youku.tv.widget.filters;

/**
 * 筛选器每一小项的数据
 */
public class FilterItem {
    public String title;
    public String values;
}
