/*
 * Turns a screen's list of page references into view-count source tags and reports them. The list
 * methods all look at the newest (last) entry first. sendVVStat scans backward and passes the
 * first entry with a tag, plus its data, to the Umeng stat call. getLastVVRef scans the same way
 * but converts the tag into a source tag, using tranPageRef2VVFrom and its channel-name table.
 * isFromHomeNavigatorChannel checks only the last entry.
 */
package com.youku.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.ui.TVBaseActivity;
import com.youku.tv.Youku;

import java.util.ArrayList;
import java.util.HashMap;

public class StatUtils {
	
	/**
	 * 首页推荐
	 */
	public static final String TAG_VV_HOME_RECOMMEND = "HOME_VV";
	
	/**
	 * 首页推荐频道以及子频道
	 */
	public static final String TAG_VV_RECOMMEND = "RECOMMEND_VV";
	
	/**
	 * 首页-大数据
	 */
	public static final String TAG_VV_HOME_BIG_DATA = "HOME_BIG_DATE_VV";

	/**
	 * 电视剧
	 */
	public static final String TAG_VV_TELEPALY = "TELEPLAY_VV";

	/**
	 * 电影
	 */
	public static final String TAG_VV_MOVIE = "MOVIE_VV";

	/**
	 * 综艺
	 */
	public static final String TAG_VV_ENTERTAIN = "ENTERTAIN_VV";

	/**
	 * 会员
	 */
	public static final String TAG_VV_MEMBERS = "MEMBERS_VV";

	/**
	 * 搜索排行榜（推荐）page_id
	 */
	public static final String TAG_VV_TOP_SEARCH = "TOP_SEARCH_VV";

	/**
	 * 播放排行榜（推荐）page_id
	 */
	public static final String TAG_VV_TOP_PLAY = "TOP_PLAY_VV";

	/**
	 * 特色排行榜（推荐）page_id
	 */
	public static final String TAG_VV_TOP_FEATURE = "TOP_FEATURE_VV";

	/**
	 * 动漫page_id
	 */
	public static final String TAG_VV_CARTOON = "CARTOON_VV";

	/**
	 * 少儿page_id
	 */
	public static final String TAG_VV_KIDS = "KIDS_VV";

	/**
	 * 我的优酷page_id
	 */
	public static final String TAG_VV_MYFAV = "MYFAV_VV";

	/**
	 * 专区落地页page_id
	 */
	public static final String TAG_VV_SUBJECT_PAGE = "SUBJECT_PAGE_VV";

	/**
	 * 推荐私有page_id
	 */
	public static final String TAG_VV_DETAIL_RECOMMEND = "DETAIL_RECOMMEND_VV";

	/**
	 * 推荐明星page_id
	 */
	public static final String TAG_VV_DETAIL_STAR = "DETAIL_STAR_VV";

	/**
	 * 明星详情页 page_id
	 */
	public static final String TAG_VV_STAR_PAGE_SHOW = "STAR_PAGE_VV";

	/**
	 * 订阅列表 page_id
	 */
	public static final String TAG_VV_SUBSCRIPT = "SUBSCRIPT_VV";

	/**
	 * 播放历史 page_id
	 */
	public static final String TAG_VV_HISTORY = "HISTORY_VV";

	public static final String TAG_VV_DOCUMENTARY = "DOCUMENTARY_VV";
	public static final String TAG_VV_EDU = "EDU_VV";
	public static final String TAG_VV_UPLOAD = "UPLOAD_VV";
	public static final String TAG_VV_SERIAL = "SERIAL_VV";
	public static final String TAG_VV_SERIAL_HOME_RECOMMEND = "SERIAL_HOME_RECOMMEND_VV";

	public static final String TAG_VV_PLAYER_EXIT_RECOMMEND = "PLAYER_EXIT_RECOMMEND_VV";

	public static final String TAG_VV_OTHER_CHANNEL = "OTHER_CHANNEL_VV";

	/**
	 * Unlike most tags, this one is not reported as it stands: tranPageRef2VVFrom replaces it with
	 * a channel tag looked up from the entry's data.
	 */
	public static final String TAG_VV_CHANNEL = "SUB_CHANNEL_VV";

