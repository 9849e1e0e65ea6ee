/*
 * Supplies the channel-specific parts of auto-loading. preLoading records the channel id, getUrl
 * builds an item-list URL from page, size, filter and subchannel, and responses are parsed into
 * MViewPagerList with fastjson. preLoading must run before getUrl for the URL to carry a channel
 * id; otherwise the initial empty id is used.
 */
package com.youku.tv.ui;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.vo.MViewPagerList;

public class ChannelVideosLoader implements AbsAutoLoadGridVideosView.AutoLoader {
	private static final String TAG = ChannelVideosLoader.class.getSimpleName();
	private String mChannelId = "";
	@Override
	public void preLoading(Object args, String filter) {
		// Arguments that are not strings leave the previous channel id unchanged.
		if (args instanceof String) {
			mChannelId = (String) args;
		}
		Logger.d(TAG, "mChannelId: " + mChannelId + " filter: " + filter);
	}
	@Override
	public String getUrl(int pageNumber, int pageSize, String filter, String subchannel_id) {
		return URLContainer.getItemList(mChannelId, pageSize, pageNumber, "", filter, subchannel_id);
	}
	@Override
	public MViewPagerList converStr2MViewPagerList(String jsonStr) {
		return  JSON.parseObject(jsonStr, MViewPagerList.class);
	}
	@Override
	public boolean isEnableTabOverlay() {
		return false;
	}
	
	@Override
	public String convertFilterResult2Str(IFilter.FilterResult filter) {
		 // A null filter, a null result map or an empty one yields an empty string; otherwise the
		 // map is converted for the channel URL.
		 return filter != null && filter.mResult != null && !filter.mResult.isEmpty()
					? URLContainer.convertFilter2StrForChannel(filter.mResult)
					: "";
	}
}
