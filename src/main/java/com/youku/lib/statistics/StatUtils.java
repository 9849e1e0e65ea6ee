/*
 * Turns a trail of page references into analytics events and video-view source tags, holding no
 * state of its own. sendVVStat walks the list from the end to the newest ref with a tag and
 * reports exactly one event for it through YoukuTVBaseApplication.umengStat. getLastVVRef walks
 * the list the same way but converts the tag into a source string with tranPageRef2VVFrom. For a
 * sub-channel ref, that conversion looks up the channel name stored in the ref's data map.
 * tranHomeNavigatorChannel2VVFrom is a separate public lookup from a home navigator channel name
 * to its tag.
 */
package com.youku.lib.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.ui.TVBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 统计相关工具
 */
public class StatUtils {
    /**
     * Key in a sub-channel PageRef's datas map whose value is the channel name that
     * tranPageRef2VVFrom reads.
     */
    public static final String TAG_CHANNEL = "频道";
    public static final String TAG_SUBCHANNEL = "子频道";

    /**
     * The VV tags serve as event ids passed to umengStat and as the source strings returned by
     * getLastVVRef.
     */
    public static final String TAG_VV_HOME_RECOMMEND = "HOME_VV";// 首页
    public static final String TAG_VV_HISTORY = "HISTORY_VV";// 历史记录
    public static final String TAG_VV_CHANNEL = "SUB_CHANNEL_VV";// 子频道
    public static final String TAG_VV_TELEPALY = "TELEPLAY_VV";// 电视剧
    public static final String TAG_VV_MOVIE = "MOVIE_VV";// 电影
    public static final String TAG_VV_ENTERTAIN = "ENTERTAIN_VV";// 综艺
    public static final String TAG_VV_EDU = "EDU_VV";// 教育
    public static final String TAG_VV_KIDS = "KIDS_VV";// 少儿
    public static final String TAG_VV_CARTOON = "CARTOON_VV";// 动漫
    public static final String TAG_VV_DOCUMENTARY = "DOCUMENTARY_VV";// 纪录片
    public static final String TAG_VV_MYFAV = "MYFAV_VV";// 我的频道
    public static final String TAG_VV_MEMBERS = "MEMBERS_VV";// 会员专区列表
    public static final String TAG_VV_TOP_PLAY = "TOP_PLAY_VV";// 播放排行
    public static final String TAG_VV_TOP_SEARCH = "TOP_SEARCH_VV";// 搜索排行
    public static final String TAG_VV_TOP_FEATURE = "TOP_FEATURE_VV";// 特色排行
    public static final String TAG_VV_OTHER_CHANNEL = "OTHER_CHANNEL_VV";// 其他

    public static final String TAG_VV_HOME_NAVIGATOR_TELEPALY = "HOME_NAVIGATOR_TELEPLAY_VV";// 电视剧
    public static final String TAG_VV_HOME_NAVIGATOR_MOVIE = "HOME_NAVIGATOR_MOVIE_VV";// 电影
    public static final String TAG_VV_HOME_NAVIGATOR_ENTERTAIN = "HOME_NAVIGATOR_ENTERTAIN_VV";// 综艺
    public static final String TAG_VV_HOME_NAVIGATOR_EDU = "HOME_NAVIGATOR_EDU_VV";// 教育
    public static final String TAG_VV_HOME_NAVIGATOR_KIDS = "HOME_NAVIGATOR_KIDS_VV";// 少儿
    public static final String TAG_VV_HOME_NAVIGATOR_CARTOON = "HOME_NAVIGATOR_CARTOON_VV";// 动漫
    public static final String TAG_VV_HOME_NAVIGATOR_DOCUMENTARY = "HOME_NAVIGATOR_DOCUMENTARY_VV";// 纪录片
	public static final String TAG_VV_HOME_NAVIGATOR_CHANNEL = "HOME_NAVIGATOR_CHANNEL_VV";// 频道
	public static final String TAG_VV_HOME_NAVIGATOR_ROTATE = "HOME_NAVIGATOR_ROTATE_VV";// 轮播
	public static final String TAG_VV_HOME_NAVIGATOR_UGC = "HOME_NAVIGATOR_UGC_VV";// UGC
	public static final String TAG_VV_HOME_NAVIGATOR_OTHER = "HOME_NAVIGATOR_OTHER_VV";// 其他

