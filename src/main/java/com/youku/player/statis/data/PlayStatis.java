/*
 * Turns playback and ad lifecycle moments into AnalyticsAgent calls, pulling video, user and
 * anti-link identifiers from TrackStatistics.extraParamsListener at the moment of each call. Every
 * report method first checks that listener and, when it is null, logs an error and sends nothing.
 * Start, heartbeat and end build per-video data with PlayActionData.Builder; playEnd also gathers
 * the session totals held in TrackStatistics and AdPlayTracker. reset and isHeartEnabled tie this
 * class to PlayHeartStatis, which calls playHeart every minute.
 */
package com.youku.player.statis.data;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.PlayActionData;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.vv.AdPlayTracker;
import com.youku.player.statis.vv.TrackStatistics;

import java.util.ArrayList;
import java.util.Locale;

public class PlayStatis {
	
	/**
	 * Appended to the method name in the error log each report writes when no listener is set.
	 */
	private static final String NOT_IMPLEMENTED_MESSAGE = "Please implement the interface 'IGetStatisData' first！";
	private static final String TAG = PlayStatis.class.getSimpleName();
	
	/** A new item starts: its heartbeat starts over. */
	public static void reset() {
		// Stopping also drops the attached controller, so the heartbeat must be given a controller
		// and restarted for the next item.
		PlayHeartStatis.getInstance().stopPlayHeart();
	}

	/**
	 * Always true, so PlayHeartStatis forwards every beat that has a controller.
	 */
	public static boolean isHeartEnabled() {
		return true;
	}
	

