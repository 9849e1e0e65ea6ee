/*
 * Channel listing response in which each Results entry groups sub-channels and videos under a
 * title and cid. Results.videos reuses Recommend20Entity.ShowItem rather than the Video class
 * declared here. getResult picks one Results entry by its title.
 */
package com.youku.lib.vo;

import java.util.List;

public class SpecifiChannelEntity {
    public String status;

    public List<Results> results;
    
    /**
     * Linear scan that returns the first entry whose title equals the argument, or null if none
     * match. With duplicate titles the earliest wins: for titles [A, B, A], getResult("A") returns
     * the entry at index 0. It calls title.equals, so the argument must be non-null, and results
     * must be set.
     */
    public Results getResult(String title){
        Results v = null;
        for(Results r : results){
            if(title.equals(r.title)){
                v = r;
                break;
            }
        }
        return v;
    }

    public static class Results {
        public String title;// :比如电影分类,电视剧分类
        public List<SubChannel> sub_channel;
        public String cid;// : cid
		public List<Recommend20Entity.ShowItem> videos;
        public int icon;
    }

    public static class Video {
        public String showid;
        public String videoid;
        public String title;// : 视频标题
        public String mtype;
        public String big_vertical_image;// 大图竖版
        public String big_horizontal_image; // 大图横版
        public String middle_vertical_image;// 中图竖版
        public String middle_horizontal_image;// 中图横版
    }

    public static class SubChannel {
        public String sub_channel_title;// : 比如搞笑
        public String vv_from;
        public String filter;
        public String image;
        public String type;// : video,show
        public String channel_id;
        public String cid;// : cid
        public String filter_id;// : filterId；
    }
}
