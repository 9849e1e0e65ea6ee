/*
 * Builds request URLs for the app's server API as plain strings. initServer sets every host field
 * from one server address, and the static initialiser runs it with true when the class loads.
 * getStatisticsParameter assembles the shared query string into statistic, which most builders
 * insert right after '?'. It must run before URLs are built, or the literal text "null" goes into
 * them. Builders then append their own parameters. Some pass values through afterEncode and others
 * append them raw, so callers of the raw ones must hand in text that is already URL-safe.
 */
package com.youku.lib.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RequestAdParam;
import com.youku.lib.data.RequestVideoParam;
import com.youku.logger.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's server API. Every builder returns the URL of one request; the hosts are set by
 * initServer from the server setting in assets/app.properties (see AppConfig).
 */
public class URLContainer {
    private static final String TAG = "URLContainer";
    /**
     * Shared query string that getStatisticsParameter writes; it stays null until that first call.
     */
    public static String statistic;

    /**
     * Added to statistic only when non-empty, so they must be set before getStatisticsParameter
     * runs. GUID is also sent raw as did in getVideoAdUrl and as the guest identity for the
     * play-log token.
     */
    public static String GUID = "";
    public static String GDID = "";

    /**
     * One host per service. initServer gives them all the same address, so pointing a single
     * service elsewhere only needs its own assignment there changed.
     */
    private static String COMMON_DOMAIN;
    private static String USER_DOMAIN;
    private static String STORE_DOMAIN;
    private static String SOKU_DOMAIN;
    private static String AD_DOMAIN;
    private static String STATIS_DOMAIN;
    public static String PLAYLOG_DOMAIN;

    static {
        // Runs at class load, so the builders have hosts before any caller switches servers with
        // initServer(false).
        initServer(true);
    }

    /**
     * Calling it again replaces every host at once. URLs built earlier keep the old host because
     * they are finished strings.
     */
    public static void initServer(boolean official) {
        Log.d(TAG, "initServer officialServer=" + official);
        String server = AppConfig.getServer(official);
        COMMON_DOMAIN = server;
        USER_DOMAIN = server;
        STORE_DOMAIN = server;
        SOKU_DOMAIN = server;
        AD_DOMAIN = server;
        // Only the statistics host gets an extra path, so its builders end up under
        // server/openapi-wireless/statis/...
        STATIS_DOMAIN = server + "/openapi-wireless";
        PLAYLOG_DOMAIN = server;
    }

    /**
     * Returns nothing and rebuilds statistic from the current ids and device info. pid always
     * comes first, so the string never starts with '&' and fits right after '?'. For example, pid
     * P, GUID g and version 1.0 with nothing else set give pid=P&guid=g&ver=1.0.
     */
    public static void getStatisticsParameter(String versionName) {
        StringBuilder sb = new StringBuilder();

        sb.append("pid=").append(TVAdapter.Wireless_pid);
        if (!TextUtils.isEmpty(GUID)) {
            sb.append("&guid=").append(GUID);
        }
        if (!TextUtils.isEmpty(GDID)) {
            sb.append("&gdid=").append(GDID);
        }
        if (!TextUtils.isEmpty(versionName)) {
            // The version goes in unencoded, unlike operator and network below, which pass through
            // afterEncode.
            sb.append("&ver=" + versionName);
        }
        if (!TextUtils.isEmpty(DeviceInfo.OPERATOR)) {
            sb.append("&operator=" + afterEncode(DeviceInfo.OPERATOR));
        }
        if (!TextUtils.isEmpty(DeviceInfo.NETWORKTYPE)) {
            sb.append("&network=" + afterEncode(DeviceInfo.NETWORKTYPE));
        }

        statistic = sb.toString();

        Logger.d("statistic", statistic);
    }

    /**
     * Null becomes an empty value rather than "null". Otherwise the one-argument URLEncoder.encode
     * applies form encoding with the platform default charset, so a space becomes '+'.
     */
    protected static String afterEncode(String str) {
        return str == null ? "" : URLEncoder.encode(str);
    }

