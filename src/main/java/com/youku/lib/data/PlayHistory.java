/*
 * Serializable record of one watched item, holding its ids, title, image, playback point,
 * duration, episode counters and live-stream fields. fastjson maps the image property to the key
 * img_hd. Two records are equal when their show id, video id and point match, and hashCode uses
 * the same three fields. formatTime is a standalone helper that turns seconds into a
 * minutes:seconds string.
 */
package com.youku.lib.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.logger.utils.Logger;

import java.io.Serializable;

/**
 * 历史记录bean
 *
 */
public class PlayHistory implements Serializable {
    /**
     * A separate public field; getPlayPercent computes its value from point and duration and never
     * reads or writes this field.
     */
    public int playPercent;

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5817862304405519871L;
    private static final String TAG = "PlayHistory";
    private int id = 0;
    private String videoid;
    private String showid;
    private String title;
    private String img;
    private int duration;
    /**
     * Must be in the same unit as duration, because getPlayPercent divides one by the other.
     */
    private int point;
    private int paid;
    private int stage;

    private int type = 0;
    private String playtime;
    private String videoinfo;
    private String cats;
    private int show_videostage;//最新一集集数
    private int show_videoseq;//当前播放的集数
    private int episode_total;//总集数
    private String total_pv;
    private String showname;//节目名称
    public long lastupdate;
    private String live_id;
    private String live_name;
    private String live_url;

    public PlayHistory() {
    }

    /**
     * Fields not passed in keep their defaults: id and type 0, the other ints 0 and the other
     * strings null.
     */
    public PlayHistory(String videoid, String showid, String title,
                       String img, String cats) {
        this.videoid = videoid;
        this.showid = showid;
        this.title = title;
        this.img = img;
        this.cats = cats;
    }

    /**
     * Float division avoids an ArithmeticException on a zero duration; Math.round maps NaN to 0
     * and positive infinity to Integer.MAX_VALUE, which the cap turns into 100. Only the upper
     * bound is clamped, so a negative point gives a negative result.
     */
    public int getPlayPercent() {
        // Example: point 45 with duration 120 gives 37.5, so 38. With duration 0 the
        // result is 0 for point 0 and 100 for a positive point.
        float per = point * 100F / duration;
        return Math.round(per) <= 100 ? Math.round(per) : 100;
    }

    public int getPaid() {
        return paid;
    }


    public void setPaid(int paid) {
        this.paid = paid;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getVideoid() {
        return videoid;
    }


    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }


    public String getShowid() {
        return showid;
    }


    public void setShowid(String showid) {
        this.showid = showid;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * fastjson reads and writes this property under the key img_hd instead of img.
     */
    @JSONField(name = "img_hd")
    public String getImg() {
        return img;
    }

    @JSONField(name = "img_hd")
    public void setImg(String img) {
        this.img = img;
    }


    public int getDuration() {
        return duration;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }


    public int getPoint() {
        return point;
    }


    public void setPoint(int point) {
        this.point = point;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public String getPlaytime() {
        return playtime;
    }


    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }


    public String getVideoinfo() {
        return videoinfo;
    }


    public void setVideoinfo(String videoinfo) {
        this.videoinfo = videoinfo;
    }


    public int getStage() {
        return stage;
    }


    public void setStage(int stage) {
        this.stage = stage;
    }


    public String getCats() {
        return cats;
    }


    public void setCats(String cats) {
        this.cats = cats;
    }


    public int getShow_videostage() {
        return show_videostage;
    }


    public void setShow_videostage(int show_videostage) {
        this.show_videostage = show_videostage;
    }


    public int getShow_videoseq() {
        return show_videoseq;
    }


    public void setShow_videoseq(int show_videoseq) {
        this.show_videoseq = show_videoseq;
    }


    public int getEpisode_total() {
        return episode_total;
    }


    public void setEpisode_total(int episode_total) {
        this.episode_total = episode_total;
    }

    public void setTotal_pv(String total_pv) {
        this.total_pv = total_pv;
    }

    public String getTotal_pv() {
        return total_pv;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public int state;

    public int getState() {
        return state;
    }

    public void setState(int mState) {
        state = mState;
    }

    public int hwclass;

    public int getHWClass() {
        return hwclass;
    }

    public void setHWClass(int mHwclass) {
        hwclass = mHwclass;
    }

    /**
     * Starts as an empty string rather than null.
     */
    public String accountLocally = "";

    public String getLive_name() {
        return live_name;
    }

    public void setLive_name(String live_name) {
        this.live_name = live_name;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    @Override
    public String toString() {
        // Lists only ten fields; the episode, paid, stage, live and update fields are left out.
        return "id:" + id + " videoid:" + videoid + " showid:" + showid
                + " title:" + title + " img:" + img + " duration:" + duration
                + " point:" + point + " type:" + type
                + " playtime:" + playtime + " videoinfo:" + videoinfo
                + " cats: " + cats;
    }


    /**
     * Title, duration, id and the other fields are ignored, so the same video at points 30 and 60
     * counts as two different records. A null showid or videoid matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o == null || !(o instanceof PlayHistory)) {
            return flag;
        } else {
            PlayHistory p = (PlayHistory) o;
            boolean flagShowid = false;
            if (showid != null) {
                flagShowid = showid.equals(p.getShowid());
            } else {
                flagShowid = (p.getShowid() == null);
            }

            boolean flagVideoid = false;
            if (videoid != null) {
                flagVideoid = videoid.equals(p.getVideoid());
            } else {
                flagVideoid = (p.getVideoid() == null);
            }

            boolean flagPoint = (point == p.getPoint());

            flag = flagShowid && flagVideoid && flagPoint;
            return flag;

        }
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counted as 0. For example, both ids null
        // and point 5 gives (0*31+0)*31+5 = 5.
        int result = showid != null ? showid.hashCode() : 0;
        result = 31 * result + (videoid != null ? videoid.hashCode() : 0);
        result = 31 * result + point;
        return result;
    }


    /**
     * The fraction is truncated, and minutes are never split into hours. For example, 3725.9
     * becomes 3725 seconds: 3725 % 60 = 5, padded to 05, and 3725 / 60 = 62, so the result is
     * 62:05, while 65 gives 01:05.
     */
    public static String formatTime(double s) {
        String dispString = "";
        long second = (long) s;
        try {
            String str_second = "" + second % 60;
            // Prefixing two zeros and then keeping the last two characters always yields two
            // digits for 0 to 59, e.g. 7 becomes 007 and then 07.
            str_second = "00" + str_second;
            str_second = str_second
                    .substring(str_second.length() - 2, str_second.length());
            String str_minute = "" + second / 60;
            if (str_minute.length() == 1)
                str_minute = "0" + str_minute;
            dispString = str_minute + ":" + str_second;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "ERROR formatTime() e=" + e.toString());
        }
        return dispString;
    }
}
