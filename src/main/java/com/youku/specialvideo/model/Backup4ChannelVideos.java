/*
 * Keeps a second copy of the static playlist and playback position held in ChannelVideos, so one
 * set of channel data can be set aside while another is loaded and later put back.
 * saveChannelVideos copies each ChannelVideos field it handles into the static fields here, and
 * restoreChannelVideos writes the same fields back, passing size and URL through their setters.
 * Both are plain reference assignments, so the saved videoList is the same list object that
 * ChannelVideos held at save time. destroyData clears the saved state, so a restore after it
 * writes the cleared values back.
 */
package com.youku.specialvideo.model;

import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.ShowRelated;

import java.util.ArrayList;

public class Backup4ChannelVideos {
    private static final String TAG = "Backup4ChannelVideos";

    /**
     * Shares the list object with ChannelVideos.videoList after a save; no copy of the list or its
     * items is made.
     */
    public static ArrayList<ItemVideo> videoList;
    public static int pg, pz, total;
    public static String showcats;
    public static String status;
    public static boolean show_update;
    public static int currentPageIndex;
    public static int currentVideoIndexOffset;
    public static int currentVideoIndex;
    public static int currentVideoSeq;

    public static String firstPlayVideoId;
    public static ShowRelated showRelated;
    public static String curPlayShowid;
    public static String curPlayCategory;

    /**
     * Read through ChannelVideos.getUrl and getSize on save and handed back through setUrl and
     * setSize on restore.
     */
    private static String url;
    private static int nowSize;

    public static void saveChannelVideos() {
        Backup4ChannelVideos.showcats = ChannelVideos.showcats;
        Backup4ChannelVideos.status = ChannelVideos.status;
        Backup4ChannelVideos.show_update = ChannelVideos.show_update;
        Backup4ChannelVideos.pg = ChannelVideos.pg;
        Backup4ChannelVideos.pz = ChannelVideos.pz;
        Backup4ChannelVideos.total = ChannelVideos.total;
        Backup4ChannelVideos.videoList = ChannelVideos.videoList;
        Backup4ChannelVideos.nowSize = ChannelVideos.getSize();
        Backup4ChannelVideos.url = ChannelVideos.getUrl();
        Backup4ChannelVideos.showRelated = ChannelVideos.showRelated;
        Backup4ChannelVideos.currentVideoSeq = ChannelVideos.currentVideoSeq;
        Backup4ChannelVideos.currentPageIndex = ChannelVideos.currentPageIndex;
        Backup4ChannelVideos.currentVideoIndexOffset = ChannelVideos.currentVideoIndexOffset;
        Backup4ChannelVideos.currentVideoIndex = ChannelVideos.currentVideoIndex;
        Backup4ChannelVideos.firstPlayVideoId = ChannelVideos.firstPlayVideoId;
        Backup4ChannelVideos.curPlayShowid = ChannelVideos.curPlayShowid;
        Backup4ChannelVideos.curPlayCategory = ChannelVideos.curPlayCategory;
    }

    /**
     * Overwrites the live ChannelVideos state with whatever was last saved; without a prior save
     * this writes nulls and zeros into it.
     */
    public static void restoreChannelVideos() {
        ChannelVideos.showcats = Backup4ChannelVideos.showcats;
        ChannelVideos.status = Backup4ChannelVideos.status;
        ChannelVideos.show_update = Backup4ChannelVideos.show_update;
        ChannelVideos.pg = Backup4ChannelVideos.pg;
        ChannelVideos.pz = Backup4ChannelVideos.pz;
        ChannelVideos.total = Backup4ChannelVideos.total;
        ChannelVideos.videoList = Backup4ChannelVideos.videoList;
        ChannelVideos.setSize(Backup4ChannelVideos.nowSize);
        ChannelVideos.setUrl(Backup4ChannelVideos.url);
        ChannelVideos.showRelated = Backup4ChannelVideos.showRelated;
        ChannelVideos.currentVideoSeq = Backup4ChannelVideos.currentVideoSeq;
        ChannelVideos.currentPageIndex = Backup4ChannelVideos.currentPageIndex;
        ChannelVideos.currentVideoIndexOffset = Backup4ChannelVideos.currentVideoIndexOffset;
        ChannelVideos.currentVideoIndex = Backup4ChannelVideos.currentVideoIndex;
        ChannelVideos.firstPlayVideoId = Backup4ChannelVideos.firstPlayVideoId;
        ChannelVideos.curPlayShowid = Backup4ChannelVideos.curPlayShowid;
        ChannelVideos.curPlayCategory = Backup4ChannelVideos.curPlayCategory;
    }

    /**
     * Each ItemVideo is destroyed and removed from the front until the list is empty, and if
     * ChannelVideos.videoList still refers to the same list it is emptied too. firstPlayVideoId,
     * curPlayShowid and curPlayCategory keep their values. An exception is logged, and fields
     * after the failing step stay unreset.
     */
    public static void destroyData() {
        try {
            if (videoList != null) {
                while (videoList.size() > 0) {
                    ItemVideo video = videoList.get(0);
                    if (video != null) {
                        video.destroyData();
                    }
                    videoList.remove(0);
                }
                videoList = null;
            }
            url = null;
            nowSize = 0;
            showcats = null;
            status = null;
            show_update = false;
            pg = 0;
            pz = 0;
            total = 0;
            currentPageIndex = 0;
            currentVideoIndexOffset = 0;
            currentVideoIndex = 0;
            currentVideoSeq = 0;
            showRelated = null;
        } catch (Exception e) {
            Logger.e("YoukuUtil", "Backup4ChannelVideos.destroyData()", e);
        }
    }
}