    // ---- start, update, ads ----------------------------------------------------------------

    /**
     * 获取初始化接口[升级、预安装等等]
     */
    public static String getInitURL() {
        // Brand, board type and OS version are encoded; WT and HT are appended as they are. MAC
        // and activation time are added only when set.
        StringBuilder url = new StringBuilder(COMMON_DOMAIN + "/tv/initial?" + statistic + "&brand=" + afterEncode(DeviceInfo.BRAND)
                + "&btype=" + afterEncode(DeviceInfo.BTYPE) + "&os=Android&os_ver=" + afterEncode(Build.VERSION.RELEASE)
                + "&wt=" + DeviceInfo.WT + "&ht=" + DeviceInfo.HT);
        if (!TextUtils.isEmpty(DeviceInfo.MAC)) {
            url.append("&mac=" + afterEncode(DeviceInfo.MAC));
        }
        if (!TextUtils.isEmpty(DeviceInfo.ACTIVE_TIME)) {
            url.append("&time=" + afterEncode(DeviceInfo.ACTIVE_TIME));
        }
        return url.toString();
    }

    public static String getInitURL(Context context, boolean isLauncher) {
        // Builds on the device URL above, so package and type always come last; isLauncher false
        // sends type=App.
        return getInitURL() + "&package=" + afterEncode(context.getPackageName()) + "&type=" + (isLauncher ? "Launcher" : "App");
    }

    /**
     * 获取升级信息
     * @param curVersion 当前版本
     * @param type 检查方式, 如 "manual"
     */
    public static String getUpradeInfo(String curVersion, String type) {
        // curVersion is encoded but type is appended raw.
        return COMMON_DOMAIN + "/tv/update/info?" + statistic + "&cur_ver=" + afterEncode(curVersion) + "&type=" + type;
    }

    public static String getCheckGuidUrl() {
        return COMMON_DOMAIN + "/tv/guid/check?" + statistic;
    }

    public static String getLogUploadUrl() {
        return COMMON_DOMAIN + "/tv/log/upload?" + statistic;
    }

    public static String getStatVVBegin(String param) {
        // param follows statistic directly, so it must begin with '&'. Begin and end share one
        // endpoint and differ only in what param holds.
        return STATIS_DOMAIN + "/statis/vv?" + statistic + param;
    }

    public static String getStatVVEnd(String param) {
        return STATIS_DOMAIN + "/statis/vv?" + statistic + param;
    }

    /**
     * 开机广告
     */
    public static String getADinfo(String mac, String os, String uuid) {
        // All three caller values pass through afterEncode, so nulls become empty values.
        return AD_DOMAIN + "/adv/startpage?" + statistic + "&mac=" + afterEncode(mac) + "&os=" + afterEncode(os) + "&uuid=" + afterEncode(uuid);
    }

    public static String getAdSdkconfigUrl() {
        return AD_DOMAIN + "/adv/sdkconfig?" + statistic;
    }

    /**
     * 播放器暂停等广告
     */
    public static String getAdUrl(String vid, int showType, int site, int position, int fullscreen, String ver, String os, String uuid) {
        // vid and ver go in raw while os and uuid are encoded; fullscreen is sent as the caller's
        // int.
        return AD_DOMAIN + "/adv?" + statistic + "&vid=" + vid + "&p=" + showType + "&site=" + site + "&position=" + position
                + "&fu=" + fullscreen + "&version=" + ver + "&os=" + afterEncode(os) + "&uuid=" + afterEncode(uuid);
    }

