/*
 * Ordered list of navigation channel entries, each with a title, a type string and an int icon.
 */
package com.youku.lib.vo;

import java.util.ArrayList;

public class NaviChannelTitleResult {
    // 使用这个class来加载各个channel的名字
    public ArrayList<NaviChannelTitle> navi_channel;

    public static class NaviChannelTitle {
        public String title;
        public String type;
        public int icon;
    }
}
