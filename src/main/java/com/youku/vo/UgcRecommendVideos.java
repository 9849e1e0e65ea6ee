/*
 * Holds the UGC recommend payload: titled modules each with their videos, plus a separate headline
 * video list; the nested wrapper adds a status around it.
 */
package com.youku.vo;

import java.util.List;

public class UgcRecommendVideos {

    public List<UgcSubchannel> modules_and_videos;
    public List<UgcVideo> three_headline_videos;

    public static class UgcRecommendVideosWrapper {

        public String                  status;
        public UgcRecommendVideos results;
    }
}
