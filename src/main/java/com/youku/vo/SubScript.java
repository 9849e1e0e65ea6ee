/*
 * Describes one subscription entry, extending BaseAxisBean: the User it belongs to, that user's
 * Video list, an update text, and a day value with a display string.
 */
package com.youku.vo;

import java.util.List;

public class SubScript extends BaseAxisBean {

    public static class User {

        /**
         * verified is compared against these two named values.
         */
        public static final int VERIFIED_NO  = 0;
        public static final int VERIFIED_YES = 1;

        /**
         * String fields start as empty strings, not null, when never assigned.
         */
        public String bind_id       = "";
        public String avatar_large  = "";
        public String name          = "";

        public String uid           = "";

        public String          id           = "";
        public String          avatar       = "";

        public                 int             verified;
    }

    public static class Video {

        public static final int STATE_NORMAL = 3;

        public String pubDateStr      = "";
        public String img             = "";
        public String title           = "";
        public String img_hd          = "";

        public String videoid = "";

        /**
         * Raw duration and pubdate sit beside the string forms fmt_duration and pubDateStr;
         * nothing here keeps each pair in step.
         */
        public long duration;
        public long pubdate;

        public String fmt_duration   = "";

        public int state;// 视频状态，3正常状态

    }

    public User   user;
    public List<Video> video;
    public String update_info = "";
    /**
     * day and dayStr are likewise separate; setting one does not update the other.
     */
    public long   day;
    public String dayStr;
}
