/*
 * Filter fragment for one channel: it reads the channel id from the init bundle, chooses the
 * filter endpoint by that id, and parses responses as JSON with fastjson.
 */
package com.youku.tv.ui.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.vo.ChannelFilterContent;

import java.util.HashMap;

public class ChannelFilterFragment extends AbsFilterFragment {
	
	private static final String TAG = ChannelFilterFragment.class.getSimpleName();
	
	public static final String EXTRA_CHANNEL_ID = "extra_cid";
	
	public static HashMap<String, ChannelFilterContent.FilterItem> filterSelection = new HashMap<String, ChannelFilterContent.FilterItem>();
	
	private int mCid = 0;
	
	@Override
	public String getFilterURL() {
		
		// channel 1002 collects all videos and uses a separate filter endpoint
		return mCid == 1002 ?
				URLContainer.getAllVideosFilters(mCid, "video") : 
					URLContainer.getFilters(mCid, "show"); 
		
	}
	@Override
	public void parseInitBundle(Bundle initBundle) {
		super.parseInitBundle(initBundle);
		try {
			String cid = initBundle.getString(EXTRA_CHANNEL_ID);
			// A missing or non-numeric id throws NumberFormatException, which is logged, and mCid
			// then stays 0.
			mCid = Integer.valueOf(cid);
		} catch(NumberFormatException e) {
			Logger.e(TAG, e.toString());
		}
		
	}

	@Override
	public ChannelFilterContent converStr2FilterContent(String result) {
		// Any fastjson exception reaches the base class handler, which shows a toast.
		return JSON.parseObject(result, ChannelFilterContent.class);
	}
	
	
	
}
