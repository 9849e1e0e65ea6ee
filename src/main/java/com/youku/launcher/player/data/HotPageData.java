/*
 * Pairs one channel name with its list of SubChannel items for a hot recommendation block.
 */
package com.youku.launcher.player.data;

import com.youku.launcher.lib.data.SubChannel;

import java.util.ArrayList;

/**
 * 点播分类页面中返回的热门推荐信息
 * channel_name
 * chanel_video_list
 */
public class HotPageData {


    public String channel_name;


    public ArrayList<SubChannel> chanel_video_list;
}