    /**
     * 播放地址和贴片广告
     */
    public static String getVideoAdUrl(RequestVideoParam video, RequestAdParam ad, String ips) {
        StringBuilder url = new StringBuilder(COMMON_DOMAIN + "/tv/play?" + statistic);
        url.append("&id=").append(video.getVid());
        url.append("&format=").append(video.getFormat());
        // A null or empty language code is sent as "default".
        url.append("&language=").append(TextUtils.isEmpty(video.getLanguageCode()) ? "default" : video.getLanguageCode());
        // The password parameter appears only when one is set, and it is encoded.
        if (!TextUtils.isEmpty(video.getPassword())) {
            url.append("&password=").append(afterEncode(video.getPassword()));
        }
        url.append("&serial=").append(video.getSerial());
        url.append("&streamcoding=").append(video.getStreamcoding());
        // GUID is sent raw as did, and before getStatisticsParameter has run it may also appear
        // inside statistic as guid.
        url.append("&did=").append(GUID);
        url.append("&site=").append(ad.getSite());
        url.append("&position=").append(ad.getPosition());
        // Booleans are sent as 1 or 0, here and for cl below.
        url.append("&is_fullscreen=").append(ad.isFullscreen() ? 1 : 0);
        url.append("&dq=").append(ad.getDq());
        url.append("&player_type=").append(ad.getPlayerType());
        url.append("&device_type=").append(ad.getDeviceType());
        url.append("&aw=").append(ad.getAw());
        url.append("&rst=").append(ad.getRst());
        url.append("&version=").append(ad.getVersion());
        url.append("&os=").append(afterEncode(ad.getOs()));
        url.append("&uuid=").append(afterEncode(ad.getUuid()));
        url.append("&cl=").append(ad.isChangingLan() ? 1 : 0);
        // ips is appended raw as the last parameter.
        url.append("&ips=").append(ips);
        return url.toString();
    }

    public static String getLiveInfo(String liveId) {
        return COMMON_DOMAIN + "/tv/live/info?" + statistic + "&live_id=" + liveId;
    }

    public static String getHistoryWithShowId(String showid) {
        return USER_DOMAIN + "/tv/user/history/show?" + statistic + "&showid=" + showid;
    }

    /**
     * 开机推荐
     */
    public static String getRecommendURL(String das_pid, String das_code) {
        return COMMON_DOMAIN + "/tv/recommend/start?" + statistic + "&das_pid=" + das_pid + "&das_code=" + das_code;
    }

    // ---- home ------------------------------------------------------------------------------

    public static String getHomeNaviChannelTitle() {
        return COMMON_DOMAIN + "/tv/home/navi?" + statistic;
    }

    public static String getHomeTop() {
        return COMMON_DOMAIN + "/tv/home/top?" + statistic;
    }

    public static String getHomeRecommend() {
        return COMMON_DOMAIN + "/tv/home/recommend?" + statistic;
    }

    public static String getHomeSpecificChannelURL() {
        return COMMON_DOMAIN + "/tv/home/channels?" + statistic;
    }

    /**
     * 猜你喜欢
     * @param count 条数
     */
    public static String getHomeBigData(String das_pid, String das_code, int count, String uid) {
        // A null uid becomes an empty value instead of the text "null"; count is sent as pl.
        return COMMON_DOMAIN + "/tv/home/bigdata?" + statistic + "&das_pid=" + das_pid + "&das_code=" + das_code + "&pl=" + count
                + "&uid=" + (uid == null ? "" : uid);
    }

    public static String getHomeAppRecommend(int count) {
        return STORE_DOMAIN + "/tv/app/recommend?" + statistic + "&pl=" + count;
    }

    public static String getRecommendThirdAppUrl() {
        return STORE_DOMAIN + "/tv/app/third?" + statistic;
    }

    public static String getHomeUserInfo(String uid) {
        // Differs from the next builder only in history=1 versus history=0.
        return USER_DOMAIN + "/tv/user/info?" + statistic + "&uid=" + uid + "&history=1";
    }

    public static String getHomeUserInfoWithoutHistory(String uid) {
        return USER_DOMAIN + "/tv/user/info?" + statistic + "&uid=" + uid + "&history=0";
    }

    public static String getHomeUserPassportInfo(String uid) {
        return USER_DOMAIN + "/tv/user/passport?" + statistic + "&uid=" + uid;
    }