	/**
	 * 广告开始播放统计
	 */
	public static void adPlayStart(boolean completed, ArrayList<String> adUrls) {
		// Ad reports send only the video id, the completion flag, the ad URL list and the user id.
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "adPlayStart" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}
		String vid = TrackStatistics.extraParamsListener.getVid();
		String userId = TrackStatistics.extraParamsListener.getUserId();
		LG.d(TAG, "adPlayStart, complete=" + completed + ",vid=" + vid
				+ ",userId=" + userId);
		AnalyticsAgent.adPlayStart(AppContext.getContext(), vid, completed,
				adUrls, userId);
	}

	/**
	 * 广告结束播放统计
	 * 
	 */
	public static void adPlayEnd(boolean completed, ArrayList<String> adUrls) {
		// Mirrors adPlayStart, with the end-of-ad call.
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "adPlayEnd" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}
		String vid = TrackStatistics.extraParamsListener.getVid();
		String userId = TrackStatistics.extraParamsListener.getUserId();
		LG.d(TAG, "adPlayEnd, complete=" + completed + ",vid=" + vid
				+ ",userId=" + userId);
		AnalyticsAgent.adPlayEnd(AppContext.getContext(), vid, completed,
				adUrls, userId);
	}

	/**
	 * 播放心跳统计
	 * 
	 * @param currentPostion
	 *            当前播放秒数
	 */
	public static void playHeart(long currentPostion) {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playHeart" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}

		String sid = TrackStatistics.extraParamsListener.getSid();
		String vid = TrackStatistics.extraParamsListener.getVid();
		String cType = TrackStatistics.extraParamsListener.getCType();
		String ev = TrackStatistics.extraParamsListener.getEv();
		String token = TrackStatistics.extraParamsListener.getToken();
		String oip = TrackStatistics.extraParamsListener.getOip();

		LG.d(TAG, "playHeart" + " currentPostion=" + currentPostion + ", sid="
				+ ",vid=" + vid + ",cType=" + cType + ",ev=" + ev
				+ ",token=" + token + ",oip=" + oip);
		// The heartbeat carries the anti-link fields plus the current position in seconds as text,
		// e.g. 125 becomes "125"; a PlayHeartStatis beat without a controller never reaches here.
		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setAntiLink(sid, cType, ev, token, oip);
		builder.setCurrentPlaytime(String.valueOf(currentPostion));
		AnalyticsAgent.playHeart(AppContext.getContext(), builder,
				TrackStatistics.extraParamsListener.getUserId());
	}

	/**
	 * Reports only the video id, play type and user id.
	 */
	public static void playRequest() {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playRequest" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}
		LG.d(TAG, "playRequest");
		String vid = TrackStatistics.extraParamsListener.getVid();
		String playtype = TrackStatistics.extraParamsListener.getPlayType();
		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setPlaytype(playtype);
		AnalyticsAgent.playRequest(AppContext.getContext(), vid, playtype,
				TrackStatistics.extraParamsListener.getUserId());
	}

	/**
	 * 开始播放统计
	 * 
	 */
	public static void playStart(String playcode, String format,
			String beforeDuration) {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playStart" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}

		String sid = TrackStatistics.extraParamsListener.getSid();
		String vid = TrackStatistics.extraParamsListener.getVid();
		String cType = TrackStatistics.extraParamsListener.getCType();
		String ev = TrackStatistics.extraParamsListener.getEv();
		String token = TrackStatistics.extraParamsListener.getToken();
		String oip = TrackStatistics.extraParamsListener.getOip();

		// Play type goes into the start report alongside the play code and format supplied by the
		// caller.
		String playtype = TrackStatistics.extraParamsListener.getPlayType();

		LG.d(TAG, "playStart" + " , sid=" + sid + ",vid=" + vid + ",cType="
				+ cType + ",ev=" + ev + ",token=" + token + ",oip=" + oip);

		// The continue flag mirrors the auto-next setting at the moment of start: "1" when on, "0"
		// when off.
		boolean isContinue = PlayerSettings.getNeedAutoNext(AppContext
				.getContext());
		PlayActionData.Builder builder = new PlayActionData.Builder(vid);
		builder.setPlaycode(playcode);
		builder.setPlaytype(playtype);
		builder.setCurrentFormat(format);
		// The full flag is sent as "1" on every start report.
		builder.setFull("1");
		builder.setContinuePlay(isContinue ? "1" : "0");
		builder.setAntiLink(sid, cType, ev, token, oip);

		// beforeDuration is passed through unchanged as the start play time text.
		builder.setStartPlaytime(beforeDuration);
		AnalyticsAgent.playStart(AppContext.getContext(), builder,
				TrackStatistics.extraParamsListener.getUserId());
	}

	/**
	 * 暂停播放统计
	 * 
	 */
	public static void playPause() {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playPause" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}

		// Pause sends only the video id and user id.
		String vid = TrackStatistics.extraParamsListener.getVid();
		LG.d(TAG, "playPause" + " , vid=" + vid);
		AnalyticsAgent.playPause(AppContext.getContext(), vid,
				TrackStatistics.extraParamsListener.getUserId());
	}

	/**
	 * 继续播放统计
	 * 
	 */
	public static void playContinue(String playcode) {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playContinue" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}

		// Unlike pause, continue also reports the caller's play code.
		String vid = TrackStatistics.extraParamsListener.getVid();
		LG.d(TAG, "playContinue" + " , vid=" + vid);
		AnalyticsAgent.playContinue(AppContext.getContext(), vid, playcode,
				TrackStatistics.extraParamsListener.getUserId());
	}

	/**
	 * 结束播放统计
	 * 
	 */
	public static void playEnd() {
		if (TrackStatistics.extraParamsListener == null) {
			LG.e(TAG, "playEnd" + NOT_IMPLEMENTED_MESSAGE);
			return;
		}

		String sid = TrackStatistics.extraParamsListener.getSid();
		String vid = TrackStatistics.extraParamsListener.getVid();
		String cType = TrackStatistics.extraParamsListener.getCType();
		String ev = TrackStatistics.extraParamsListener.getEv();
		String token = TrackStatistics.extraParamsListener.getToken();
		String oip = TrackStatistics.extraParamsListener.getOip();

		LG.d(TAG, "playEnd" + " , sid=" + sid + ",vid=" + vid + ",cType="
				+ cType + ",ev=" + ev + ",token=" + token + ",oip=" + oip);

		PlayActionData.Builder builder = new PlayActionData.Builder(vid);

		// The completion flag is read from TrackStatistics at end time, so whatever it holds when
		// playEnd runs is what gets reported.
		String complete = TrackStatistics.completed ? String.valueOf("1")
				: String.valueOf("0");

		builder.setComplete(complete);
		// Milliseconds are converted to minutes with two decimals, e.g. 5400000 gives "90.00". The
		// decimal separator is always a dot, whatever the device locale.
		String videoduration = String.format(Locale.US, "%.2f", TrackStatistics.getVideoDuration() / 1000.0f / 60.0f); // 单位：分钟
		// Play time is divided by 1000 only, giving seconds, e.g. 12340 becomes "12.34".
		String playTime = String.format(Locale.US, "%.2f", TrackStatistics.playTime / 1000.0f); // 单位：秒
		// The per-quality durations are formatted as they are stored, with no unit change, e.g. 30
		// becomes "30.00"; their play counts are sent as plain integers.
		String playSDduration = String.format(Locale.US, "%.2f",
				TrackStatistics.playSdDuration / 1.0f);
		String playHDduration = String.format(Locale.US, "%.2f",
				TrackStatistics.playHdDuration / 1.0f);
		String playHD2duration = String.format(Locale.US, "%.2f",
				TrackStatistics.playHd2Duration / 1.0f);
		// First-frame time comes from the ad tracker, while the before-duration and both loading
		// event texts are passed through as TrackStatistics holds them.
		builder.setPlayEndInfo(AdPlayTracker.getFirstFrameDuration(),
				TrackStatistics.beforeDuration, videoduration,
				playTime, TrackStatistics.playLoadingEvents,
				TrackStatistics.cdnLoadingEvents,
				String.valueOf(TrackStatistics.playSdTimes), playSDduration,
				String.valueOf(TrackStatistics.playHdTimes), playHDduration,
				String.valueOf(TrackStatistics.playHd2Times),
				playHD2duration);
		builder.setAntiLink(sid, cType, ev, token, oip);
		AnalyticsAgent.playEnd(AppContext.getContext(), builder,
				TrackStatistics.extraParamsListener.getUserId());
	}

}
