/*
 * Sub-channel page response with two Video lists, recommend and list. Resultes and ModuleAndVideo
 * group Video items under a sub-channel title and module titles. Video.type is a plain String,
 * with the TYPE_ constants giving four values. forRecommend and recomendIndex start at false and
 * 0.
 */
package com.youku.lib.vo;

import java.util.List;

public class SubChannelContent {
    public String status;
    public List<Video> recommend;
    public List<Video> list;
    public static class Video {
        /**
         * String values for the type field below.
         */
        public static final String TYPE_VIDEO = "video";
        public static final String TYPE_SUBJECT = "subject";
        public static final String TYPE_SHOW = "show";
        public static final String TYPE_PERSION = "person";
        public String showid;
        public String videoid;
        public String id;
        public String title;// : 视频标题
        public String second_title;// : 视频的二级标题
        public String big_vertical_image;// 大图竖版
        public String middle_vertical_image;// 中图竖版
        public String layout_type;// : 视频布局展示方式
        public String type;
        /**
         * A String here, while BigData.Data.total_vv is an int.
         */
        public String total_vv;
        public String desc;
        public String middle_stripe;
        public String image;
        public String stripe_bottom;

        public int index;
        public int paid; // 1:免费,2:付费
        public int pay_type; // 1:未付费,2:已购买,3:试看
        /**
         * Has an explicit initializer, unlike the rest of Video, but still holds the default
         * values false and 0.
         */
        public boolean forRecommend = false;
        public int recomendIndex = 0;

    }

    public static class Resultes{
    	public String comment;
    	public String sub_channel_title;
    	public List<ModuleAndVideo> modules_and_videos;
    }
    
    public static class ModuleAndVideo{
    	public String module_title;
    	public List<Video> videos;
    }
    
}