    /**
     * 获取该地区的天气信息
     */
    public static String getWeatherUrl(String province, String city, String district, String area_id) {
        return USER_DOMAIN + "/tv/weather/status?" + statistic + "&province=" + afterEncode(province) + "&city=" + afterEncode(city)
                + "&district=" + afterEncode(district) + "&areaid=" + area_id;
    }

    public static String getAreaInfosUrl() {
        return USER_DOMAIN + "/tv/weather/areas?" + statistic;
    }

    // ---- user ------------------------------------------------------------------------------

    /**
     * 登录: 用户名密码, 或第三方/扫码登录
     */
    public static String getLoginUrl(String username, String pwd, String third, String cookie, boolean newQRCode) {
        String url;
        // With no third value this is a password login with encoded name and password. Any third
        // value switches to the other form, where newQRCode picks qr=2 and otherwise qr=1.
        if (TextUtils.isEmpty(third)) {
            url = USER_DOMAIN + "/tv/user/login?" + statistic + "&name=" + afterEncode(username) + "&password=" + afterEncode(pwd);
        } else {
            url = USER_DOMAIN + "/tv/user/login?" + statistic + "&third=" + afterEncode(third) + "&qr=" + (newQRCode ? 2 : 1);
        }
        // The cookie is added in both forms whenever it is set.
        if (!TextUtils.isEmpty(cookie)) {
            url += "&cookie=" + afterEncode(cookie);
        }
        return url;
    }

    /**
     * 扫码登录的 WebSocket 地址
     */
    public static String getLoginTokenUrl() {
        return USER_DOMAIN.replaceFirst("^http", "ws") + "/tv/user/login/token?" + statistic;
    }

    /**
     * 支付结果的 WebSocket 地址
     */
    public static String getPayResultUrl() {
        return USER_DOMAIN.replaceFirst("^http", "ws") + "/tv/pay/result?" + statistic;
    }

    public static String getPlayLogTokenUrl() {
        String url;
        // Uses no statistic string. Logged-in users are identified by UID and everyone else by
        // GUID; both values are appended raw.
        if (YoukuTVBaseApplication.isLogined) {
            url = PLAYLOG_DOMAIN + "/token/get.json?identity_type=user&identity_num=" + YoukuTVBaseApplication.UID;
        } else {
            url = PLAYLOG_DOMAIN + "/token/get.json?identity_type=guid&identity_num=" + GUID;
        }
        Logger.d(TAG, "getPlayLogTokenUrl url=" + url);
        return url;
    }

    /**
     * 获得用户上传列表
     */
    public static String getUserUploadUrl(int page) {
        // Fixed page size of 100 and no uid, unlike the three-argument form below.
        return USER_DOMAIN + "/tv/user/item/list?" + statistic + "&pz=" + 100 + "&pg=" + page;
    }

    public static String getUserUploadUrl(String uid, int page, int pz) {
        return USER_DOMAIN + "/tv/user/item/list?" + statistic + "&uid=" + uid + "&pz=" + pz + "&pg=" + page;
    }

    /**
     * 订阅更新
     */
    public static String getSuscript(int pg, int pz) {
        return USER_DOMAIN + "/tv/user/sub/list?" + statistic + "&pg=" + pg + "&pz=" + pz;
    }

    public static String getPrivateChannelInfoUrl(String uid) {
        return USER_DOMAIN + "/tv/user/channel?" + statistic + "&uid=" + uid;
    }

    /**
     * 订阅/取消订阅自频道, POST
     */
    public static String getSubscriptPrivateChannelUrl(boolean subscript, String uid) {
        // true picks the add path and false the delete path; both send the same friend_uid.
        return USER_DOMAIN + (subscript ? "/tv/user/sub/add?" : "/tv/user/sub/del?") + statistic + "&friend_uid=" + uid;
    }

    /**
     * 收藏列表
     */
    public static String getUserFavorites(int pg, int pz) {
        return USER_DOMAIN + "/tv/user/fav/list?" + statistic + "&pg=" + pg + "&pz=" + pz;
    }

