/*
 * Describes one item to play, and the chosen constructor fixes its play type. A vid gives
 * TYPE_YOUKU, a live id and name give TYPE_LIVE_URI, and a URI gives TYPE_URI or TYPE_LIVE_URI
 * depending on its live flag. Callers then fill in the title, start positions, ad preview ids and
 * similar options through setters or public fields. Equality and hashing use only taskInfoId,
 * liveId, uri and vid, so items that differ only in title or positions compare equal.
 */
package com.youku.player.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.manager.VideoSourceType;

import java.io.Serializable;

public class PlayItemBuilder implements Serializable {
	private static final long serialVersionUID = -8278941047078405841L;
	private String vid;
	private String liveId;
	private String live_name;
	private int playType;
	/**
	 * setPlayType accepts any int, so playType is not limited to these three values.
	 */
	public static final int TYPE_YOUKU = 0;
	public static final int TYPE_LIVE_URI = 1;
	public static final int TYPE_URI = 2;
	private String uri;
	public LiveInfo mLiveInfo;
	public String title;
	public int startPosition;
	public int skipTailPreTime;
	public int adStartPosition;
	public String summary;
	private String taskAppkey;
	/**
	 * Nothing in this class assigns this field, so it stays 0 here, yet it still takes part in
	 * equals and hashCode.
	 */
	private long taskInfoId;
	public String posterImgUrl;
	/**
	 * Both getmVideoSource and setmVideoSource and the final getVideoSource and setVideoSource
	 * read and write this one field.
	 */
	private String mVideoSource = null;
	/**
	 * The value stays VIDEO_TYPE_NET unless the URI constructor or a setter changes it.
	 */
	private VideoSourceType mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	public String preAdPreviewId;
	public String pauseAdPreviewId;
	public String midAdPreviewId;
	/**
	 * getMidAdStartPosition reads this field, but no setter writes it, so it is set only through
	 * the public field.
	 */
	public int midAdStartPostion;
	public boolean fromPlayRecord;

	public PlayItemBuilder(String vid) {
		super();
		playType = TYPE_YOUKU;
		this.vid = vid;
        mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
    }

	public PlayItemBuilder(String liveId, String live_name) {
		super();
		playType = TYPE_LIVE_URI;
		this.liveId = liveId;
		this.live_name = live_name;
        mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
    }

	/**
	 * A true islive gives TYPE_LIVE_URI and false gives TYPE_URI, and svType is stored as given,
	 * even if it is null.
	 */
	public PlayItemBuilder(String uri,boolean islive,VideoSourceType svType) {
		super();
		mVideoSourceType = svType;
		playType = islive ? TYPE_LIVE_URI : TYPE_URI;
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getPosterImgUrl() {
		return posterImgUrl;
	}

	public void setPosterImgUrl(String posterImgUrl) {
		this.posterImgUrl = posterImgUrl;
	}


    public String getmVideoSource() {
        return mVideoSource;
    }

    public void setmVideoSource(String mVideoSource) {
        this.mVideoSource = mVideoSource;
    }

    public VideoSourceType getmVideoSourceType() {
        return mVideoSourceType;
    }

    public void setmVideoSourceType(VideoSourceType mVideoSourceType) {
        this.mVideoSourceType = mVideoSourceType;
    }

	public String getSummary() {
		return summary;
	}


	public void setPlayType(int playType) {
		this.playType = playType;
	}
	public void setTaskAppkey(String taskAppkey) {
		this.taskAppkey = taskAppkey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoster(String poster) {
		this.posterImgUrl = poster;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	
	public int getAdStartPosition() {
		return adStartPosition;
	}
	
	public int getMidAdStartPosition() {
		return midAdStartPostion;
	}

	public int getSkipTailPreTime() {
		return skipTailPreTime;
	}

	public void setSkipTailPreTime(int skipTailPreTime) {
		this.skipTailPreTime = skipTailPreTime;
	}

	public void setAdStartPosition(int adStartPosition) {
		this.adStartPosition = adStartPosition;
	}

	public Bundle getReserved() {
		return reserved;
	}

	public void setReserved(Bundle reserved) {
		this.reserved = reserved;
	}

	/**
	 * The field is transient, so a deserialized copy holds null here.
	 */
	public transient Bundle reserved;

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLive_name() {
		return live_name;
	}

	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}

	public long getTaskInfoId() {
		return taskInfoId;
	}
	public String getTaskAppkey() {
		return taskAppkey;
	}
	public LiveInfo getLiveInfo() {
		return mLiveInfo;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// XOR-ing the long with its upper 32 bits folds taskInfoId into an int, in the same way as
		// Long.hashCode.
		result = prime * result + (int) (taskInfoId ^ (taskInfoId >>> 32));
		// A null and an empty liveId or vid both contribute 0, and objects that equals finds equal
		// still get equal hashes.
		result = prime * result + (TextUtils.isEmpty(liveId) ? 0 : liveId.hashCode());
		result = prime * result + (uri == null ? 0 : uri.hashCode());
		result = prime * result + (TextUtils.isEmpty(vid) ? 0 : vid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means an instance is never equal to an instance of a different
		// subclass.
		if (getClass() != obj.getClass())
			return false;
		PlayItemBuilder other = (PlayItemBuilder) obj;
		if (taskInfoId != other.taskInfoId)
			return false;
		// TextUtils.equals treats two nulls as equal but a null and an empty string as different.
		if (!TextUtils.equals(liveId, other.liveId))
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (!TextUtils.equals(vid, other.vid))
			return false;
		return true;
	}

	/**
	 * These final methods match setmVideoSource and getmVideoSource and touch the same field, but
	 * subclasses cannot override them.
	 */
	public final void setVideoSource(String videoSource) {
		this.mVideoSource = videoSource;
	}
	
	public final String getVideoSource() {
		return this.mVideoSource;
	}

    public VideoSourceType getVideoSourceType() {
        return mVideoSourceType;
    }

    /**
     * This setter writes the same field as setmVideoSourceType.
     */
    public void setVideoSourceType(VideoSourceType videoSourceType) {
        this.mVideoSourceType = videoSourceType;
    }

	public String getPreAdPreviewId() {
		return preAdPreviewId;
	}

	public void setPreAdPreviewId(String preAdPreviewId) {
		this.preAdPreviewId = preAdPreviewId;
	}

	public String getPauseAdPreviewId() {
		return pauseAdPreviewId;
	}

	public void setPauseAdPreviewId(String pauseAdPreviewId) {
		this.pauseAdPreviewId = pauseAdPreviewId;
	}

	public String getMidAdPreviewId() {
		return midAdPreviewId;
	}

	public void setMidAdPreviewId(String midAdPreviewId) {
		this.midAdPreviewId = midAdPreviewId;
	}

	public boolean isFromPlayRecord() { return fromPlayRecord; }

	public void setFromPlayRecord(boolean fromPlayRecord) {
		this.fromPlayRecord = fromPlayRecord;
	}
}
