/*
 * Keeps one static, process-wide list of channel videos in videoList, and tracks where the playing
 * video sits in it as an absolute index, a page number and an offset within that page. Callers
 * call init, fill videoList, then step through it by video id with getIndex, getNext and
 * getBefore. setSelectedChannelVideosPos works out the page and offset either by searching the
 * list for an id or from currentVideoSeq, which PlayData.init copies from the current video.
 * nowSize holds the list length only after updateSize or setSize is called. destroyData empties
 * everything, but does nothing while PlayData.isSpecialVideoExist is true.
 */
package com.youku.newplayer.data;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;

/**
 * 顶层栏目页(频道)视频列表
 */
public class ChannelVideos {
    private static final String TAG = "ChannelVideos";

    public static ArrayList<Video> videos;
    /**
     * destroyData resets these to zero or null; no method in this class reads them.
     */
    public static int total;
    public static int pz;
    public static int pg;
    public static String status;
    public static ShowRelated showRelated;
    public static boolean show_update;
    public static String showcats;
    /**
     * One-based episode number; the int-only setSelectedChannelVideosPos treats 0 as unknown and
     * maps number n to index n - 1.
     */
    public static int currentVideoSeq;
    /**
     * Position of currentVideoIndex inside its page, i.e. index % pageSize.
     */
    public static int currentVideoIndexOffset;
    /**
     * Page holding currentVideoIndex, i.e. index / pageSize.
     */
    public static int currentPageIndex;
    public static String curPlayCategory;
    public static String firstPlayVideoId;

    /**
     * Entries may be null, and every lookup below skips them; destroyData sets the list itself to
     * null, so init must run again before anything is added.
     */
    public static ArrayList<ItemVideo> videoList;
    private static String url;
    /**
     * A cached length, not updated when videoList changes; refresh it with updateSize or setSize.
     */
    private static int nowSize;
    public static int currentVideoIndex;
    public static String curPlayShowid;

    /**
     * Replaces any existing list with an empty one and puts the position back to the first item;
     * currentVideoSeq is left as it is.
     */
    public static void init() {
        videoList = new ArrayList<ItemVideo>();
        nowSize = 0;
        currentPageIndex = 0;
        currentVideoIndexOffset = 0;
        currentVideoIndex = 0;
    }

