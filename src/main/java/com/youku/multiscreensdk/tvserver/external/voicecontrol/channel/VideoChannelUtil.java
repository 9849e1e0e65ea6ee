package com.youku.multiscreensdk.tvserver.external.voicecontrol.channel;

import com.youku.multiscreensdk.common.utils.log.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV app's channels, set from the JSON the home screen hands over
 * ({"channles":[{"cid":..,"mtype":..,"cname":..}]}), looked up by spoken name.
 */
public class VideoChannelUtil {

    private static final String TAG = "VideoChannelUtil";
    private static List<VideoChannel> channels = new ArrayList<VideoChannel>();

    public static void initVideoChannels(String channelsJson) {
        List<VideoChannel> list = new ArrayList<VideoChannel>();
        try {
            JSONArray array = new JSONObject(channelsJson).getJSONArray("channles");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new VideoChannel(o.optString("cid"), o.optString("cname"), o.optString("mtype")));
            }
        } catch (Exception e) {
            LogManager.d(TAG, "initVideoChannels " + e);
        }
        channels = list;
    }

    /**
     * The channel whose name equals the given one, or null.
     */
    public static VideoChannel parseNameToVideoChannel(String name) {
        for (VideoChannel channel : channels) {
            if (channel.getCname() != null && channel.getCname().equals(name)) {
                return channel;
            }
        }
        return null;
    }
}