    public static final String TAG_VV_SEARCH = "SEARCH_RESULT_VV";// 搜索结果页
    public static final String TAG_VV_UPLOAD = "UPLOAD_VV";// 上传
    public static final String TAG_VV_SUBSCRIPT = "SUBSCRIPT_VV";// 订阅
    public static final String TAG_VV_HOME_BIG_DATA = "HOME_BIG_DATE_VV";// 首页大数据

    public static final String TAG_VV_DETAIL_STAR = "DETAIL_STAR_VV";// 详情页明星
    public static final String TAG_VV_DETAIL_RECOMMEND = "DETAIL_RECOMMEND_VV";// 详情页推荐

    public static final String TAG_VV_PLAYER_EXIT_RECOMMEND = "PLAYER_EXIT_RECOMMEND_VV";// 播放退出时的推荐

    public static final String TAG_VV_MEMBER_DETAIL_MEMBER_FREE = "MEMBER_DETAIL_MEMBER_FREE_VV";// 会员详情页免费
    public static final String TAG_VV_MEMBER_DETAIL_RECOMMEND = "MEMBER_DETAIL_RECOMMEND_VV";// 会员详情页推荐

    /**
     * Returned by getLastVVRef in place of TAG_VV_HOME_RECOMMEND when the newest tagged ref is the
     * home recommend page.
     */
    public static final String TAG_VV_FROM_HOME_RECOMMEND = "HOME_RECOMMEND_VV";// 从首页推荐页进入

	public static final String TAG_VV_RECOMMEND = "RECOMMEND_VV";// 推荐
	
	public static final String TAG_VV_SERIAL_HOME_RECOMMEND = "SERIAL_HOME_RECOMMEND_VV";
	
	public static final String TAG_VV_STAR_PAGE_SHOW = "STAR_PAGE_VV";// 明星页
	
	public static final String TAG_VV_SUBJECT_PAGE = "SUBJECT_PAGE_VV";// 专题页
	
	/**
	 * A ref with this tag ends the search in sendVVStat without sending anything.
	 */
	public static final String TAG_VV_SERIAL = "SERIAL_VV";

    /**
     * 发送VV
     * @param ctx 上下文
     * @param refList 从后往前找到第一个带tag的PageRef，发送其VV后返回（SERIAL_VV不发送）
     */
    public static void sendVVStat(Context ctx, ArrayList<TVBaseActivity.PageRef> refList) {
        // A null or empty trail sends nothing.
        if(refList != null && refList.size() > 0) {
            // Walking backward makes the most recent tagged page the one that is reported.
            for (int i= refList.size()-1; i >= 0; i--) {
                TVBaseActivity.PageRef ref = refList.get(i);
                // Null refs and refs with an empty tag are skipped, and the search moves on to
                // older entries.
                if(ref != null && !TextUtils.isEmpty(ref.tag)){
                    if (!TAG_VV_SERIAL.equals(ref.tag)){
                        HashMap<String, String> map = null;
                        // With no data, a one-entry map of the tag to itself is sent, so the event
                        // always carries a parameter; for example, a ref tagged "MOVIE_VV" with no
                        // datas sends {"MOVIE_VV": "MOVIE_VV"}.
                        if(ref.datas != null && ref.datas.size() > 0){
                            map = ref.datas;
                        }else{
                            map = new HashMap<String, String>();
                            map.put(ref.tag, ref.tag);
                        }
                        YoukuTVBaseApplication.umengStat(ctx, ref.tag, map);
                    }
                    // The loop stops at the first tagged ref even when it is SERIAL_VV, so older
                    // refs are never reported in that case.
                    break;
                }
            }
        }
    }

