/*
 * Supplies the auto-loading video grid with the request URL and JSON parser for a top-shows list,
 * keyed by a fixed top ID and the sub-channel stored in preLoading. Until a SubChannel.Result is
 * stored, getUrl and getCatType return empty strings.
 */
package com.youku.tv.ui;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.vo.MViewPagerList;
import com.youku.vo.SubChannel;

public class TopVideoLoader implements AbsAutoLoadGridVideosView.AutoLoader {
    private static final int PAGE_SIZE = 50;
    private SubChannel.Result curCat;
    private String topID = "";

    public TopVideoLoader(String topID) {
        this.topID = topID;
    }

    @Override
    public void preLoading(Object channel, String sub_channel_id) {
        // Other channel objects are ignored and leave any earlier category in place.
        if (channel != null && channel instanceof SubChannel.Result) {
            curCat = (SubChannel.Result) channel;
        }
    }

    @Override
    public String getUrl(int pageNo, int pageSize, String path, String oredr) {

        // Page number, size, path and order are ignored; every request asks for PAGE_SIZE (50)
        // items.
        return curCat == null ? "" : URLContainer.getTopShows(topID, curCat.sub_channel_id, PAGE_SIZE);
    }

    @Override
    public MViewPagerList converStr2MViewPagerList(String json) throws Exception {
        return JSON.parseObject(json, MViewPagerList.class);
    }

    @Override
    public boolean isEnableTabOverlay() {
        return true;
    }

    @Override
    public String convertFilterResult2Str(IFilter.FilterResult filterResult) {
        return "";
    }

    public String getCatType() {
        return curCat == null ? "" : curCat.sub_channel_id;
    }

    public SubChannel.Result getCurCat() {
        return curCat;
    }
}