	public static final String TAG_VV_MEMBER_DETAIL_RECOMMEND = "MEMBER_DETAIL_RECOMMEND_VV";
	public static final String TAG_VV_MEMBER_DETAIL_MEMBER_FREE = "MEMBER_DETAIL_MEMBER_FREE_VV";

	/**
	 * Key in PageRef.datas whose value (a channel display name) tranPageRef2VVFrom reads for
	 * SUB_CHANNEL_VV entries.
	 */
	public static final String TAG_CHANNEL = "频道";
	public static final String TAG_SUBCHANNEL = "子频道";
	public static final String TAG_VV_SEARCH = "SEARCH_RESULT_VV";

	/**
	 * Value returned in place of HOME_VV by getLastVVRef.
	 */
	public static final String TAG_VV_FROM_HOME_RECOMMEND = "HOME_RECOMMEND_VV";
	
	/**
	 * Every tag in this group contains "HOME_NAVIGATOR", which is the substring
	 * isFromHomeNavigatorChannel tests for.
	 */
	public static final String TAG_VV_HOME_NAVIGATOR_TELEPALY = "HOME_NAVIGATOR_TELEPLAY_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_MOVIE = "HOME_NAVIGATOR_MOVIE_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_ENTERTAIN = "HOME_NAVIGATOR_ENTERTAIN_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_EDU = "HOME_NAVIGATOR_EDU_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_KIDS = "HOME_NAVIGATOR_KIDS_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_CARTOON = "HOME_NAVIGATOR_CARTOON_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_DOCUMENTARY = "HOME_NAVIGATOR_DOCUMENTARY_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_OTHER = "HOME_NAVIGATOR_OTHER_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_UGC = "HOME_NAVIGATOR_UGC_VV";
	public static final String TAG_VV_HOME_NAVIGATOR_CHANNEL = "HOME_NAVIGATOR_CHANNEL_VV";
	/**
	 * 取最近一个有效的页面来源，发送友盟vv统计
	 */
	public static void sendVVStat(Context context, ArrayList<TVBaseActivity.PageRef> pageRefs) {
		// Null or empty list reports nothing.
		if (pageRefs == null || pageRefs.size() <= 0) {
			return ;
		}
		TVBaseActivity.PageRef tempData = null;
		// Walks from newest to oldest, so the most recent page with a tag decides what is
		// reported.
		for (int i = pageRefs.size() - 1; i >= 0; i--) {
			tempData = pageRefs.get(i);
			// Null entries and entries with an empty tag are skipped, and the scan moves to an
			// older entry.
			if (tempData == null || TextUtils.isEmpty(tempData.tag)) {
				continue;
			}
			// A SERIAL_VV entry still ends the scan (see the return below) but sends nothing, so
			// older entries are never reported in its place.
			if (!TAG_VV_SERIAL.equals(tempData.tag)) {//友盟统计
				HashMap<String, String> datas = null;
				// The page's own data map is used when it has entries; otherwise a one-entry map
				// of the tag to itself is built, e.g. tag MOVIE_VV gives {MOVIE_VV=MOVIE_VV}.
				if (tempData.datas != null && tempData.datas.size() > 0) {
					datas = tempData.datas;
				} else {
					datas = new HashMap<String, String>();
					datas.put(tempData.tag, tempData.tag);
				}
				Youku.umengStat(context, tempData.tag, datas);
			}
			
			// Only one event is sent per call, for the first usable entry.
			return ;
		}
	
	}
	
	/**
	 * Returns the source tag for the newest entry with a non-empty tag, or null when the list is
	 * null, empty or has no such entry. Example: [HOME_VV, SUB_CHANNEL_VV with 频道=电影] starts at
	 * the last entry and returns MOVIE_VV.
	 */
	public static String getLastVVRef(ArrayList<TVBaseActivity.PageRef> pageRefs) {
		if (pageRefs == null || pageRefs.size() <= 0) {
			return null;
		}
		TVBaseActivity.PageRef tempData = null;
		for (int i = pageRefs.size() - 1; i >= 0; i--) {
			tempData = pageRefs.get(i);
			if (tempData == null || TextUtils.isEmpty(tempData.tag)) {
				continue;
			}
			// For a non-empty tag the translation always yields a non-empty value, so in practice
			// the first usable entry decides the result.
			String vvRef = tranPageRef2VVFrom(tempData);
			if (!TextUtils.isEmpty(vvRef)) {
				return vvRef;
			}
			
		}
		return null;
	}
	