    /**
     * 添加收藏, POST; vids 以逗号分隔
     */
    public static String addUserFavorites(String vids) {
        // vids is appended raw, so its separating commas arrive unencoded.
        return USER_DOMAIN + "/tv/user/fav/add?" + statistic + "&vids=" + vids;
    }

    /**
     * 删除收藏, POST
     */
    public static String getDeleteUserFavoriteUrl(String vid) {
        return USER_DOMAIN + "/tv/user/fav/del?" + statistic + "&vid=" + vid;
    }

    /**
     * 追剧列表
     */
    public static String getUserConcerns(int pg, int pz) {
        return USER_DOMAIN + "/tv/user/concern/list?" + statistic + "&pg=" + pg + "&pz=" + pz;
    }

    /**
     * 添加追剧, POST; showids 以逗号分隔
     */
    public static String getAddUserConcerns(String showids) {
        return USER_DOMAIN + "/tv/user/concern/add?" + statistic + "&showids=" + showids;
    }

    /**
     * 取消追剧, POST
     */
    public static String getDelUserConcerns(String showid, String pk_odshow) {
        return USER_DOMAIN + "/tv/user/concern/del?" + statistic + "&showid=" + showid + "&pk_odshow=" + pk_odshow;
    }

    public static String getMultiScreenQRCodeUrl() {
        return COMMON_DOMAIN + "/tv/multiscreen/qrcode?" + statistic;
    }

    /**
     * 云播放历史记录
     */
    public static String getPlayHistoryInCloud() {
        return USER_DOMAIN + "/tv/user/record/list?" + statistic;
    }

    public static String getPlayHistoryInCloud(int pg, int pz) {
        // Paging is appended after the base list URL, which already ends with statistic.
        return getPlayHistoryInCloud() + "&pg=" + pg + "&pz=" + pz;
    }

    /**
     * 播放历史记录的添加到云端
     */
    public static String addPlayHistroyToCloud(PlayHistory ph) {
        // Wraps the single entry in a list to reuse the batch serialiser. The whole JSON array is
        // then encoded into the data parameter of the batch endpoint.
        List<PlayHistory> phs = new ArrayList<PlayHistory>();
        phs.add(ph);
        return addPlayHistroyToCloudBatch() + "&data=" + afterEncode(getPlayHistroyToCloudBatchDataString(phs));
    }

    public static String getPlayHistroyToCloudBatchDataString(List<PlayHistory> playHistorys) {
        String result = "";
        // A null list yields an empty string and an empty list yields "[]".
        if (playHistorys != null) {
            JSONArray jsonArray = new JSONArray(playHistorys.size());
            for (PlayHistory ph : playHistorys) {
                // Each entry becomes one object with fixed keys holding the getter values as
                // returned.
                JSONObject obj = new JSONObject();
                obj.put("videoid", ph.getVideoid());
                obj.put("showid", ph.getShowid());
                obj.put("title", ph.getTitle());
                obj.put("showname", ph.getShowname());
                obj.put("img", ph.getImg());
                obj.put("cats", ph.getCats());
                obj.put("point", ph.getPoint());
                obj.put("duration", ph.getDuration());
                obj.put("stage", ph.getStage());
                obj.put("show_videostage", ph.getShow_videostage());
                obj.put("lastupdate", ph.getLastupdate());
                jsonArray.add(obj);
            }
            result = jsonArray.toJSONString();
        }
        return result;
    }

    public static String addPlayHistroyToCloudBatch() {
        return USER_DOMAIN + "/tv/user/record/add?" + statistic;
    }

    /**
     * 清空已登录情况下的历史记录
     */
    public static String clearPlayHistory() {
        return USER_DOMAIN + "/tv/user/record/empty?" + statistic;
    }

    // ---- channels --------------------------------------------------------------------------

    public static String getYoukuChannelList() {
        return COMMON_DOMAIN + "/tv/channels?" + statistic;
    }

    public static String getYoukuChannelVideos(String channelId) {
        return COMMON_DOMAIN + "/tv/channel/videos?" + statistic + "&id=" + channelId;
    }

