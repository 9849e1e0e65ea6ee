/*
 * Holds the state of the video being played in static fields, shared by every caller in the
 * process. setVideoInfo hands in the loaded VideoInfo, then init copies show id, record type,
 * category, show name and duration out of it. clear drops the video and most per-play fields
 * before the next one. Durations and start positions are kept in milliseconds, and
 * getStartPosition compares them to decide whether a resume point is too late, so that playback
 * should start again from zero.
 */
package com.youku.launcher.player.data;

import android.text.TextUtils;

import com.youku.logger.utils.Logger;
import com.youku.player.entity.VideoInfo;

import java.util.ArrayList;

public class PlayData {

    /**
     * init picks this record type when the VideoInfo has no albumid, and VIEWTYPE_ALBUM when it
     * has one.
     */
    public static final int VIEWTYPE_SINGLE = 0;

    public static final int VIEWTYPE_ALBUM = 2;

    public static final String TYPE_TUDOU = "tudou";

    public static final String TYPE_YOUKU = "youku";

    private static final String TAG = PlayData.class.getSimpleName();

    private static String url;

    private static String title;

    private static String nextTitle;

    private static String channelTitle;

    private static String info;

    private static String img;

    private static String videoId;

    private static int progress;

    private static int code;

    private static String showId;

    private static int duration;

    private static String category = null;

    private static String episode_total = null;

    private static VideoInfo videoInfo;

    /**
     * Counts retries; only clearRetryTimes resets it, and clear leaves it as is.
     */
    private static int retryTimes = 0;

    private static String showname = "";

    private static int viewrecordType = 0;

    public static StringBuffer debugTitle;

    private static int curVideoLevel;//区分 高清 超清 1080P 4k

    private static int targetVideoLevel = 0;

    private static int startPosition = 0;

    private static boolean isPlayAgain = false;
    //错误提示
    private static String errTip;

    private static int specialLevel = -1;

    /**
     * True only when a VideoInfo is set and its has_episode flag equals 1.
     */
    public static boolean hasEpisode() {
        if (videoInfo != null) {
            return videoInfo.has_episode == 1;
        } else {
            return false;
        }

    }

    public static String getErrTip() {
        return errTip;
    }

    public static void setErrTip(String errTip) {
        PlayData.errTip = errTip;
    }

    /**
     * Fixed format list that does not depend on the current video or level.
     */
    public static String getFormat() {
        return "1,5,6,7,8,9";
    }


    public static boolean isPlayAgain() {
        return isPlayAgain;
    }

    public static void setPlayAgain(boolean isPlayAgain) {
        PlayData.isPlayAgain = isPlayAgain;
    }

    public static String getCategory() {
        return category;
    }

    public static void setCategory(String category) {
        PlayData.category = category;
    }

    public static String getEpisode_total() {
        return episode_total;
    }

    public static void setEpisode_total(String episode_total) {
        PlayData.episode_total = episode_total;
    }

    public static void addRetryTimes() {
        retryTimes++;
        Logger.d("Track", "addRetryTimes" + retryTimes);
    }

    public static int getRetryTimes() {
        return retryTimes;
    }

    public static void clearRetryTimes() {
        retryTimes = 0;
    }

    public static void setUrl(String u) {
        Logger.d(TAG, "u:" + u);
        url = u;
    }

    public static String getUrl() {
        Logger.d(TAG, "url:" + url);
        return url;
    }

    public static String getImg() {
        return img;
    }

    public static void setImg(String img) {
        PlayData.img = img;
    }

    public static String getInfo() {
        return info;
    }

    public static void setInfo(String info) {
        PlayData.info = info;
    }

    /**
     * Null or empty input is ignored and the previous title kept; a title that is set has its
     * surrounding whitespace trimmed.
     */
    public static void setTitle(String t) {
        if (!TextUtils.isEmpty(t)) {
            title = t.trim();
        }

    }

    public static String getTitle() {
        return title;
    }

    public static void setNextTitle(String t) {
        if (!TextUtils.isEmpty(t)) {
            nextTitle = t.trim();
        }
    }

    public static String getNextTitle() {
        return nextTitle;
    }


    public static void setChannelTitle(String t) {
        if (!TextUtils.isEmpty(t)) {
            channelTitle = t.trim();
        } else {
            channelTitle = null;
        }

    }

    public static String getChannelTitle() {
        return channelTitle;
    }

    public static void setVid(String vid) {
        videoId = vid;
    }

    public static String getVid() {
        return videoId;
    }

    public static void setShowId(String s) {
        showId = s;
    }

    public static String getShowId() {
        Logger.d(TAG, "showId:" + showId);
        return showId;
    }

    public static void setProgress(int p) {
        progress = p;
    }

    /**
     * Negative progress reads as 0, so a stored -5 returns 0.
     */
    public static int getProgress() {
        return (progress > 0 ? progress : 0);
    }

    public static void setCode(int c) {
        code = c;
    }

    public static int getCode() {
        return code;
    }

