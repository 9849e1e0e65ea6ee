/*
 * Plain data holder: a status string and a list of episode records with public fields, filled
 * directly by whatever parses the answer; neither class holds any logic.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * One page of a show's episode list.
 */
public class DetailTVList {
    public String status;

    public ArrayList<result> results;

    /**
     * One episode.
     */
    public static class result {
        public String videoid;
        public String title;
        public String img;
        public String img_hd;
        public int video_stage;
        public int show_videoseq;
        public String video_date;
        public int pay_type;
        public int is_trailer;
        public int is_new_release;
        public boolean hasHistory;
    }
}
