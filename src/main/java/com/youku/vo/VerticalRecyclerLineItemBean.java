/*
 * Pairs a view type, matching one of the four int constants, with a click listener for one entry
 * in a vertical list on the detail page.
 */
package com.youku.vo;

import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;

/**
 * 详细页面竖向列表条目的类型
 */
public class VerticalRecyclerLineItemBean {

    public static final int DETAIL_LAYOUT_TYPE = 0; //详细页面的样式
    public static final int COMMON_SHOW_TYPE = 1; //期数的样式
    public static final int COMMON_VIDEO_TYPE = 2; //单个视频的样式，只有标题，没有图片
    public static final int RELATIVE_STAR_TYPE = 3; //相关明星

    /**
     * Nothing here checks the value; an unset viewType is 0, which equals DETAIL_LAYOUT_TYPE.
     */
    public int viewType;
    public HorizontalRecyclerItemClickListener itemClickListener;
}
