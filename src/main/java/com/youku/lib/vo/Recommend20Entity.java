/*
 * Recommendation response whose results split into five lists. m1 holds navigator tiles, while m2
 * to m5 all share the ShowItem shape. ShowItem declares two string constants for its mtype field
 * and int codes for payment state. No field has an initializer, so every list and string is null
 * until assigned.
 */
package com.youku.lib.vo;

import java.util.List;

public class Recommend20Entity {

    public String status;
    public Results results;

    public static class Results {
        public List<NavigatorItem> m1;
        public List<ShowItem> m2;
        public List<ShowItem> m3;
        public List<ShowItem> m4;
        public List<ShowItem> m5;
    }

    /**
     * Carries both an image string and an int imageRes, unlike ShowItem, which has only image
     * strings.
     */
    public static class NavigatorItem {
        public String title;
        public String image;
        public int imageRes;
        public String mtype;
    }

    public static class ShowItem {
        /**
         * String constants for the mtype field.
         */
        public static final String M_TYPE_SHOW = "show";
        public static final String M_TYPE_SERIAL = "serial";

        public String showid;
        public String videoid;
        public String title;
        public String second_title;
        public String category;
        public String mtype;
        public String image;
        public String big_vertical_image;
        public String big_horizontal_image;
        public String middle_horizontal_image;
        public String middle_vertical_image;
        public String live_url;
        public String live_id;
        public String live_name;
        public String layout_type;
        public String channel_id;
        public String vv_from;
        public String rotate_channel_id;
        // 1:未付费,2:已购买,3:试看
        public int pay_type;
        // 1:免费,2:付费
        public int paid;
        public int subject_id;

    }

}
