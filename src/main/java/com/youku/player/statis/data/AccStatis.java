package com.youku.player.statis.data;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsAgent;
import com.youku.player.base.logger.LG;
import com.youku.player.manager.AppContext;

import java.util.HashMap;

public class AccStatis {
	/**
	 * These are fixed reason texts; the report methods below accept any reason string and never
	 * check it against these constants.
	 */
	public static final String REASON_SYSTEM_PLAY = "使用系统播放";
	public static final String REASON_RETRY_LIMIT = "重试次数超过限定";
	public static final String REASON_NOT_STARTED = "未启动";
	public static final String REASON_CPU_UNSUPPORTED = "CPU未满足软解要求";
	public static final String REASON_KILLED_AFTER_START = "启动后被杀掉";

	public static final String TAG = "AccStatis";
	
	
	/**
	 * Substitutes the placeholder for null or empty input so the version field is never blank in a
	 * report.
	 */
	private static String getVersionOrDefault(String p2pversion){
		if (TextUtils.isEmpty(p2pversion)) {
			p2pversion = "0.0.0.0";
		}
		return p2pversion;
	}
	
	/**
	 * The reason goes into the map unchanged under restrictBy, so a null reason is stored as a
	 * null map value.
	 */
	public static void reportP2pStartFailed(String content,String p2pversion){
		LG.d(TAG, "P2P >> startP2PFailed content : "+content+" ,version : "+p2pversion);
		HashMap<String, String> extend = new HashMap<String, String>();
		extend.put("restrictBy", content);
		extend.put("p2pversion", getVersionOrDefault(p2pversion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(),
				"加速器失败", "加速器", null, null, extend);
	}
	
	public static void reportP2pStartSucceeded(String p2pversion){
		LG.d(TAG, "P2P >> startP2PSuccess version : "+p2pversion);
		HashMap<String, String> extend = new HashMap<String, String>();
		extend.put("succStartP2p", "加速器启动成功");
		extend.put("p2pversion", getVersionOrDefault(p2pversion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(),
				"加速器成功", "加速器", null, null, extend);
	}
	
	/**
	 * Same shape as the start-failure report, but the reason goes under failP2p and the event is
	 * filed under the player category instead of the accelerator one.
	 */
	public static void reportNoP2pUsed(String content,String p2pversion){
		LG.d(TAG, "P2P >> noUsedP2P content : "+content+" ,version : "+p2pversion);
		HashMap<String, String> extend = new HashMap<String, String>();
		extend.put("failP2p", content);
		extend.put("p2pversion", getVersionOrDefault(p2pversion));
		AnalyticsAgent.trackExtendCustomEvent(AppContext.getContext(),
				"播放器未采用p2p", "播放器", null, null,
				extend);
	}
}
