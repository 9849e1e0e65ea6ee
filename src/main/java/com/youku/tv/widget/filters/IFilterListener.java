package com.youku.tv.widget.filters;

/**
 * 筛选组件宿主监听
 */
public interface IFilterListener {
    /**
     * Called when an item is clicked, with the current selection of every column.
     */
    void onFilterClicked(FilterResult result);
    
    /**
     * 选中项变化时回调
     * @param columnIndex 当前选中的是第几项数据
     * @param itemIndex 当前数据中的选中项索引
     */
    void onFilterSelectionChanged(FilterResult result, int columnIndex, int itemIndex);
}