    /**
     * Resets the position first, so an id that is not found, or a null list, leaves page 0, offset
     * 0, index 0. Example: with pageSize 8 and the id at index 19, page is 19 / 8 = 2 and offset
     * is 19 % 8 = 3.
     */
    public static void setSelectedChannelVideosPos(String playingVideoId, int pageSize) {
        currentPageIndex = 0;
        currentVideoIndexOffset = 0;
        currentVideoIndex = 0;
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i) == null) {
                    continue;
                }
                if (videoList.get(i).videoid.equals(playingVideoId)) {
                    currentPageIndex = i / pageSize;
                    currentVideoIndexOffset = i % pageSize;
                    currentVideoIndex = i;
                    break;
                }
            }
            Logger.d(TAG, "setSelected currentVideoSeq=" + currentVideoSeq);
            Logger.d(TAG, "setSelected currentPageIndex=" + currentPageIndex);
            Logger.d(TAG, "setSelected currentVideoIndex=" + currentVideoIndex);
            Logger.d(TAG, "setSelected currentVideoIndexOffset=" + currentVideoIndexOffset);
        }
    }

    public static void setSelectedChannelVideosPos(int pageSize) {
        // Leaves all position fields unchanged when the sequence is unknown or there is no page
        // size.
        if (currentVideoSeq == 0 || pageSize == 0) {
            return;
        }

        // Example: currentVideoSeq 10 with pageSize 4 gives index 9, offset 9 % 4 = 1 and page 9 /
        // 4 = 2.
        currentVideoIndex = currentVideoSeq - 1;

        //根据位置计算当前选中视频的页数 & 显示位置
        currentVideoIndexOffset = currentVideoIndex % pageSize;
        currentPageIndex = currentVideoIndex / pageSize;

        Logger.d(TAG, "setSelected currentVideoSeq" + currentVideoSeq);
        Logger.d(TAG, "setSelected currentPageIndex" + currentPageIndex);
        Logger.d(TAG, "setSelected currentVideoIndex" + currentVideoIndex);
        Logger.d(TAG, "setSelected currentVideoIndexOffset" + currentVideoIndexOffset);

    }


    /**
     * 设置URL
     */
    public static void setUrl(String url) {
        ChannelVideos.url = url;
    }

    public static String getUrl() {
        Logger.d(TAG, "url=" + url);
        return url;
    }

    public static int getSize() {
        return nowSize;
    }

    public static void setSize(int size) {
        ChannelVideos.nowSize = size;
    }

    /**
     * 更新nowSize
     */
    public static boolean updateSize() {
        // A null list, or any exception while reading it, returns false and sets nowSize to 0;
        // otherwise nowSize becomes the current list length.
        boolean isOk = false;
        try {
            if (videoList != null) {
                nowSize = videoList.size();
                isOk = true;
            }
        } catch (Exception e) {
            Logger.e("YoukuUtil","ChannelVideos.updateSize(),ERROR updateSize()!!",e);
            isOk = false;
        }

        if (!isOk) {
            nowSize = 0;
        }

        return isOk;
    }

    /**
     * 循环播放
     */
    public static boolean isContinuous() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * 清除本类下全部资源
     */
    public static void destroyData() {
        try {
            // The whole reset is skipped while a special video exists, so the list and position
            // survive.
            if(!PlayData.isSpecialVideoExist){
                if (videoList != null) {
                    // Removes entries from the front one at a time, and each item's destroyData
                    // nulls its fields, so any other holder of the same ItemVideo objects sees
                    // them cleared.
                    while (videoList.size() > 0) {
                        ItemVideo item = videoList.get(0);
                        if (item != null) {
                            item.destroyData();
                        }
                        videoList.remove(0);
                    }
                    videoList = null;
                }

                // firstPlayVideoId, curPlayShowid, curPlayCategory and videos are not reset here.
                // An exception part way through is logged and swallowed, leaving a partial reset.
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
            }

        } catch (Exception e) {
            Logger.e("YoukuUtil","ChannelVideos.destroyData()",e);
        }
    }

    /**
     * Returns -1 when the list or videoId is null or nothing matches; null entries are skipped
     * here.
     */
    public static int getIndex(String videoId) {
        // 获取当前视频的索引（以便读取上一个、下一个视频信息）
        int nowIndex = -1;
        if (videoList != null && videoId != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i) != null && videoList.get(i).videoid.equals(videoId)) {
                    nowIndex = i;
                    break;
                }

            }

        }
        return nowIndex;
    }

    /**
     * 获取下一个视频
     */
    public static ItemVideo getNext(String videoId) {
        // Returns null for a null or empty list.
        ItemVideo next = null;
        try {
            if (videoList != null && videoList.size() != 0) {

                //当前视频所属列表索引号
                int selectIndex = -1;
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i) == null) {
                        continue;
                    }
                    if (videoList.get(i).videoid.equals(videoId)) {
                        selectIndex = i;
                        break;
                    }
                }
                Logger.d(TAG, "getNext selectIndex==" + selectIndex);

                // An id that is not in the list, including a null id, gives the first entry; the
                // last entry gives null, so this method does not wrap round. Example: with three
                // entries and the id at index 1, it returns index 2.
                if (selectIndex == -1) {
                    //不在列表中时从第一个开始
                    next = videoList.get(0);
                } else if (selectIndex == videoList.size() - 1) {
                    next = null;
                } else {
                    // The entry after the match can itself be null, since only the matched entry
                    // is checked.
                    next = videoList.get(selectIndex + 1);
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "ChannelVideos.getNext()", e);
        }
        return next;
    }

    /**
     * 获取上个视频
     */
    public static ItemVideo getBefore(String videoId) {
        try {
            if (videoList != null && videoList.size() != 0) {

                for (int i = 0; i < videoList.size(); i++) {
                    // The i > 0 test means a match at index 0 falls through to null, as do an
                    // empty list and an id that is not found; the returned earlier entry may
                    // itself be null.
                    if (videoList.get(i) != null && videoList.get(i).videoid.equals(videoId) && i > 0) {
                        return videoList.get(i - 1);
                    }
                }

            }

        } catch (Exception e) {
            Logger.e(TAG, "ChannelVideos.getBefore()", e);
        }

        return null;
    }

}