    /**
     * Must run after setVideoInfo, and with no VideoInfo it changes nothing. A non-empty albumid
     * becomes the show id and marks an album record; otherwise the show id becomes an empty string
     * and a single record is used.
     */
    public static void init() {
        Logger.d(TAG, "@init");
        if (videoInfo != null) {
            Logger.d(TAG, "@initvideoInfo != null is true");
            if (!TextUtils.isEmpty(videoInfo.albumid)) {
                setShowId(videoInfo.albumid);
                setViewrecordType(VIEWTYPE_ALBUM);
            } else {
                setShowId("");
                setViewrecordType(VIEWTYPE_SINGLE);
            }

            setCategory(videoInfo.cats);
            setShowname(videoInfo.showname);

            // For tudou items the item code replaces videoid, so later reads of videoid see that
            // code.
            if (isTudouVideo()) {
                videoInfo.videoid = videoInfo.itemCode;
            }
            // totalseconds arrives in seconds; setTotalseconds turns it into the millisecond
            // duration that getStartPosition relies on.
            setTotalseconds(videoInfo.totalseconds);
        }
    }

    /**
     * Resets per-video fields. nextTitle, channelTitle, retryTimes, viewrecordType,
     * targetVideoLevel, isPlayAgain and errTip keep their values, and curVideoLevel goes to -1,
     * not 0.
     */
    public static void clear() {
        Logger.d("----------clear-----------");
        videoInfo = null;
        url = null;
        title = null;
        info = null;
        img = null;
        videoId = null;
        progress = 0;
        code = 0;
        showId = null;
        duration = 0;
        category = null;
        episode_total = null;
        debugTitle = null;
        if (urlArray != null) {
            urlArray.clear();
            urlArray = null;
        }
        showname = "";
        curVideoLevel = -1;
        startPosition = 0;
    }

    public static boolean urlIsOk() {
        // Only checks that a VideoInfo with a results object is present; the contents of results
        // are not examined.
        if (videoInfo != null && videoInfo.results != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @param totalseconds e.g. 7446.00
     */
    public static void setTotalseconds(double totalseconds) {
        // Seconds to milliseconds, truncated: 7446.00 gives 7446000, and 12.3456 gives 12345.
        duration = (int) (totalseconds * 1000);
    }

    public static int getDuration() {
        return duration;
    }

    public static void setDuration(int duration) {
        PlayData.duration = duration;
    }

    public static String getShowname() {
        return showname;
    }

    public static void setShowname(String showname) {
        PlayData.showname = showname;
    }

    public static void setCurVideoLevel(int curVideoLevel) {
        PlayData.curVideoLevel = curVideoLevel;
    }

    public static int getCurVideoLevel() {
        return curVideoLevel;
    }

    public static VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public static void setVideoInfo(VideoInfo videoInfo) {
        PlayData.videoInfo = videoInfo;
    }

    private static ArrayList<ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean>> urlArray;

    /**
     * Reads the saved position and may reset it: a position within 30 of the end, or beyond the
     * duration, becomes 0 and sets isPlayAgain. With duration 7446000, a start of 7445980 leaves
     * 20, so it restarts at 0; a start of 60000 is kept and isPlayAgain turns false. While
     * duration is 0, any positive start exceeds it and is reset. A second call after a reset sees
     * 0 and sets isPlayAgain back to false, so read the flag right after the first call.
     */
    public static int getStartPosition() {
        Logger.d(TAG, "@getStartPosition");
        Logger.d(TAG, "@getStartPosition duration is " + duration);
        Logger.d(TAG, "@getStartPosition startPosition is " + startPosition);
        // The 30 is in the same unit as both fields, which is milliseconds when they come from
        // setTotalseconds and setStartSecond.
        if (duration > 0 && startPosition > 0 && duration - startPosition <= 30) {//已接近结尾，视为播放完
            startPosition = 0;//从头开始播放
            setPlayAgain(true);
        } else if (startPosition > duration) {//播放进度大于视频总时长 视为播放完毕
            startPosition = 0;
            setPlayAgain(true);
        } else {
            setPlayAgain(false);
        }

        return startPosition;
    }

    public static void setStartPosition(int startPosition) {
        PlayData.startPosition = startPosition;
        Logger.d(TAG, "@setStartPosition & startPosition is " + PlayData.startPosition);
    }

    public static void setStartSecond(int startSecond) {
        // Seconds to milliseconds: 90 becomes 90000, and inputs above 2147483 seconds overflow the
        // int.
        PlayData.startPosition = startSecond * 1000;
        Logger.d(TAG, "@setStartSecond & startPosition is " + PlayData.startPosition);
    }

    // 判断是否为土豆视频
    public static boolean isTudouVideo() {
        /* for tudou resources */
        if (videoInfo != null && TYPE_TUDOU.equalsIgnoreCase(videoInfo.type)) {
            // Reached when a VideoInfo exists and its type matches tudou ignoring case, for
            // example TUDOU; a null type fails equalsIgnoreCase and falls through to false.
            return true;
        } else {
            return false;
        }
    }

    public static int getViewrecordType() {
        return viewrecordType;
    }

    public static void setViewrecordType(int viewrecordType) {
        PlayData.viewrecordType = viewrecordType;
    }

    public static int getTargetVideoLevel() {
        return targetVideoLevel;
    }

    public static void setTargetVideoLevel(int targetVideoLevel) {
        PlayData.targetVideoLevel = targetVideoLevel;
    }
}