    /**
     * Returns null for a null or empty trail, or when no ref has a tag; because tranPageRef2VVFrom
     * gives a non-empty result for any non-empty tag, the newest tagged ref decides the answer,
     * and unlike sendVVStat, SERIAL_VV is returned as it stands.
     */
    public static String getLastVVRef(ArrayList<TVBaseActivity.PageRef> refList) {
        String lastVVRef = null;
        if(refList != null && refList.size() > 0) {
            for (int i= refList.size()-1; i >= 0; i--) {
                TVBaseActivity.PageRef ref = refList.get(i);
                if(ref != null && !TextUtils.isEmpty(ref.tag)) {
                    String vvFrom = tranPageRef2VVFrom(ref);
                    if (!TextUtils.isEmpty(vvFrom)) {
                        lastVVRef = vvFrom;
                        break;
                    }
                }
            }
        }
        return lastVVRef;
    }

    /**
     * Expects a non-null ref, which getLastVVRef guarantees. For example, SUB_CHANNEL_VV with
     * datas {"频道": "电影"} maps to MOVIE_VV, the same tag with no datas maps to OTHER_CHANNEL_VV,
     * and any tag other than the two special ones is returned unchanged.
     */
    private static String tranPageRef2VVFrom(TVBaseActivity.PageRef ref) {
        String vvFrom = null;
        if(TAG_VV_CHANNEL.equals(ref.tag)) {
            if(ref.datas != null && ref.datas.size() > 0){
                // If the map lacks the channel key, channel is null and the lookup falls through
                // to OTHER_CHANNEL_VV.
                String channel = ref.datas.get(TAG_CHANNEL);
                vvFrom = tranChannel2VVFrom(channel);
            }else{
                vvFrom = tranChannel2VVFrom("");
            }
        } else if(TAG_VV_HOME_RECOMMEND.equals(ref.tag)){
            vvFrom = TAG_VV_FROM_HOME_RECOMMEND;
        } else {
            vvFrom = ref.tag;
        }
        return vvFrom;
    }

    /**
     * Compares exact channel names only; null, empty or unknown names give TAG_VV_OTHER_CHANNEL,
     * so the result is never null.
     */
    private static String tranChannel2VVFrom(String channel){
        String ret = null;
        if("电视剧".equals(channel)){
            ret = TAG_VV_TELEPALY;
        }else if("电影".equals(channel)){
            ret = TAG_VV_MOVIE;
        }else if("综艺".equals(channel)){
            ret = TAG_VV_ENTERTAIN;
        }else if("教育".equals(channel)){
            ret = TAG_VV_EDU;
        }else if("少儿".equals(channel)){
            ret = TAG_VV_KIDS;
        }else if("动漫".equals(channel)){
            ret = TAG_VV_CARTOON;
        }else if("纪录片".equals(channel)){
            ret = TAG_VV_DOCUMENTARY;
        }else if("会员专区".equals(channel)){
            ret = TAG_VV_MEMBERS;
        }else if("播放排行榜".equals(channel)){
            ret = TAG_VV_TOP_PLAY;
        }else if("搜索排行榜".equals(channel)){
            ret = TAG_VV_TOP_SEARCH;
        }else if("特色排行榜".equals(channel)){
            ret = TAG_VV_TOP_FEATURE;
        }else{
            ret = TAG_VV_OTHER_CHANNEL;
        }
        return ret;
    }

    /**
     * Covers only the seven content channels, not the member area or the rankings; any other name,
     * null included, gives TAG_VV_HOME_NAVIGATOR_OTHER.
     */
    public static String tranHomeNavigatorChannel2VVFrom(String channel){
        String ret = null;
        if("电视剧".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_TELEPALY;
        }else if("电影".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_MOVIE;
        }else if("综艺".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_ENTERTAIN;
        }else if("教育".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_EDU;
        }else if("少儿".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_KIDS;
        }else if("动漫".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_CARTOON;
        }else if("纪录片".equals(channel)){
            ret = TAG_VV_HOME_NAVIGATOR_DOCUMENTARY;
        }else{
        	ret = TAG_VV_HOME_NAVIGATOR_OTHER;
        }
        return ret;
    }
}
