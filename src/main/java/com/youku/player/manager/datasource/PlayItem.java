/*
 * Abstract base for playlist entries. Most attributes (title, start positions, vid, URI, live id
 * and name, video source) live in the PlayItemBuilder, and the getters and setters here only
 * delegate to it. Replacing the builder via setmPlayItemBuilder therefore swaps all of those at
 * once. Item-local fields such as cid, category code, duration, count, order, index, language and
 * video info are kept on the item itself. Subclasses implement getPlayDetail to fetch or check
 * play data and notify a DataSourceListener, then createPlayInfo to turn that into a PlayInfo.
 * syncRequest gives them a blocking request through the app's player client.
 */
package com.youku.player.manager.datasource;

import android.os.Bundle;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.api.exception.SecurityException;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.VideoSourceType;

import java.io.IOException;
import java.util.List;

/**
 * 播放列表数据项
 */
public abstract class PlayItem {
	/**
	 * Defaults to PLAYINFO; subclasses pass this value to listener.onStart through getBizzType.
	 */
	protected PlayerDataSource.PlayStateListener.BizzType mBizzType = PlayerDataSource.PlayStateListener.BizzType.PLAYINFO;
	/**
	 * Must be non-null: nearly every accessor below dereferences it without a check.
	 */
	public PlayItemBuilder mPlayItemBuilder;
	public PlayInfo playInfo;
	protected int cid;
	/**
	 * 目录编码
	 */
	protected String cateCode;
	protected int vcount;
	/**
	 * 时长
	 */
	protected String duration;
	protected int playOrder;
	protected int index;
	protected VideoInfo videoInfo;
	public static final String TAG = "PlayItem";
	protected VideoInfo.LanguageBean language;
	/**
	 * Reachable both directly (public) and through the accessors below, which read and write the
	 * same field.
	 */
	public boolean isChangeLanguage = false;

	public PlayItem(PlayItemBuilder builder) {
		mPlayItemBuilder = builder;
	}

	/**
	 * The subclasses shown return the same builder instance, not a copy, so changes through it
	 * affect this item.
	 */
	public abstract PlayItemBuilder toBuilder();

	/**
	 * Implementations report progress or failure through the listener rather than a return value.
	 */
	public abstract void getPlayDetail(DataSourceListener listener, PlayerDataRequest requestListener)
			throws Exception;

	/**
	 * May return null when the data it needs (a URI or fetched details) is absent.
	 */
	public abstract PlayInfo createPlayInfo();

	public abstract AdInfo getPlayAdImage(PlayerDataRequest requestListener) throws Exception;

	public boolean hasAlbum() {
		return false;
	}

	public void setLanguage(VideoInfo.LanguageBean language) {
		this.language = language;
	}

	public VideoInfo.LanguageBean getLanguage() {
		return this.language;
	}

	public void setChangeLanguage(boolean isChange) {
		this.isChangeLanguage = isChange;
	}

	public boolean isChangeLanguage() {
		return this.isChangeLanguage;
	}

	public void setStartPosition(int mStartPosition) {
		mPlayItemBuilder.setStartPosition(mStartPosition);
	}

	public int getStartPosition() {

		return mPlayItemBuilder.getStartPosition();

	}

	public void setAdStartPosition(int mAdStartPosition) {
		mPlayItemBuilder.setAdStartPosition(mAdStartPosition);
	}

	public int getAdStartPosition() {
		return mPlayItemBuilder.getAdStartPosition();
	}

	public int getMidAdStartPosition() {
		return mPlayItemBuilder.getMidAdStartPosition();
	}

	public void setTitle(String title) {
		mPlayItemBuilder.setTitle(title);
	}

	public String getTitle() {
		return mPlayItemBuilder.getTitle();
	}

	public void setPoster(String poster) {
		mPlayItemBuilder.setPoster(poster);
	}

	public String getPoster() {
		return mPlayItemBuilder.posterImgUrl;
	}

	public void setSummary(String summary) {
		mPlayItemBuilder.setSummary(summary);
	}

	public void setReserved(Bundle reserved) {
		mPlayItemBuilder.setReserved(reserved);
	}

	public void setVid(String vid) {
		mPlayItemBuilder.setVid(vid);
	}

	public void setVideoSource(String videoSource) {
		mPlayItemBuilder.setVideoSource(videoSource);
	}

	public void setVideoSource(VideoSourceType videoSource) {
		mPlayItemBuilder.setmVideoSourceType(videoSource);
	}

	public VideoSourceType getVideoSourceType() {
		return mPlayItemBuilder.getmVideoSourceType();
	}

	/**
	 * The TV id is stored as the builder's live id, so getLiveId and LivePlayItem.getVid return it
	 * afterwards.
	 */
	public void setTVId(String id) {
		mPlayItemBuilder.setLiveId(id);
	}

	public String getVid() {
		return mPlayItemBuilder.getVid();
	}

	public String getPreAdPreviewId() {
		return mPlayItemBuilder.getPreAdPreviewId();
	}

	public String getPauseAdPreviewId() {
		return mPlayItemBuilder.getPauseAdPreviewId();
	}

	public String getMidAdPreviewId() {
		return mPlayItemBuilder.getMidAdPreviewId();
	}

	public boolean getFromPlayRecord() {
		return mPlayItemBuilder.isFromPlayRecord();
	}

	public int getCid() {
		return cid;
	}
	
	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String code) {
		this.cateCode = code;
	}
	
	public PlayItemBuilder getmPlayItemBuilder() {
		return mPlayItemBuilder;
	}

	public void setmPlayItemBuilder(PlayItemBuilder mPlayItemBuilder) {
		this.mPlayItemBuilder = mPlayItemBuilder;
	}
	
	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public String getDuration() {
		// String.valueOf on a null duration yields the text "null", so this never returns null.
		return String.valueOf(duration);
	}

	/**
	 * Same value as getCateCode.
	 */
	public String getCatecode() {
		return cateCode;
	}

	public int getVcount() {
		return vcount;
	}

	public void setVcount(int vcount) {
		this.vcount = vcount;
	}

	public int getPlayOrder() {
		return playOrder;
	}

	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}
	
	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	
	public String getUri(){
		return mPlayItemBuilder.getUri();
	}
	
	/**
	 * Final, so no subclass can change where the video source comes from.
	 */
	public final String getVideoSource() {
		
		return mPlayItemBuilder.getVideoSource();

	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	
	public void setBizzType(PlayerDataSource.PlayStateListener.BizzType bizzType){
		mBizzType = bizzType;
	}
	
	public PlayerDataSource.PlayStateListener.BizzType getBizzType(){
		return mBizzType;
	}

	public String getLiveId(){
		return mPlayItemBuilder.getLiveId();
	}
	
	public String getLiveName(){
		return mPlayItemBuilder.getLive_name();
	}
	
	/**
     * 获取播单列表
     */
	public PlayList<PlayItem> getAlbumPlayList() {
        // The base returns null rather than an empty list; callers must check for null.
        return null;
    }

	/**
	 * 获取播单列表
     */
    public PlayList<PlayItem> getAlbumPlayListByPage(int callBackPage) {
        return null;
    }

	/**
	 * Null, not an empty list, when an item has no language choices.
	 */
	public List<VideoInfo.LanguageBean> getLanguages() {
		return null;
	}

	/**
	 * Blocks until the player client returns; its exceptions reach the caller unchanged.
	 */
	protected <T> T syncRequest(RequestParam<T> param) throws ParseException, SecurityException,
			PlayerException, IOException {
		return AppContext.getInstance().getPlayerClient().request(param);
	}
}
