/*
 * Keeps the state of the video being played in static fields: its VideoInfo4TV, ids, title,
 * category, progress and duration in milliseconds, resume position, quality levels, live-stream
 * fields, VIP prompt text and a retry counter. Call setVideoInfo first; init then copies values
 * from that object into this class and into ChannelVideos' current-play fields. clear resets
 * unconditionally, while clear4Condition does the same only when isSpecialVideoExist is false, the
 * flag that also guards ChannelVideos.destroyData. getStartPosition is not a plain getter: it may
 * rewrite the stored start position to 0 and set isPlayAgain.
 */
package com.youku.newplayer.data;

import android.text.Html;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.protocol.BranchHookManager;
import com.youku.logger.utils.Logger;

/**
 * 当前播放视频数据
 */
public class PlayData {

	private final static String TAG = PlayData.class.getSimpleName();

	/**
	 * When true, clear4Condition and ChannelVideos.destroyData leave all their state untouched;
	 * plain clear ignores it.
	 */
	public static boolean isSpecialVideoExist = false;

	// 播放时所需要的视频对应的数据
	private static VideoInfo4TV videoInfo;// 当前视频信息
	private static String videoId;// 视频id
	private static String showId;// 专辑id
	private static String title;// 视频标题
	private static int code;// 视频付费code
	private static String category;// 分类
	/**
	 * Milliseconds; getProgress reports negative values as 0.
	 */
	private static int progress;// 当前播放进度
	/**
	 * Milliseconds, derived from seconds by setTotalseconds.
	 */
	private static int duration;// 视频时长
	/**
	 * Milliseconds; getStartPosition may rewrite it to 0.
	 */
	private static int startPosition;// 上次播放的位置
	private static boolean isPlayAgain;// 是否需要重新播放
	private static int adProgress;// 广告进度
	private static int curVideoLevel;// 当前播放的视频等级
	private static int targetVideoLevel;// 要切换到播放的视频等级
	private static String streamcoding;// 码流
	private static String liveId;// 直播Id
	private static String liveName;// 直播视频名字
	private static boolean isLive = false;// 是否是直播节目
	private static String liveUrl;// 直播节目串流列表

	/**
	 * Not reset by clear or clear4Condition; only setRetryTimes and clearRetryTimes lower it.
	 */
	private static int retryTimes;// 播放失败时重试的次数

	private static String vipPromptReason;// 用户全网vip与电子端用户类型不匹配
	private static String vipPromptLink;// vip提示链接

    public static void init() {
        // Does nothing without videoInfo. setTitle and setTotalseconds ignore empty titles and
        // non-positive seconds, so earlier values can survive here.
        if (PlayData.videoInfo != null) {
            setVid(PlayData.videoInfo.videoid);
            setShowId(PlayData.videoInfo.showid);
            setTitle(PlayData.videoInfo.title);
            setTotalseconds(PlayData.videoInfo.totalseconds);
            setCategory(PlayData.videoInfo.cats);
            // Gives the int-only ChannelVideos.setSelectedChannelVideosPos its sequence number.
            ChannelVideos.currentVideoSeq = PlayData.videoInfo.show_videoseq;
            ChannelVideos.firstPlayVideoId = videoInfo.videoid;
            ChannelVideos.curPlayShowid = videoInfo.showid;
            ChannelVideos.curPlayCategory =videoInfo.cats;
            if (PlayData.videoInfo.next_video != null) {
                Logger.d(TAG, "next_video="+PlayData.videoInfo.next_video.title+
                        " seq="+PlayData.videoInfo.next_video.show_videoseq + " " +PlayData.videoInfo.next_video.videoid);
            }
        }
    }
	
	
	/**
	 * 清空播放相关参数
	 */
	public static void clear() {
		Logger.d(TAG, "----------clear-----------");
		PlayData.videoInfo = null;
		// Ids, title and category become empty strings rather than null. streamcoding and
		// retryTimes keep their values.
		PlayData.videoId = "";
		PlayData.showId = "";
		PlayData.title = "";
		PlayData.code = 0;
		PlayData.category = "";
		PlayData.progress = 0;
		PlayData.duration = 0;
		PlayData.startPosition = 0;
		PlayData.isPlayAgain = false;
		PlayData.adProgress = 0;
		// Both levels become -1 after a clear; before any clear they hold the int default 0.
		PlayData.curVideoLevel = -1;
		PlayData.targetVideoLevel = -1;
		PlayData.vipPromptReason = null;
		PlayData.vipPromptLink = null;
		PlayData.liveId = null;
		PlayData.liveName = null;
		PlayData.isLive = false;
		PlayData.liveUrl = null;
	}

