/*
 * Collects playback statistics for one video at a time in static fields and reports them as VV
 * begin and end URL requests and as UT analytics hits. A player drives it through callbacks. It
 * calls reset and startVV at the start, then onPlay, trackLoadingToPlayEnd and onPause, plus the
 * buffering and quality-change callbacks during playback, and endVV and sendPlayEvent at the end.
 * Durations are measured in milliseconds from System.nanoTime, while play_rates entries use
 * wall-clock seconds. Per-video metadata is read on demand from a PlayParamsProvider set through
 * setExtraParamsListener; with none set, the helper getters fall back to empty values or zero. All
 * state is static, so every caller in the process shares it.
 */
package com.youku.player.statis.vv;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.m3u8.M3u8ProxyWebServer;
import com.youku.player.ExtraParamsListener;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.base.utils.Util;
import com.youku.player.manager.AppContext;
import com.youku.player.statis.advert.AdvertItem;
import com.youku.player.utils.PackageUtils;
import com.youku.player.utils.SystemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TrackStatistics {
	public static String TAG = "Track";
	public static String CDN_TAG = "CDN";
	/**
	 * Monotonic millisecond timestamp of the latest switch into the playing state; onPause
	 * subtracts it to extend playTime.
	 */
	private static long playStartedTime = 0;
	/**
	 * Millisecond timestamp of the latest pause; the next onPlay or pauseAndExit adds the time
	 * since then to pauseDuration. Zero means no pause has been recorded since reset.
	 */
	private static long pauseStartTime = 0;
	/**
	 * True while a play segment is open, between onPlay and onPause; it keeps a repeated onPlay
	 * from restarting the segment clock.
	 */
	private static boolean playStarted = false;
	/**
	 * Total milliseconds spent playing, summed over closed segments; a segment that is still open
	 * is only added when onPause runs.
	 */
	public static long playTime = 0;
	public static long pauseDuration = 0;
	public static boolean completed = false;
	/**
	 * Gate for buffering tracking. reset clears it, so setTrackPlayLoading(true) must be called
	 * again for each video before the buffering callbacks record anything.
	 */
	private static boolean trackPlayLoading = false;
	/**
	 * Start of the open buffering interval in milliseconds, or 0 when none is open;
	 * onPlayLoadingStart ignores repeat calls while it is non-zero.
	 */
	private static long playLoadingStartTime = 0;
	private static long playLoadingPosition = 0;
	
	/**
	 * Set when onPlay sees the initial loading state and cleared by trackLoadingToPlayEnd; while
	 * it is true, play time is not counted and endVV refuses to send.
	 */
	public static boolean isLoadingToPlay = false;
	/**
	 * True from reset until the first onPlay; onPause raises it again if the first frame has not
	 * arrived, so the next onPlay restarts the before-duration clock.
	 */
	public static boolean isLoading;
	/**
	 * Buffering events as "position seconds,duration ms|" pairs, e.g. "65.00,1234.00|"; endVV
	 * strips the last bar or substitutes "0,0".
	 */
	public static String playLoadingEvents = "";
	public static long startPosition = 0;
	public static int playSdTimes = 0;
	public static long playSdDuration = 0;
	public static int playHdTimes = 0;
	public static long playHdDuration = 0;
	public static int playHd2Times = 0;
	public static long playHd2Duration = 0;
	/**
	 * Wall-clock seconds of each recorded buffering start, each followed by "|".
	 */
	private static String playRates = "";
	private static long lastPlayRateTime = 0;
	/**
	 * Cap on recorded buffering events; once loadingTimes reaches it, both buffering callbacks
	 * only log.
	 */
	private static final int MAX_LOADING_EVENTS = 20;
	private static final int MAX_VIDEO_FORMAT = 5;
	/**
	 * Count of completed buffering events, also sent as caton_cnt.
	 */
	private static int loadingTimes = 0;
	/**
	 * Millisecond timestamp of the first onPlay; trackLoadingToPlayEnd subtracts it to produce
	 * beforeDuration.
	 */
	private static long loadingToPlayStartTime;
	/**
	 * Last seek target in milliseconds; buffering that starts within 10 seconds of it is not
	 * recorded.
	 */
	private static int seekPosition = 0;
	/**
	 * Captured by startVV and reused in the end report.
	 */
	public static String sessionId;
	private static boolean changingVideoQuality=false;
	
	/**
	 * Source of per-video metadata; the getters check it for null before calling it.
	 */
	public static PlayParamsProvider extraParamsListener =null;
    private static long changeQualityStartTime=0;
    
    private static int draftCount=0;
    /**
     * Saved by startVV and sent as video_id in the ad hits.
     */
    public static String videoId;
    public static int adCount;
    
    public static String sid;
    public static String duration;
    /**
     * Milliseconds from the first onPlay to trackLoadingToPlayEnd, with two decimals; endVV sends
     * "0.00" when it is empty.
     */
    public static String beforeDuration;
    
    public static long adsPlayTime;
    public static int pauseTimes;
    
    public static final int MAX_DURATION_SECONDS = 7 * 60;
	
	/**
	 * Clears the per-playback counters and timers before a new video. isLoading is set to true so
	 * the next onPlay starts the before-duration clock, and buffering tracking is switched off.
	 * The experience collections and the CDN address, format and flag are left as they are. Video
	 * info is cleared separately by resetVideoInfo.
	 */
	public static void reset() {
		
		LG.d(TAG, "init");
		isLoading = true;
		isLoadingToPlay=false;
		loadingToPlayStartTime=0;
		playStartedTime = 0;
		pauseStartTime = 0;
		playTime = 0;
		completed = false;
		trackPlayLoading = false;
		playLoadingEvents = "";
		beforeDuration="";
		playStarted=false;
		playSdTimes = 0;
		playHdTimes = 0;
		playHd2Times = 0;
		playSdDuration = 0;
		playHdDuration = 0;
		playHd2Duration = 0;
		changingVideoQuality = false;
		changeQualityStartTime = 0;
		startPosition = 0;
		
		draftCount = 0;
		pauseDuration = 0;
		
		playRates = "";
		lastPlayRateTime = 0;
		loadingTimes = 0;
		
		seekPosition = 0;
		playLoadingStartTime = 0;

        cdnLoadingEvents = "";
		
	}
	
	/**
	 * Clears the ad and sid fields sent by sendPlayEvent; reset does not touch them.
	 */
	public static void resetVideoInfo() {
		adCount = 0;
        sid = "";
        duration = "";
        pauseTimes = 0;
        adsPlayTime = 0;
	}
	
	/**
	 * Sent unchanged as isp2p in the end report.
	 */
	public static int isP2p;

	/**
	 * Closes the first-frame interval opened by onPlay and stores beforeDuration. For example,
	 * onPlay at 10000 ms and this call at 11250 ms give "1250.00". It then calls onPlay again,
	 * which starts timing playback while isLoading is still false. Does nothing unless
	 * isLoadingToPlay is set.
	 */
	public static void trackLoadingToPlayEnd() {
		LG.d(TAG, "trackLoadingToPlayEnd = " + isLoadingToPlay);

		if (isLoadingToPlay) {
			isLoadingToPlay = false;
			long CurrentTime = System.nanoTime() / 1000000;
			
			// Locale.CHINA formats with a dot as the decimal separator, which keeps the value
			// parseable on the receiving side.
			beforeDuration = String.format(Locale.CHINA, "%.2f", (float) (CurrentTime - loadingToPlayStartTime));
			LG.d(TAG, "beforeDuration :" + beforeDuration + " CurrentTime : " + CurrentTime);
			onPlay();
		}
	}
	
	/**
	 * True only after the first frame has been reached, when neither loading flag is set.
	 */
	public static boolean isPlayingState() {
		
		return !isLoading && !isLoadingToPlay;
	}
	public static void setTrackPlayLoading(boolean track) {
		trackPlayLoading = track;
	}

	/**
	 * Opens a buffering interval at the given position in milliseconds. Tracking must be enabled
	 * and fewer than 20 events recorded. A call is ignored while an interval is already open. The
	 * interval is dropped when it starts within 10 seconds of a positive seekPosition: a seek to
	 * 120000 ms followed by buffering at 125000 ms differs by 5000 and is discarded. Otherwise the
	 * current wall-clock second is appended to playRates.
	 */
	public static void onPlayLoadingStart(long currentPosition) {
		

		if (trackPlayLoading && loadingTimes < MAX_LOADING_EVENTS) {

			LG.d(TAG, "onPlayLoadingStart playLoadingStartTime = " + playLoadingStartTime);
			if (playLoadingStartTime != 0) {
				return;
			}
			playLoadingStartTime = System.nanoTime() / 1000000;
			LG.d(TAG, "onPlayLoadingStart :" + playLoadingStartTime);
			playLoadingPosition = currentPosition;
			LG.d(TAG, "onPlayLoadingStart playLoadingPosition = " + playLoadingPosition / 1000 + " seekPosition = " + seekPosition / 1000);
			
			if (seekPosition > 0 && Math.abs(playLoadingPosition - seekPosition) <= 10 * 1000) {
			    playLoadingStartTime = 0;
			    playLoadingPosition = 0;
			    return;
			}
			
			long currentTime = System.currentTimeMillis();
			currentTime /= 1000;
			
			playRates += String.valueOf(currentTime) + "|";
			
		} else {
			LG.d(TAG, "trackPlayLoading && loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS");
		}
		LG.d(TAG, "onPlayLoadingStart play_rates = " + playRates + " ,currentPosition : " + currentPosition);
	}


	/**
	 * Closes the open interval and appends "position,duration|": position 65000 ms and 1234 ms of
	 * buffering yield "65.00,1234.00|". The interval fields are zeroed and loadingTimes is
	 * incremented, so at most 20 events are kept.
	 */
	public static void onPlayLoadingEnd() {
		LG.d(TAG, "onPlayLoadingEnd :trackPlayLoading = "+ trackPlayLoading+" , loadingTimes = " + loadingTimes);
		if (trackPlayLoading && loadingTimes < MAX_LOADING_EVENTS) {

			// Without an open buffering interval there is nothing to record.
			if (playLoadingStartTime == 0) {
				return;
			}
			long CurrentTime = System.nanoTime() / 1000000;

            float loadingTime = (float) (CurrentTime - playLoadingStartTime);
            float loadingPosition = (float) (playLoadingPosition) / 1000;
            
            LG.e(TAG, "onPlayLoadingEnd loadingTime=" + loadingTime + " loadingPosition=" + loadingPosition + " ,CurrentTime : " + CurrentTime);
            
            // A negative result returns early, leaving the interval open and recording nothing.
            if (loadingTime < 0 || loadingPosition < 0) {
                return;
            }
            
            playLoadingEvents += String.format(Locale.CHINA,"%.2f", loadingPosition) 
                                    + "," 
                                    + String.format(Locale.CHINA, "%.2f", loadingTime) + "|";
            
            playLoadingStartTime = 0;
            playLoadingPosition = 0;
            loadingTimes ++;
    	} else {
			LG.d(TAG, "trackPlayLoading && loadingTimes >= MAX_TIMES_FOR_TRACK_LOADING_EVENTS");
		}
		
		LG.d(TAG, "onPlayLoadingEnd playLoadingEvents="
				+ playLoadingEvents
				+ " playLoadingStartTime=" + playLoadingStartTime);
	}

	/**
	 * Handles a play callback in two stages. While isLoading is set, it only switches to
	 * isLoadingToPlay and stamps loadingToPlayStartTime. Once trackLoadingToPlayEnd has cleared
	 * that flag, a later call opens a play segment and adds the time since the last pause to
	 * pauseDuration. playStarted makes repeated calls harmless.
	 */
	public static void onPlay() {
		LG.d(TAG, " play playStartedTime :"+playStartedTime);
		if(isLoading){
			isLoading=false;
			isLoadingToPlay=true;
			loadingToPlayStartTime = System.nanoTime() / 1000000;
			LG.d(TAG, "loadingToPlayStartTime :"+ loadingToPlayStartTime);
		}
		if(isPlayingState() && !playStarted){
			playStarted = true;
			playStartedTime = System.nanoTime() / 1000000;
			long CurrentTime = System.nanoTime() / 1000000;
			// Zero means there has been no pause since reset, so there is nothing to add.
			if(pauseStartTime != 0 ){
				pauseDuration += Math.max(CurrentTime - pauseStartTime, 0);
			}
			LG.d(TAG, "playStartedTime :"+ playStartedTime);
		}
		
	}

	/**
	 * Closes an open play segment by adding its length to playTime and starts the pause clock. If
	 * the first frame has not arrived yet, isLoading is raised again so the next onPlay restarts
	 * the before-duration measurement.
	 */
	public static void onPause() {
		
		LG.d(TAG, "pause");
		if(playStarted){
			playStarted = false;
			long CurrentTime = System.nanoTime() / 1000000;
			pauseStartTime = CurrentTime;
			playTime += Math.max(CurrentTime - playStartedTime, 0);
			LG.d(TAG, "playTime :"+ playTime + " ,CurrentTime : "+CurrentTime );
		}
		if(isLoadingToPlay){
			isLoading = true;
		}
	}

	/**
	 * When playback is currently paused, adds the pause lasting until now to pauseDuration; when a
	 * segment is open, nothing happens here and onPause closes it.
	 */
	public static void pauseAndExit() {
		LG.d(TAG,"pauseAndExit stageStarted : " + playStarted);
		if(!playStarted) {
			long CurrentTime = System.nanoTime() / 1000000;
			if(pauseStartTime != 0) {
				pauseDuration += Math.max(CurrentTime - pauseStartTime, 0);
			}
		}
	}

	/**
	 * Turns the query string into a full URL through URLContainer and hands it to a VvUrlReporter;
	 * sendVVEnd and sendInfo follow the same pattern with their own URL builders.
	 */
	public static void sendVVBegin(Context context, String vvBeginUrl) {
		String url = URLContainer.getVVUrl(vvBeginUrl);
		LG.d(TAG, "sendVVBegin url = " + url);
		VvUrlReporter statisticsTask = new VvUrlReporter(url, context);
		statisticsTask.execute();
	}
	

	public static void sendVVEnd(Context context, String vvEndUrl) {
		String url = URLContainer.getVVUrl(vvEndUrl);
		VvUrlReporter statisticsTask = new VvUrlReporter(url, context);
		LG.d(TAG, "sendVVEnd url = " + url);
		statisticsTask.execute();
	}
	public static void sendInfo(Context context, String appUrl) {
		String url = URLContainer.getAPPUrl(appUrl);
		VvUrlReporter statisticsTask = new VvUrlReporter(url, context);
		LG.d(TAG, "sendInfo url = " + url);
		statisticsTask.execute();
	}
	/**
	 * Sends the end-of-view report for vid, substituting "0" when it is empty, blank or judged
	 * null by StringUtil. It returns false and sends nothing while the first frame is still
	 * pending. Otherwise it closes open pause and play segments, normalizes the buffering strings
	 * and appends counters, provider data and experience items. It then sends the URL and clears
	 * the experience collections so the next view starts empty.
	 */
	public static boolean endVV(Context context,String vid) {
		
		if (TextUtils.isEmpty(vid) || (TextUtils.getTrimmedLength(vid) <=0) ||  StringUtil.isNull(vid)) {
			LG.w(TAG, "onVVEnd vid is null. default 0");
			vid = "0";
		}
		LG.d(TAG, "onVVEnd vid : " + vid);
		
		if (isLoadingToPlay) {
			LG.d(TAG, "trackLoadingToPlayEnd is true, don't send vvEnd");
			return false;
		}

		// Adds any pause in progress, then closes an open play segment so playTime is complete;
		// onPause also stamps pauseStartTime, which sendPlayEvent reports as end_time.
		pauseAndExit();
		onPause();
		
		if(TextUtils.isEmpty(beforeDuration)){
			beforeDuration="0.00";
		}

		StringBuilder builder = new StringBuilder();
        // A local string, not the static duration field: playTime in seconds capped at 60000, so
        // 95500 ms gives "95.50".
        String duration = String.format(Locale.CHINA, "%.2f", Math.min(playTime/1000f, 60000));
        // Milliseconds converted to minutes: 5400000 gives "90.00".
        String video_time = String.format(Locale.CHINA, "%.2f", getVideoDuration()/1000f/60);
		
        builder.append("&sessionid=").append(Util.URLEncoder(sessionId))
                .append("&id=").append(Util.URLEncoder(vid))
                .append("&type=end")
                .append("&duration=").append(Util.URLEncoder(duration))
                .append("&complete=").append(completed ? 1 : 0)
                .append("&before_duration=").append(Util.URLEncoder(beforeDuration))
                .append("&adv_before_duration=").append(Util.URLEncoder(AdPlayTracker.getFirstFrameDuration()))
                .append("&video_time=").append(Util.URLEncoder(video_time));
        
        // The cleaned string is written back to the field, so sendPlayEvent later parses the same
        // value.
        playLoadingEvents = playLoadingEvents.trim();
		if (!playLoadingEvents.equals("")) {
			if (playLoadingEvents.endsWith("|")) {
				playLoadingEvents = playLoadingEvents.substring(0,
						playLoadingEvents.length() - 1);
			}

		} else {
			playLoadingEvents = "0,0";
		}
		
		// When the newest buffering start lies within 10 seconds of now, it is dropped. With
		// "1000|1500" and a clock of 1505 seconds, the result is "1000"; a single such entry
		// becomes "0". An empty string is also sent as "0".
		playRates = playRates.trim();
    	if(!TextUtils.isEmpty(playRates)){
    		if(playRates.endsWith("|")){
    			playRates = playRates.substring(0,playRates.length() -1);
    		}
    		
    		String lastLoadingStartLocalTime = playRates;
    		if(playRates.contains("|")){
    			lastLoadingStartLocalTime =  playRates.substring(playRates.lastIndexOf("|")+1);
    		}
    		LG.d(TAG, "onPlayEnd playLoading lastLoadingStartLocalTime=" + lastLoadingStartLocalTime + " systemTime=" + (System.currentTimeMillis() / 1000));
    		
	    	if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(lastLoadingStartLocalTime)) <= 10) {
	    	    if (playRates.contains("|")) {
	                playRates = playRates.substring(0, playRates.lastIndexOf("|"));
	            } else {
	                playRates = "0";
	            }
	    	}
	    	LG.d(TAG, "onPlayEnd playLoadingStartLocalTime="+playRates );
    	}else{
			playRates="0";
		}

        // Quality-change load times in milliseconds, formatted with two decimals like the other
        // durations.
        String play_sd_duration = String.format(Locale.CHINA, "%.2f", (float) playSdDuration);
        String play_hd_duration = String.format(Locale.CHINA, "%.2f", (float) playHdDuration);
        String play_hd2_duration = String.format(Locale.CHINA, "%.2f", (float) playHd2Duration);
        builder.append("&play_load_events=").append(Util.URLEncoder(playLoadingEvents))
                .append("&play_rates=").append(Util.URLEncoder(playRates))
                .append("&play_sd_times=").append(playSdTimes)
                .append("&play_sd_duration=").append(Util.URLEncoder(play_sd_duration))
                .append("&play_hd_times=").append(playHdTimes)
                .append("&play_hd_duration=").append(Util.URLEncoder(play_hd_duration))
                .append("&play_hd2_times=").append(playHd2Times)
                .append("&play_hd2_duration=").append(Util.URLEncoder(play_hd2_duration))
                .append("&play_types=").append(Util.URLEncoder(getPlayTypes()))
                .append("&os=Android")
                .append("&user_id=").append(Util.URLEncoder(getUserId()));
        
        // Session credentials are appended only when getSidParams found sid, token and oip.
        String params = getSidParams();
        if (!TextUtils.isEmpty(params)) {
            builder.append("&").append(params);
        }
        
        builder.append("&play_experience=").append(Util.URLEncoder(getAllSessionParams()))
                .append("&video_format=").append(Util.URLEncoder(getVideoFormat()))
                .append("&p2pVersion=").append(p2pVersion)
                .append("&vv_from=").append(Util.URLEncoder(getFrom()))
                .append("&isp2p=").append(isP2p);

        // The provider's extra pairs follow last as "&key=value" segments.
        builder.append("&playerType=").append(AppContext.getInstance().playParams.playerCurrentDecodeType)
                .append("&deviceName=").append(Util.URLEncoder(SystemInfo.getDeviceModel()))
                .append("&Manufacture=").append(Util.URLEncoder(SystemInfo.getManfacture()))
                .append("&domainName=").append(getExperienceItems())
                .append(getExtraParamsString());
        
		sendVVEnd(context, builder.toString());
		
		// Cleared only after a send, so a refused call keeps collecting into the same collections.
		experienceParams.clear();
		experienceList.clear();
		LG.d(TAG, "onVVEnd end");
		
		return true;
	}
	
	/**
	 * Sends a UT custom hit named play_event from the current counters without resetting them. A
	 * play segment that is still open is not included until onPause or endVV closes it. Pause and
	 * play times are sent in seconds capped at 60000, total buffering as the sum from
	 * getBufferingLength, and the provider extras are added last through setProperties.
	 */
	public static void sendPlayEvent(String vid) {
		UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("play_event");
		
		builder.setProperty("start_time", String.valueOf(playStartedTime));
		builder.setProperty("end_time", String.valueOf(pauseStartTime));
		builder.setProperty("buffer_time_len", beforeDuration);
		builder.setProperty("start_pos", String.valueOf(startPosition));
		builder.setProperty("cibn_id", AppContext.getInstance().playParams.GUID);
		builder.setProperty("yk_id", getUserId());
		builder.setProperty("video_id", vid);
		builder.setProperty("video_name", getVideoName());
		builder.setProperty("category_name", getCategoryName());
		builder.setProperty("album_id", getAlbumId());
		builder.setProperty("pause_time_len", String.format(Locale.CHINA, "%.2f", Math.min(pauseDuration/1000f, 60000)));
		builder.setProperty("play_time_len", String.format(Locale.CHINA, "%.2f", Math.min(playTime/1000f, 60000)));
		builder.setProperty("caton_cnt", String.valueOf(loadingTimes));
		builder.setProperty("total_caton_dur", String.format(Locale.CHINA, "%.2f", getBufferingLength()));
		builder.setProperty("draft_cnt", String.valueOf(draftCount));
		builder.setProperty("clarity", getVideoFormat());
		builder.setProperty("is_pay", getIsPay());
		builder.setProperty("video_type", getVideoType());
		builder.setProperty("language", getLanguage());
		builder.setProperty("video_length", String.format(Locale.CHINA, "%.2f", getVideoDuration()/1000f/60));
		builder.setProperty("client", PackageUtils.getPackageName(AppContext.getContext()));
		builder.setProperty("client_name", PackageUtils.getApplicationName(AppContext.getContext()));
		builder.setProperty("client_version", PackageUtils.getAppVersionName());
		builder.setProperty("vv_from", Util.URLEncoder(getFrom()));
		builder.setProperty("ad_cnt", String.valueOf(adCount));
		builder.setProperty("duration", duration);
		builder.setProperty("ads_playtime", String.valueOf(adsPlayTime));
		builder.setProperty("sid", sid);
		builder.setProperty("pause_times", String.valueOf(pauseTimes));
		builder.setProperty("domainName", getExperienceItems());
		
		builder.setProperties(getExtraParams());
		
		LG.d(TAG, "sendAliStatic : " + builder.build().toString());
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}
	
	/**
	 * Sends an ad_play hit for a non-null ad, tagged with the provider's session id and the
	 * videoId saved by startVV; null input is ignored.
	 */
	public static void sendAdStart(AdvertItem adv) {
		if (adv != null) {
			UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("ad_play");

			builder.setProperty("ad_type", String.valueOf(adv.getType()));
			builder.setProperty("session_id", String.valueOf(Util.URLEncoder(getSessionId())));
			builder.setProperty("sid", adv.getIe());
			builder.setProperty("url", adv.getExposedUrl());
			builder.setProperty("duration", String.valueOf(adv.getAdLength()));
			builder.setProperty("album_id", getAlbumId());
			builder.setProperty("category_name", getCategoryName());
			builder.setProperty("video_name", getVideoName());
			builder.setProperty("video_id", videoId);
			
			LG.d(TAG, "sendAliAdStartStatic : " + builder.build().toString());
			UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		}
	}
	
	/**
	 * Same fields as sendAdStart, plus the two durations from AdPlayTracker and the caller's
	 * endType.
	 */
	public static void sendAdEnd(AdvertItem adv, int endType) {
		if (adv != null) {
			UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("ad_play_end");
			
			builder.setProperty("ad_type", String.valueOf(adv.getType()));
			builder.setProperty("session_id", String.valueOf(Util.URLEncoder(getSessionId())));
			builder.setProperty("sid", adv.getIe());
			builder.setProperty("url", adv.getExposedUrl());
			builder.setProperty("duration", String.valueOf(adv.getAdLength()));
			builder.setProperty("album_id", getAlbumId());
			builder.setProperty("category_name", getCategoryName());
			builder.setProperty("video_name", getVideoName());
			builder.setProperty("video_id", videoId);
			builder.setProperty("ads_playtime", AdPlayTracker.getAdSystemPlayDuration());
			builder.setProperty("ads_playlength", AdPlayTracker.getAdRealPlayDuration());
			builder.setProperty("end_type", String.valueOf(endType));
			
			LG.d(TAG, "sendAliAdEndStatic : " + builder.build().toString());
			UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		}
	}
	
	/**
	 * Sums the second field of each "position,duration" pair: "65.00,1234.00|80.00,500.00" gives
	 * 1734.0. Pieces without exactly two fields are skipped, and an empty string gives 0.
	 */
	private static float getBufferingLength() {
		float time = 0.0f;
		if (!TextUtils.isEmpty(playLoadingEvents)) {
			String[] sp = playLoadingEvents.split("\\|");
			if (sp != null && sp.length != 0) {
				for (int i = 0; i < sp.length; i++) {
					String[] s = sp[i].split(",");
					if (s != null && s.length == 2) {
						time += StringUtil.string2Float(s[1]);
					}
				}
			}
		}
		return time;
	}
	
	/**
	 * This getter and the similar ones below return the provider's value, or "" when there is no
	 * provider or the value is empty; the provider method may be called twice.
	 */
	private static String getAlbumId() {
		return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getAlbumIdInfo()) ? extraParamsListener.getAlbumIdInfo() : "";
	}
	
	private static String getCategoryName() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getCategoryNameInfo()) ? extraParamsListener.getCategoryNameInfo() : "";
	}
	
	private static String getVideoName() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getVideoNameInfo()) ? extraParamsListener.getVideoNameInfo() : "";
	}
	
	private static String getSubTitle() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getSubTitleInfo()) ? extraParamsListener.getSubTitleInfo() : "";
	}
	
	private static String getIsPay() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getIsPayInfo()) ? extraParamsListener.getIsPayInfo() : "";
	}
	
	private static String getVideoType() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getVideoTypeInfo()) ? extraParamsListener.getVideoTypeInfo() : "";
	}
	
	private static String getLanguage() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getLanguageInfo()) ? extraParamsListener.getLanguageInfo() : "";
	}
	
	public static void setCompleted(boolean complete) {
		completed = complete;
	}
	
	/**
	 * Counts a quality change against the format active now, with ids 1 to 3 mapping to the sd, hd
	 * and hd2 counters, and starts its timer. When no valid format is known, nothing is recorded
	 * and the matching end call finds the flag clear.
	 */
	public static void onChangeVideoQualityStart() {
		String videoFormat = getVideoFormat();
		LG.d(TAG, "onChangeVideoQualityStart videoFormat = " + videoFormat);
		
		if(!TextUtils.isEmpty(videoFormat)) {
			if(videoFormat.equals(String.valueOf(1))) {
				playSdTimes ++;
			} else if(videoFormat.equals(String.valueOf(2))) {
				playHdTimes ++;
			} else if(videoFormat.equals(String.valueOf(3))) {
				playHd2Times ++;
			} else if(videoFormat.equals(String.valueOf(4))) {

			} else if(videoFormat.equals(String.valueOf(5))) {

			}
			
			changingVideoQuality = true;
			changeQualityStartTime = System.nanoTime() / 1000000;
			LG.d(TAG, "onChangeVideoQualityStart loadingTime="
					+ changeQualityStartTime);
		}
	}
	
	/**
	 * Adds the elapsed milliseconds to the duration bucket of the format read at this moment,
	 * which may differ from the one counted at start. The flag is cleared first, so a second call
	 * adds nothing.
	 */
	public static void onChangeVideoQualityEnd() {
		
		if(changingVideoQuality){
			changingVideoQuality=false;
			if(changeQualityStartTime != 0){
				long currentTime = System.nanoTime() / 1000000;
				long loadingTime = (currentTime - changeQualityStartTime);
				
				LG.d(TAG, "onChangVideoQualityEnd loadingTime="
						+ loadingTime + " ,currentTime : " + currentTime);
				
				if (loadingTime < 0) {
					return;
				}
				
				String videoFormat = getVideoFormat();
				LG.d(TAG, "onChangVideoQualityEnd videoFormat="+videoFormat);
				if(!TextUtils.isEmpty(videoFormat)) {
					if(videoFormat.equals(String.valueOf(1))) {
						playSdDuration += loadingTime;
					} else if(videoFormat.equals(String.valueOf(2))) {
						playHdDuration += loadingTime;
					} else if(videoFormat.equals(String.valueOf(3))) {
						playHd2Duration += loadingTime;
					} else if(videoFormat.equals(String.valueOf(4))) {

					} else if(videoFormat.equals(String.valueOf(5))) {

					}
				}
			}
		}
		
	}
	
	/**
	 * Abandons a quality change in progress without recording its time.
	 */
	public static void clearVideoQualityTrack() {
		LG.d(TAG, "clear");
		changeQualityStartTime = 0;
		changingVideoQuality = false;
	}
	public static boolean isChangingVideoQuality() {
		return changingVideoQuality;
	}

	/**
	 * @param changingVideoQuality the changingVideoQuality to set
	 */
	public static void setChangingVideoQuality(boolean changingVideoQuality) {
		TrackStatistics.changingVideoQuality = changingVideoQuality;
	}

	/**
	 * @return the changeQualityStartTime
	 */
	public static long getChangeQualityStartTime() {
		return changeQualityStartTime;
	}

	/**
	 * @param changeVideoQualityStartTime the changeQualityStartTime to set
	 */
	public static void setChangeQualityStartTime(long changeVideoQualityStartTime) {
		changeQualityStartTime = changeVideoQualityStartTime;
	}
	
	/**
	 * A non-zero value makes onPlayLoadingStart ignore calls until onPlayLoadingEnd clears it.
	 */
	public static void setPlayLoadingStartTime(long time) {
		playLoadingStartTime = time;
	}
	
	public static void setPlayLoadingPosition(long position) {
		playLoadingPosition = position;
	}
	
	public static long getVideoDuration() {
	    if (extraParamsListener != null) {
            return extraParamsListener.getAdType();
        }
        return 0;
	}
	
	public static int getSeekPosition() {
		return seekPosition;
	}

	/**
	 * Position in milliseconds; onPlayLoadingStart compares buffering positions against it.
	 */
	public static void setSeekPosition(int seek) {
		seekPosition = seek;
		LG.d(TAG, "setSeekPosition="+seekPosition);
	}
	
	/**
	 * Per-key values joined by "|", kept in insertion order; sent as play_experience and cleared
	 * by endVV.
	 */
	private static Map<String, String> experienceParams = new LinkedHashMap<String, String>();  	
	/**
	 * Entries of the form "key,value|", sent as domainName by both reports and cleared by endVV.
	 */
	private static ArrayList<String> experienceList = new ArrayList<String>();

    /**
     * Supplies per-video data on demand. Besides the methods declared here, this class calls
     * getFrom, getFromNo, getSessionId and getExtraParams, which it inherits from
     * ExtraParamsListener.
     */
    public interface PlayParamsProvider extends ExtraParamsListener {

        String getVid();

        String getCType();

        String getEv();

        String getPlayType();

        int getVideoFormatId();

        String getSid();

        boolean isPaid();

        int getPlayPosition();

        String getAdSid();
        int getAdType();
        String getAdPlayTime();
        String getToken();
        String getOip();
        String getExtraInfo();
        String getPlayTypesInfo();
        String getAlbumIdInfo();
        String getSubTitleInfo();
        String getCategoryNameInfo();
        String getVideoNameInfo();
        String getLanguageInfo();
        String getIsPayInfo();
        String getVideoTypeInfo();
        /**
         * 用户ID
         */
        @Override
        String getUserId();
    }

	/**
	 * Sends the begin report. It substitutes "0" for an empty vid and stores videoId for the ad
	 * hits and sessionId for endVV. The query carries the play code, format, source and device
	 * data. Session credentials are added only for play code "200".
	 */
	public static void startVV(Context context, String vid,String playCode) {
		
		if (TextUtils.isEmpty(vid) || StringUtil.isNull(vid)) {
			LG.w(TAG, "onVVBegin vid is null. default 0");
			vid = "0";
		}

		LG.d(TAG, "onVVBegin playCode:"+playCode+" ,vid : " + vid);
		
		videoId = vid;
		
		sessionId = getSessionId();
		
		StringBuilder builder = new StringBuilder();
        
		builder.append("&sessionid=").append(Util.URLEncoder(sessionId))
				.append("&id=").append(Util.URLEncoder(vid))
				.append("&play_types=").append(Util.URLEncoder(getPlayTypes()))
				.append("&play_codes=").append(Util.URLEncoder(playCode))
				.append("&type=begin")
				.append("&os=Android")
				.append("&user_id=").append(Util.URLEncoder(getUserId()))
				.append("&video_format=").append(Util.URLEncoder(getVideoFormat()))
				.append("&vv_from=").append(Util.URLEncoder(getFrom())).append("&vv_from_no=").append(getFromNo());

		builder.append("&playerType=").append(AppContext.getInstance().playParams.playerCurrentDecodeType).append("&deviceName=").append(Util.URLEncoder(SystemInfo.getDeviceModel())).append("&Manufacture=").append(Util.URLEncoder(SystemInfo.getManfacture()));
		builder.append("&sdk_version=").append("2.0.0.000");
		if (!TextUtils.isEmpty(playCode) && playCode.equals("200")){
			String params = getSidParams();
			if (!TextUtils.isEmpty(params)) {
				builder.append("&").append(params);
			}
		}
		sendVVBegin(context, builder.toString());
	}
	
	private static String getPlayTypes() {
		return extraParamsListener == null ? "" : extraParamsListener.getPlayTypesInfo();
	}
	
	private static String getFrom() {
		return extraParamsListener != null ? extraParamsListener.getFrom() : "";
	}

    public static void increaseDraftCount() {
        draftCount++;
    }
    
    /**
     * Heartbeat ticks since the last CDN segment was flushed; countCdnHeartBeat's log reads the
     * count as minutes and seconds.
     */
    private static int cdnHeartBeat = 0;
    
	/**
	 * Whether buffering was seen during the current CDN segment.
	 */
	private static boolean hasCdnLoadingEvent = false;
	private static String cdnAddress = "";
	private static String loadingVideoFormat = "";
	/**
	 * Flushed CDN segments as "format,address,flag|"; cleared by reset.
	 */
	public static String cdnLoadingEvents = "";
	public static String p2pVersion="0.0.0.0";

    /**
     * Closes the current CDN segment and appends "format,address,flag|" to cdnLoadingEvents, with
     * a flag of 1 when buffering occurred. A missing format comes from getVideoFormat. A missing
     * address is looked up at the start position in seconds plus 5. All segment state, including
     * the heartbeat count, is then cleared for the next segment.
     */
    public static void appendCdnLoadingEvent() {
        StringBuffer temp = new StringBuffer();

        if (TextUtils.isEmpty(loadingVideoFormat)) {
            loadingVideoFormat = getVideoFormat();
        }

        temp.append(loadingVideoFormat);
        temp.append(",");
        if (TextUtils.isEmpty(cdnAddress)) {
            int pos = (int) (getStartPosition() / 1000);
            cdnAddress = M3u8ProxyWebServer.getIpaddr(pos + 5);
            LG.d(CDN_TAG, "heartBeatCND cdnAddress=" + cdnAddress + " pos=" + pos);
        }
        temp.append(cdnAddress);
        temp.append(",");
        temp.append(hasCdnLoadingEvent ? 1 : 0);
        temp.append("|");
        cdnLoadingEvents += temp.toString();
        LG.d(CDN_TAG, "heartBeatCND cdnLoadingEvents=" + cdnLoadingEvents);
        cdnHeartBeat = 0;
        hasCdnLoadingEvent = false;
        cdnAddress = "";
        loadingVideoFormat = "";
    }

    public static int getCdnHeartBeatCount() {
        return cdnHeartBeat;
    }

    public static void countCdnHeartBeat() {
        cdnHeartBeat++;
        LG.d(CDN_TAG, "count4CDN=" + cdnHeartBeat / 60 + "m" + cdnHeartBeat % 60 + "s");
    }

    /**
     * Feeds one buffering observation into CDN segment tracking, only while buffering tracking is
     * on. The address found for loadingPosition in seconds plus 5 is compared with the segment's
     * address. The first call adopts it, and the same address latches the flag once buffering is
     * seen. A different address flushes the old segment through appendCdnLoadingEvent and opens a
     * new one. An empty lookup neither latches nor flushes.
     */
    public static void setHasLoadingEvent(boolean hasLoadingEvent, int loadingPosition) {
        LG.d(CDN_TAG, "setHasLoadingEvent trackPlayLoading=" + trackPlayLoading
                + " loadingPosition: " + loadingPosition + "  videoDuration: "
                + getVideoDuration());
        String curCdnAddress = "";
        if (trackPlayLoading) {
            LG.d(CDN_TAG, "setHasLoadingEvent loadingPosition=" + loadingPosition);
            curCdnAddress = M3u8ProxyWebServer.getIpaddr((int) (loadingPosition / 1000) + 5);
            if (TextUtils.isEmpty(cdnAddress)) {
                cdnAddress = curCdnAddress;
                loadingVideoFormat = getVideoFormat();
                LG.d(CDN_TAG, "setHasLoadingEvent initial cdn and quality::Track.cdnAddress="
                        + cdnAddress + " Track.loadingVideoFormat=" + loadingVideoFormat);
            }
            LG.d(CDN_TAG, "setHasLoadingEvent curCdnAddress=" + curCdnAddress
                    + " Track.cdnAddress=" + cdnAddress + " hasLoadingEvent=" + hasLoadingEvent);
            // 如果CDN没有变化，分段连续记录是否出现loading
            if (!TextUtils.isEmpty(curCdnAddress) && curCdnAddress.equals(cdnAddress)
                    && hasLoadingEvent) {
                hasCdnLoadingEvent = hasLoadingEvent;
            }
            // 如果cdn发生变化，将前一次的digest计算出来，并重置hasCndLoadingEvent的状态
            if (!TextUtils.isEmpty(curCdnAddress) && !curCdnAddress.equals(cdnAddress)) {
                appendCdnLoadingEvent();
                cdnAddress = curCdnAddress;
                loadingVideoFormat = getVideoFormat();
                hasCdnLoadingEvent = hasLoadingEvent;
            }
        }
    }
	
	public static boolean isVipVideo() {
	    return extraParamsListener != null ? extraParamsListener.isPaid() : false;
	}
	
	/**
	 * Start position in milliseconds from the provider; appendCdnLoadingEvent divides it by 1000.
	 */
	public static int getStartPosition() {
	    return extraParamsListener != null ? extraParamsListener.getPlayPosition() : 0;
	}
	
	/**
	 * Only ids 1 through 5 become strings; any other id, or no provider, gives "", which makes the
	 * quality-change callbacks skip their counters.
	 */
	private static String getVideoFormat() {
		if (extraParamsListener != null) {
		    int videoFormat = extraParamsListener.getVideoFormatId();
		    if (videoFormat == 1
		            || videoFormat == 2
		            || videoFormat == 3
		            || videoFormat == 4
		            || videoFormat == 5) {
		        return "" + videoFormat;
            }
		}
        return "";
	}
	
	private static String getUserId() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getUserId()) ? "" +extraParamsListener.getUserId() : "";
	}
	
	/**
	 * Only positive numbers are sent; zero or negative gives "".
	 */
	private static String getFromNo() {
	    return extraParamsListener != null && extraParamsListener.getFromNo() > 0 ? "" + extraParamsListener.getFromNo() : "";
	}
	
	public static String getSessionId() {
	    return extraParamsListener != null && !TextUtils.isEmpty(extraParamsListener.getSessionId()) ? "" + extraParamsListener.getSessionId() : "";
	}
	
	/**
	 * Renders provider extras as "&key=value" pairs with both parts URL-encoded. HashMap iteration
	 * order is unspecified, so the pair order can vary. Returns "" with no provider or no entries.
	 */
	public static String getExtraParamsString() {
		if (extraParamsListener != null) {
		    HashMap<String, String> extra = extraParamsListener.getExtraParams();
		    StringBuilder builder = new StringBuilder();
		    if (extra != null && extra.size() > 0) {
	    		Set<Entry<String, String>> sets = extra.entrySet();
				for (Entry<String, String> entry : sets) {
    				builder.append("&").append(Util.URLEncoder(entry.getKey())).append("=").append(Util.URLEncoder(entry.getValue()));
    			}
		    }
			return builder.toString();
		}
		return "";
	}
	
	/**
	 * Falls back to a new empty map only when no provider is set; otherwise the provider's map is
	 * returned directly.
	 */
	public static HashMap<String, String> getExtraParams() {
	    HashMap<String, String> maps = new HashMap<String, String>();
	        
	    return extraParamsListener != null ? extraParamsListener.getExtraParams() : maps;
	}
	    
	public static void setExtraParamsListener(
	        PlayParamsProvider listener) {
	    extraParamsListener = listener;
	}
	
	/**
	 * Builds "sid=…&ctype=…&ev=1&token=…&oip=…" with URL-encoded values, but only when sid, token
	 * and oip are all non-empty; otherwise returns "". Callers prepend their own "&".
	 */
	public static String getSidParams() {
		String builderString = "";
		if (extraParamsListener == null) {
			return builderString;
		}
		if (!TextUtils.isEmpty(extraParamsListener.getSid()) && !TextUtils.isEmpty(extraParamsListener.getToken()) && !TextUtils.isEmpty(extraParamsListener.getOip())){
			StringBuffer builder = new StringBuffer();
			builder.append("sid=");
			builder.append(Util.URLEncoder(extraParamsListener.getSid()));
			builder.append("&ctype=" + Util.URLEncoder(AppContext.getInstance().playParams.cType));
			builder.append("&ev=" + Util.URLEncoder("1"));
			builder.append("&token=");
			builder.append(Util.URLEncoder(extraParamsListener.getToken()));
			builder.append("&oip=");
			builder.append(Util.URLEncoder(extraParamsListener.getOip()));
			builderString = builder.toString();
		}
		 
		 return builderString;
	}
	
	/**
	 * Adds value to the "|"-joined list for key unless the existing string already contains it.
	 * For one key, adding "x,0" stores "x,0", then "y,0" gives "x,0|y,0", and adding "x,0" again
	 * changes nothing. The check is a substring match, so "x" alone would also be skipped.
	 */
	public static void addSessionParam(String key,String value){
		String tempValue = experienceParams.get(key);	
		
		if(tempValue != null && !"".equals(tempValue) )
		{
			if(tempValue.contains(value)){
				return;
			}else{
				tempValue = tempValue + "|" + value;
			}

		}
		else
		{
			tempValue = value;
		}		
		experienceParams.put(key,tempValue);
	}
	
	/**
	 * Replaces ",0" with ",1" in the element that equals key_ip_num exactly: "x,0|y,0" marked with
	 * "y,0" becomes "x,0|y,1". A key with no stored value is stored as "".
	 */
	public static void markParamSuccess(String key,String key_ip_num){
		  
		  String tempValue = experienceParams.get(key);	
		  String value = "";
		  if(tempValue != null && !"".equals(tempValue) )
		  {	
			   String[] valueArray = tempValue.split("[|]");
			   
			   for(int i=0;i< valueArray.length;i++){
				   
				   if(valueArray[i].equals(key_ip_num)){
					   valueArray[i] = key_ip_num.replace(",0",",1");
				   }
				   value += valueArray[i]+"|" ; 
			   }
			   
			   if(value.length() >0 && value.substring(value.length() -1, value.length()).equals("|")){
					value = value.substring(0,value.length() -1);
				}
		  }

		  LG.d(TAG, "key = " + key +" , value = " + value);
		  experienceParams.put(key,value);
	 }
	
	/**
	 * Each entry keeps its trailing "|"; getExperienceItems removes only the last one.
	 */
	public static void addExperienceItem(String key,String value)
	 {
		 
		 String tempValue = key + "," + value + "|";

		 experienceList.add(tempValue);	 
	 }
	
	/**
	 * Concatenates the entries in insertion order, so "a,1|" and "b,2|" give "a,1|b,2".
	 */
	public static String getExperienceItems(){
		 String result = "";		
		 for(String value : experienceList){
			 result += value;
		 }
		
		 if(!TextUtils.isEmpty(result) && result.endsWith("|")){
			result = result.substring(0, result.length() -1);
		 }
		
		 LG.d(TAG, "getExperienceValue() result = "+result);
		
		 return result;
	 }
	
	
	/**
	 * Joins every key's value in insertion order with "|": the values "x,0|y,1" and "z,0" give
	 * "x,0|y,1|z,0".
	 */
	public static String getAllSessionParams(){		
	  Collection<String> collection = experienceParams.values(); //Map中所有的值都在这个集合之中
	  Iterator<String> iterator = collection.iterator();
	  StringBuffer strValue = new StringBuffer();

	  if(iterator != null)
	  {
			  while (iterator.hasNext()) {
			      String nextStr = iterator.next();
			      strValue.append(nextStr);
			      strValue.append("|");    
			  }
			strValue.trimToSize();
	  }
		
	  String result = strValue.toString();
	  if(result.length() >0 && result.substring(result.length() -1, result.length()).equals("|")){
			result = result.substring(0,result.length() -1);
		}
	  
	  LG.d(TAG, "getExperienceValue() result = "+result);
	  return result;	
	}

}
