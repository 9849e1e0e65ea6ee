/*
 * Ranking screen built on AbsVideosGridActivity. It reads a ranking id and title from the
 * launching intent, then gives the base grid a TopVideoLoader for that id, the menu URL, and a
 * parser that turns menu JSON into SubChannel results. It also supplies a click handler that opens
 * DetailActivity, with filters and the channel icon turned off. parseIntent must run before
 * onCreateAutoLoadWorker, because the loader is built from topID as it stands at that moment.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.tv.Youku;
import com.youku.tv.ui.AbsAutoLoadGridVideosView;
import com.youku.tv.ui.TopVideoLoader;
import com.youku.tv.widget.filters.FilterFragment;
import com.youku.vo.MViewPagerList;
import com.youku.vo.SubChannel;
import com.youku.vo.TopMenuWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopsActivity extends AbsVideosGridActivity {

	public static final String TAG_TOP_ID = "topID";
	public static final String TAG_TOP_TITLE = "topTitle";
	
	private String topID = "";
	private String topTitle = "";
	private TopVideoLoader topVideoLoader;
	
	@Override
	public void parseIntent() {
		Intent intent = getIntent();
		// Missing or empty extras leave the "" defaults in place.
		String topIdExtra = intent.getStringExtra(TAG_TOP_ID);
		if(!TextUtils.isEmpty(topIdExtra)){
			topID = topIdExtra;
		}
		String topTitleExtra = intent.getStringExtra(TAG_TOP_TITLE);
		if(!TextUtils.isEmpty(topTitleExtra)){
			topTitle = topTitleExtra;
		}
	}
	
	@Override
	public boolean isEnableFilter() {
		return false;
	}

	@Override
	public FilterFragment onCreateFilterFragment() {
		return null;
	}

	@Override
	public AbsAutoLoadGridVideosView.AutoLoader onCreateAutoLoadWorker() {
		// The loader is kept in a field so the click handler can ask it for the current category.
		topVideoLoader = new TopVideoLoader(topID);
		return topVideoLoader;
	}

	@Override
	public String onCreateChannelTitle() {
		return topTitle;
	}

	@Override
	public Drawable onCreateChannelIcon() {
		return null;
	}

	@Override
	protected void sendMenuClickStat(int menuPosition) {
		
	}

	@Override
	protected void sendSubChannelClickStat(SubChannel.Result curSubChannel) {
		// Any exception while building or sending the stat is caught and printed, so a reporting
		// error does not break the sub-channel click.
		try{
			HashMap<String,String> pa=new HashMap<String,String>();
			pa.put("子频道", curSubChannel.sub_channel_title);
			pa.put("频道", onCreateChannelTitle());
			Youku.umengStat(this, "RANKING_SUB_CHANNEL_CLICK", pa);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getSubChannelsURL() {
		return URLContainer.getTopMenu(topID);
	}

	@Override
	public SubChannel convertStr2SubChannel(String result) {
		TopMenuWrap topMenuWrap = JSON.parseObject(result, TopMenuWrap.class);
		if(topMenuWrap != null && topMenuWrap.results != null && topMenuWrap.results.size() > 0){
			return convertStr2SubChannel(topMenuWrap);
		}
		return null;
	}

	/**
	 * Copies the status, and each menu's id and title, into a new SubChannel. Null menu entries
	 * are skipped, so the result can be shorter than the menu list.
	 */
	private SubChannel convertStr2SubChannel(TopMenuWrap topMenuWrap) {
		SubChannel subChannel = new SubChannel();
		subChannel.status = topMenuWrap.status;
		subChannel.results = new ArrayList<SubChannel.Result>();
		List<TopMenuWrap.TopMenu> menus = topMenuWrap.results;
		for (int i = 0;i < menus.size();i ++) {
			TopMenuWrap.TopMenu topMenu = menus.get(i);
			if (topMenu != null) {
				SubChannel.Result result = new SubChannel.Result();
				result.sub_channel_id = topMenu.menu_id;
				result.sub_channel_title = topMenu.title;
				subChannel.results.add(result);
			}
		}
		return subChannel;
	}

	@Override
	public AbsAutoLoadGridVideosView.OnVideoClickListener onCreateVideoClickListener() {
		return new TopsVideoClickListener();
	}
	
	private class TopsVideoClickListener implements AbsAutoLoadGridVideosView.OnVideoClickListener{

		@Override
		public void onVideoClick(View view, MViewPagerList.result videoData, int index) {
			// curCat can be null; then the click stat is skipped and the page ref's sub-channel
			// entry is null, but the detail page still opens with the video's showid.
			SubChannel.Result curCat = topVideoLoader.getCurCat();
			if(curCat != null){
				sendVideoClickStat(curCat);
			}
			TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
            pageRef.tag = "SUB_CHANNEL_VV";
            pageRef.datas.put("子频道", curCat != null ? curCat.sub_channel_title : null);
            pageRef.datas.put("频道", topTitle);
            setCurPageRef(pageRef);
            
			Intent detailIntent = new Intent(TopsActivity.this, DetailActivity.class);
			detailIntent.putExtra("showid", videoData.showid);
			startActivityWithPageRef(detailIntent);
		};
	}
	
	private void sendVideoClickStat(SubChannel.Result curCat){
		try{
			HashMap<String,String> pa=new HashMap<String,String>();
			pa.put("子频道", curCat.sub_channel_title);
			pa.put("频道", onCreateChannelTitle());
			Youku.umengStat(this, "RANKING_CHANNEL_VIDEO_CLICK", pa);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
