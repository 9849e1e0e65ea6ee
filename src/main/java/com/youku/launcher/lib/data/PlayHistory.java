/*
 * Serializable play-history record: show and video ids, title, image, category, duration, play
 * point, episode data, pay flag, module type and last-update time. Most fields are private with
 * getters and setters; lastupdate and accountLocally are public. Equality and hashing use only
 * showid, videoid and point. Two records of the same video at the same point are equal even if
 * their titles or times differ. formatTime is a static helper that turns seconds into a
 * minutes:seconds string.
 */
package com.youku.launcher.lib.data;

import com.youku.logger.utils.Logger;

import java.io.Serializable;

public class PlayHistory implements Serializable {
    /**
     * Fixed stream id: changing it makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5817862304405519871L;

    private static final String TAG = "PlayHistory";

    /**
     * id and type start at 0, and the other ints start at 0 by Java default, until a setter runs.
     */
    private int id = 0;

    private String showid;
    private String videoid;
    private String title;
    private String img;
    private int duration;
    private int point;
    private int type = 0;
    private String playtime;
    private String videoinfo;
    private int stage;
    private String cats;
    private int show_videostage;
    private int show_videoseq;
    private int episode_total;

    private String total_pv;
    private int paid;

    /**
     * Stored under a different name than its accessors, getmoduleType and setmoduleType.
     */
    private int module_type;
    public long lastupdate;// 最更新的时间

    /**
     * Starts empty rather than null and is not part of equals, hashCode or toString.
     */
    public String accountLocally = "";

    private String showname;

    public PlayHistory() {

    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    /**
     * Sets only the five given fields. id, duration, point, type and the other ints stay 0, and
     * the remaining strings stay null.
     */
    public PlayHistory(String videoid, String showid, String title,
                       String img, String cats) {
        this.videoid = videoid;
        this.showid = showid;
        this.title = title;
        this.img = img;
        this.cats = cats;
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

    public int getmoduleType() {
        return module_type;
    }

    /**
     * The parameter is named type but it writes module_type; the type field is set by setType.
     */
    public void setmoduleType(int type) {
        this.module_type = type;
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

    public String getImg() {
        return img;
    }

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

    /**
     * Distinct from module_type; both are plain ints with no range checked here.
     */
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

    /**
     * Returns the public lastupdate field, which callers may also write directly.
     */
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

    /**
     * Prints core fields only; accountLocally, paid, stage, episode data and module_type are left
     * out.
     */
    @Override
    public String toString() {
        return "id:" + id + " videoid:" + videoid + " showid:" + showid
                + " title:" + title + " img:" + img + " duration:" + duration
                + " point:" + point + " type:" + type + " playtime:" + playtime
                + " videoinfo:" + videoinfo + " cats: " + cats + ",type:"
                + type;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof PlayHistory) {
            PlayHistory item = (PlayHistory) object;
            boolean showequal = false, videoequal = false, pointequal = false;
            if (this.showid != null) {
                showequal = this.showid.equals(item.getShowid());
            } else {
                showequal = item.getShowid() == null;
            }
            if (this.videoid != null) {
                videoequal = this.videoid.equals(item.getVideoid());
            } else {
                videoequal = item.getVideoid() == null;
            }
            // Point must match exactly; a difference of one unit makes the records unequal.
            if (this.point == item.getPoint()) {
                pointequal = true;
            } else {
                pointequal = false;
            }
            if (showequal && videoequal && pointequal) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal records always share a hash. With null
        // showid, null videoid and point 5: h = 0, then 31*0+0 = 0, then 31*0+5 = 5.
        int h = showid != null ? showid.hashCode() : 0;
        h = 31 * h + (videoid != null ? videoid.hashCode() : 0);
        h = 31 * h + point;
        return h;
    }

    /**
     * Truncates t to whole seconds and shows minutes and seconds without wrapping into hours.
     * 125.7 becomes 125: seconds 125%60 = 5, padded to "005" and cut to "05"; minutes 125/60 = 2,
     * padded to "02"; result "02:05". 3725 gives "62:05".
     */
    public static String formatTime(double t) {
        String strTime = "";
        try {
            // The cast binds before %, so the remainder is taken on the truncated long value, not
            // on the double.
            String ss = "00" + (long) t % 60;
            String mm = "" + (long) t / 60;
            // Pads minutes to two digits only when they have one digit, so three-digit minutes
            // pass through unchanged.
            if (mm.length() == 1)
                mm = "0" + mm;
            int count = ss.length();
            // Keeps the last two characters of the "00"-prefixed value, so 7 becomes "07" and 45
            // stays "45".
            ss = ss.substring(count - 2, count);
            strTime = mm + ":" + ss;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "ERROR formatTime() e=" + e.toString());
        }
        return strTime;
    }
}
