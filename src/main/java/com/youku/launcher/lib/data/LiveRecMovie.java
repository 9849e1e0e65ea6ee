/*
 * One recommended show in a live recommendation: ids, category, area list, view count, rating and
 * images. getPoster returns img_hd.
 */
package com.youku.launcher.lib.data;

public class LiveRecMovie {
    private static final String TAG = LiveRecMovie.class.getSimpleName();

    public int cid;
    public String[] area;
    /**
     * A long play count, while reputation below is a float.
     */
    public long total_vv;
    public String img;
    public float reputation;
    public String pk_odshow;
    public String fmt_duration;
    public String showcategory;
    public String videoid;
    public String showid;
    public String stripe_bottom;
    public String show_vthumburl;
    public String showname;
    public String title;
    public String img_hd;

    /**
     * Uses the high-definition image, not img, so it returns null when img_hd is absent even if
     * img is set.
     */
    public String getPoster() {
        return img_hd;
    }
}
