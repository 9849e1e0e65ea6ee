/*
 * Builds PlayInfo objects from three sources: a bare URI, a live-channel response or an on-demand
 * video response. Each holds the stream list, error state and keyed extras that playback needs.
 * fromLiveInfo and fromVideoInfo walk each quality tier of the response. Live DASH and RTMP tiers
 * and on-demand FLV segment tiers are written as small descriptor files in the app cache
 * directory, and those file paths become streams; HLS and M3U8 tiers are added as URLs, run
 * through DecAPI when the sid data carries a token, sid and oip. Streams go into a lazily created
 * StreamResultList, which finalizeStreams sorts once every tier is in. Which tiers are built
 * depends on ReleaseConfig, the player UA checks and the per-format PlayerSettings switches.
 */
package com.youku.player.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.decapi.DecAPI;
import com.youku.m3u8.SegUrl;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.MD5Utils;
import com.youku.player.base.utils.P2PAcceleraterUtils;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.base.utils.QualityConvertUtil;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.ItemVideo;
import com.youku.player.entity.LiveInfo;
import com.youku.player.entity.SidData;
import com.youku.player.entity.VideoInfo;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.statis.vv.TrackStatistics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Play Information
 */
public class PlayInfo {

    /** Tag */
    public static final String TAG = "PlayInfo";

    public static final String KEY_QUALITY = "quality";

    public static final String KEY_FRONT_ADVERT_TIME = "front_advert_time";

    public static final String KEY_SERVER_DURATION = "server_duration";

    public static final String KEY_CATECODE = "catecode";

    public static final String KEY_CHANNELED = "channeled";

    /**
     * Read back by hasNext; a missing key or a null bundle reads as false.
     */
    public static final String KEY_NEXT = "next";

    public static final String KEY_VID = "vid";

    public static final String KEY_CID = "cid";

    // uri
    public static final String KEY_URI = "uri";

    public static final String KEY_SHOWID = "showid";

    public static final String KEY_CATS = "cats";

    public static final String KEY_PAID = "paid";

    public static final String KEY_PAY_TYPE = "pay_type";

    public static final String KEY_TRY_TYPE = "try_type";

    public static final String KEY_AD_PREVIEW_ID = "ad_previewId";

    public static final String KEY_FROM_RECORD = "from_record";

    public static final String KEY_VIDEO_SOURCE_TYPE = "video_source_type";

    /**
     * Holds milliseconds, not seconds: fromVideoInfo stores totalseconds * 1000, so 90 seconds is
     * stored as 90000.
     */
    public static final String KEY_VIDEO_TOTAL_SECOND = "video_videoinfo_total_second";
    
    //是否是VR视频
    public static final String KEY_VIDEO_IS_VR = "video_is_vr";

    /** 错误码 */
    public int code = 200;
    /** 返回的提示信息 */
    public String errorDesc;
    /** 视频标题 */
    public String title = null;
    /**
     * Not assigned by any of the converters here.
     */
    public boolean ready;
    /** 视频内容路径信息集合 */
    public StreamResultList streams;
    /** 支持的附属文件信息 */
    public ArrayList<Attachment> attachments;

    /** 水印信息 */
    public int watermark;

    /** 起播位置、前贴和中插广告的起始位置 (单位：秒) */
    public int startPosition = 0;

    public int adStartPosition = 0;

    public int midAdStartPosition = 0;

    /** 片头时间信息 */
    public int headPoint = 0;

    /**
     * Filled by fromVideoInfo from getHeadAndTailPoint("tail").
     */
    public int tailPoint = 0;

    /**
     * Copied from the response before any stream is built, because writeP2pFile reads its token,
     * sid and oip to decide per segment whether to encrypt.
     */
    public SidData sidData;

    /**
     * Created on first put; the get helpers fall back to defaults while it is still null.
     */
    public Bundle params;

    public ItemVideo nextVideo;

    /**
     * The default code of 200 counts as success, so a PlayInfo from fromUri, or one never given an
     * error code, reports success.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Needed because addStream creates the list even when the URI it gets is empty, so a non-null
     * but empty list is possible.
     */
    public boolean hasNoStreams() {
        return streams == null || streams.isEmpty();
    }

    /**
     * Set by addM3u8Streams from the first bean of each M3U8 tier; each later tier overwrites it,
     * so the last tier processed (m3u8_flv when present) wins.
     */
    public String adAdvertUrl;

    /**
     * Set by addFlvStreams only when the ad file exists and is longer than zero bytes; otherwise
     * it keeps its earlier value.
     */
    public String adAdvertPath;

    public boolean hasNext() {
        return getBooleanParam(KEY_NEXT);
    }

    public void setFrontHasNext(boolean exist) {
        LG.d(TAG, "exist:" + exist);
        putBoolean(KEY_NEXT, exist);
    }

