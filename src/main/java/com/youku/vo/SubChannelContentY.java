/*
 * Holds a sub-channel content response: a status plus one Resultes object with a comment, the
 * sub-channel title and the library's SubChannelContent.Video list.
 */
package com.youku.vo;

import com.youku.lib.vo.SubChannelContent;

import java.util.List;

public class SubChannelContentY {

    public String              status;
    public Resultes results;

    public static class Resultes {
        public String comment;
        public String sub_channel_title;
        public List<SubChannelContent.Video> videos;
    }
}
