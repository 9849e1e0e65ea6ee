/*
 * Local form of one favorite video: id, title, image, category, duration and play count, all as
 * strings. toString leaves out accountLocally and total_pv.
 */
package com.youku.launcher.lib.data;

public class Favorite {

    public String accountLocally = "";

    public String total_pv;

    public String videoid;

    public String cats;

    public String img_hd;

    public String title;

    public String duration;

    @Override
    public String toString() {
        return "videoid=" + videoid
                + ",title=" + title
                + ",img_hd=" + img_hd
                + ",cats=" + cats
                + ",duration=" + duration;
    }
}
