/*
 * Saves and restores a snapshot of the playback state held in PlayData: video info, ids, title,
 * progress, quality levels, VIP prompt and live data. savePlayData reads each value through
 * PlayData's getters, restorePlayData pushes them back through the matching setters, and
 * destroyData resets the snapshot to empty values. The start position is derived rather than
 * copied, so a restored session resumes from where playback had reached. resumeAdPlaying is public
 * and no method here reads or writes it.
 */
package com.youku.specialvideo.model;

import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.VideoInfo4TV;

public class Backup4PlayData {
    private static final String TAG = Backup4PlayData.class.getSimpleName();

    /**
     * Held by reference, so the restored video info is the same object that PlayData returned at
     * save time.
     */
    private static VideoInfo4TV videoInfo;
    private static String videoId;
    private static String showId;
    private static String title;
    private static int code;
    private static String category;
    private static int retryTimes;
    private static int progress, duration;
    private static int startPosition;
    private static boolean isPlayAgain;
    private static int adProgress;
    private static int curVideoLevel, targetVideoLevel;
    private static String streamcoding;
    private static String vipPromptReason;
    private static String vipPromptLink;
    private static String liveId;
    private static String liveName;
    private static boolean isLive = false;
    public static boolean resumeAdPlaying = false;

    public static void savePlayData() {
        Backup4PlayData.videoInfo = PlayData.getVideoInfo();
        Backup4PlayData.videoId = PlayData.getVid();
        Backup4PlayData.showId = PlayData.getShowId();
        Backup4PlayData.title = PlayData.getTitle();
        Backup4PlayData.code = PlayData.getCode();
        Backup4PlayData.category = PlayData.getCategory();
        Backup4PlayData.retryTimes = PlayData.getRetryTimes();
        Backup4PlayData.progress = PlayData.getProgress();
        Backup4PlayData.duration = PlayData.getDuration();
        // A start position of zero means none was set, so the current progress is stored instead;
        // for example progress 120000 with start 0 saves 120000, which restorePlayData then sets
        // as the start position, while a start of 5000 is kept as 5000.
        if (PlayData.getStartPosition() == 0) {
            Backup4PlayData.startPosition = PlayData.getProgress();
        } else {
            Backup4PlayData.startPosition = PlayData.getStartPosition();
        }
        Backup4PlayData.isPlayAgain = PlayData.isPlayAgain();
        Backup4PlayData.adProgress = PlayData.getAdProgress();
        Backup4PlayData.curVideoLevel = PlayData.getCurVideoLevel();
        Backup4PlayData.targetVideoLevel = PlayData.getTargetVideoLevel();
        Backup4PlayData.streamcoding = PlayData.getStreamcoding();
        Backup4PlayData.vipPromptReason = PlayData.getVipPromptReason();
        Backup4PlayData.vipPromptLink = PlayData.getVipPromptLink();
        Backup4PlayData.liveId = PlayData.getLiveId();
        Backup4PlayData.liveName = PlayData.getLiveName();
        Backup4PlayData.isLive = PlayData.isLive();
    }

    public static void restorePlayData() {
        PlayData.setVideoInfo(Backup4PlayData.videoInfo);
        PlayData.setVid(Backup4PlayData.videoId);
        PlayData.setShowId(Backup4PlayData.showId);
        PlayData.setTitle(Backup4PlayData.title);
        PlayData.setCode(Backup4PlayData.code);
        PlayData.setCategory(Backup4PlayData.category);
        PlayData.setRetryTimes(Backup4PlayData.retryTimes);
        PlayData.setProgress(Backup4PlayData.progress);
        PlayData.setDuration(Backup4PlayData.duration);
        PlayData.setStartPosition(Backup4PlayData.startPosition);
        PlayData.setPlayAgain(Backup4PlayData.isPlayAgain);
        PlayData.setAdProgress(Backup4PlayData.adProgress);
        PlayData.setCurVideoLevel(Backup4PlayData.curVideoLevel);
        PlayData.setTargetVideoLevel(Backup4PlayData.targetVideoLevel);
        PlayData.setStreamcoding(Backup4PlayData.streamcoding);
        PlayData.setVipPromptReason(Backup4PlayData.vipPromptReason);
        PlayData.setVipPromptLink(Backup4PlayData.vipPromptLink);
        PlayData.setLiveId(Backup4PlayData.liveId);
        PlayData.setLiveName(Backup4PlayData.liveName);
        PlayData.setIsLive(Backup4PlayData.isLive);
    }

    /**
     * Strings become empty text except the VIP and live fields, which become null, and both video
     * levels go to -1 rather than 0. retryTimes, streamcoding and resumeAdPlaying are not changed,
     * so a later restore writes back the retry count and stream coding from the last save.
     */
    public static void destroyData() {
        videoInfo = null;
        videoId = "";
        showId = "";
        title = "";
        code = 0;
        category = "";
        progress = 0;
        duration = 0;
        startPosition = 0;
        isPlayAgain = false;
        adProgress = 0;
        curVideoLevel = -1;
        targetVideoLevel = -1;
        vipPromptReason = null;
        vipPromptLink = null;
        liveId = null;
        liveName = null;
        isLive = false;
    }
}
