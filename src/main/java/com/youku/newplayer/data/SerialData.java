/*
 * Keeps process-wide static state for continuous "serial" playback: the channel list and video
 * list read from server responses, the current and next channel and video, and where the selected
 * channel sits in a paged grid. Callers assign channels and videoList, then getFirstCid or
 * setCurChannel and setCurVid pick the current item and its successor, which wraps to the first
 * item after the last. Preferences keep the last channel id, name, vid and server time:
 * saveHistory and saveServerTime write them, while getFirstCid, getFirstCName and getFirstVid read
 * them back. destroyData empties the lists and resets every field.
 */
package com.youku.newplayer.data;

import android.content.Intent;
import android.text.TextUtils;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.utils.CommUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SerialData {


    public static final String KEY_REQUEST_CHANNELS_CID = "request_channels_cid";
    public static final String KEY_REQUEST_CHANNELS_MTYPE = "request_channels_mtype";

    public static final String KEY_SPECIFIC_CHANNEL_FROM_ENTRY = "specific_channel_from_entry";

    public static final String LOG_PARAM_EXT_NEXT_VIDEO = "1";
    public static final String LOG_PARAM_EXT_COLLECT = "2";
    public static final String LOG_PARAM_EXT_VV = "0";

  // 当前选择的频道的位置
    public static int currentChannelIndex = 0;
  // 当前选择的pager的位置
    public static int currentPageIndex = 0;
  // 当前选择的offset的位置
    public static int currentChannelIndexOffset = 0;

    public static class SerialChannels {
        public long server_time;
        public ArrayList<ChannelItem> results;
        public String status;

        public static class ChannelItem implements Serializable{
            public String channel_id;
            public String title;
        }

    }

    public static class SerialVideoList {
        public ArrayList<VideoItem> results;
        public String status;
        public String ver;
        public String ord;
        public String req_id;

        public class VideoItem {

            public String title;
            public String vid;
            public String lth;
            public String dct;
            public String dma;
            public String dvid;
            public String dsid;
            public String algInfo;
            public int index;
        }
    }

    /**
     * Assigned from outside; hasVideoList, getVideoList and setCurVid read it, and
     * initVideoListIndex should run after each new assignment so that item indexes match list
     * positions.
     */
    public static SerialVideoList videoList;
    /**
     * Updated by setCurVid and cleared by destroyData; it wraps to the first video when the
     * current one is last or not found.
     */
    public static SerialVideoList.VideoItem nextVideo;
    public static SerialVideoList.VideoItem curVideo;
    public static SerialChannels channels;
    /**
     * Set by setCurChannel, which getFirstCid also calls; getFirstCid sets it to null when there
     * are no channels.
     */
    public static SerialChannels.ChannelItem curChannel;
    public static SerialChannels.ChannelItem nextChannel;

    public static SerialChannels.ChannelItem specificChannelFromEntry; //连续剧入口参数

    public static final String SP_KEY_SERIAL_VID = "continuous_vid";
    /**
     * Suffix joined to a channel id to make that channel's last-vid key, so cid "97" gives the key
     * "97_vid".
     */
    public static final String SP_KEY_SERIAL_APPEND_VID = "_vid";
    public static final String SP_KEY_SERIAL_CID = "continuous_cid";
    public static final String SP_KEY_SERIAL_CNAME = "serial_cname";
    public static final String SP_KEY_SERIAL_SERVER_TIME = "server_time";

    /**
     * Keeps whatever vid was last passed to setCurVid, even when that vid is not in videoList.
     */
    private static String curVid;

    private static final String TAG = SerialData.class.getSimpleName();

    public static final String IS_SERIAL_FROM_CHANNELPAGE = "is_serial_from_channelpage";

    public static String requestChannelsCid = "";
    public static String requestChannelsMtype = "";

    public static final int VIDEO_LIST_PL = 200;//视频列表长度

    /**
     *
     * @param channelId
     * 	频道ID
     */
    public static void setSelectedChannelPos(String channelId, int pageSize) {

        currentPageIndex = 0;
        currentChannelIndexOffset = 0;
        currentChannelIndex = 0;


        if(hasChannels()){
            int size = channels.results.size();
            for (int i = 0; i < size; i++) {
                if(channels.results.get(i) != null){
                    if(channels.results.get(i).channel_id.equals(channelId)){
                        currentPageIndex = i / pageSize;
                        currentChannelIndexOffset = i % pageSize;
                        currentChannelIndex = i;
                        break;
                    }
                }
            }

            Logger.d(TAG, "setSelected currentPageIndex=" + currentPageIndex);
            Logger.d(TAG, "setSelected currentChannelIndex=" + currentChannelIndex);
            Logger.d(TAG, "setSelected currentChannelIndexOffset=" + currentChannelIndexOffset);

        }

    }

  // 是否有数据
    public static boolean hasChannels() {
        // Guard used before any indexing into channels.results: true only when the list exists and
        // is non-empty.
        if ((channels != null)&&(channels.results!=null)&&(channels.results.size() > 0)) {
            return true;
        }
        return false;
    }

    public static boolean hasVideoList() {
        if ((videoList != null)&&(videoList.results!=null)&&(videoList.results.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Adds the localized channel suffix to every title in place. Each call adds it again, so a
     * title that already has the suffix gets a second one.
     */
    public static void initChannels() {
        if (hasChannels()) {

            SerialChannels.ChannelItem item;
            for (int i = 0; i < channels.results.size(); i++) {
                item = channels.results.get(i);
                item.title = item.title + YoukuTVBaseApplication.getStr(R.string.player_channel);
            }
        }
    }

    /**
     * Stores each item's list position in index, so curVideo.index reports where the current video
     * sits.
     */
    public static void initVideoListIndex() {
        if (hasVideoList()) {

            SerialVideoList.VideoItem item;
            for (int i = 0; i < videoList.results.size(); i++) {
                item = videoList.results.get(i);
                item.index = i;
            }
        }
    }

    /**
     * Returns the live list, not a copy, and returns null instead of an empty list.
     */
    public static ArrayList<SerialChannels.ChannelItem> getChannels() {
        if (hasChannels()) {
            return channels.results;
        }
        return null;
    }

    public static ArrayList<SerialVideoList.VideoItem> getVideoList() {
        if (hasVideoList()) {
            return videoList.results;
        }
        return null;
    }

    /**
     * ChannelItem does not override equals, so this checks object identity: an item with the same
     * channel_id that is not the same object gives false.
     */
    public static boolean isLastChannel(SerialChannels.ChannelItem c) {
        if (hasChannels() && c != null) {
            if (c.equals(channels.results.get(channels.results.size() - 1))) {
                return true;
            }
        }
        return false;
    }


    /**
     * A channel passed in through the entry intent counts only when its id is non-empty; when it
     * counts, it takes priority over saved history.
     */
    private static boolean isSpecificChannel(){
        if(specificChannelFromEntry != null && !TextUtils.isEmpty(specificChannelFromEntry.channel_id)){
            return true;
        }
        return false;

    }

    /**
     * Uses the entry channel's title plus the channel suffix. Otherwise it uses the saved name,
     * falling back to the default serial channel string when nothing is saved.
     */
    public static String getFirstCName() {
        String name;
        if(isSpecificChannel()){
            name = specificChannelFromEntry.title + YoukuTVBaseApplication.getStr(R.string.player_channel);
        }else{
            name = YoukuTVBaseApplication.getPreferenceString(SP_KEY_SERIAL_CNAME, YoukuTVBaseApplication.getStr(R.string.player_serial_channel));
        }
        Logger.d(TAG, "getFirstCName " + name);
        return name;
    }

    
    /**
     * Picks the starting channel id: the entry channel's id first, otherwise the saved one. If
     * that id is in the list, the matching item becomes current. If it is not, the first channel
     * does. With no channels it clears curChannel and returns "". Because it calls setCurChannel,
     * it also updates nextChannel.
     */
    public static String getFirstCid() {

        String cid = "";
        
        if(isSpecificChannel()){
            cid = specificChannelFromEntry.channel_id;
        }else{
            cid = YoukuTVBaseApplication.getPreferenceString(SP_KEY_SERIAL_CID);
        }
        
        // 先取连续剧上次看视频cid对应的频道
        if (!TextUtils.isEmpty(cid) && hasChannels()) {
            int size = channels.results.size();
            for (int i = 0; i < size; i++) {
                if(channels.results.get(i) == null || channels.results.get(i).channel_id == null){
                    continue;
                }
                if (channels.results.get(i).channel_id.equals(cid)) {
                    setCurChannel(channels.results.get(i));
                    cid = curChannel.channel_id;
                    Logger.d(TAG, "getFirstCid=" + cid);
                    return cid;
                }
            }
        }

        //如果上次看视频cid对应的频道，网络端已经不存在，则返回有序第一个频道的cid
        if (hasChannels()) {
            setCurChannel(channels.results.get(0));
            cid = curChannel.channel_id;
        } else {
            curChannel = null;
            cid = "";
        }
        
        Logger.d(TAG, "getFirstCid=" + cid);
        return cid;

    }

    /**
     * Returns the vid saved by saveHistory, turning a missing value into "" so callers need no
     * null check.
     */
    public static String getFirstVid() {
        String vid = "";
        vid = YoukuTVBaseApplication.getPreferenceString(SP_KEY_SERIAL_VID);
        if (vid == null) {
            vid = "";
        }
        Logger.d(TAG, "getFirstVid=" + vid);
        return vid;
    }

    /**
     * Returns null when there is no list.
     */
    public static SerialVideoList.VideoItem getFirstVideo(){
        SerialVideoList.VideoItem item = null;
        if(hasVideoList()){
            item = videoList.results.get(0);
        }
        return item;
    }

    public static String getCurVid() {
        Logger.d(TAG, "getCurVid=" + curVid);
        return curVid;
    }

    /**
     * Records vid, then finds the first video with that vid and makes it curVideo, with the
     * following video as nextVideo. If the match is last, or nothing matches, nextVideo wraps to
     * item 0 and an unmatched curVideo keeps its old value. For example, in a list of 3 a match at
     * i = 2 sets nextVideo to item 0. With no list, nextVideo becomes null.
     */
    public static void setCurVid(String vid) {
        curVid = vid;

        if (hasVideoList()) {
            int size = videoList.results.size();
            for (int i = 0; i < size; i++) {
                if(videoList.results.get(i) == null || videoList.results.get(i).vid == null){
                    continue;
                }
                if(videoList.results.get(i).vid.equals(vid)){
                    curVideo = videoList.results.get(i);
                    Logger.d(TAG, "curVideo index=" + curVideo.index);

                    // Returning early only when a following item exists is what lets the last
                    // item, and the no-match case, fall through to the wrap below.
                    if(i < size - 1){
                        nextVideo = videoList.results.get(i + 1);
                        return;

                    }

                }

            }
	      //当前video到最后
            nextVideo = videoList.results.get(0);
        } else {
            nextVideo = null;
            Logger.d(TAG, "nextVideo = null");
        }
    }

    /**
     * A null channel changes nothing. Otherwise the channel becomes curChannel, and the successor
     * is found by comparing channel_id, so a copy of a list item also works. The wrap rule is the
     * same as in setCurVid: in a list of 4, a match at i = 3 sets nextChannel to item 0.
     */
    public static void setCurChannel(SerialChannels.ChannelItem channel) {
        if(channel == null){
            Logger.d(TAG, "setCurChannel channelItem is null!");
            return;
        }
        curChannel = channel;
        if (hasChannels()) {
            int size = channels.results.size();
            for (int i = 0; i < size; i++) {
                if(channels.results.get(i) == null || channels.results.get(i).channel_id == null){
                    continue;
                }
                if(channels.results.get(i).channel_id.equals(channel.channel_id)){
                    if(i < size - 1){
                        nextChannel = channels.results.get(i + 1);
                        return;

                    }

                }

            }
	      //当前channel到最后
            nextChannel = channels.results.get(0);
        } else {
            nextChannel = null;
            Logger.d(TAG, "nextChannel = null");
        }
    }



    /**
     * Saves the current channel id, the current channel name and the current vid under the global
     * keys, and also saves the vid under the channel's own key. A null curChannel throws before
     * the first write, and the catch swallows it, so nothing is saved.
     */
    public static void saveHistory() {
        try {
            String cId = "", vId = "", cName = "";

            cId = curChannel.channel_id;
            cName = curChannel.title;
            vId = getCurVid();
            Logger.d(TAG, "saveHistory cid=" + cId + " cName=" + cName+ " vid=" + vId);
            YoukuTVBaseApplication.savePreference(SP_KEY_SERIAL_CID, cId);

            YoukuTVBaseApplication.savePreference(SP_KEY_SERIAL_CNAME, cName);

            YoukuTVBaseApplication.savePreference(SP_KEY_SERIAL_VID, vId);

            String key = cId + SP_KEY_SERIAL_APPEND_VID;
            String value = vId;
            Logger.d(TAG, "serial savePreference key=" + key + " value=" + value);
            YoukuTVBaseApplication.savePreference(key, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a saved cid exists and differs from the current channel's id. A null curChannel
     * counts as a different id. Call it before saveHistory, because saving overwrites the saved
     * cid and the two then match.
     */
    public static boolean isNeed2UpdateLogoTitle(){
        String lastCid = YoukuTVBaseApplication.getPreferenceString(SP_KEY_SERIAL_CID);
        String curCid = "";
        if(curChannel != null){
            curCid = curChannel.channel_id;
        }
        if( ! TextUtils.isEmpty(lastCid) && curCid != null
                && ! lastCid.equals(curCid)){
            return true;
        }
        return false;
    }

    /**
     * Compares the saved server time with channels.server_time by calendar day (yyyyMMdd) and
     * returns true only when the days differ. Any exception, such as channels being null, yields
     * false. saveServerTime makes the two equal, so check this first.
     */
    public static boolean isServerTimeExpired() {
        boolean flag = false;
        try {
            String lastDateStr = "", curDateStr = "";

            long lastTime = YoukuTVBaseApplication.getPreferenceLong(SP_KEY_SERIAL_SERVER_TIME);
            lastDateStr = CommUtil.formatDate(lastTime, "yyyyMMdd");
            Logger.d(TAG, "serial lastServerTime=" + lastDateStr);
            long curTime = channels.server_time;
            curDateStr = CommUtil.formatDate(curTime, "yyyyMMdd");
            Logger.d(TAG, "serial curServerTime=" + curDateStr);
            if (!TextUtils.isEmpty(lastDateStr) && !lastDateStr.equals(curDateStr)) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * Blanks the last-vid key of each listed channel that already has one, and blanks the global
     * vid. The saved cid and name stay. Values are overwritten with "" rather than removed.
     */
    public static void clearHistory() {

        if (getChannels() != null) {
            for (int i = 0; i < getChannels().size(); i++) {
                if (getChannels().get(i) == null)
                    continue;
                String key = getChannels().get(i).channel_id + SP_KEY_SERIAL_APPEND_VID;
                if (YoukuTVBaseApplication.preferenceContains(key)) {

                    YoukuTVBaseApplication.savePreference(key, "");
                }
            }
        }
       // 清除最后播放的vid
        YoukuTVBaseApplication.savePreference(SP_KEY_SERIAL_VID, "");
    }

    /**
     * A null channels throws inside the try, so nothing is stored.
     */
    public static void saveServerTime() {
        try {
            YoukuTVBaseApplication.putPreferenceLong(SP_KEY_SERIAL_SERVER_TIME, channels.server_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getStringExtra and getSerializableExtra return null for absent extras, so missing extras set
     * these fields to null. A null intent leaves the previous values in place.
     */
    public static void setRequestChannelsParams(Intent intent){
        if(intent != null){
            requestChannelsCid = intent.getStringExtra(KEY_REQUEST_CHANNELS_CID);
            requestChannelsMtype = intent.getStringExtra(KEY_REQUEST_CHANNELS_MTYPE);
            specificChannelFromEntry = (SerialChannels.ChannelItem)intent.getSerializableExtra(KEY_SPECIFIC_CHANNEL_FROM_ENTRY);
            if(specificChannelFromEntry != null){
                Logger.d(TAG, "setRequestChannelsParams "
                        + " channel_id=" + specificChannelFromEntry.channel_id + " title=" + specificChannelFromEntry.title);
            }
            Logger.d(TAG, "setRequestChannelsParams cid=" + requestChannelsCid + " mtype=" + requestChannelsMtype);
        }
    }

    /**
     * The lists are cleared in place before their references are dropped, so any caller still
     * holding a list from getChannels or getVideoList sees it empty. curVid is reset to "" rather
     * than null.
     */
    public static void destroyData(){
        if (hasChannels()) {
            channels.results.clear();
            channels.results = null;
        }

        channels = null;
        if (hasVideoList()) {
            videoList.results.clear();
            videoList.results = null;
        }
        videoList = null;

        requestChannelsCid = "";
        requestChannelsMtype = "";
        specificChannelFromEntry = null;
        curChannel = null;
        nextChannel = null;
        curVideo = null;
        nextVideo = null;
        curVid = "";

        currentChannelIndex = 0;
        currentPageIndex = 0;
        currentChannelIndexOffset =0;
    }
}