	/**
	 * 清空播放相关参数
	 */
	public static void clear4Condition() {

		// Does nothing while a special video exists; inside the branch the flag is already false.
		if(!PlayData.isSpecialVideoExist){
			Logger.d(TAG, "----------clear-----------");
			PlayData.videoInfo = null;
			PlayData.videoId = "";
			PlayData.showId = "";
			PlayData.title = "";
			PlayData.code = 0;
			PlayData.category = "";
			PlayData.progress = 0;
			PlayData.duration = 0;
			PlayData.startPosition = 0;
			PlayData.isPlayAgain = false;
			PlayData.adProgress = 0;
			PlayData.curVideoLevel = -1;
			PlayData.targetVideoLevel = -1;
			PlayData.vipPromptReason = null;
			PlayData.vipPromptLink = null;
			PlayData.liveId = null;
			PlayData.liveName = null;
			PlayData.isLive = false;
			PlayData.liveUrl = null;
			PlayData.isSpecialVideoExist = false;
		}

	}


	/**
	 * url是否正常
	 */
	public static boolean urlIsOk() {
		// True only when videoInfo and its results are both present.
		if (videoInfo != null && videoInfo.results != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
     * 获得视频格式
     */
    public static String getFormatForPlayUrl() {
        // The format string comes from the branch hook, given the application instance.
        return BranchHookManager.executeVideoFormat4PlayUrlHook(YoukuTVBaseApplication.sInstance);
    }

	/**
	 * 获取videoInfo
	 */
	public static VideoInfo4TV getVideoInfo() {
		return videoInfo;
	}

	public static void setVideoInfo(VideoInfo4TV videoInfo) {
		PlayData.videoInfo = videoInfo;
	}

	/**
	 * 获取videoId
	 */
	public static String getVid() {
		return videoId;
	}

	/**
	 * 设置videoId
	 */
	public static void setVid(String videoId) {
		PlayData.videoId = videoId;
	}

	/**
	 * 获取showId
	 */
	public static String getShowId() {
		Logger.d(TAG, "showId:" + showId);
		return showId;
	}

	/**
	 * 设置showId
	 */
	public static void setShowId(String showId) {
		PlayData.showId = showId;
	}

	/**
	 * 获取title
	 */
	public static String getTitle() {
		return title;
	}

	/**
	 * 设置title
	 */
	public static void setTitle(String title) {
		// Null or empty titles are ignored and the previous title is kept.
		if (!TextUtils.isEmpty(title)) {
			PlayData.title = title.toString().trim();
			// Html.fromHtml decodes entities and drops markup, e.g. "Tom &amp; Jerry" becomes "Tom
			// & Jerry".
			PlayData.title = Html.fromHtml(PlayData.title).toString();
		}
	}

	public static int getCode() {
		return code;
	}

	public static void setCode(int code) {
		PlayData.code = code;
	}

	/**
	 * 获取category
	 */
	public static String getCategory() {
		return category;
	}

	/**
	 * 设置category
	 */
	public static void setCategory(String category) {
		PlayData.category = category;
	}

	/**
	 * 累加播放重试次数
	 */
	public static void addRetryTimes() {
		// Counts up until clearRetryTimes or setRetryTimes resets it.
		retryTimes++;
		Logger.d(TAG, "addRetryTimes" + retryTimes);
	}

	/**
	 * 设置播放重试次数
	 */
	public static void setRetryTimes(int retryTimes) {
		PlayData.retryTimes = retryTimes;
	}

	/**
	 * 获取播放重试次数
	 */
	public static int getRetryTimes() {
		return retryTimes;
	}

	/**
	 * 清除累计重试次数
	 */
	public static void clearRetryTimes() {
		PlayData.retryTimes = 0;
	}

	/**
	 * 获取progress
	 */
	public static int getProgress() {
		// Negative progress is reported as 0.
		return Math.max(progress, 0);
	}

	/**
	 * 设置progress
	 */
	public static void setProgress(int progress) {
		PlayData.progress = progress;
	}

	/**
	 * 获取duration
	 */
	public static int getDuration() {
		return duration;
	}

	/**
	 * 设置duration
	 */
	public static void setDuration(int duration) {
		PlayData.duration = duration;
	}

	/**
	 * 设置时长(seconds)
	 */
	public static void setTotalseconds(int totalSeconds) {
		// Non-positive input is ignored; e.g. 90 seconds stores 90000 ms.
		if (totalSeconds > 0) {
			setDuration(totalSeconds * 1000);
		}
	}


	/**
	 * 获取startPosition
	 */
	public static int getStartPosition() {

		Logger.d(TAG, "getStartPosition duration=" + duration
				+ " startPosition=" + startPosition);

		// Resets when the saved position is at or past the end, in the last second, or in the last
		// 30 s of a video at least 10 min long. Example: duration 1,200,000 and start 1,180,000
		// leave 20,000 ms ≤ 30,000, so playback restarts at 0. A 5-minute video at 280,000 also
		// leaves 20,000 ms, but it is under 10 min and more than 1 s remains, so that position is
		// kept.
		if (duration > 0
				&& startPosition > 0
				&& ((startPosition >= duration)

						|| (duration - startPosition) <= 1 * 1000

				|| (duration >= 10 * 60 * 1000 && (duration - startPosition) <= 30 * 1000))) {
			// Stores the reset itself, so later calls also return 0, and marks the video to be
			// played again.
			startPosition = 0;
			setPlayAgain(true);
		}

		Logger.d(TAG, "getStartPosition final startPosition=" + startPosition
				+ " isPlayAgain=" + isPlayAgain());
		return startPosition;
	}
	
	/**
	 * 设置startPosition
	 */
	public static void setStartPosition(int startPosition) {
		PlayData.startPosition = startPosition;
	}

	/**
	 * 设置startPosition(seconds)
	 */
	public static void setStartSecond(int startSeconds) {
		// Example: 75 seconds stores 75000 ms.
		setStartPosition(startSeconds * 1000);
	}

	/**
	 * 检查是否重新开始播放
	 */
	public static boolean isPlayAgain() {
		return isPlayAgain;
	}

	/**
	 * 设置重新开始播放
	 */
	public static void setPlayAgain(boolean playAgain) {
		PlayData.isPlayAgain = playAgain;
	}

	/**
	 * 获取adProgress
	 */
	public static int getAdProgress() {
		return adProgress;
	}

	/**
	 * 设置adProgress
	 */
	public static void setAdProgress(int adProgress) {
		PlayData.adProgress = adProgress;
	}

	/**
	 * 获取当前播放视频等级
	 */
	public static int getCurVideoLevel() {
		return curVideoLevel;
	}

	/**
	 * 设置当前播放视频等级
	 */
	public static void setCurVideoLevel(int videoLevel) {
		curVideoLevel = videoLevel;
	}

	/**
	 * 获取要切换到播放的视频等级
	 */
	public static int getTargetVideoLevel() {
		return targetVideoLevel;
	}

	/**
	 * 设置要切换到播放的视频等级
	 */
	public static void setTargetVideoLevel(int videoLevel) {
		targetVideoLevel = videoLevel;
	}

	/**
	 * 获取码流
	 */
	public static String getStreamcoding() {
		return streamcoding;
	}

	/**
	 * 设置码流
	 */
	public static void setStreamcoding(String streamcoding) {
		PlayData.streamcoding = streamcoding;
	}

	/**
	 * 设置vipPromptReason
	 */
	public static void setVipPromptReason(String reason) {
		vipPromptReason = reason;
	}

	/**
	 * 获取vipPromptReason
	 */
	public static String getVipPromptReason() {
		return vipPromptReason;
	}

	/**
	 * 设置vipPromptLink
	 */
	public static void setVipPromptLink(String link) {
		vipPromptLink = link;
	}

	/**
	 * 获取vipPromptLink
	 */
	public static String getVipPromptLink() {
		return vipPromptLink;
	}
	
	public static void setLiveId(String id) {
		liveId = id;
	}
	
	public static String getLiveId() {
		return liveId;
	}
	
	public static void setLiveName(String name) {
		liveName = name;
	}
	
	public static String getLiveName() {
		return liveName;
	}
	
	public static void setIsLive(boolean live) {
		isLive = live;
	}
	
	public static boolean isLive() {
		return isLive;
	}
	
	public static void setLiveUrl(String url) {
		liveUrl = url;
	}
	
	public static String getLiveUrl() {
		return liveUrl;
	}

	/**
	 * Takes the first URL from hd, then mp4, then flv, choosing the first non-empty one. Returns
	 * null if none match or videoInfo has no results.
	 */
	public static String getLiveM3u8Url() {
		String url = null;
		if(videoInfo != null && videoInfo.results != null) {
			if(videoInfo.results.m3u8_hd != null && !videoInfo.results.m3u8_hd.isEmpty() && videoInfo.results.m3u8_hd.get(0) != null && !TextUtils.isEmpty(videoInfo.results.m3u8_hd.get(0).url)) {
				url = videoInfo.results.m3u8_hd.get(0).url;
			} else if(videoInfo.results.m3u8_mp4 != null && !videoInfo.results.m3u8_mp4.isEmpty() && videoInfo.results.m3u8_mp4.get(0) != null && !TextUtils.isEmpty(videoInfo.results.m3u8_mp4.get(0).url)) {
				url = videoInfo.results.m3u8_mp4.get(0).url;
			} else if(videoInfo.results.m3u8_flv != null && !videoInfo.results.m3u8_flv.isEmpty() && videoInfo.results.m3u8_flv.get(0) != null && !TextUtils.isEmpty(videoInfo.results.m3u8_flv.get(0).url)) {
				url = videoInfo.results.m3u8_flv.get(0).url;
			}
		}

		return url;
	}
}
