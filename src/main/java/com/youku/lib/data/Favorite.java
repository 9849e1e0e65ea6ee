package com.youku.lib.data;

/**
 * Favorite video or followed show. Extends the launcher's Favorite (videoid, title, img_hd, cats,
 * duration, total_pv, accountLocally) with the show fields the app keeps.
 */
public class Favorite extends com.youku.launcher.lib.data.Favorite {

    public String showid;

    public String showname;

    public String show_vthumburl;

    public String middle_stripe;

    public String sub_channel_id;

    public String category;

    public String pk_odshow;

    public String total_vv;

    public int completed;

    public int state;
}
