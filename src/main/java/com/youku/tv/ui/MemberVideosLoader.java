/*
 * Supplies AbsAutoLoadGridVideosView with member-video page URLs and parses their JSON into
 * MViewPagerList. preLoading remembers the current SubChannel.Result, and getUrl builds each page
 * URL from it.
 */
package com.youku.tv.ui;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.vo.MViewPagerList;
import com.youku.vo.SubChannel;

public class MemberVideosLoader implements AbsAutoLoadGridVideosView.AutoLoader {
    private SubChannel.Result curCat;

    @Override
    public void preLoading(Object args,String subchannelid) {
        // Any other argument type, or null, leaves the previous category in place; subchannelid is
        // not used.
        if (args != null && args instanceof SubChannel.Result) {
            curCat = (SubChannel.Result)args;
        }
    }

    @Override
    public String getUrl(int page, int pageSize,String filter,String subchannelid) {
        // With no category yet, the empty URL is returned and no filter is applied.
        if (curCat == null) return "";
        String url = "";
        // Unfiltered requests use the current sub_channel_id, while any non-empty filter replaces
        // it with the channel id "0" and passes the filter instead.
        if (filter == null || filter.equals("")) {
            url = URLContainer.getMemberVideos(curCat.sub_channel_id, page, pageSize, filter);
        } else {
            url = URLContainer.getMemberVideos("0", page, pageSize, filter);
        }
        return url;
    }

    @Override
    public MViewPagerList converStr2MViewPagerList(String strData)
            throws Exception {
    	return JSON.parseObject(strData, MViewPagerList.class);
    }

    public String getCatType() {
        return curCat == null ? "" : curCat.sub_channel_id;
    }
    
    public SubChannel.Result getCurCat() {
		return curCat;
	}

	@Override
	public boolean isEnableTabOverlay() {
		return false;
	}
	
	@Override
	public String convertFilterResult2Str(IFilter.FilterResult filterResult) {
		// Null or empty filter results become "", which sends getUrl down the unfiltered path.
		if (filterResult == null ||
				filterResult.mResult == null||filterResult.mResult.isEmpty()) return "";
		return URLContainer.convertFilter2StrForMembers(filterResult.mResult);
	}
}
