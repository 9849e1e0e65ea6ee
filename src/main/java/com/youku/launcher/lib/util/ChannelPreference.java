package com.youku.launcher.lib.util;

import com.alibaba.fastjson.JSON;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.data.SubChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotate/live channel state: the channel being watched (kept in the preferences, so the
 * player starts on it next time), the flat channel list of the channel page, and the vv_from and
 * category the player was opened with.
 */
public class ChannelPreference {

    private static final String KEY_SUB_CHANNEL = "rotate_current_sub_channel";
    private static final String DEFAULT_CHANNEL_ID = "001";

    private static SubChannel mSubChannel;
    private static List<SubChannel> mSubChannels = new ArrayList<SubChannel>();
    private static long mTimestamp;
    private static long mPutTime;
    private static String mVvFrom;
    private static String mCategory;

    public static void putSubChannel(SubChannel subChannel) {
        mSubChannel = subChannel;
        YoukuTVBaseApplication.putPreferenceString(KEY_SUB_CHANNEL,
                subChannel == null ? "" : JSON.toJSONString(subChannel));
    }

    /**
     * The channel being watched; before any, the default channel "001" of the channel list.
     */
    public static SubChannel getSubChannel() {
        if (mSubChannel == null) {
            String saved = YoukuTVBaseApplication.getPreferenceString(KEY_SUB_CHANNEL);
            if (saved != null && saved.length() > 0) {
                mSubChannel = JSON.parseObject(saved, SubChannel.class);
            }
        }
        return mSubChannel != null ? mSubChannel : getSubChannel(DEFAULT_CHANNEL_ID, SubChannel.ChannelBlockPosition.OTHERS);
    }

    public static String getChannelID() {
        SubChannel subChannel = getSubChannel();
        return subChannel == null ? null : subChannel.channel_id;
    }

    /**
     * The list entry with this id, preferring the one in the given block, brought to the
     * channel list's server time now; null when the list has no such channel.
     */
    public static SubChannel getSubChannel(String channelId, SubChannel.ChannelBlockPosition blockPosition) {
        int index = indexOf(channelId, blockPosition);
        if (index < 0) {
            return null;
        }
        long now = mTimestamp + (System.currentTimeMillis() - mPutTime) / 1000;
        return mSubChannels.get(index).updateProgress((int) now);
    }

    public static SubChannel getSubChannelByPos(int position) {
        if (position < 0 || position >= mSubChannels.size()) {
            return null;
        }
        return mSubChannels.get(position);
    }

    /** The channel after this one in the list, the first after the last. */
    public static SubChannel getNextSubChannel(String channelId, SubChannel.ChannelBlockPosition blockPosition) {
        return getNeighbour(channelId, blockPosition, 1);
    }

    /** The channel before this one in the list, the last before the first. */
    public static SubChannel getPreviousSubChannel(String channelId, SubChannel.ChannelBlockPosition blockPosition) {
        return getNeighbour(channelId, blockPosition, -1);
    }

    public static String getChannelNameByID(String channelId) {
        int index = indexOf(channelId, null);
        return index < 0 ? "" : mSubChannels.get(index).channel_name;
    }

    public static void putSubChannels(List<SubChannel> subChannels, long timestamp) {
        mSubChannels = new ArrayList<SubChannel>(subChannels);
        mTimestamp = timestamp;
        mPutTime = System.currentTimeMillis();
    }

    public static void setVvFrom(String vvFrom) {
        mVvFrom = vvFrom;
    }

    public static String getVvFrom() {
        return mVvFrom;
    }

    public static void setCategory(String category) {
        mCategory = category;
    }

    public static String getCategory() {
        return mCategory;
    }

    private static SubChannel getNeighbour(String channelId, SubChannel.ChannelBlockPosition blockPosition, int step) {
        int size = mSubChannels.size();
        if (size == 0) {
            return null;
        }
        int index = indexOf(channelId, blockPosition);
        if (index < 0) {
            return mSubChannels.get(0);
        }
        return mSubChannels.get((index + step + size) % size);
    }

    private static int indexOf(String channelId, SubChannel.ChannelBlockPosition blockPosition) {
        int found = -1;
        for (int i = 0; i < mSubChannels.size(); i++) {
            SubChannel subChannel = mSubChannels.get(i);
            if (subChannel.channel_id != null && subChannel.channel_id.equals(channelId)) {
                if (blockPosition == null || subChannel.blockPosition == blockPosition) {
                    return i;
                }
                if (found < 0) {
                    found = i;
                }
            }
        }
        return found;
    }
}
