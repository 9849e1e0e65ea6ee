/*
 * Builds and sends custom analytics hits through the UT tracker for home-page channel exposure,
 * search-result selection and home block clicks. Each sender creates a custom hit builder with a
 * fixed event name and page, adds its own properties, then adds the common ones: the user id only
 * when isLogined is set, the device GUID and the client version name. It then sends the hit on the
 * default tracker. The home block click overloads that take a position reshape their arguments and
 * hand off to sendBlockClickEvent.
 */
package com.youku.tv.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.settings.util.Utils;
import com.youku.vo.SearchResult4Show;

/**
 * UT统计
 */
public class UTAnalyticsUtils {
    public static final String TAG = UTAnalyticsUtils.class.getSimpleName();
    /* 首页频道展现 */
    public static void sendHomePageCustomEvent(String channel_name) {
        Logger.d(TAG, "sendHomePageCustomEvent---> " + channel_name);
        // Event name and page are fixed for this method; only channel_name changes between calls.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("channel_expose");
        builder.setEventPage("Home");
        builder.setProperty("channel_name", channel_name);
        // yk_id is added only for logged-in users, so hits from guests carry no user id property
        // at all.
        if (YoukuTVBaseApplication.isLogined)
            builder.setProperty("yk_id", YoukuTVBaseApplication.UID);

        builder.setProperty("cibn_id", URLContainer.GUID);
        builder.setProperty("client_version", YoukuTVBaseApplication.versionName);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /* 搜索结果 */
    public static void sendSearchPageCustomEvent(SearchResult4Show.Show item) {
        // item must be non-null, since its fields are read directly below.
        Logger.d(TAG, "sendSearchPageCustomEvent---> " + item);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("seach_event");
        builder.setEventPage("SearchResult");
        // Maps the show's category, name and id onto category_name, album_name and album_id.
        builder.setProperty("category_name",item.showcategory);
        builder.setProperty("album_name",item.showname);
        builder.setProperty("album_id",item.showid);
        if (YoukuTVBaseApplication.isLogined)
            builder.setProperty("yk_id", YoukuTVBaseApplication.UID);

        builder.setProperty("cibn_id", URLContainer.GUID);
        builder.setProperty("client_version", YoukuTVBaseApplication.versionName);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Splits vvFrom through Utils into a position and a channel name, and sends that parsed name
     * as channel_name.
     */
    public static void sendHomeBlockClickEvent(String channel, String channelName, String bannerName, String vvFrom) {
        String position = Utils.getHomeVVFromPosition(vvFrom);
        String channelVVFrom = Utils.getHomeVVFromChannelName(vvFrom);
        sendBlockClickEvent(channel, channelVVFrom, bannerName, position);
    }

    public static void sendHomeBlockClickEvent(String channel, String channelName, String bannerName, int position) {
        // Sends the int position as its decimal string; for example, 3 becomes "3" in the p
        // property.
        sendBlockClickEvent(channel, channelName, bannerName, String.valueOf(position));
    }

    /* banner操作 */
    public static void sendHomeBlockClickEvent(String channelName, String bannerName) {
        Logger.d(TAG, "sendHomeBlockClickEvent--->channelName: " + channelName);
        Logger.d(TAG, "sendHomeBlockClickEvent--->bannerName: " + bannerName);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("click_home");
        builder.setEventPage("Home");
        builder.setProperty("channel_name", channelName);
        builder.setProperty("banner_name", bannerName);
        if (YoukuTVBaseApplication.isLogined)
            builder.setProperty("yk_id", YoukuTVBaseApplication.UID);

        builder.setProperty("cibn_id", URLContainer.GUID);
        builder.setProperty("client_version", YoukuTVBaseApplication.versionName);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /*
    *channel:频道id
    * channel_name:频道名称
    * banner_name:block名称
    * */
    public static void sendBlockClickEvent(String channel, String channelName, String bannerName, String position) {
        Logger.d(TAG, "sendBlockClickEvent--->channel: " + channel);
        Logger.d(TAG, "sendBlockClickEvent--->channelName: " + channelName);
        Logger.d(TAG, "sendBlockClickEvent--->bannerName: " + bannerName);
        Logger.d(TAG, "sendBlockClickEvent--->position: " + position);
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("click_home");
        builder.setEventPage("Home");
        builder.setProperty("channel", channel);
        builder.setProperty("channel_name", channelName);
        builder.setProperty("banner_name", bannerName);
        builder.setProperty("p", position);

        if (YoukuTVBaseApplication.isLogined)
            builder.setProperty("yk_id", YoukuTVBaseApplication.UID);

        builder.setProperty("cibn_id", URLContainer.GUID);
        builder.setProperty("client_version", YoukuTVBaseApplication.versionName);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
