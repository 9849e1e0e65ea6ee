/*
 * Converts play-history records between PlayHistory and this serializable proxy form, one at a
 * time or as a whole array. Converting to the proxy derives a record type, routes the show id into
 * lid or aid according to that type, and computes a done flag from the duration and position.
 * Because getParentId and setParentId both switch on viewrecordType, the type must be set before a
 * parent id is stored or read.
 */
package com.youku.launcher.lib.data;

import android.text.TextUtils;

import java.io.Serializable;

public class PlayHistoryProxy implements Serializable {
	private static final long serialVersionUID = 1L;

	public String iid;

	public int viewrecordType;

	public int done;

	public String lid;

	public String aid;

	public int totalTime; // 时长

	public int lvt; // 上次播放位置

	public int device;

	public String itemCode;

	public String ititle;

	public long ct; // 创建时间

	public String picUrl;
	public String picUrl_t;
	public long ownerId;

	public String accountLocally;

	public String playTimes;

	public static PlayHistoryProxy toPlayHistoryProxy(PlayHistory ph) {
		PlayHistoryProxy result = null;
		if (ph != null) {
			result = new PlayHistoryProxy();
			result.accountLocally = ph.accountLocally;
			result.totalTime = ph.getDuration();
			result.lvt = ph.getPoint();
			// A play time that does not parse as a long falls back to the current clock in
			// milliseconds.
			try {
				result.ct = Long.valueOf(ph.getPlaytime());
			} catch (Exception exp) {
				result.ct = System.currentTimeMillis();
			}

			result.itemCode = ph.getVideoid();
			result.ititle = ph.getShowname();
			result.setPoster(ph.getImg());
			// A negative source type is replaced by 0 when cats is empty and by 2 otherwise; for
			// example, type -1 with empty cats gives 0, while type 3 stays 3.
			result.viewrecordType = ph.getType() < 0 ? TextUtils.isEmpty(ph.getCats()) ? 0 : 2 : ph.getType();
			// Called after the type is known, so the show id lands in lid for type 1 and in aid
			// for types 2 or 3, and is dropped for any other type.
			result.setParentId(result.viewrecordType, ph.getShowid());
			// The record is marked done when at most 60 remain; a duration of 1500 and a point of
			// 1450 leave 50, so done is 1.
			result.done = Integer.valueOf(ph.getDuration()) - ph.getPoint() <= 60 ? 1 : 0;
			result.playTimes = ph.getTotal_pv();
		}
		return result;
	}

	/**
	 * The done flag is not carried back, and a type-0 record yields an empty show id.
	 */
	public static PlayHistory toPlayHistory(PlayHistoryProxy php) {
		PlayHistory result = null;
		if (php != null) {
			result = new PlayHistory();
			result.accountLocally = php.accountLocally;
			result.setDuration(php.getDuration());
			result.setImg(php.getPoster());
			result.setShowid(php.getParentId());
			result.setPlaytime(String.valueOf(php.getCreateTime()));
			result.setPoint(php.getLastViewTime());
			result.setShowname(php.getTitle());
			result.setType(php.getRecordType());
			result.setVideoid(php.getVideoCode());
			result.setTotal_pv(php.playTimes);
		}
		return result;
	}

	/**
	 * Positions are kept: a null entry becomes a null PlayHistory, and a null array returns null.
	 */
	public static PlayHistory[] toPlayHistoryArray(PlayHistoryProxy[] phps) {
		PlayHistory[] historys = null;
		if (phps != null) {
			historys = new PlayHistory[phps.length];
			for (int i = 0; i < phps.length; i++) {
				historys[i] = toPlayHistory(phps[i]);
			}
		}
		return historys;
	}

	public int getDevice() {
		return device;
	}

	public long getCreateTime() {
		return ct;
	}

	public int getRecordType() {
		return viewrecordType;
	}

	public int getDoneFlag() {
		return done;
	}

	public int getDuration() {
		return totalTime;
	}

	public int getLastViewTime() {
		return lvt;
	}

	public String getTitle() {
		return ititle;
	}

	public void setPoster(String pic) {
		picUrl_t = pic;
	}

	/**
	 * Falls back to picUrl when picUrl_t, the only field setPoster writes, is null or empty.
	 */
	public String getPoster() {
		return TextUtils.isEmpty(picUrl_t) ? picUrl : picUrl_t;
	}

	public String getVideoId() {
		return iid;
	}

	public String getVideoCode() {
		return itemCode;
	}

	public String getParentId() {
		String id;
		switch (viewrecordType) {
		case 1: {
			id = lid; // 0 视频, 1 节目
			break;
		}
		case 2:
		case 3: {
			id = aid; // 0 视频, 2 拍摄, 3 收藏
			break;
		}
		// Types other than 1, 2 and 3 have no parent id and read as an empty string.
		default:
			id = "";
		}
		return id;
	}

	public void setParentId(String id) {
		switch (viewrecordType) {
		case 1: {
			lid = id;
			break;
		}
		case 2:
		case 3: {
			aid = id;
			break;
		}
		default:
		}
	}

	public void setParentId(int type, String id) {
		viewrecordType = type;
		setParentId(id);
	}
}