    public void setFrontAdvertTime(int time) {
        LG.d(TAG, "time:" + time);
        putInt(KEY_FRONT_ADVERT_TIME, time);
    }

    /** 添加额外的数据 - quality */
    public void setQuality(int quality) {
        putInt(KEY_QUALITY, quality);
    }

    /** 添加额外的数据 - server duration */
    public void setServerDuration(String severDuration) {
        putString(KEY_SERVER_DURATION, severDuration);
    }

    /** 添加额外的数据 - vid */
    public void setVid(String vid) {
        putString(KEY_VID, vid);
    }

    /** 添加额外的数据 - cid */
    public void setCid(int cid) {
        putInt(KEY_CID, cid);
    }

    /** 添加额外的数据 - catecode */
    public void setCateCode(String cateCode) {
        putString(KEY_CATECODE, cateCode);
    }

    /** 添加额外的数据 - channeled */
    public void setChanneled(String channeled) {
        putString(KEY_CHANNELED, channeled);
    }

    /** 添加额外的数据 - 设置VideoSourceType */
    public void setVideoSourceType(String videoSourceType) {
        putString(KEY_VIDEO_SOURCE_TYPE, videoSourceType);
    }

    /**
     * Returns false both when no bundle exists and when the key is absent.
     */
    public boolean getBooleanParam(String key) {
        return params != null ? params.getBoolean(key, false) : false;
    }

    public int getIntParam(String key) {
        return params != null ? params.getInt(key, 0) : 0;
    }

    /**
     * A null bundle gives an empty string, but a missing key in an existing bundle gives null from
     * Bundle.getString, so callers must handle both.
     */
    public String getStringParam(String key) {
        return params == null ? "" : params.getString(key);
    }

    /**
     * The put helpers create the bundle lazily, so any setter can be called first on a fresh
     * PlayInfo.
     */
    public void putString(String key, String value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString(key, value);
    }

    public void putInt(String key, int value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        if (params == null) {
            params = new Bundle();
        }
        params.putBoolean(key, value);
    }

    /**
     * Convert url to PlayInfo
     */
    public static PlayInfo fromUri(String uri, String title) {
        // Null or empty input gives null rather than a PlayInfo.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        PlayInfo info = new PlayInfo();
        info.title = title;

        boolean isOnline = uri.startsWith("http:/");
        int streamType = isOnline ? 0 : 1;
        int definition = QualityConvertUtil.definition2Quality(PlayerSettings.getPreferDefinition());
        int fileType = isOnline ? 0 : 5;
        info.addStream(uri, streamType, definition, fileType);
        // Keeps the raw URI in the extras so it can be read back through getStringParam(KEY_URI).
        info.putString(KEY_URI, uri);
        return info;
    }

