/*
 * Holds the channel menu data for the whole process and loads it: a source list that starts with a
 * "热门" entry and adds one entry per category from the rotate-channel response, the flattened
 * sub-channel list, hot-channel page data and per-channel program lists. Each request goes through
 * RotateAndLiveService, stores the result and passes it to the caller's listener. Program lists
 * are cached by channel id together with the time they were fetched, and are served from the cache
 * for up to one hour with their current entry recomputed from the elapsed time. The flag turned on
 * by init and off by clearVideoMap decides whether incoming program responses are stored and
 * delivered. cur_time carries the latest server time into live-program requests.
 */
package com.youku.launcher.player.view;

import com.youku.launcher.lib.data.HotChannels;
import com.youku.launcher.lib.data.LiveEvents;
import com.youku.launcher.lib.data.LiveRecommendations;
import com.youku.launcher.lib.data.LiveSource;
import com.youku.launcher.lib.data.LiveVideo;
import com.youku.launcher.lib.data.LiveVideos;
import com.youku.launcher.lib.data.RootChannel;
import com.youku.launcher.lib.data.RotateChannels;
import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.data.SignalSourceType;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.service.RotateAndLiveService;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.player.data.HotPageData;
import com.youku.launcher.player.data.SourceData;
import com.youku.launcher.player.utils.OftenseeDataManager;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListDataProvider {
    private String TAG = getClass().getSimpleName();
    /**
     * Program-list callbacks store and deliver results only while this is true; it starts false,
     * so init must be called before those callbacks report anything.
     */
    private boolean flag = false;
    /**
     * Created lazily by instance() and set back to null by clear().
     */
    private static ChannelListDataProvider mInstance;
    private RotateChannels mRotateChannels = null;
    private RotateAndLiveService mRotateAndLiveService = new RotateAndLiveService();
    //直播状态下，进入到频道页,根据此时间请求的直播回顾接口可以准确定位回顾时间。
    private static long cur_time = 0;
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, compared with the milliseconds since a channel's list was
     * fetched in getCurrVideos.
     */
    private static final long VIDEO_REQUEST_DERATON = 1 * 60 * 60 * 1000; //1小时内不获取新数据

    private List<SourceData> mSourceData = new ArrayList<SourceData>();
    private List<SubChannel> mSubChannelData = new ArrayList<SubChannel>();
    /**
     * Cached program lists keyed by channel id; mVideosRequestTime holds the
     * System.currentTimeMillis value from when each one was stored.
     */
    private HashMap<String, RotateVideos> mChannelVideoMap = new HashMap<String, RotateVideos>();
    private ArrayList<HotPageData> mHotPageData = new ArrayList<HotPageData>();
    private LiveRecommendations mLiveRecommendations;

    private Map<String, Long> mVideosRequestTime = new HashMap<String, Long>();

    private ChannelListDataProvider() {
    }

    public static ChannelListDataProvider instance() {
        if (null == mInstance) {
            mInstance = new ChannelListDataProvider();
        }
        return mInstance;
    }

    public void init() {
        flag = true;
    }

    /**
     * 清楚界面的List（因为界面时被static使用，不用的时候就释放资源）
     */
    public void clear() {

        Logger.d(TAG, "clear");
        mSourceData.clear();
        mSubChannelData.clear();
        mChannelVideoMap.clear();
        mHotPageData.clear();
        mVideosRequestTime.clear();
        mRotateChannels = null;
        // Once the reference is dropped, the next instance() call builds a new provider, while
        // anyone still holding this one keeps an emptied object.
        mInstance = null;
        // Also turns flag off, so responses still in flight are neither cached nor delivered.
        clearVideoMap();
    }

    public void clearVideoMap() {

        Logger.d(TAG, "clearVideoMap");
        //当前标识着UI销毁， 所以不再继续请求数据
        flag = false;
        //必须清除，因为不同的计算出的结果都是基于当时时间的。
        mChannelVideoMap.clear();
        mVideosRequestTime.clear();
    }


    /**
     * Returns the internal list itself; fillSource clears and refills it in place.
     */
    public List<SourceData> getSourceData() {
        return mSourceData;
    }

    public List<SubChannel> getSubChannelData() {
        return mSubChannelData;
    }

    /**
     * 在数据源列表中添加空的热门数据源
     */
    private void fillHeadSource(List<SourceData> sourceData) {

        // The hot entry's sub-channel list is empty, so fillChannelList adds nothing for it, but
        // it still takes source position 0.
        SourceData spe = new SourceData();
        spe.setSourceName("热门");
        spe.subChannels = new ArrayList<SubChannel>();

        sourceData.add(spe);
    }
    /**
     * Returns ids in the given order, so an id's index is its rank; null or empty input gives an
     * empty list.
     */
    private List<String> getOftenChannelIDs(List<SubChannel> subchannels) {
        List<String> oftenIds = new ArrayList<String>();
        if (null != subchannels && subchannels.size() > 0) {
            for (SubChannel oftenChannel : subchannels) {
                oftenIds.add(oftenChannel.channel_id);
            }
        }
        Logger.d(TAG, "oftenIDs is " + oftenIds);
        return oftenIds;

    }
    /**
     * Flattens every source's sub-channels into one list. When there is an often-watched list,
     * channels in the ALL block are reordered. Example: often ids [c7, c2], and c5 sits at index 3
     * of the ALL block. c5 is not an often id, so its position becomes 3 + 2 = 5 and it stays in
     * list order. c2 gets position 1 and goes to oftenChannels. After sorting, c7 and c2 are
     * placed at the very front of the whole list.
     */
    private void fillChannelList(List<SourceData> sourceData, long timestamp) {
        mSubChannelData.clear();
        List<SubChannel> subChannelList = new ArrayList<SubChannel>();
        List<SubChannel> oftenChannels = new ArrayList<SubChannel>();

        List<String> oftenIDs = getOftenChannelIDs(OftenseeDataManager.instance().getOftenseeList());
        boolean isNeedSort = (null != oftenIDs && oftenIDs.size() > 0);

        for (SourceData sd : sourceData) {
            if (null != sd.subChannels) {
                // indexOf matches by equals and returns the first hit; because the hot entry is
                // first, category sources start at position 1.
                int sourcePostion = sourceData.indexOf(sd);
                for (SubChannel subChannel : sd.subChannels) {
                    subChannel.blockPosition = SubChannel.ChannelBlockPosition.descOf(sd.source_name);
                    subChannel.position = sd.subChannels.indexOf(subChannel);
                    subChannel.sourcePosition = sourcePostion;

                    // Only channels in the ALL block are reordered, and only when there is at
                    // least one often-watched id.
                    if (SubChannel.ChannelBlockPosition.ALL == SubChannel.ChannelBlockPosition.descOf(sd.source_name) && isNeedSort) {
                        int oftenPos = oftenIDs.indexOf(subChannel.channel_id);

                        if (oftenPos < 0) {
                            //when not found , then list by received list
                            subChannel.position += oftenIDs.size();
                            subChannelList.add(subChannel);
                        } else {
                            //update often see position
                            subChannel.position = oftenPos;
                            oftenChannels.add(subChannel);
                            Logger.d(TAG, subChannel.channel_id + subChannel.channel_name + " is an often channel @pos is " + oftenPos);
                        }

                    } else {
                        subChannelList.add(subChannel);
                    }

                }
            }
        }

        if (isNeedSort) {
            Logger.d(TAG, "before add often subChannels.size() is " + subChannelList.size());
            // Sorting by position gives the order of the often-watched id list, since each
            // position was set to its rank.
            Collections.sort(oftenChannels, new Comparator<SubChannel>() {
                @Override
                public int compare(SubChannel o1, SubChannel o2) {
                    int state = 0;
                    try {
                        Integer aP = o1.position;
                        Integer bP = o2.position;
                        state = aP.compareTo(bP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return state;
                }
            });

            // Logging only; it does not change the list.
            for (int pos = 0; pos < oftenChannels.size(); pos++) {
                SubChannel subChannel = oftenChannels.get(pos);
                Logger.d(TAG, "oftenChannels @ pos=" + pos + " is " + subChannel.channel_id + subChannel.channel_name);
            }


            // The often-watched channels go before every other channel, including those from other
            // blocks.
            subChannelList.addAll(0, oftenChannels);
            Logger.d(TAG, "after add often subChannels.size() is " + subChannelList.size());
        }

        mSubChannelData.addAll(subChannelList);
        // Saved together with the server time that fillSource passes in.
        ChannelPreference.putSubChannels(subChannelList, timestamp);
    }

    /**
     * 获取轮播频道的节目列表，缓存未过期时直接返回缓存
     */
    public void updateVideos(final String channel_id, final RotateAndLiveService.RotateVideosListener listener) {
        // On a cache hit the listener is called at once with the cached list, whose current entry
        // getCurrVideos has already moved forward.
        RotateVideos videos = getCurrVideos(channel_id);
        if (videos != null) {
            listener.onSuccess(videos);
        } else {
            mRotateAndLiveService.getRotateVideosTask(channel_id, new RotateAndLiveService.RotateVideosListener() {
                @Override
                public void onSuccess(RotateVideos rotateVideos) {
                    // While flag is off the response is dropped and the listener is not called at
                    // all.
                    if (flag) {
                        // The server time from this response becomes the reference time for later
                        // live-program requests.
                        cur_time = rotateVideos.cur_time;
                        mChannelVideoMap.put(channel_id, rotateVideos);
                        mVideosRequestTime.put(channel_id, System.currentTimeMillis());
                        if (listener != null) {
                            listener.onSuccess(rotateVideos);

                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            });
        }
    }
    public void updateLiveVideos(final String channel, final RotateAndLiveService.RotateVideosListener listener) {
        RotateVideos videos = getCurrVideos(channel);
        if (videos != null) {
            listener.onSuccess(videos);
        } else {
            // cur_time is in seconds; with no server time yet it falls back to the device clock,
            // and multiplying by 1000 gives the milliseconds Date expects.
            if (cur_time == 0) {
                cur_time = System.currentTimeMillis() / 1000;
            }
            Date date = new Date(cur_time * 1000);
            Logger.e(TAG, "date:" + date.toString() + " cur_time:" + cur_time + " system time:" + System.currentTimeMillis());

            mRotateAndLiveService.getLiveVideosTask(channel, date, new RotateAndLiveService.LiveVideosListener() {
                @Override
                public void onSuccess(LiveEvents liveEvents) {
                    if (flag) {
                        // The result is converted and its current entry computed before it is
                        // cached, so later cache hits start from a computed index.
                        RotateVideos videos = transVideoType(liveEvents);
                        videos.computeCurrent();
                        cur_time = liveEvents.results.cur_time;
                        mChannelVideoMap.put(channel, videos);
                        mVideosRequestTime.put(channel, System.currentTimeMillis());

                        if (listener != null) {
                            listener.onSuccess(videos);

                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    /**
     * Changes the response in place: each LiveVideo is converted by trans and collected into a new
     * results list, channel becomes channel_id, and the same LiveVideos object is returned as
     * RotateVideos.
     */
    private RotateVideos transVideoType(LiveEvents liveEvents) {
        LiveVideos videos = liveEvents.results;
        videos.results = new ArrayList<RotateVideo>();
        for (LiveVideo event : videos.events) {
            event.trans();
            videos.results.add(event);
        }
        videos.channel_id = videos.channel;
        Logger.d("qiuzhiyuan", "liveVideos currIndex:" + videos.currentIndex);
        return videos;
    }

    /**
     * 获取热门频道数据
     */
    public void updateHotChannel(final RotateAndLiveService.HotChannelsListener listener) {
        // Hot channels are not cached here; each call makes a new request.
        mRotateAndLiveService.getHotChannelsTask(new RotateAndLiveService.HotChannelsListener() {
            @Override
            public void onSuccess(HotChannels hotChannels) {
                fillYoukuHotChannel(hotChannels);
                if (listener != null) {
                    listener.onSuccess(hotChannels);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });

    }

    /**
     * Marks every hot channel as ROTATE and replaces any previous hot data with a single unnamed
     * page.
     */
    private void fillYoukuHotChannel(HotChannels hotChannels) {
        for (SubChannel cc : hotChannels.results) {
            cc.type = SignalSourceType.ROTATE;
        }
        HotPageData hotData = new HotPageData();
        hotData.channel_name = "";
        hotData.chanel_video_list = hotChannels.results;
        mHotPageData.clear();
        mHotPageData.add(0, hotData);
    }


    public ArrayList<HotPageData> getHotPageData() {
        return mHotPageData;
    }

    /**
     * Filters each root channel's sub-channel list in place, keeping only those checkSubChannel
     * accepts.
     */
    private void checkRotateChannels(RotateChannels rotateChannels) {
        List<SubChannel> subChannels;
        for (RootChannel rootChannel : rotateChannels.results) {
            subChannels = new ArrayList<SubChannel>();
            for (SubChannel subChannel : rootChannel.subchannels) {
                if (checkSubChannel(subChannel).equals("Success")) {
                    subChannels.add(subChannel);
                    Logger.i("qiuzhiyuan", "check subChannel type:" + subChannel.type);
                }
            }
            rootChannel.subchannels.clear();
            rootChannel.subchannels.addAll(subChannels);
        }
    }

    private void checkLiveEvents(LiveSource data) {

    }

    /**
     * Checks begin time, duration, channel name and title in that order and returns the reason for
     * the first one that fails; for example, duration 0 gives "duration is 0". Only a sub-channel
     * that passes every check gets type ROTATE and "Success".
     */
    private String checkSubChannel(SubChannel subChannel) {
        String ret = "Success";
        if (subChannel.begin_time <= 0) {
            ret = "begin time is " + subChannel.begin_time;
        } else if (subChannel.duration <= 0) {
            ret = "duration is " + subChannel.duration;
        } else if (subChannel.channel_name.equals("")) {
            ret = "channel name is empty";
        } else if (subChannel.title.equals("")) {
            ret = "title is empty";
        } else {
            subChannel.type = SignalSourceType.ROTATE;
            Logger.i("qiuzhiyuan", "SignalSourceType rotate");
        }

        return ret;

    }

    public void updateSourceData(final SourceRequestListener listener) {

        // When both lists already hold data, success is reported without a request.
        if (mSourceData.size() > 0 && mSubChannelData.size() > 0) {
            listener.onSuccess();
            return;
        }
        mRotateAndLiveService.getRotateChannelsTask(new RotateAndLiveService.RotateChannelsListener() {
            @Override
            public void onSuccess(RotateChannels rotateChannels) {
                mRotateChannels = rotateChannels;
                 fillSource(mRotateChannels, listener);
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed("getRotateChannels failed");
                }
            }
        });
    }


    /**
     * Steps in order: take the server time, clear the sources, filter the channels, add the hot
     * entry, add the categories, then flatten and save. Nothing happens, and the listener is not
     * called, when the response is null.
     */
    private synchronized void fillSource(RotateChannels rotateChannels, final SourceRequestListener listener) {
        //初始化数据
        if (null != rotateChannels) {
            cur_time = rotateChannels.cur_time;
            mSourceData.clear();

            checkRotateChannels(rotateChannels);
            //添加热门
            fillHeadSource(mSourceData);
            //添加点播和直播
            fillAllSource(mSourceData, rotateChannels);
            //频道列表
            fillChannelList(mSourceData, cur_time);
            listener.onSuccess();
        }
    }

    /**
     * 添加点播和直播
     */
    private void fillAllSource(List<SourceData> sourceData,
                               RotateChannels rotateChannels) {
        SourceData sd;

        for (RootChannel data : rotateChannels.results) {

            sd = new SourceData();
            sd.setSourceName(data.category);
            // The source shares the root channel's sub-channel list itself, so fillChannelList's
            // position changes are made on those same objects.
            sd.subChannels = data.subchannels;
            sourceData.add(sd);
        }
    }

    public void setLiveRecommendations(LiveRecommendations liveRecommendations) {
        mLiveRecommendations = liveRecommendations;
    }

    public LiveRecommendations getLiveRecommendations() {
        return mLiveRecommendations;
    }

    public interface SourceRequestListener {
        void onSuccess();

        void onFailed(String message);

    }

    /**
     * Returns null when nothing is cached or when the cached list is more than an hour old, and
     * the update methods then fetch again. Example: a list fetched 90,000 ms ago is under
     * 3,600,000, so it is returned after computeCurrent(90); one fetched two hours ago (7,200,000
     * ms) gives null. An expired entry stays in the map until a new fetch overwrites it.
     */
    public RotateVideos getCurrVideos(String channel_id) {
        RotateVideos videos = mChannelVideoMap.get(channel_id);
        if (videos == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        Long requestTime = mVideosRequestTime.get(channel_id);
        if (requestTime == null) {
            requestTime = 0L;
        }
        int dTime = (int) (time - requestTime);
        if (dTime > VIDEO_REQUEST_DERATON) {
            videos = null;
        } else {
            Logger.d(TAG, "time out check channel:" + channel_id + " dtime:" + dTime);
            videos.computeCurrent(dTime / 1000);
        }
        return videos;
    }

}