	/**
	 * Callers must pass a non-null entry with a non-empty tag; both list scans check this first.
	 */
	private static String tranPageRef2VVFrom(TVBaseActivity.PageRef tempData) {
		String vvRef = null;
		// A SUB_CHANNEL_VV entry with no data, or with data but no 频道 key, gives a null or empty
		// channel, which maps to OTHER_CHANNEL_VV.
		if (TAG_VV_CHANNEL.equals(tempData.tag)) {
			if (tempData.datas != null && tempData.datas.size() > 0) {
				String channel = tempData.datas.get(TAG_CHANNEL);
				vvRef = tranChannel2VVFrom(channel);
			} else {
				vvRef = tranChannel2VVFrom("");
			}
		} else if (TAG_VV_HOME_RECOMMEND.equals(tempData.tag)) {
			vvRef = TAG_VV_FROM_HOME_RECOMMEND;
		} else {
			// Any other tag is returned unchanged, including SERIAL_VV.
			vvRef = tempData.tag;
		}
		return vvRef;
	}
	
	/**
	 * Maps eleven channel display names to their tags; any other name, including null or empty,
	 * gives OTHER_CHANNEL_VV. The literal is on the left of equals, so a null channel does not
	 * throw.
	 */
	private static String tranChannel2VVFrom(String channel) {
		return "电视剧".equals(channel) ? TAG_VV_TELEPALY
				: "电影".equals(channel) ? TAG_VV_MOVIE
				: "综艺".equals(channel) ? TAG_VV_ENTERTAIN
				: "教育".equals(channel) ? TAG_VV_EDU
				: "少儿".equals(channel) ? TAG_VV_KIDS
				: "动漫".equals(channel) ? TAG_VV_CARTOON
				: "纪录片".equals(channel) ? TAG_VV_DOCUMENTARY
				: "会员专区".equals(channel) ? TAG_VV_MEMBERS
				: "播放排行榜".equals(channel) ? TAG_VV_TOP_PLAY
				: "搜索排行榜".equals(channel) ? TAG_VV_TOP_SEARCH
				: "特色排行榜".equals(channel) ? TAG_VV_TOP_FEATURE
				: TAG_VV_OTHER_CHANNEL;
	}

	/**
	 * Same idea with only seven names; member-area and ranking names fall through to
	 * HOME_NAVIGATOR_OTHER_VV.
	 */
	public static String tranHomeNavigatorChannel2VVFrom(String channel) {
		return "电视剧".equals(channel) ? TAG_VV_HOME_NAVIGATOR_TELEPALY
				: "电影".equals(channel) ? TAG_VV_HOME_NAVIGATOR_MOVIE
				: "综艺".equals(channel) ? TAG_VV_HOME_NAVIGATOR_ENTERTAIN
				: "教育".equals(channel) ? TAG_VV_HOME_NAVIGATOR_EDU
				: "少儿".equals(channel) ? TAG_VV_HOME_NAVIGATOR_KIDS
				: "动漫".equals(channel) ? TAG_VV_HOME_NAVIGATOR_CARTOON
				: "纪录片".equals(channel) ? TAG_VV_HOME_NAVIGATOR_DOCUMENTARY
				: TAG_VV_HOME_NAVIGATOR_OTHER;
	}
	
	/**
	 * Unlike the two scanning methods, this does not skip null or untagged entries: only the last
	 * entry counts, so a null last entry gives false.
	 */
	public static boolean isFromHomeNavigatorChannel(ArrayList<TVBaseActivity.PageRef> pageRefs) {
		boolean isFromHome = false;
		if (pageRefs == null || pageRefs.size() <= 0) {
			return false;
		}
		TVBaseActivity.PageRef tempData = pageRefs.get(pageRefs.size() - 1);
		// Substring match, so any tag such as HOME_NAVIGATOR_UGC_VV returns true.
		if (tempData != null && !TextUtils.isEmpty(tempData.tag) && tempData.tag.contains("HOME_NAVIGATOR")) {
			isFromHome = true;
		}
		return isFromHome;
	}
	
}