    public static PlayInfo fromLiveInfo(LiveInfo liveInfo) {
        LG.d(TAG, "convertLiveDetail2PlayInfo start");
        if (liveInfo == null) {
            LG.d(TAG, "convertLiveDetail2PlayInfo liveInfo is null.");
            return null;
        }
        final PlayInfo info = new PlayInfo();
        // A failed response returns a PlayInfo carrying only the response code and description,
        // with no streams, so callers tell it apart through isSuccess.
        if (!("success".equals(liveInfo.status) && liveInfo.code == 200)) {
            info.code = liveInfo.code;
            info.errorDesc = liveInfo.desc;
            return info;
        }
        // In this branch each format is gated by its PlayerSettings switch. DASH also needs the
        // device not to be on the Stagefright path.
        if (!ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN && PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
            LG.d(TAG, "test domain convertLiveDetail2PlayInfo ");

            if (liveInfo.results != null) {
                if (PlayerSettings.getPlayTypeDASH(AppContext.getContext())
                        && !PlayerUACheckUtils.isYoukuPlayer4Stagefright(AppContext.getContext())) {
                    LG.d(TAG, "test domain convertLiveDetail2PlayInfo getPlayTypeDASH.");

                    // Tiers are added from highest to lowest: hd3 gets quality 4 and sd gets
                    // quality 1. Each tier is written to a cache file named after the hashed URL,
                    // and the last argument 2 marks it as DASH for writeLiveFile.
                    if (hasLiveUrl(liveInfo.results.dash, 3)) {
                        if (!TextUtils.isEmpty(liveInfo.results.dash.hd3)) {
                            addLiveFile(info, liveInfo.results.dash.hd3, hashUrlHalves(liveInfo.results.dash.hd3) + "_dash_hd3.ykls", 4, 2);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.dash.hd2)) {
                            addLiveFile(info, liveInfo.results.dash.hd2, hashUrlHalves(liveInfo.results.dash.hd2) + "_dash_hd2.ykls", 3, 2);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.dash.hd)) {
                            addLiveFile(info, liveInfo.results.dash.hd, hashUrlHalves(liveInfo.results.dash.hd) + "_dash_high.ykls", 2, 2);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.dash.sd)) {
                            addLiveFile(info, liveInfo.results.dash.sd, hashUrlHalves(liveInfo.results.dash.sd) + "_dash_flvhd.ykls", 1, 2);
                        }
                    }
                }
                if (PlayerSettings.getPlayTypeFLV(AppContext.getContext())) {
                    LG.d(TAG, "test domain convertLiveDetail2PlayInfo getPlayTypeRTMP.");
                    if (hasLiveUrl(liveInfo.results.rtmp, 3)) {
                        if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd3)) {
                            addLiveFile(info, liveInfo.results.rtmp.hd3, hashUrlHalves(liveInfo.results.rtmp.hd3) + "_rtmp_hd3.ykls", 4, 1);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd2)) {
                            addLiveFile(info, liveInfo.results.rtmp.hd2, hashUrlHalves(liveInfo.results.rtmp.hd2) + "_rtmp_hd2.ykls", 3, 1);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd)) {
                            addLiveFile(info, liveInfo.results.rtmp.hd, hashUrlHalves(liveInfo.results.rtmp.hd) + "_rtmp_high.ykls", 2, 1);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.rtmp.sd)) {
                            addLiveFile(info, liveInfo.results.rtmp.sd, hashUrlHalves(liveInfo.results.rtmp.sd) + "_rtmp_flvhd.ykls", 1, 1);
                        }
                    }

                }


                // HLS tiers are not packaged into files; the URL itself becomes the stream, with
                // streamType 0 and fileType 0.
                if (PlayerSettings.getPlayTypeM3U8(AppContext.getContext())) {
                    LG.d(TAG, "test domain convertLiveDetail2PlayInfo getPlayTypeM3U8.");
                    if (hasLiveUrl(liveInfo.results.hls, 3)) {
                        if (!TextUtils.isEmpty(liveInfo.results.hls.hd3)) {
                            info.addStream(liveInfo.results.hls.hd3, 0, 4, 0);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.hls.hd2)) {
                            info.addStream(liveInfo.results.hls.hd2, 0, 3, 0);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.hls.hd)) {
                            info.addStream(liveInfo.results.hls.hd, 0, 2, 0);
                        }
                        if (!TextUtils.isEmpty(liveInfo.results.hls.sd)) {
                            info.addStream(liveInfo.results.hls.sd, 0, 1, 0);
                        }
                    }
                }

            }
        } else {
            // Outside the switch-gated branch every format present in the response is tried. Only
            // DASH keeps the Stagefright exclusion; with a null results object the returned
            // PlayInfo has no streams.
            if (liveInfo.results != null) {
                if (!PlayerUACheckUtils.isYoukuPlayer4Stagefright(AppContext.getContext()) && hasLiveUrl(liveInfo.results.dash, 3)) {
                    if (!TextUtils.isEmpty(liveInfo.results.dash.hd3)) {
                        addLiveFile(info, liveInfo.results.dash.hd3, hashUrlHalves(liveInfo.results.dash.hd3) + "_dash_hd3.ykls", 4, 2);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.dash.hd2)) {
                        addLiveFile(info, liveInfo.results.dash.hd2, hashUrlHalves(liveInfo.results.dash.hd2) + "_dash_hd2.ykls", 3, 2);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.dash.hd)) {
                        addLiveFile(info, liveInfo.results.dash.hd, hashUrlHalves(liveInfo.results.dash.hd) + "_dash_high.ykls", 2, 2);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.dash.sd)) {
                        addLiveFile(info, liveInfo.results.dash.sd, hashUrlHalves(liveInfo.results.dash.sd) + "_dash_flvhd.ykls", 1, 2);
                    }
                }

                if (hasLiveUrl(liveInfo.results.rtmp, 3)) {
                    if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd3)) {
                        addLiveFile(info, liveInfo.results.rtmp.hd3, hashUrlHalves(liveInfo.results.rtmp.hd3) + "_rtmp_hd3.ykls", 4, 1);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd2)) {
                        addLiveFile(info, liveInfo.results.rtmp.hd2, hashUrlHalves(liveInfo.results.rtmp.hd2) + "_rtmp_hd2.ykls", 3, 1);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.rtmp.hd)) {
                        addLiveFile(info, liveInfo.results.rtmp.hd, hashUrlHalves(liveInfo.results.rtmp.hd) + "_rtmp_high.ykls", 2, 1);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.rtmp.sd)) {
                        addLiveFile(info, liveInfo.results.rtmp.sd, hashUrlHalves(liveInfo.results.rtmp.sd) + "_rtmp_flvhd.ykls", 1, 1);
                    }
                }

                if (hasLiveUrl(liveInfo.results.hls, 3)) {
                    if (!TextUtils.isEmpty(liveInfo.results.hls.hd3)) {
                        info.addStream(liveInfo.results.hls.hd3, 0, 4, 0);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.hls.hd2)) {
                        info.addStream(liveInfo.results.hls.hd2, 0, 3, 0);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.hls.hd)) {
                        info.addStream(liveInfo.results.hls.hd, 0, 2, 0);
                    }
                    if (!TextUtils.isEmpty(liveInfo.results.hls.sd)) {
                        info.addStream(liveInfo.results.hls.sd, 0, 1, 0);
                    }
                }
            }
        }
        LG.d(TAG, "convertLiveDetail2PlayInfo end");

        // Sorting runs only after all three formats have been added, so the order of the add calls
        // above does not fix the final order.
        info.finalizeStreams();

        return info;
    }

    /**
     * Hashes each half of the URL and joins the two digests into a name that stays the same for
     * the same URL. With length 11, hash is 5: characters 0 to 4 form one half and characters 5 to
     * 10 the other. An empty URL gives an empty prefix.
     */
    public static String hashUrlHalves(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hash = url.length() / 2;
        return MD5Utils.getMD5Lower(url.substring(0, hash))
                + MD5Utils.getMD5Lower(url.substring(hash, url.length()));
    }

    /**
     * Check has live url
     */
    private static boolean hasLiveUrl(LiveInfo.LiveUrlBean liveUrlBean, int mode) {
        // Only the null check decides the result; the mode argument does not affect it.
        return liveUrlBean != null;
    }

    /**
     * Package live url,and add file to PlayInfo
     */
    private static void addLiveFile(PlayInfo info, String url, String name, int quality, int type) {
        // The descriptor lives in the app cache directory, and its path, not the live URL, is what
        // the player gets. DASH (type 2) maps to streamType 2, anything else to 1, and fileType is
        // always 3.
        final File f = new File(AppContext.getContext().getCacheDir(), name);
        writeLiveFile(f, url, quality, type);
        info.addStream(f.getPath(), type == 2 ? 2 : 1, quality, 3);
    }

    /**
     * Write Live File
     *
     * @param type 1:flv|rtmp 2:dash
     */
    private static void writeLiveFile(File f, String mPlayUrlString, int quality, int type) {
        LG.d(TAG, "packageYKLSFile start.");
        // An existing file is deleted, and the FileWriter opened below in append mode creates it
        // again. So the descriptor holds only this call's content and never stacks onto old
        // content.
        if (f.exists()) {
            f.delete();
        } else {
            try {
                // A failure here is only printed; the write below still tries to create the file.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        StringBuffer data = new StringBuffer();
        // The header line and the update-timeout directive depend on the type. The timeout,
        // stream-switch and retry directives after them are the same for both.
        if (type == 2)//dash
        {
            data.append("#ykdash\n");
            data.append("#ykdash_update_timeout 1000\n");
        }
        else {
            data.append("#yklive\n");
            data.append("#yklive_update_timeout 1000\n");
        }
        data.append("#enable_timeout_check 1\n");
        data.append("#enable_stream_switch 1\n");
        data.append("#live_stream retrycnt=3 timeout=30\n");

        // Only DASH descriptors carry the #res line with the numeric quality, for example "#res 4"
        // for hd3.
        if (type == 2) {
            data.append("#res " + quality + "\n");
        }
        // When P2P live is enabled, a p2purl line from the PCDN lookup is written before live_url,
        // so both entries sit in the same file.
        if (PlayerUACheckUtils.isStartP2PLive()) {
            String P2PLiveUrl = P2PAcceleraterUtils.p2pAccGetPCDNAddressLive(mPlayUrlString);
            data.append("p2purl " + P2PLiveUrl + "\n");
        }
        data.append("live_url " + mPlayUrlString + "\n");
        LG.d(TAG, "live_url: " + mPlayUrlString);
        // Write errors are printed and swallowed. The stream path is still registered by
        // addLiveFile, even if the file is empty or missing.
        try {
            FileWriter fw = new FileWriter(f, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.append(new String(data.toString().getBytes(), "utf-8"));
            bw.close();
            fw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert video information to PlayInfo
     */
    public static PlayInfo fromVideoInfo(VideoInfo videoInfo) {
        // The null check below comes after this allocation, so a null videoInfo still returns
        // null.
        PlayInfo info = new PlayInfo();
        if (videoInfo == null) {
            LG.d(TAG, "convertVideoInfo2PlayInfo videoInfo is null.");
            return null;
        }

        // 接口有错误信息时
        if (!(videoInfo.status.equals("success") && (videoInfo.code == 200))) {
            info.code = videoInfo.code;
            info.errorDesc = videoInfo.desc;
            return info;
        }
        // Falls back to the show name when the video title is empty.
        info.title = TextUtils.isEmpty(videoInfo.title) ? videoInfo.showname : videoInfo.title;

        info.headPoint = videoInfo.getHeadAndTailPoint("head");
        info.tailPoint = videoInfo.getHeadAndTailPoint("tail");

        // Must be set before the tiers below are built, because writeP2pFile encrypts each segment
        // URL only when this sid data passes isEncrypted.
        info.sidData = videoInfo.sid_data;

        info.attachments = videoInfo.attachment;

        info.nextVideo = videoInfo.next_video;
        info.putString(KEY_SHOWID, videoInfo.showid);
        info.putString(KEY_CATS, videoInfo.cats);
        info.putString(KEY_PAID, String.valueOf(videoInfo.paid));
        info.putString(KEY_PAY_TYPE, String.valueOf(videoInfo.pay_type));
        info.putString(KEY_TRY_TYPE, videoInfo.try_type);
        info.putInt(KEY_VIDEO_TOTAL_SECOND, videoInfo.totalseconds * 1000);
        info.putBoolean(KEY_VIDEO_IS_VR, videoInfo.is_panorama == 1);

        // Writes the video id into a static field shared with the statistics code, so the last
        // converted video replaces any earlier value.
        TrackStatistics.videoId = videoInfo.videoid;

        // Drops any streams already present, so only this response's tiers remain.
        info.clearStreams();
        if (videoInfo.results != null) {
            // FLV segment tiers run from definition 5 (hd4) down to 1 (flvhd). Each becomes a p2p
            // descriptor file named after the video id and tier, for example "<videoid>_hd3.m3u8".
            if (hasUrls(videoInfo.results.hd4)) {
                addFlvStreams(info, videoInfo.results.hd4, videoInfo.videoid, videoInfo.adv_result, videoInfo.videoid + "_hd4.m3u8", 5);
            }

            if (hasUrls(videoInfo.results.hd3)) {
                addFlvStreams(info, videoInfo.results.hd3, videoInfo.videoid, videoInfo.adv_result, videoInfo.videoid + "_hd3.m3u8", 4);
            }

            if (hasUrls(videoInfo.results.hd2)) {
                addFlvStreams(info, videoInfo.results.hd2, videoInfo.videoid, videoInfo.adv_result, videoInfo.videoid + "_hd2.m3u8", 3);
            }

            if (hasUrls(videoInfo.results.mp4)) {
                addFlvStreams(info, videoInfo.results.mp4, videoInfo.videoid, videoInfo.adv_result, videoInfo.videoid + "_mp4.m3u8", 2);
            }

            if (hasUrls(videoInfo.results.flvhd)) {
                addFlvStreams(info, videoInfo.results.flvhd, videoInfo.videoid, videoInfo.adv_result, videoInfo.videoid + "_flvhd.m3u8", 1);
            }

            // M3U8 tiers come after the FLV tiers because addM3u8Streams also reads the FLV
            // segments of the same definition: m3u8_hd3 pairs with hd3 at 4, m3u8_hd with hd2 at
            // 3, m3u8_mp4 with mp4 at 2, and m3u8_flv with flvhd at 1.
            if (hasUrls(videoInfo.results.m3u8_hd3)) {
                addM3u8Streams(info, videoInfo.results.m3u8_hd3, videoInfo, 4);
            }

            if (hasUrls(videoInfo.results.m3u8_hd)) {
                addM3u8Streams(info, videoInfo.results.m3u8_hd, videoInfo, 3);
            }

            if (hasUrls(videoInfo.results.m3u8_mp4)) {
                addM3u8Streams(info, videoInfo.results.m3u8_mp4, videoInfo, 2);
            }

            if (hasUrls(videoInfo.results.m3u8_flv)) {
                addM3u8Streams(info, videoInfo.results.m3u8_flv, videoInfo, 1);
            }
        }

        info.finalizeStreams();

        return info;
    }

    /**
     * Check if url is valid
     */
    private static boolean hasUrls(ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean> urls) {
        // Both null and empty lists count as absent, which guards the get(0) calls in
        // addM3u8Streams.
        return urls != null && urls.size() > 0;
    }

    /**
     * Convert video url bean to segment url
     */
    private static ArrayList<SegUrl> toSegUrls(ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean> urls, VideoInfo videoInfo) {
        // Returns null rather than an empty list when there is no input, and skips null beans, so
        // the result can be shorter than the input.
        ArrayList<SegUrl> segUrls = null;
        if (urls != null && urls.size() > 0) {
            segUrls = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                VideoInfo.VideoUrlResults.VideoUrlBean bean = urls.get(i);
                if (bean == null) {
                    continue;
                }
                SegUrl segUrl = new SegUrl();
                segUrl.id = bean.id;
                segUrl.size = bean.size;
                segUrl.seconds = bean.seconds;
                segUrl.fileid = bean.fileid;
                // Each segment URL goes through encryptM3u8ProxyUrl, so the segment carries the
                // encrypted form whenever sid data allows it.
                segUrl.url = encryptM3u8ProxyUrl(bean.url, videoInfo);
                segUrls.add(segUrl);
            }
        }
        return segUrls;
    }

    /**
     * Rebuild m3u8 proxy url by encrypt parameters
     */
    public static String encryptM3u8ProxyUrl(String playUrl, VideoInfo videoInfo) {
        // Empty input gives an empty string, not null.
        if (TextUtils.isEmpty(playUrl) || videoInfo == null) {
            LG.e(TAG, "genEncyptUrl4M3U8Proxy playUrl is null.");
            return "";
        }
        if (!isEncrypted(videoInfo.sid_data)) {
            LG.d(TAG, "genEncyptUrl4M3U8Proxy don't ecnyp, return playUrl.");
        } else {
            StringBuilder encryptUrl = new StringBuilder();
            try {
                // The id passed to DecAPI is the text after "fileid/" up to "?". For example,
                // .../fileid/ABC?x=1 gives ABC; without "fileid/" it is null.
                String vid = extractParam(playUrl, "fileid/", "?");
                encryptUrl.append(DecAPI.getEncreptUrl(playUrl, vid, videoInfo.sid_data.token,
                        videoInfo.sid_data.oip, videoInfo.sid_data.sid,
                        AppContext.getInstance().playParams.GUID, 4, 30));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to the original URL when DecAPI threw or returned nothing, so a usable
            // URL always comes back once encryption was tried.
            if (encryptUrl.length() == 0) {
                encryptUrl.append(playUrl);
            }
            return encryptUrl.toString();
        }
        return playUrl;
    }

    /**
     * Handle m3u8 data, and merge m3u8 urls into streams, call after finish handling flv url
     *
     * @param definition quality
     */
    private static void addM3u8Streams(PlayInfo info, ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean> beans, VideoInfo videoInfo, int definition) {
        // Stays null when the matching FLV tier is absent or the definition is not 1 to 4. The
        // stream is then added with no segments.
        ArrayList<SegUrl> flvUrls = null;
        if (videoInfo != null && videoInfo.results != null)
        {
            switch (definition) {
                case 4:
                    if (hasUrls(videoInfo.results.hd3)) {
                        flvUrls = toSegUrls(videoInfo.results.hd3, videoInfo);
                    }
                    break;
                case 3:
                    if (hasUrls(videoInfo.results.hd2)) {
                        flvUrls = toSegUrls(videoInfo.results.hd2, videoInfo);
                    }
                    break;
                case 2:
                    if (hasUrls(videoInfo.results.mp4)) {
                        flvUrls = toSegUrls(videoInfo.results.mp4, videoInfo);
                    }
                    break;
                case 1:
                    if (hasUrls(videoInfo.results.flvhd)) {
                        flvUrls = toSegUrls(videoInfo.results.flvhd, videoInfo);
                    }
                    break;
            }
        }


        // Only the first bean is used for the watermark, the play URL and the ad URL. Callers
        // guarantee a non-empty list through hasUrls.
        info.watermark = beans.get(0).watermark;

        if (!ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN && PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
            LG.d(TAG, "test domain handleM3U8Data ");
            if (PlayerSettings.getPlayTypeM3U8(AppContext.getContext())) {
                LG.d(TAG, "handleM3U8Data switch is open.");
                // In the test-domain branch the M3U8 stream is added only when the M3U8 switch is
                // on. In the official branch below it is always added.
                info.addStreamWithSegments(encryptPlayUrl(beans.get(0).url, videoInfo), 0, definition, 0, flvUrls);
            } else {
                LG.d(TAG, "handleM3U8Data switch is close. m3u8 data don't make.");
            }
        } else {
            LG.d(TAG, "normal handleM3U8Data ");
            info.addStreamWithSegments(encryptPlayUrl(beans.get(0).url, videoInfo), 0, definition, 0, flvUrls);
        }
        // Set whether or not a stream was added above.
        info.adAdvertUrl = beans.get(0).adv;
        LG.d(TAG, "handleM3u8Data mSystemOadAdvertUrl : " + info.adAdvertUrl);
    }

    /**
     * Handle flv info , and merge flv info into streams
     */
    private static void addFlvStreams(PlayInfo info, ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean> beans,
                                      String vid, AdInfo adInfo, String p2pFileName, int definition) {
        // test domain
        if (!ReleaseConfig.PLAYER_SDK_CORE_OFFICIAL_DOMAIN && PlayerUACheckUtils.isSupportYoukuPlayer(AppContext.getContext())) {
            LG.d(TAG, "test domain handleFlvData ");
            if (PlayerSettings.getPlayTypeFLV(AppContext.getContext())) {
                LG.d(TAG, "handleFlvData switch is open.");
                // The descriptor file is written and its path added as a stream (streamType 1,
                // fileType 0) only when the FLV switch allows it in the test domain, or always
                // otherwise.
                final File f = new File(AppContext.getContext().getCacheDir(), p2pFileName);
                writeP2pFile(f, info, beans, definition);
                info.addStream(f.getPath(), 1, definition, 0);
            } else {
                LG.d(TAG, "handleFlvData switch is close. flv data don't make.");
            }
        } else {
            LG.d(TAG, "official domain handleFlvData ");
            final File f = new File(AppContext.getContext().getCacheDir(), p2pFileName);
            writeP2pFile(f, info, beans, definition);
            info.addStream(f.getPath(), 1, definition, 0);
        }
        // A missing ad info skips only the ad-path lookup; the stream added above stays.
        if (adInfo == null) {
            return;
        }
        final File adAdvertFile = adInfo.getADFile(vid, info.sidData);
        if (adAdvertFile != null && adAdvertFile.exists()
                && adAdvertFile.length() > 0) {
            info.adAdvertPath = adAdvertFile.getPath();
            LG.d(TAG, "handleFlvData mOadAdvertUrl : " + info.adAdvertPath);
        }
    }

    /**
     * Encryption needs sid data with a non-empty token, sid and oip; missing any one of them means
     * URLs are used as given.
     */
    private static boolean isEncrypted(SidData data) {
        if (data == null) {
            LG.e(TAG, "isEncyp sidData is null, false.");
            return false;
        }
        if (TextUtils.isEmpty(data.token) || TextUtils.isEmpty(data.sid)
                || TextUtils.isEmpty(data.oip)) {
            LG.e(TAG, "isEncyp token is null, false.");
            return false;
        }
        return true;
    }

    private static String applyHlsV3Keyframe(String playPath) {
        // Rewrites every "keyframe=0" to "keyframe=1" only on devices that pass the HLS v3 check.
        // For example, ...?keyframe=0&a=1 becomes ...?keyframe=1&a=1; other URLs pass through
        // unchanged.
        if (PlayerUACheckUtils.isSupportHLS_V3_Device(AppContext.getContext())
                && !TextUtils.isEmpty(playPath) && playPath.contains("keyframe=0")) {
            playPath = playPath.replace("keyframe=0", "keyframe=1");
            LG.d(TAG, "changeHLS_V3 playUrl : " + playPath);
        }
        return playPath;
    }

    /**
     * 对url进行加密拼接
     */
    private static String encryptPlayUrl(String playUrl, VideoInfo videoInfo) {
        String encrptUrl = "";
        if (TextUtils.isEmpty(playUrl) || videoInfo == null) {
            LG.e(TAG, "genEncyptUrl playUrl is null.");
            return encrptUrl;
        }
        // The keyframe rewrite runs before encryption, so the encrypted URL already carries the
        // rewritten parameter.
        playUrl = applyHlsV3Keyframe(playUrl);
        if (!isEncrypted(videoInfo.sid_data)) {
            LG.d(TAG, "don't ecnyp, return playUrl.");
            return playUrl;
        }
        StringBuilder encryptUrl = new StringBuilder();
        if (videoInfo != null && videoInfo.sid_data != null && !TextUtils.isEmpty(playUrl)) {
            try {
                // Prefers videoid_play when it appears in the URL. Otherwise the id is the text
                // after "vid=" up to "&", which is null when "vid=" is absent.
                String vid = videoInfo.videoid_play;
                if (TextUtils.isEmpty(vid) || playUrl.indexOf(vid) == -1) {
                    vid = extractParam(playUrl, "vid=", "&");
                }
                encryptUrl.append(DecAPI.getEncreptUrl(playUrl, vid,
                        videoInfo.sid_data.token, videoInfo.sid_data.oip,
                        videoInfo.sid_data.sid, AppContext.getInstance().playParams.GUID, 4, 30));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Like encryptM3u8ProxyUrl, falls back to the (keyframe-rewritten) URL when DecAPI failed
        // or returned nothing.
        if (encryptUrl.length() == 0) {
            encryptUrl.append(playUrl);
        }
        return encryptUrl.toString();
    }

    /**
     * 生成混播文件
     */
    private static void writeP2pFile(File f, PlayInfo info, ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean> data, int definition) {
        // As in writeLiveFile, the delete plus the append-mode writer below leave only this call's
        // content in the file.
        if (f.exists()) {
            f.delete();
        } else {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        StringBuffer cotx = new StringBuffer();
        cotx.append("#ykp2p\n");
        // Both the p2p and CDN timeouts are 60 for definition 5, 50 for definition 4 and 30 for
        // every lower definition; both retry counts are fixed at 3.
        if (definition == 5) {
            cotx.append("#p2p_timeout 60\n");
        } else if (definition == 4) {
            cotx.append("#p2p_timeout 50\n");
        } else {
            cotx.append("#p2p_timeout 30\n");
        }
        cotx.append("#p2p_retrycnt 3\n");
        if (definition == 5) {
            cotx.append("#cdn_timeout 60\n");
        } else if (definition == 4) {
            cotx.append("#cdn_timeout 50\n");
        } else {
            cotx.append("#cdn_timeout 30\n");
        }
        cotx.append("#cdn_retrycnt 3\n");

        for (int i = 0; i < data.size(); i++) {
            VideoInfo.VideoUrlResults.VideoUrlBean bean = data.get(i);
            if (bean == null) {
                continue;
            }
            String encrptUrl;
            // Every non-null segment overwrites the watermark, so the last segment's value is what
            // remains.
            info.watermark = bean.watermark;
            // Encryption is decided from info.sidData, which fromVideoInfo sets before this runs.
            // The id is taken from the "fileid/" path segment, as in encryptM3u8ProxyUrl.
            if (isEncrypted(info.sidData)) {
                String vid = extractParam(bean.url, "fileid/", "?");
                encrptUrl = DecAPI.getEncreptUrl(bean.url, vid, info.sidData.token,
                        info.sidData.oip, info.sidData.sid,
                        AppContext.getInstance().playParams.GUID, 4, 30);
            } else {
                LG.d(TAG, "don't encyp");
                encrptUrl = bean.url;
            }

            // Each segment writes a #stream line with its durations, an optional p2purl line, then
            // its cdnurl line; the order of the segments follows the input list.
            cotx.append("#stream duration=" + bean.seconds + " duration_milliseconds_video=" + bean.milliseconds_video + " duration_milliseconds_audio=" + bean.milliseconds_audio + " ad=0\n");
            if (PlayerUACheckUtils.isStartP2PVod()) {
                String P2PVodUrl = encrptUrl;
                P2PVodUrl = getP2pFinalUrl(P2PVodUrl);
                // The p2p URL is the PCDN address of the (possibly encrypted) CDN URL, with the ua
                // and st parameters added after it.
                P2PVodUrl += "&ua=ott&st=vod";
                cotx.append("p2purl " + P2PVodUrl + "\n");
                LG.d(TAG, "PlayInfo >> p2purl: " + P2PVodUrl);

            }
            cotx.append("cdnurl " + encrptUrl + "\n");
            LG.d(TAG, "PlayInfo >> cdnurl: " + encrptUrl);

        }


        // Write errors are logged and swallowed; addFlvStreams still registers the file path
        // afterwards.
        try {
            FileWriter fw = new FileWriter(f, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.append(new String(cotx.toString().getBytes(), "utf-8"));
            bw.close();
            fw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LG.e(TAG, "packageYkP2PFile FileWriter Exception :  " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LG.e(TAG, "packageYkP2PFile FileWriter Exception :  " + e.getMessage());
        }
    }

    /**
     * 获取实际的cdn具体地址
     */
    public static String getP2pFinalUrl(String p2pUri) {
        String finalURL = "";
        String domain = "";
        // When the pattern finds a host-like run of dotted word characters, the PCDN lookup result
        // is returned. When nothing matches, the input comes back unchanged.
        Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher matcher = pattern.matcher(p2pUri);
        if (matcher.find()) {
            domain = "http://" + matcher.group();
            finalURL = P2PAcceleraterUtils.p2pAccGetPCDNAddressVod(p2pUri);
        } else {
            LG.d(TAG, "getP2pFinalURL not find. ");
            finalURL = p2pUri;
        }
        return finalURL;

    }

    /**
     * Returns the text between the first occurrence of param and the next delimiter after it, or
     * the rest of the URL when there is no delimiter. It returns null when param is absent or the
     * URL is null, since the exception is caught.
     */
    private static synchronized String extractParam(String url, String param, String dlimter) {
        String encryptUrl = null;
        try {
            final int index = url.indexOf(param);
            if (index != -1) {
                encryptUrl = url.substring(index + param.length());
                int delimiterIndex = encryptUrl.indexOf(dlimter);
                if (delimiterIndex != -1) {
                    encryptUrl = encryptUrl.substring(0, delimiterIndex);
                }
                return encryptUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptUrl;
    }

    /**
     * The list is created even for an empty URI, but empty URIs are never added to it.
     */
    private void addStream(String uri, int streamType, int quality, int fileType) {
        if (streams == null) {
            streams = new StreamResultList();
        }
        if (!TextUtils.isEmpty(uri)) {
            streams.addResult(uri, streamType, quality, fileType);
        }
    }

    private void addStreamWithSegments(String uri, int streamType, int quality, int fileType, ArrayList<SegUrl> segUrls) {
        if (streams == null) {
            streams = new StreamResultList();
        }
        if (!TextUtils.isEmpty(uri)) {
            streams.addResultWithSegments(uri, streamType, quality, fileType, segUrls);
        }
    }

    /**
     * Clears and then drops the list, so hasNoStreams is true afterwards.
     */
    public void clearStreams() {
        if (streams != null) {
            streams.clear();
            streams = null;
        }
    }

    /**
     * Sorts only a non-empty list; both converters call this after every tier has been added.
     */
    private void finalizeStreams() {
        if (streams != null && !streams.isEmpty()) {
            streams.sortResults();
        }
    }

}
