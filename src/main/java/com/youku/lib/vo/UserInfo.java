/*
 * User profile response. results holds account and VIP fields, rank info, and lists of
 * subscriptions and viewing history. Every nested type is Serializable, so the whole object graph
 * can be serialized with UserInfo. The results object, rank_info and both lists start non-null, so
 * a fresh UserInfo can be read without null checks on them. HistoryInfo.toHW turns a device-class
 * code into a display label.
 */
package com.youku.lib.vo;

import com.youku.lib.data.PlayHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {

    public String status;

    /**
     * Built eagerly so that results and its nested defaults exist even before any data is filled
     * in.
     */
    public Results results = new Results();

    public static class Results implements Serializable {
        public String uid;
        public String name;
        public String email;
        public String mobile;
        public boolean is_vip = false;
        public String vip_icon;
        public String vip_name;
        public int vip_dura;
        public String avatar = "";
        public int vip_grade;
        public int following_count;
        
        /**
         * Starts non-null with all counters at 0.
         */
        public RankInfo rank_info = new RankInfo();
        public List<SubscribeInfo> subscribe_info = new ArrayList<SubscribeInfo>();
        public List<HistoryInfo> history_info = new ArrayList<HistoryInfo>();
    }

    public static class RankInfo implements Serializable {
        public int percent;
        public int rank;
        public int need_viewdura;
        public int day_viewdura;
    }

    public static class SubscribeInfo implements Serializable {
        public String img;
        public String title;
        public String duration;
        public String videoid;
        public String pubdate;
        public String img_hd;
    }

    public static class HistoryInfo implements Serializable {

        /**
         * toHW switches on these values.
         */
        public static final int HW_CLASS_PC = 1;
        public static final int HW_CLASS_TV = 2;
        public static final int HW_CLASS_PAD = 3;
        public static final int HW_CLASS_PHONE = 4;

        public String showid;
        public String videoid;
        public String img;
        public String title;
        public String videoinfo;
        /**
         * A float here, while SubscribeInfo.duration is a String.
         */
        public float duration;
        public int playpercent;
        public int lastupdate;
        public int show_videostage;
        public int hwclass;
        public int episode_last; //观看到第几集
        public String showname;
        public String img_hd;
        public String cats;
        public int point;

        /**
         * Returns the Chinese label for a device class: 1 computer, 2 TV, 3 tablet and 4 phone.
         * Any other value, including 0, returns "".
         */
        public static String toHW(int hwclass) {
            String hw = "";
            switch (hwclass) {
            case HW_CLASS_PC:
                hw = "电脑";
                break;
            case HW_CLASS_TV:
                hw = "电视";
                break;
            case HW_CLASS_PAD:
                hw = "平板";
                break;
            case HW_CLASS_PHONE:
                hw = "手机";
                break;
            }
            return hw;
        }

        /**
         * Because HistoryInfo is Serializable, Java serialization also requires PlayHistory to be
         * Serializable whenever this field is non-null.
         */
        public PlayHistory data;
    }
}
