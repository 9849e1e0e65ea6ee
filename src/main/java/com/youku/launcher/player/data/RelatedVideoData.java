package com.youku.launcher.player.data;

/**
 *@Description: 精彩推荐返回值
 */
public class RelatedVideoData {

    public String video_title;
    public String video_icon;
}
