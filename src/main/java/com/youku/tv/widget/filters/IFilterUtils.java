/*
 * Host calls: init loads the data and listener, and set records a result to restore.
 */
package com.youku.tv.widget.filters;

public interface IFilterUtils {
    // 筛选器初始化
    void init(FilterData data, IFilterListener listener, boolean shouldAdjustDataStructer);
    // 设置筛选结果
    void set(FilterResult result);    
}
