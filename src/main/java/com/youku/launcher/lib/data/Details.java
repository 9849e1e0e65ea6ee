/*
 * Plain field holder for one show's detail data: identifiers, counts, people and genre lists,
 * images, subscription and favorite flags, and the user's last play position. It has no logic.
 * Every field except accountLocally starts null or zero until something assigns it.
 */
package com.youku.launcher.lib.data;

import java.util.ArrayList;
import java.util.List;

public class Details {

    /**
     * Starts as an empty string rather than null, so it can be compared or concatenated before it
     * is set.
     */
    public String accountLocally = "";

    public int id;

    public int cid;
    public String showid;
    public String videoid;
    public String albumid;
    public int paid;
    public int total;
    public int totalCount;
    public int type;

    /**
     * Non-static inner class, so each Audiolang instance needs an enclosing Details instance.
     */
    public class Audiolang {
        public String lang;
    }

    public int pz;
    public int pg;
    public int duration;
    public ArrayList<String> performer;
    public ArrayList<String> area;
    public int show_videostage;
    public String img;
    public ArrayList<Audiolang> audiolang;

    public int is_subed;//是否添加到节目单
    public int is_favor;//收藏

    public String title;
    public ArrayList<String> voice;
    public String episode_total;
    public String reputation;
    public ArrayList<String> genre;
    public ArrayList<String> host;
    public String cats;
    /**
     * Held as a long, unlike the other numeric fields, which are int.
     */
    public long updateTime;
    public String album_code;
    public String pk_odshow;
    public String showdate;
    public String total_fav;
    public String total_vv;
    public String smallPic;

    /**
     * Reuses the concern-video element type from UserConcernVideos instead of a type of its own.
     */
    public List<UserConcernVideos.Result.ConcernVideo> datas;
    public ArrayList<String> director;
    public String desc;
    public String item_img_hd;
    public ArrayList<String> station;

    public PlayLog play_log;
    /**
     * Non-static inner class, so a PlayLog can only be created through a Details instance.
     */
    public class PlayLog {
        /**
         * The last position played, kept as an int alongside last_time and the video id in
         * last_videoid.
         */
        public int last_point;
        public int last_time;
        public String last_videoid;
    }

    public String itemCode;

    public ArrayList<String> anime_genre;
    public ArrayList<String> variety_genre;
    public int sub_type;
    public String total_comment;
    public ArrayList<String> original;// 原创

    public String lastepisode_videoid;//最新的视频ID
    public String firstepisode_videoid;//第一集视频ID
    public String stripe_bottom;
    public ArrayList<String> teacher;//老师
    public ArrayList<String> production;//制作方

    /**
     * publicType, completed and limit are plain ints with no range checks here, so any int value
     * is accepted.
     */
    public int publicType;
    public int completed;
    public int limit;

}