    /**
     * 频道的子频道
     */
    public static String getYokuSubChannel(String cid, String channelId) {
        return COMMON_DOMAIN + "/tv/channel/sub?" + statistic + "&cid=" + cid + "&channel_id=" + channelId;
    }

    public static String getYokuSubChannelContent(String cid, String subChannelId) {
        return COMMON_DOMAIN + "/tv/channel/sub/content?" + statistic + "&cid=" + cid + "&sub_channel_id=" + subChannelId;
    }

    public static String getYokuSubChannelContent25(String channelId) {
        return COMMON_DOMAIN + "/tv/channel/ugc/sub?" + statistic + "&channel_id=" + channelId;
    }

    /**
     * 筛选条件, type 为 "show" 或 "video"
     */
    public static String getFilters(int cid, String type) {
        return COMMON_DOMAIN + "/tv/channel/filters?" + statistic + "&cid=" + cid + "&type=" + type;
    }

    public static String getAllVideosFilters(int cid, String type) {
        return COMMON_DOMAIN + "/tv/channel/filters?" + statistic + "&cid=" + cid + "&type=" + type + "&all=1";
    }

    /**
     * 频道节目列表
     * @param filter convertFilter2StrForChannel 的结果
     */
    public static String getItemList(String channelId, int pz, int pg, String ob, String filter, String subChannelId) {
        // ob, filter and sub_channel_id are optional and added only when non-empty. filter is
        // appended as is, so it must arrive already encoded.
        StringBuilder url = new StringBuilder(COMMON_DOMAIN + "/tv/channel/items?" + statistic);
        url.append("&channel_id=").append(channelId);
        url.append("&pz=").append(pz).append("&pg=").append(pg);
        if (!TextUtils.isEmpty(ob)) {
            url.append("&ob=").append(ob);
        }
        if (!TextUtils.isEmpty(filter)) {
            url.append("&filter=").append(filter);
        }
        if (!TextUtils.isEmpty(subChannelId)) {
            url.append("&sub_channel_id=").append(subChannelId);
        }
        return url.toString();
    }

