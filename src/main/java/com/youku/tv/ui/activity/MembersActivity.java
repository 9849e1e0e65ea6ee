/*
 * Runs the member-zone screen on top of the shared video-grid activity by supplying its filter
 * fragment, video loader, category URL, title, icon and click handling. Category JSON from
 * getMemberVideoCats is converted into a SubChannel so the base class can list sub-channels. Menu,
 * sub-channel and video clicks are each reported through Youku.umengStat with the channel title
 * attached. A video click records a page reference and opens DetailActivity. The click listener
 * reads memberVideosLoader, so onCreateAutoLoadWorker must have run before any video can be
 * clicked.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.AbsAutoLoadGridVideosView;
import com.youku.tv.ui.MemberVideosLoader;
import com.youku.tv.widget.filters.FilterFragment;
import com.youku.vo.MViewPagerList;
import com.youku.vo.MemberVideoCatsWrap;
import com.youku.vo.SubChannel;

import java.util.ArrayList;
import java.util.HashMap;

public class MembersActivity extends AbsVideosGridActivity {
	
	/**
	 * Set only in onCreateAutoLoadWorker; the click listener reads the current category from it
	 * without a null check at that step.
	 */
	private MemberVideosLoader memberVideosLoader;

	@Override
	public void parseIntent() {
	}

	@Override
	public boolean isEnableFilter() {
		return true;
	}

	@Override
	public FilterFragment onCreateFilterFragment() {
		FilterFragment memberFilterFragment = new FilterFragment();
		
		Bundle args = new Bundle();
		args.putString("channelName", getString(R.string.member_zone));
		memberFilterFragment.setArguments(args);
		
		// The filter fetch starts each time a filter fragment is built, not when the activity is
		// created.
		excuteGetFilters();
		
		return memberFilterFragment;
	}

	@Override
	public AbsAutoLoadGridVideosView.AutoLoader onCreateAutoLoadWorker() {
		memberVideosLoader = new MemberVideosLoader();
		return memberVideosLoader;
	}

	@Override
	public String getSubChannelsURL() {
		return URLContainer.getMemberVideoCats();
	}

	@Override
	public SubChannel convertStr2SubChannel(String object) {
		// Returns null when parsing yields nothing or the reply lacks results or items, so callers
		// must handle a missing sub-channel list.
		MemberVideoCatsWrap catsWrap = JSON.parseObject(object, MemberVideoCatsWrap.class);
		if( catsWrap != null && catsWrap.results != null && catsWrap.results.items != null){
			return conver2SubChannel(catsWrap);
		}
		return null;
	}
	
	/**
	 * Each category item's value becomes both the sub-channel id and the filter id, and its title
	 * becomes the sub-channel title. For example, an item with value "7" and title "T" yields a
	 * Result with id "7", filter_id "7" and title "T". An empty items array gives a SubChannel
	 * with an empty results list.
	 */
	private SubChannel conver2SubChannel(MemberVideoCatsWrap obj){
		SubChannel  subChannel = new SubChannel();
		subChannel.status = obj.status;
		subChannel.results = new ArrayList<SubChannel.Result>();
		for (int i = 0; i < obj.results.items.length; i++) {
			MemberVideoCatsWrap.MemberVideoCatItem memberVideoCatItem = obj.results.items[i];
			SubChannel.Result result = new SubChannel.Result();
			result.sub_channel_id = memberVideoCatItem.value;
			result.sub_channel_title = memberVideoCatItem.title;
			try {
				result.filter_id = memberVideoCatItem.value;
			} catch (Exception e) {
				e.printStackTrace();
			}
			subChannel.results.add(result);
		}
		return subChannel;
	}

	@Override
	public String onCreateChannelTitle() {
		return getString(R.string.member_zone);
	}

	@Override
	public Drawable onCreateChannelIcon() {
		return getResources().getDrawable(R.drawable.channel_member_icon);
	}

	@Override
	public AbsAutoLoadGridVideosView.OnVideoClickListener onCreateVideoClickListener() {
		return new MembersVideoClickListener();
	}

	@Override
	protected void sendMenuClickStat(int menuId) {
		try {
			HashMap<String, String> metrics = new HashMap<String, String>();
			String oper = "";
			// Menu id 4 and menu id 1 each get their own label; any other id is reported with an
			// empty label.
			if (menuId == 4) {
				oper = "筛选";
			} else if (menuId == 1) {
				oper = "搜索";
			}
			metrics.put("操作", oper);
			metrics.put("频道", onCreateChannelTitle());
			Youku.umengStat(this, "VIP_QUICK_MENU_OPT", metrics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void sendSubChannelClickStat(SubChannel.Result subChannel) {
		try {
			HashMap<String, String> metrics = new HashMap<String, String>();
			metrics.put("子频道", subChannel.sub_channel_title);
			metrics.put("频道", onCreateChannelTitle());
			Youku.umengStat(this, "VIP_SUB_CHANNEL_CLICK", metrics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送子频道内视频点击统计
	 */
	private void sendVideoClickStat(SubChannel.Result subChannel){
		try {
			HashMap<String, String> metrics = new HashMap<String, String>();
			metrics.put("子频道", subChannel.sub_channel_title);
			metrics.put("频道", onCreateChannelTitle());
			Youku.umengStat(this, "VIP_CHANNEL_VIDEO_CLICK", metrics);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class MembersVideoClickListener implements AbsAutoLoadGridVideosView.OnVideoClickListener {

		@Override
		public void onVideoClick(View v, MViewPagerList.result data, int position) {
			// A video click runs five steps in order: report the click, build a page reference,
			// store it, pick the extras, then start DetailActivity.
			resetResurrectPos();
			
			SubChannel.Result curCat = memberVideosLoader.getCurCat();
			if( curCat != null ){
				sendVideoClickStat(curCat);
			}
			
			// The default tag is replaced only when the most recent earlier page reference carries
			// the member-free tag, so that tag carries over into the detail page.
			TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
			pageRef.tag = "SUB_CHANNEL_VV";
			
			ArrayList<TVBaseActivity.PageRef> pageRefList = parseLastPageRef();
			if (pageRef != null && pageRefList.size() > 0) {
				TVBaseActivity.PageRef lastPageRef = pageRefList.get(pageRefList.size() - 1);
				if (lastPageRef != null && !TextUtils.isEmpty(lastPageRef.tag)) {
					if ("MEMBER_DETAIL_MEMBER_FREE_VV".equals(lastPageRef.tag)) {
						pageRef.tag = lastPageRef.tag;
					}
				}
			}
			
			if (curCat != null) {
				pageRef.datas.put("子频道", curCat.sub_channel_title);
			}
			pageRef.datas.put("频道", onCreateChannelTitle());
			// The reference must be stored before startActivityWithPageRef runs so the detail page
			// receives it.
			setCurPageRef(pageRef);
			
			String catType = "";
			if( memberVideosLoader != null){
				catType = memberVideosLoader.getCatType();
			}
			
			Intent intent = new Intent(MembersActivity.this,
					DetailActivity.class);
			intent.putExtra("showid", data.showid);
			// Only the category type "3" adds a level extra; every other type, including the empty
			// default when there is no loader, sends only the showid.
			if( "3".equals(catType) ){
				intent.putExtra("level", 3);
			}
			startActivityWithPageRef(intent);
		}
		
	}

}
