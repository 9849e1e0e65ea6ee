/*
 * Home response whose results hold a list of Top entries and a list of Channel entries. Top
 * declares the string constants "1" to "3". Channel declares six type strings as constants. Only
 * Channel implements Serializable, so it is the only type here that can be written with Java
 * serialization.
 */
package com.youku.lib.vo;

import java.io.Serializable;
import java.util.List;

public class TopEntity {
    public String status;
    public Results results;

    public static class Results {
        public List<Top> top;
        public List<Channel> channel;
    }

    public static class Top {
        /**
         * Values are numeric strings, not ints, so comparisons must use String equality.
         */
        public static final String TOP_RECOMMEND = "1";
        public static final String TOP_SEARCH = "2";
        public static final String TOP_CINEMAS = "3";

        public String top_id;
        public String title;
        public String image;
        public String mtype;
    }

    public static class Channel implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized Channel objects readable by later builds as
         * long as the value stays unchanged.
         */
        private static final long serialVersionUID = -3297760891215655967L;
        public static final String TYPE_CHANNEL = "channel";
        public static final String TYPE_VIP_SERIAL = "serial";
        public static final String TYPE_ALL_VIDEOS = "all_videos";
        public static final String TYPE_VIP_VIDEOS = "vip_videos";
        public static final String TYPE_UGC = "ugc_channel";
        public static final String TYPE_TOP_CHANNEL = "top_channel";

        public String channel_id;
        public String title;
        public String image;
        public String category;
        public String mtype;
        public String channel_icon;
        public String large_image;
        public String small_image;
        public String channel_type;
        public String cid;
        public String filter_id;
    }
}
