/*
 * Holds a sub-channel list response: a status string, a has_filter flag and a list of Result
 * entries. Each Result describes one sub-channel with its parent channel id, its own id and title,
 * filter strings, a layout type string and its position.
 */
package com.youku.vo;

import java.util.List;

public class SubChannel {
    /**
     * 包含筛选功能的二级频道，has_filter=1，否则has_filter=0;
     */
    public String            status;
    public int               has_filter;
    public List<Result> results;

    /**
     * Only exactly 1 counts as having a filter; 0, any other number, or an unset field (int
     * default 0) all return false.
     */
    public boolean hasFilter() {
        return has_filter == 1;
    }

    public static class Result {

        /**
         * The layout and content-type constants share values, e.g. "1" is both
         * TYPE_LAYOUT_SUBCHANNEL and TYPE_RECOMMEND, so a type string alone does not tell which
         * family is meant.
         */
        public static final String TYPE_LAYOUT_SUBCHANNEL  = "1";
        public static final String TYPE_LAYOUT_GRIDVIDEO   = "2";
        public static final String TYPE_LAYOUT_UGC_NORMAL  = "3";
        public static final String TYPE_LAYOUT_UGC_NEW     = "4";
        public static final String TYPE_LAYOUT_UGC_HOT     = "5";
        public static final String TYPE_LAYOUT_UGC_RECOMMEND     = "6";
        public static final String TYPE_RECOMMEND          = "1";
        public static final String TYPE_VEDEO              = "2";
        public static final String TYPE_STAR               = "8";
        public static final String TYPE_TOPIC              = "9";

        public static final String TYPE_LAYOUT_UGC_FILTER = "10";

        /**
         * 一级频道id
         */
        public String              cid;
        /**
         * 二级频道id
         */
        public String              sub_channel_id;
        /**
         * 二级频道名称
         */
        public String              sub_channel_title;

        /**
         * Both filter strings start empty rather than null when never assigned.
         */
        public String              filter = "";
        public String              filter_id = "";
        /** 布局类型，取值见 TYPE_* 常量 */
        public String              type;

        /** 二级频道的顺序*/
        public int index;
    }
}