    /**
     * {cat - {title - value}} 转成 "cat:value|cat:value", 已编码
     */
    public static String convertFilter2StrForChannel(Map<String, Map<String, String>> filter) {
        // Inner titles are dropped: each inner value yields one key:value pair, and pairs are
        // joined with '|'. The whole string is encoded once at the end, so ':' and '|' are escaped
        // too. For example, {c:{t:a,u:b}} gives c:a|c:b and then c%3Aa%7Cc%3Ab. Order follows the
        // maps' own iteration; an empty map gives an empty string and a null map throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> e : filter.entrySet()) {
            for (String value : e.getValue().values()) {
                // The separator goes before every pair but the first, so the result never starts
                // or ends with '|'.
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(e.getKey()).append(':').append(value);
            }
        }
        return afterEncode(sb.toString());
    }

    public static String convertFilter2StrForMembers(Map<String, Map<String, String>> filter) {
        // Member filters use exactly the channel format.
        return convertFilter2StrForChannel(filter);
    }

    /**
     * UGC 频道视频
     */
    public static String getAllUGCURL(String type, String channelId, String order, String filter, int pg, int pz, String format, Context context) {
        // order is sent as ob and is optional like filter; paging and format are always appended.
        StringBuilder url = new StringBuilder(COMMON_DOMAIN + "/tv/channel/ugc?" + statistic);
        url.append("&type=").append(type);
        url.append("&channel_id=").append(channelId);
        if (!TextUtils.isEmpty(order)) {
            url.append("&ob=").append(order);
        }
        if (!TextUtils.isEmpty(filter)) {
            url.append("&filter=").append(filter);
        }
        url.append("&pg=").append(pg).append("&pz=").append(pz);
        url.append("&format=").append(format);
        return url.toString();
    }

    /**
     * UGC 子频道推荐 (模块和视频)
     */
    public static String getRecommendUgcVideosUrl(String subChannelId) {
        return COMMON_DOMAIN + "/tv/channel/ugc/recommend?" + statistic + "&sub_channel_id=" + subChannelId;
    }

    public static String getTopMenu(String topID) {
        return COMMON_DOMAIN + "/tv/top/menu?" + statistic + "&top_id=" + topID;
    }

    public static String getTopShows(String topID, String subChannelId, int pz) {
        return COMMON_DOMAIN + "/tv/top/shows?" + statistic + "&top_id=" + topID + "&sub_channel_id=" + subChannelId + "&pz=" + pz;
    }

    public static String getMemberVideoCats() {
        return COMMON_DOMAIN + "/tv/member/cats?" + statistic;
    }

    public static String getMemberVideos(String subChannelId, int pg, int pz, String filter) {
        String url = COMMON_DOMAIN + "/tv/member/videos?" + statistic + "&sub_channel_id=" + subChannelId + "&pg=" + pg + "&pz=" + pz;
        // filter is optional and appended unencoded.
        if (!TextUtils.isEmpty(filter)) {
            url += "&filter=" + filter;
        }
        return url;
    }

    public static String getMemberFilters() {
        return COMMON_DOMAIN + "/tv/member/filters?" + statistic;
    }

    public static String getMemberBoughtVideos(String uid, int pz) {
        return USER_DOMAIN + "/tv/member/bought?" + statistic + "&uid=" + uid + "&pz=" + pz;
    }

    public static String getMemberRecommVideos(String uid, int pz) {
        return COMMON_DOMAIN + "/tv/member/recommend?" + statistic + "&uid=" + uid + "&pz=" + pz;
    }

    public static String getSubjectURL(String sid) {
        return COMMON_DOMAIN + "/tv/subject?" + statistic + "&sid=" + sid;
    }

    public static String getSepcialSubjectURL(String sid) {
        return COMMON_DOMAIN + "/tv/subject/special?" + statistic + "&sid=" + sid;
    }

    public static String getSerialChannelsUrl(String cid, String mtype) {
        return COMMON_DOMAIN + "/tv/serial/channels?" + statistic + "&cid=" + cid + "&mtype=" + mtype;
    }

    public static String getSerialVideosUrl(String cid, String vid, int pz) {
        return COMMON_DOMAIN + "/tv/serial/videos?" + statistic + "&cid=" + cid + "&vid=" + vid + "&pz=" + pz;
    }

    // ---- detail ----------------------------------------------------------------------------

    public static String getDetailInfoById(String showId, String format) {
        return COMMON_DOMAIN + "/tv/show/detail?" + statistic + "&id=" + showId + "&format=" + format;
    }

    /**
     * 全部剧集 (不分页)
     */
    public static String getDramaListTotal(String showId, int pz, int pg, String order, String format) {
        // The paged request with total=1 added, so pz and pg are still sent.
        return getDramaListByPage(showId, pz, pg, order, format) + "&total=1";
    }

    public static String getDramaListByPage(String showId, int pz, int pg, String order, String format) {
        return COMMON_DOMAIN + "/tv/show/videos?" + statistic + "&id=" + showId + "&pz=" + pz + "&pg=" + pg + "&order=" + order
                + "&format=" + format;
    }

    public static String getRelatedUrl(String id, int pz) {
        return COMMON_DOMAIN + "/tv/show/related?" + statistic + "&id=" + id + "&pz=" + pz;
    }

    /**
     * page 可为模板 "&lt;page&gt;", 由调用者替换
     */
    public static String getVideoListUrl(String id, String page, int pz) {
        // Shares the related endpoint with getRelatedUrl and adds pg, which is appended without
        // encoding.
        return COMMON_DOMAIN + "/tv/show/related?" + statistic + "&id=" + id + "&pg=" + page + "&pz=" + pz;
    }

    public static String getStarDetailInfoUrl(String starId, String category, int pz, int pg) {
        // category is encoded; the star id and paging are appended raw.
        return COMMON_DOMAIN + "/tv/star/detail?" + statistic + "&id=" + starId + "&category=" + afterEncode(category) + "&pz=" + pz + "&pg=" + pg;
    }

    public static String getStarRelativedPersonUrl(String starId, int pz) {
        return COMMON_DOMAIN + "/tv/star/related?" + statistic + "&id=" + starId + "&pz=" + pz;
    }

    // ---- search ----------------------------------------------------------------------------

    public static String getHotKeywords() {
        return SOKU_DOMAIN + "/tv/search/hot?" + statistic;
    }

    public static String getSuggestKeywords(String keywords) {
        // Keywords are encoded here and in the other search builders below.
        return SOKU_DOMAIN + "/tv/search/suggest?" + statistic + "&keyword=" + afterEncode(keywords);
    }

    public static String getSuggestApps(String keywords) {
        return STORE_DOMAIN + "/tv/search/apps?" + statistic + "&keyword=" + afterEncode(keywords);
    }

    public static String searchShowByKeywords(String keywords) {
        return SOKU_DOMAIN + "/tv/search/shows?" + statistic + "&keyword=" + afterEncode(keywords);
    }

    /**
     * @param seconds 时长下限(秒), seconds_end 时长上限(秒), ob 排序
     */
    public static String searchVideoByKeywords(String keywords, int pg, String seconds, String seconds_end, String ob, int pz) {
        // seconds and seconds_end go in raw, so a null becomes the text "null", while a null ob
        // becomes an empty value.
        return SOKU_DOMAIN + "/tv/search/videos?" + statistic + "&keyword=" + afterEncode(keywords) + "&pg=" + pg + "&pz=" + pz
                + "&seconds=" + seconds + "&seconds_end=" + seconds_end + "&ob=" + (ob == null ? "" : ob);
    }

    public static String searchStarByKeywords(String keywords) {
        return SOKU_DOMAIN + "/tv/search/stars?" + statistic + "&keyword=" + afterEncode(keywords);
    }

    public static String getSearchFilter() {
        return SOKU_DOMAIN + "/tv/search/filters?" + statistic;
    }

    public static String getSokuSearchStatShow(String param) {
        // As with the playback statistics, param must start with '&'; the three search statistics
        // builders differ only in path.
        return STATIS_DOMAIN + "/statis/soku/show?" + statistic + param;
    }

    public static String getSokuSearchStatClick(String param) {
        return STATIS_DOMAIN + "/statis/soku/click?" + statistic + param;
    }

    public static String getSokuSearchStatKuBox(String param) {
        return STATIS_DOMAIN + "/statis/soku/kubox?" + statistic + param;
    }

    public static String getMarketDownloadUrl() {
        return STORE_DOMAIN + "/tv/app/market?" + statistic;
    }

    // ---- pay -------------------------------------------------------------------------------

    public static String getPayVipInfoUrl() {
        return USER_DOMAIN + "/tv/pay/vip?" + statistic;
    }

    public static String getPayQRCodeUrl(String psid, int pstype) {
        // psid and pstype are appended raw.
        return USER_DOMAIN + "/tv/pay/qrcode?" + statistic + "&psid=" + psid + "&pstype=" + pstype;
    }

    public static String getVipCardPwdCaptchaUrl() {
        return USER_DOMAIN + "/tv/user/vip-card/captcha?" + statistic;
    }

    /**
     * url 含卡密
     */
    public static String getVipCardPwdActivateUrl(String pwd, String sessionid, String captcha) {
        // All three values are appended without encoding.
        return USER_DOMAIN + "/tv/user/vip-card/activation?" + statistic + "&pwd=" + pwd + "&sessionid=" + sessionid + "&captcha=" + captcha;
    }

    // ---- feedback --------------------------------------------------------------------------

    /**
     * 意见反馈
     */
    public static String getFeedbackUrl(String appinfo) {
        // appinfo is encoded, so free text and nulls are handled.
        return COMMON_DOMAIN + "/tv/feedback?" + statistic + "&appinfo=" + afterEncode(appinfo);
    }
}
