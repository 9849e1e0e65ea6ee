/*
 * Contract for a playlist data source. It is fed PlayItemBuilders (a full list with an optional
 * start index, a single initial builder, or appended ones) and loaded through prepare with a
 * request type and Bundle args. Callers then navigate it via hasNext, hasPrevious, getCurrentItem
 * and getPlayList. Results flow out through the nested PlayerDataListener (item changed, PlayInfo
 * ready, completion) and PlayStateListener. PlayStateListener tags each callback with a BizzType
 * and reports failures with the 40xx error codes. The interface also holds Bundle key names,
 * paging limits and state-restore methods.
 */
package com.youku.player.manager.datasource;

import android.os.Bundle;

import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.PlayInfo;

import java.util.ArrayList;

public interface PlayerDataSource{

	public static final String TAG = "PlayerDataSource";
    /**
     * String constants usable as Bundle keys, for example in prepare's args or restoreState's
     * saved state.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_SIZE = "pagesize";
    public static final String KEY_REFRESH = "refresh";
    public static final String KEY_CID = "cid";
    public static final String KEY_VID = "vid";
    public static final String KEY_SID = "sid";
    public static final String KEY_INDEX = "index";

    public static final String KEY_URI = "uri";

    public static final String KEY_TITLE = "title";

    public static final String KEY_START_POSITION = "startposition";
    public static final String KEY_CURRENT_POSITION = "currentposition";
    public static final String KEY_VIDEO_LIST = "video_list";
	
	public static final String KEY_PROTO_VIDEO_INDEX = "proto_video_index";
    public static final String KEY_DIRECTORY = "directory";
    public static final String KEY_LOCAL_LIST = "locallist";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_DEFINITION = "definition";
    public static final String KEY_PASSPORT = "passport";
	public static final String KEY_TVID = "tvid";
	public static final String KEY_CHANGE_LANGUAGE = "changeLanguage";

	/**
	 * Pages are numbered from 0.
	 */
	public static final int FIRST_PAGE = 0;
    public static final int PAGE_LIMIT = 15;
	public static final int MAX_RETRY_COUNT = 15;
    /**
     * Negative marker meaning no valid position.
     */
    public static final int ERROR_INVALID_INDEX = -1;

	public final static int STATE_ONE = 1;	
    public final static int STATE_TWO = 2;
    public final static int STATE_THREE = 3;
    public final static int STATE_FOUR = 4;
    public final static int STATE_SIX = 6;

	interface PlayerDataListener {
		public void onPlayItemChanged(PlayItem item, int index);
		
		public void onPlayInfoReady(PlayInfo playInfo);

		public void onComplete();
	}

	interface PlayStateListener {
		
		 /**
		  * Identifies which operation a state callback refers to. fromOrdinal maps ints back by
		  * position, so reordering these constants changes what stored ints mean.
		  */
		 public static enum BizzType {
			 PLAYINFO,
			 NEXTPREVIOUS,
			 ALBUMVIDEOLIST,
			 VIDEOAT,
			 PADVERT;
			 
			 public static BizzType fromOrdinal(final int id)
		     {
		         // Linear scan of values(). An id outside 0..4, such as 7, returns null, so
		         // callers must check for null.
		         for (BizzType value : values())
		         {
		             if (id == value.ordinal())
		             {
		                 return value;
		             }
		         }
		         return null;
		     }
			 
		 };
		 
	    /**
	     * Error codes in the 4000 range. The values are distinct but not declared in numeric
	     * order: 4012 sits before 4008, and ERROR_PLAYER is 4020.
	     */
	    public final static int ERROR_NET_UNAVAILABLE = 4001;
	    public final static int ERROR_PARSE_FAILED = 4002;
	    public final static int ERROR_NO_PERMISSION = 4003;
	    public final static int ERROR_NO_DATA = 4004;
	    public final static int ERROR_TIMEOUT = 4005;
	    public final static int ERROR_URI_EMPTY = 4006;
	    public final static int ERROR_CANCELLED = 4007;
	    public final static int ERROR_LIVE_OFFLINE = 4012;
	    public final static int ERROR_AD_FAILED = 4008;
	    public final static int ERROR_SECURITY = 4009;
	    public final static int ERROR_SERVER = 4010;
	    public final static int ERROR_CLIENT = 4011;	    
	    public final static int ERROR_UNKNOWN = 4000;
	    public final static int ERROR_PLAYER= 4020;

		void onStateChanged(BizzType bizzType);

		/**
		 * tag is an untyped Object that the interface passes along with the error.
		 */
		void onError(BizzType bizzType, int errorCode, String message, Object tag);

		void onData(BizzType bizzType, Object o);

		/**
		 * Reports whether next and previous navigation are currently possible.
		 */
		void onFlagsChanged(boolean hasNext, boolean hasPrevious);
	}

	/**
	 * 支持两种设置PlayItemBuilders的方法
	 */
	void setPlayItemBuilders(ArrayList<PlayItemBuilder> playItemBuilders);
	/**
	 * Same as the single-argument form, but also gives the index to begin at.
	 */
	void setPlayItemBuilders(ArrayList<PlayItemBuilder> playItemBuilders, int startIndex);

	boolean hasPrevious();

	void release();

	/**
	 * 设置初始播放列表数据源
	 */
	void setItemBuilder(PlayItemBuilder builder);

	/**
	 * 设置初始播放的语音
	 */
	void setLanguage(VideoInfo.LanguageBean language);

	/**
	 * 添加播放列表数据源
	 */
	void appendBuilder(PlayItemBuilder builder);

	/**
	 * 准备播放列表，比如加载播放列表
	 */
	void prepare(int requestType, Bundle args);

	/**
	 * 设置获取播放数据的请求接口
	 */
	void setPlayerDataRequest(PlayerDataRequest playerDataRequest);
	
	/**
	 * 重置播放列表，清除所有数据
	 */
	void reset();

	boolean hasNext();

	PlayItem getCurrentItem();

	/**
	 * The returned PlayList moves its own cursor on get, so reading from it can change its current
	 * item.
	 */
	PlayList<PlayItem> getPlayList();

	VideoInfo.LanguageBean getLanguage();

	/**
	 * IllegalArgumentException is unchecked, so callers are not forced to catch it.
	 */
	void restoreState(Bundle savedState) throws IllegalArgumentException;

	void setItemListener(PlayItemListener listener);
	
	void setPlaylistListener(PlaylistListener playlistListener);

	void addListener(PlayerDataListener playerDatalistener);

	void pause();
	
	void setStateListener(PlayStateListener stateListener);

	/**
	 * 异步获取暂停广告图片
	 */
	void requestPlayAdImage(PlayAdImageCallback playAdImageCallback);
	
	/**
	 * 设置播放单类型
	 */
	
	void setPlayListType(PlayListType playListType);

}
