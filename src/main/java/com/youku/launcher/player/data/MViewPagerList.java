/*
 * Holds a paged list reply, with top-level paging fields (pg, pz, totalcount) wrapping a list of
 * result entries. Each result describes a show or video with its pictures, episodes and counters.
 * A result can nest further result lists and lighter Items entries, so the same type serves both
 * flat and grouped data. Each result is a non-static inner class, so its getVideoType reads the
 * video_type of the enclosing list rather than a field of its own.
 */
package com.youku.launcher.player.data;

import java.util.ArrayList;

public class MViewPagerList {
    public String status;
    public String type;
    public String video_type;
    public ArrayList<result> results;
    public int pg;
    public int totalcount;
    public int pz;
    public boolean isVideo;

    /**
     * Non-static, so every result is bound to the MViewPagerList that created it, and getVideoType
     * depends on that link.
     */
    public class result {
        public int total;
        public String pv;
        public String status;
        public String lid;
        public String tid;
        public String name;
        public String title;
        public String releasedate;
        public int showtotal_fav;
        public String showcategory;
        public String stripe_bottom;
        public String stripe_bottom_right;
        public String deschead;
        public String showdesc;
        public String img;
        public String img_hd;
        public String picUrl;
        public String show_bannerurl;
        public ArrayList<String> area;
        public int showyesterday_vr;
        public String type;
        public ArrayList<String> performer;
        public ArrayList<String> tv_genre;
        public String firstepisode_videoid;
        public String lastepisode_videoid;
        public ArrayList<String> hasvideotype;
        public int completed;
        public int albumid;
        public int showtotal_up;
        public int pz;
        /**
         * Nested results let one result act as a group of further results.
         */
        public ArrayList<result> results;
        public ArrayList<Items> items;
        public int pg;
        public int episode_total;
        public ArrayList<String> director;
        public int showlength;
        public String showname;
        public int showtotal_commen;
        public int showtotal_down;
        public String itemCode;
        public int showtotal_vv;
        public int episode_last;
        public boolean is_favorite;
        public String lastepisode_videotitle;
        public String firstepisode_videotitle;
        public String show_thumburl;
        public String show_thumburl_hd;
        public String show_vthumburl;
        public String show_vthumburl_hd;
        public String showcreatetime;
        public int episode_collected;
        public String pk_odshow;

        public class Items {
            public String pv;
            public String showname;
            public String stripe_bottom;
            public String stripe_bottom_right;
            public String show_thumburl;
            public String tid;
        }

        /**
         * Reads video_type from the enclosing list, so all results of one list report the same
         * value.
         */
        public String getVideoType() {
            return video_type;
        }

        /**
         * Returns this result's own type, which hides the outer list's type field of the same
         * name.
         */
        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "[tid=" + tid +
                    ";showname=" + showname +
                    ";show_vthumburl_hd" + show_vthumburl_hd + "]";
        }
    }
}
