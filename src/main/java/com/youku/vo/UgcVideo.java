/*
 * Describes one UGC video: ids, title, description, image URLs in several sizes and shapes, and
 * preformatted duration and view strings. UgcNormalVideoWrapper carries a Result holding a list of
 * these, along with a status and the pz, pg and next ints.
 */
package com.youku.vo;

import java.util.List;

public class UgcVideo {

    public String videoid;
    public String title;
    public String desc;
    public String middle_vertical_image;
    public String big_vertical_image;
    public String big_horizontal_image;
    public String middle_horizontal_image;
    public String middle_stripe;
    public String fmt_duration;
    public String total_vv;
    public String fmt_vv;
    public String showid;
    public String stripe_bottom;

    public static class UgcNormalVideoWrapper {

        public String status;
        public Result results;
        public int pz;
        public int pg;
        public int next;
    }

    public static class Result {

        public List<UgcVideo> videos;
    }
}
