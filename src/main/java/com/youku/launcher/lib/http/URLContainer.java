/*
 * Builds the request URLs the client sends to its backend, each as a plain string made from a host
 * prefix, a fixed path and query parameters. All builders read shared static state at call time:
 * the host prefixes, which initServer can repoint; the GUID and GDID identifiers; and the
 * statistic fragment that getStatisticsParameter assembles from GUID, the version name and
 * DeviceInfo. getStatisticsParameter therefore has to run after GUID is known and before the
 * builders that use statistic. A few builders also URL-encode values or serialize play-history
 * records to JSON for the caller to send.
 */
package com.youku.launcher.lib.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.lib.AppConfig;
import com.youku.launcher.lib.adapter.TVAdapter;
import com.youku.launcher.lib.data.DeviceInfo;
import com.youku.launcher.lib.data.PlayHistory;
import com.youku.launcher.lib.data.PlayHistoryProxy;
import com.youku.launcher.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class URLContainer {
    private static final String TAG = "URLContainer";
    /**
     * Shared query fragment that begins with "pid=" and has no leading separator, so each builder
     * puts it after "?" or "&" itself. It stays null until getStatisticsParameter runs, and is
     * rebuilt only when that method is called again.
     */
    public static String statistic;
    // The hosts come from the server setting in assets/app.properties (AppConfig); the paths stay.
    public static String STATIS_YOUKU_DOMAIN = AppConfig.getServer(true) + "/openapi-wireless/";
    /**
     * Every path appended to this prefix starts with "/", while paths on STATIS_YOUKU_DOMAIN start
     * without one because that prefix already ends in a slash.
     */
    private static String TUDOU_WIRELESS_DOMAIN = AppConfig.getServer(true) + "/xl";
    private static String LAUNCHER_DOMAIN = AppConfig.getServer(true);
    private static String LAUNCHER_CMS_DOMAIN = AppConfig.getServer(true);

    /**
     * Starts empty. getStatisticsParameter leaves guid out while it is not a valid string, but
     * builders that append "&guid=" or "&did=" directly send it even when it is empty.
     */
    public static String GUID = "";
    public static String GDID = "";

    public static String PLAYLOG_DOMAIN = AppConfig.getServer(true);

    /**
     * Repoints all five host prefixes at the official or the other server. It does not rebuild
     * statistic, and URLs built earlier keep the old host, so call this before building the
     * requests that should use the new server.
     */
    public static void initServer(boolean official) {
        Log.d(TAG, "initServer officialServer=" + official);
        String server = AppConfig.getServer(official);
        STATIS_YOUKU_DOMAIN = server + "/openapi-wireless/";
        PLAYLOG_DOMAIN = server;
        TUDOU_WIRELESS_DOMAIN = server + "/xl";
        LAUNCHER_DOMAIN = server;
        LAUNCHER_CMS_DOMAIN = server;
    }

    /**
     * Takes a snapshot of the device and app identifiers as one query fragment. pid always comes
     * first and each other field is added only when YoukuUtil.isStringValid accepts it. For
     * example, GUID "abc", version "2.1", an invalid operator and network "WIFI" give
     * "pid=<pid>&guid=abc&ver=2.1&network=WIFI". Values are not URL-encoded.
     */
    public static void getStatisticsParameter(String versionName) {
        StringBuilder sb = new StringBuilder();

        sb.append("pid=").append(TVAdapter.Wireless_pid);
		if (YoukuUtil.isStringValid(GUID)) {
			sb.append("&guid=").append(GUID);
		}
        if(YoukuUtil.isStringValid(versionName)) {
            sb.append("&ver=" + versionName);
        }
		if (YoukuUtil.isStringValid(DeviceInfo.OPERATOR)) {
			sb.append("&operator=" + DeviceInfo.OPERATOR);
		}

        if(YoukuUtil.isStringValid(DeviceInfo.NETWORKTYPE)) {
            sb.append("&network=" + DeviceInfo.NETWORKTYPE);
        }

        // Replaces the previous fragment completely. A later change to GUID or DeviceInfo shows up
        // in URLs only after this method is called again.
        statistic = sb.toString();

        Logger.d("statistic", statistic);
    }

    public static final int PZ = 30;

    public static final int JX_VAR = 85; //综艺视频码率
    public static final int JX_MOVIE = 96; //分集视频码率
    public static final int JX_TV = 97; //分集视频码率
    public static final int JX_ANIME = 100; //分集视频码率

    /**
     * Sent as the ctype parameter of the play URL in getVideoUrl.
     */
    public static final String SID_DATA_CTYPE = "30"; //统计用户行为
    public static final String SID_DATA_EV = "1"; //统计用户行为
    /**
     * 视频播放接口
     * @param vid
     * @param format
     * @param language
     * @param streamcoding
     * @param isPreload
     * @return
     */
    public static String getVideoUrl(String vid , String format , String language, String streamcoding, int isPreload){

        // Mixes fixed parameters with per-call ones. The whole statistic fragment is inserted in
        // the middle, so GUID can appear both as guid and as did. format, streamcoding, brand and
        // MAC are appended as they are, without encoding.
        StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/v3/common/h265/play?");
        url.append("id=").append(vid);
        url.append("&point=").append("1");// 0=预览 1=试看
        url.append("&serial=").append(1);
        // A null or empty language is sent as "default".
        url.append("&language=").append(TextUtils.isEmpty(language) ? "default" : language);//语言版本。Default=默认（单语种），cantonese=粤语，mandarin=普通话，01=简体,02=繁体,03=香港，04=台湾，05=大陆,06=其它，
        url.append("&").append(statistic);
        url.append("&ctype=").append(SID_DATA_CTYPE);
        url.append("&did=").append(GUID);
        url.append("&site=").append("1");// 播放站点 1 = 多屏服务器
        url.append("&is_fullscreen=").append("1");// 0=竖屏 1=横屏 2=小窗口
        url.append("&player_type=").append("tvdevice");//播放器类型。Html5=查询html5播放地址，flash=flash播放器，tvdevice=TV设
        url.append("&device_type=").append("tv");
        url.append("&aw=").append("a");
        url.append("&version=").append("1.0");
        url.append("&preload=").append(isPreload);// 是否预加载字幕，1=全部预加载，0=只取第一个
        url.append("&format=").append(format);
        url.append("&streamcoding=").append(streamcoding);
        url.append("&cl=").append("0"); //会员去除广告的参数（discard_ad）1=去广告 0=非会员去广告 2=会员去广告
        url.append("&device_brand=").append(DeviceInfo.BRAND);
        url.append("&has_episode=").append("0"); //是否有分集多片头 1=有 0=无
        url.append("&mac=").append(DeviceInfo.MAC);

        // The OUID and session id come from YoukuUtil when the URL is built, not when statistic
        // was built.
        url.append("&ouid=").append(YoukuUtil.getOUID());
        url.append("&sessionid=").append(YoukuUtil.getSessionID());
        return url.toString();
    }

    /**
     * 视频首页一级分类
     * @return
     */
    public static String getHomeFirstTags(){
        return TUDOU_WIRELESS_DOMAIN + "/first-tag/list/v1-3?" + statistic;
    }

    /**
     * 获取升级信息
     */
    public static String getUpdateURL() {
        // Outside a beta build this is just the update path plus statistic. In a beta build
        // (betaVersionName contains "beta" in any letter case), the block below rewrites the
        // version parameter.
        StringBuffer updateUrl = new StringBuffer(TUDOU_WIRELESS_DOMAIN + "/update/info?" + statistic);
        try {
            if(YoukuTVBaseApplication.betaVersionName != null && YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta") != -1){
                // Reads the ver value out of statistic: the text after "&ver=" up to the next "&",
                // or up to the end. With statistic "pid=7&ver=2.1&network=WIFI", fromVersion is
                // "2.1&network=WIFI", end is 3 and preVersionName is "2.1".
                String fromVersion = statistic.substring(statistic.indexOf("&ver=")+"&ver=".length());
                int end = fromVersion.indexOf("&");
                String preVersionName = end == -1 ? fromVersion : fromVersion.substring(0, end);
                String url = updateUrl.toString();
                // Continuing the example, "ver=2.1" becomes "ver=2.1Beta" in the built URL. Any
                // exception inside the try block is swallowed, and the URL is returned as first
                // built.
                url = url.replace("ver=" + preVersionName, "ver=" + preVersionName + "Beta");
                updateUrl = new StringBuffer();
                updateUrl.append(url);
            }
        } catch (Exception e) {
        }
        Logger.d(TAG, "!!!--###: " + updateUrl.toString());
        return updateUrl.toString();
    }

    /**
     * 获取初始化接口[升级、预安装等等]
     */
    public static String getInitURL(Context context, boolean isLauncher) {
        // The base part carries the device description from DeviceInfo and Build. Only uuid is
        // encoded here; brand, btype and the size values go in raw.
        StringBuffer initUrl = new StringBuffer(LAUNCHER_DOMAIN + "/initial?" + statistic+"&brand="+DeviceInfo.BRAND+"&btype="+DeviceInfo.BTYPE+"&os=Android&os_ver="+ Build.VERSION.RELEASE+"&wt="+ DeviceInfo.WT+"&ht="+ DeviceInfo.HT+"&uuid="+afterEncode(DeviceInfo.M_UUID)+"&manufacturer=vendor");
        try {
            // Same beta rewrite as getUpdateURL. It runs before the optional parameters are
            // appended, so only the base part is searched.
            if(YoukuTVBaseApplication.betaVersionName != null && YoukuTVBaseApplication.betaVersionName.toLowerCase().indexOf("beta") != -1){
                String fromVersion = statistic.substring(statistic.indexOf("&ver=")+"&ver=".length());
                int end = fromVersion.indexOf("&");
                String preVersionName = end == -1 ? fromVersion : fromVersion.substring(0, end);
                String url = initUrl.toString();
                // Matches "&ver=" rather than "ver=" because this URL also contains "&os_ver=".
                // Without the ampersand, an OS version equal to the app version would be rewritten
                // too.
                url = url.replace("&ver=" + preVersionName, "&ver=" + preVersionName + "Beta");
                initUrl = new StringBuffer();
                initUrl.append(url);
            }
        } catch (Exception e) {
        }
        // Each optional device field is appended only when it is neither null nor empty, and each
        // is encoded with afterEncode.
        if(DeviceInfo.IMEI != null && !"".equals(DeviceInfo.IMEI)){
            initUrl.append("&imei="+afterEncode(DeviceInfo.IMEI));
        }
        if(DeviceInfo.IMSI != null && !"".equals(DeviceInfo.IMSI) ){
            initUrl.append("&imsi="+afterEncode(DeviceInfo.IMSI));
        }
        if(DeviceInfo.MOBILE != null && !"".equals(DeviceInfo.MOBILE)){
            initUrl.append("&mobile="+afterEncode(DeviceInfo.MOBILE));
        }
        if(DeviceInfo.MAC != null && !"".equals(DeviceInfo.MAC)){
            initUrl.append("&mac="+afterEncode(DeviceInfo.MAC));
        }
        if(DeviceInfo.ACTIVE_TIME != null && !"".equals(DeviceInfo.ACTIVE_TIME)){
            initUrl.append("&time="+afterEncode(DeviceInfo.ACTIVE_TIME));
        }
        // context must be non-null, since its package name is read directly.
        String packageName = context.getPackageName();
        Logger.d(TAG, "!!!--##package : " + packageName);
        if(packageName != null && !packageName.equals("")){
            initUrl.append("&package=" + afterEncode(packageName));
        }
        String type = "";
        // type is always "Launcher" or "App", so the empty check below always passes and "&type="
        // is always sent.
        if(isLauncher) {
        	type = "Launcher";
        } else {
        	type = "App";
        }
        Logger.d(TAG, "!!!--##type : " + type);
        if(type != null && !type.equals("")){
            initUrl.append("&type=" + afterEncode(type));
        }
        Logger.d(TAG, "!!!--###: " + initUrl.toString());
        return initUrl.toString();
    }

    public static String getStatVVBegin(String vid){
        // vid is concatenated straight after statistic with no separator, so any "&name=" prefix
        // has to be part of the argument itself.
        String VVEndUrl = STATIS_YOUKU_DOMAIN + "statis/vv?" + statistic + vid;
        return VVEndUrl;
    }
    /**
     * Builds the same address and query form as getStatVVBegin.
     */
    public static String getStatVVEnd(String vid){
        String VVEndUrl = STATIS_YOUKU_DOMAIN + "statis/vv?" + statistic + vid;
        return VVEndUrl;
    }

    /**
     * Uses the single-argument URLEncoder.encode, which encodes with the platform default charset
     * (UTF-8 on Android) and turns spaces into "+". getInitURL checks its optional values for null
     * or empty before calling this.
     */
    protected static String afterEncode(String str){
        return URLEncoder.encode(str);
    }
    public static String getLoginUrl(String username, String pwd, String third) {
        String url;
        // An empty or null third selects name-and-password login, and both values are encoded.
        // Otherwise only the encoded third value is sent, and username and pwd are not used.
        if (TextUtils.isEmpty(third)) {
            url = TUDOU_WIRELESS_DOMAIN + "/user/login?" + statistic +"&name=" +URLEncoder.encode(username) +"&password=" +URLEncoder.encode(pwd);
        } else {
            url = TUDOU_WIRELESS_DOMAIN + "/user/login?" + statistic +"&third=" +URLEncoder.encode(third);
        }
        return url;
    }

    /**
     * 云播放历史记录
     * @return
     */
    public static String getPlayHistoryInCloud(int selectType, int pg, int pz) {
        String url = TUDOU_WIRELESS_DOMAIN + "/user/record/list?" + statistic;

        // Selection type and paging values follow statistic, joined with "&".
        return url + "&select_type="+selectType+"&pg="+pg+"&pz="+pz;
    }
    /**
     * 播放历史记录的添加到云端
     * @return
     */
    public static String addPlayHistroyToCloud(PlayHistory ph) {
        // Returns the same address as addPlayHistroyToCloudBatch. Record fields are serialized
        // separately by getPlayHistroyToCloudBatchDataString.
        return addPlayHistroyToCloudBatch();
    }
    public static String getPlayHistroyToCloudBatchDataString(PlayHistory playHistory) {
        // Wraps one record in a one-element list and reuses the list version. A null record gives
        // null here, while a null list in the list version gives "".
        String dataString = null;
        if(playHistory != null) {
            List<PlayHistory> phs = new ArrayList<PlayHistory>();
            phs.add(playHistory);
            dataString = getPlayHistroyToCloudBatchDataString(phs);
        }
        return dataString;
    }
    /**
     * Converts each record through PlayHistoryProxy into a JSON object with the keys code, parent,
     * lt, done, type and ct, kept in list order. For two records the result looks like
     * [{"code":...,"ct":...},{...}]. An empty list gives "[]".
     */
    public static String getPlayHistroyToCloudBatchDataString(List<PlayHistory> playHistorys) {
        String result = "";
        if(playHistorys != null) {
            int size = playHistorys.size();
            // The list size is only the initial capacity. Elements are still added one at a time
            // below.
            JSONArray jsonArray = new JSONArray(size);
            for(int i = 0; i < size; i++) {
                PlayHistoryProxy proxy = PlayHistoryProxy.toPlayHistoryProxy(playHistorys.get(i));
                JSONObject obj = new JSONObject();
                obj.put("code", proxy.getVideoCode());//video code
                obj.put("parent", proxy.getParentId());
                obj.put("lt", proxy.getLastViewTime());
                obj.put("done", proxy.getDoneFlag());
                obj.put("type", proxy.getRecordType());
                obj.put("ct", proxy.getCreateTime());

                jsonArray.add(obj);
            }
            // fastjson writes the array as compact JSON text. The same text is logged below.
            result = jsonArray.toJSONString();
            Log.d(TAG, "getPlayHistroyToCloudBatchDataString: " + result);
        }
        return result;
    }

    public static String addPlayHistroyToCloudBatch() {
        String url = TUDOU_WIRELESS_DOMAIN + "/user/record/add?" + statistic;
        return url;
    }
    /**
     * 清空已登录情况下的历史记录
     * @return
     */
    public static String clearPlayHistory() {
        String url = TUDOU_WIRELESS_DOMAIN + "/user/record/empty?" + statistic;

        return url;
    }

    /**
     * 用户收藏夹
     * @param page
     * @param pz
     * @return
     */
    public static String getUserFavorites(int page, int pz){
        // The _method=GET marker comes before statistic, and the page size and page number come
        // after it.
        String url = TUDOU_WIRELESS_DOMAIN + "/user/favor/list/v1-2?_method=GET&" + statistic +"&pz="+pz + "&pg="+page;
        return url;
    }

    /**
     * 添加收藏夹
     * @param vid
     * @return
     */
    public static String addUserFavorites(String vid){
        // vid is appended without encoding as the item_codes value. getDeleteUserFavoriteUrl below
        // forms the same parameter the same way.
        String url = TUDOU_WIRELESS_DOMAIN + "/user/favor/add?"+ statistic +"&item_codes=" + vid;
        return url;
    }
    /**
     * 删除收藏夹
     * @param vid
     * @return
     */
    public static String getDeleteUserFavoriteUrl(String vid){
        String url = TUDOU_WIRELESS_DOMAIN+"/user/favor/del?" + statistic +"&item_codes=" +vid;
        return url;
    }

    /**
     * 获得用户上传列表
     * @param page
     * @return
     */
    public static String getUserUploadUrl(int page){
        // The page size is fixed at 100; only the page number varies.
        String url = TUDOU_WIRELESS_DOMAIN+"/user/item/list?_method=GET&" + statistic +"&pz="+100+"&pg="+page;
        return url;
    }

    /**
     * 获得用户关注的频道
     * @param pg
     * @param pz
     * @return
     */
    public static String getUserConcernChannel(int pg,int pz,long time){
        // time is sent as update_time in the caller's own units, after page size and page number.
        String url = TUDOU_WIRELESS_DOMAIN+"/user/sub/list-on-update?" + statistic +"&pz="+pz+"&pg=" + pg+"&update_time="+time;
        return url;
    }
    /**
     * 获得用户关注频道下的视频
     * @return
     */
    public static String getUserConcernVideosList(){
        String url = TUDOU_WIRELESS_DOMAIN+"/user/sub/update/list?" + statistic ;
        return url;
    }


    /**
     * 删除用户与我的关注
     * @param pk_odshow 栏目id
     * @param type 1:频道,2:专辑
     * @return
     */
    public static String getDelUserConcerns(String pk_odshow,int type){
        // Sends the POST marker as a query parameter. cancelSubscript targets the same path
        // without it and takes the type as a string.
        String url = TUDOU_WIRELESS_DOMAIN + "/user/sub/del?" + statistic +"&subid="+pk_odshow+"&sub_type="+type +"&_method=POST";
        return url;
    }
    /**
     * 添加用户关注
     * @return
     */
    public static String getAddUserConcerns(){
        // Carries only statistic. addSubscript puts the subscription data in the URL itself.
        String url = TUDOU_WIRELESS_DOMAIN + "/user/sub/add?" + statistic;
        return url;
    }

    public static String getPlayLogTokenUrl(){
    	String url;
    	// The login flag is read at call time. A logged-in user is identified by the stored "uid"
    	// preference, and anyone else by GUID.
    	if (YoukuTVBaseApplication.isLogined) {
    		url = PLAYLOG_DOMAIN+"/token/get.json?identity_type=user&identity_num="+YoukuTVBaseApplication.getPreferenceString("uid");
		} else {
			url = PLAYLOG_DOMAIN+"/token/get.json?identity_type=guid&identity_num="+GUID;
		}
    	Logger.d(TAG, "getPlayLogTokenUrl url="+url);
        return url;
    }

    public static String getPlayLogUrl(final String videoId, final int currentPosition){
    	// Uses whatever playlogToken holds at call time, so the token from the getPlayLogTokenUrl
    	// request has to be stored there first. The position is sent as an int in the caller's
    	// units.
    	String url = PLAYLOG_DOMAIN+"/playlog/push.json?token="+YoukuTVBaseApplication.playlogToken+"&v="+videoId+"&po="+currentPosition+"&did="+URLContainer.GUID;

    	Logger.d(TAG, "getPlayLogUrl url="+url);
        return url;
    }

    /**
     * 获取频道推荐接口-频道内栏目(首页-底部数据)
     * @param channel_id
     *
     * @return
     */
    public static String getChannelRecommendData(int channel_id){

	    // The id comes right after "?", so statistic is joined with "&" in this builder and the
	    // channel and danmu builders below.
	    String url =  TUDOU_WIRELESS_DOMAIN +"/channel/recommend?id="+channel_id+"&"+statistic;

	    return url;
    }

    /**
     * 获取频道的栏目内容(首页-底部数据)
     */
    public static String getChannelBodyData(int channel_id){

	    return TUDOU_WIRELESS_DOMAIN +"/subchannel/list?id="+channel_id+"&" + statistic;
    }

    /**
     * 获取频道的栏目内容(首页-底部数据)
     */
    public static String getFilmLibrarySecondList(int id){
	    return TUDOU_WIRELESS_DOMAIN +"/subchannel/list-without-items?id="+id+"&" + statistic;
    }

    /**
     * 获取栏目的精选内容(首页-底部数据)
     */
    public static String getFilmLibraryBestPicked(int channel_id){
	    String url =  TUDOU_WIRELESS_DOMAIN +"/channel/selection?id="+channel_id+"&"+statistic;
	    return url;
    }

    /**
     * 获取首页运营数据
     *
     */
    public static String getOperationData(){
	    return TUDOU_WIRELESS_DOMAIN + "/module/list?" + statistic;
    }
    /**
     * 获取弹幕配置信息
     * @param vid
     * @return
     */
    public static String getDanmuConfig(int vid){
    	// vid is an int here, unlike the String video ids used elsewhere.
    	return TUDOU_WIRELESS_DOMAIN + "/danmu/profile?id=" + vid + "&" + statistic;
    }
    /**
     * 获取弹幕信息
     * @param vid
     * @param start
     * @param length
     * @return
     */
    public static String getDanmuList(int vid,int start,int length){
    	// start and length are sent as given, after the video id and before statistic.
    	return TUDOU_WIRELESS_DOMAIN + "/danmu/list?id=" + vid + "&start=" + start + "&length=" + length + "&" + statistic;
    }

    public static String getHomeData() {
        return TUDOU_WIRELESS_DOMAIN + "/main/v1-3?" + statistic;
    }

    /**
     * Builds a comma-separated list of video ids from at most the first 21 histories, because the
     * break runs after index 20 is appended. Each id is appended with a leading comma and the
     * first comma is removed afterwards: ids a, b, c give ",a,b,c" and then "a,b,c". A null or
     * empty list sends an empty item_codes.
     */
    public static String getGuessULikeForUnlogin(List<PlayHistory> histories){
    	StringBuffer idList = new StringBuffer();
        // The null check sits in the loop bound, so a null list simply skips the loop.
        for (int i = 0; i < (histories == null ? 0:histories.size()); i++) {
            idList.append(","+histories.get(i).getVideoid());
            if (i == 20) {
                break;
            }
        }
        String videoids = idList.toString();
        if (TextUtils.isEmpty(videoids)) {
        	videoids = "";
        } else {
        	videoids = videoids.substring(1);
		}

        String urlString = TUDOU_WIRELESS_DOMAIN + "/personal/recommend?item_codes="+videoids+"&" + statistic;
        return urlString;
    }

    public static String getGuessULikeForLogin(){
        // Same endpoint as the logged-out variant, but with no item_codes parameter.
        String urlString = TUDOU_WIRELESS_DOMAIN + "/personal/recommend?" + statistic;
        return urlString;
    }
    /**
     * 断点详情页获取详细信息
     * @param albumid
     * @return
     */
    public static String getDetailInfo(String albumid){
    	String detailInfo = TUDOU_WIRELESS_DOMAIN+"/play/detail/desc?albumid="+albumid+"&"+statistic;
    	return detailInfo;
    }

    /**
	 * 获取相关视频推荐链接
	 * @param isAlbum 是否是专辑，是专辑传入专辑号 否则传入视频号
	 * @param code 专辑号或视频号
	 * @param title 标题
	 * @return 相关视频推荐链接
	 */
    public static String getRelatedInfo(boolean isAlbum,String code,String cid,String title,int count){
    	// isAlbum chooses between album_code and itemid as the parameter name for code.
    	String albumCode="";
    	if(isAlbum){
    		albumCode="album_code="+code;
    	}else{
    		albumCode="itemid="+code;
    	}
    	// Only title is encoded. cid and code go in raw, and count is sent as the page size pz.
    	String relatedInfo = TUDOU_WIRELESS_DOMAIN+"/relevancy/v1-1?"+albumCode+"&title="+afterEncode(title)+"&cid="+cid+"&pz="+count+"&"+statistic;
    	return relatedInfo;
    }

    /**
	 * 获取频道视频列表
	 * @param id
	 * @param type
	 * @param tags
	 * @param sort
	 * @param pg 页码
	 * @param pz 页面大小
	 * @return 分页的channel链接
	 */
    public static String getChannelVideo(int id,int type,String tags,String sort,int pg,int pz){
    	// tags and sort are added only when non-empty. Paging and statistic always come last.
    	String urlString=TUDOU_WIRELESS_DOMAIN+"/tag-resource/list?id="+id+"&type="+type;
    	if(!TextUtils.isEmpty(tags)){
    		urlString+="&tags="+tags;
    	}
    	if(!TextUtils.isEmpty(sort)){
    		urlString+="&sort="+sort;
    	}
    	urlString+="&pg="+pg+"&pz="+pz+"&"+statistic;
    	return urlString;
    }

    /**
     * 电影、电视剧、综艺 加载更多
     * @param id
     * @param type
     * @param filters   eg:&tags=7&country=22&amp;.....
     * @param pg
     * @param pz
     * @return
     */
    public static String getChannelVideo(int id,int type,String filters,int pg,int pz){
    	// filters is concatenated directly, so it has to carry its own leading "&". With id 1,
    	// type 2 and filters "&tags=7&country=22", the result starts
    	// ".../tag-resource/list?id=1&type=2&tags=7&country=22&pg=...".
    	String urlString=TUDOU_WIRELESS_DOMAIN+"/tag-resource/list?id="+id+"&type="+type+""+filters;
    	urlString+="&pg="+pg+"&pz="+pz+"&"+statistic;
    	return urlString;
    }

    public static String getChanelVideoWithoutPaging(int id, int type, String tags, String sort) {
        // Unlike the paged overloads, statistic comes before the optional tags and sort, and no pg
        // or pz is sent.
        String urlString = TUDOU_WIRELESS_DOMAIN + "/tag-resource/list?id=" + id + "&type=" + type + "&" + statistic;
        if(!TextUtils.isEmpty(tags)){
            urlString+="&tags="+tags;
        }
        if(!TextUtils.isEmpty(sort)){
            urlString+="&sort="+sort;
        }

        return urlString;
    }


    /**
     * Appends paging and statistic to a URL the caller has already built. That URL needs its own
     * "?" because this adds "&pg=".
     */
    public static String getChannelVideo(String urlStr,String pg,int pz){
    	String urlString = urlStr;
    	urlString+="&pg="+pg+"&pz="+pz+"&"+statistic;
    	return urlString;
    }
    public static String getHotKeywords(){
        String urlString = TUDOU_WIRELESS_DOMAIN + "/hotword?" + statistic;
        return urlString;
    }
    public static String getSuggestKeywords(String keywords){
        // The keywords are encoded because they form a path segment, not a query value.
        String urlString = TUDOU_WIRELESS_DOMAIN + "/searchdrop/"+afterEncode(keywords)+"?" + statistic;
        return urlString;
    }

    public static String getYoukuChannelList() {
        String urlString = TUDOU_WIRELESS_DOMAIN + "/channels?" + statistic;
        return urlString;
    }

    public static String getDrama(String albumId, boolean isReverse) {
        String urlString = null;
        // isReverse maps to desc=1, otherwise desc=0.
        urlString = TUDOU_WIRELESS_DOMAIN +"/album/videos?albumid=" + albumId + "&desc=" + (isReverse ? 1 :0 )+ "&" + statistic;
        return urlString;
    }

	/**
	 * The optional sort order (ob) and time-scope filter are gathered first and appended after
	 * statistic. With ob "1" and an empty timeFilter, the URL ends with "&<statistic>&ob=1".
	 */
	public static String getSearchResult(String many, int i, String ob, String timeFilter) {
		String urlString = null;
		StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(ob)) {
            sb.append("&").append("ob=").append(ob);
        }
        if (!TextUtils.isEmpty(timeFilter)) {
        	sb.append("&").append("filters=timescope:").append(timeFilter);
        }
		// The keyword is encoded into the path, i is the page number and the page size is fixed at
		// 32.
		urlString = TUDOU_WIRELESS_DOMAIN +"/soku/search/" + afterEncode(many) + "?pg=" + i + "&pz=32"+ "&" + statistic + sb;
		return urlString;
	}

	public static String getFilters(int cid,String type){
		// Builds the URL from cid and platform=1 only; the type argument is not added.
		String urlString = TUDOU_WIRELESS_DOMAIN +"/channel/filters?cid=" + cid + "&platform=1"+ "&" + statistic ;
        return urlString;
	}

    public static String getFilters(int id,int type){
        String urlString = TUDOU_WIRELESS_DOMAIN+"/tag-filter/list?id="+id+"&type="+type+"&platform=1&"+statistic;
        return urlString;
    }

    public static String getSearchUgc(String many, int pz) {
        // Always asks for the first page, with the caller's page size.
        String urlString = TUDOU_WIRELESS_DOMAIN +"/search/ugc/" + afterEncode(many) + "?pg=1&pz=" + pz+ "&" + statistic;
        return urlString;
    }

    public static String getPodCastInfo(String uid) {
        String urlStr = TUDOU_WIRELESS_DOMAIN + "/podcast/info?"+statistic +"&uid=" + uid;
        return urlStr;
    }

    public static String getPodCastVideoList(String uid, String sort, String pg, String pz) {
        String urlStr = TUDOU_WIRELESS_DOMAIN + "/podcast/item/list?"+statistic +"&uid=" + uid +
                "&sort=" + sort + "&pg=" + pg + "&pz=" + pz;
        return urlStr;
    }

    public static String cancelSubscript(String sub_id, String sub_type) {
        String urlStr = TUDOU_WIRELESS_DOMAIN + "/user/sub/del?"+statistic +"&subid=" + sub_id +
                "&sub_type=" + sub_type;
        return urlStr;
    }

    public static String addSubscript(String sub_id, String sub_type) {
        // Writes the JSON text by hand: sub_type goes in unquoted and sub_id quoted. For type "1"
        // and id "abc" it gives [{"type":1, "id": "abc"}], which is then encoded as UTF-8.
        String request = "[{\"type\":" + sub_type + ", \"id\": \"" + sub_id + "\"}]";
        String requests = "";
        // UTF-8 is a charset every Java platform must support, so the catch does not run in
        // practice. If it did, requests would stay "" and sub_data would be sent empty.
        try {
            requests = URLEncoder.encode(request, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String urlStr = TUDOU_WIRELESS_DOMAIN + "/user/sub/add?"+statistic +"&_method=POST&sub_data=" + requests;
        return urlStr;
    }

    /**
     * 更新登录cookie的接口
     * @return
     */
    public static String updateCookie(){
        String urlString = TUDOU_WIRELESS_DOMAIN+"/user/auth-cookie/update?"+statistic;
        return urlString;
    }

    /**
     * long pollong接口
     * @return
     */
    public static String getLongPolling(String code, String sign){
        // code and sign are appended without encoding after statistic.
        String urlString = TUDOU_WIRELESS_DOMAIN+"/user/auth/long-polling?"+statistic+"&code="+code+"&sign="+sign;
        return urlString;
    }

    public static String getQRCode(){
        String urlString = TUDOU_WIRELESS_DOMAIN + "/user/auth/code?" + statistic;
        return urlString;
    }

    /**
     * TV小助手二维码
     * @return
     */
    public static String getTvHelperInfoWithQRCode(){
        String urlString = TUDOU_WIRELESS_DOMAIN + "/helper/info?" + statistic;
        return urlString;
    }

    /**
     * VIP卡激活接口
     * @param code
     * @return
     */
    public static String getVipCardActivateUrl(String code){
        // The card code is appended as given, after statistic.
        String urlString = TUDOU_WIRELESS_DOMAIN+"/user/vip-card/activation?"+statistic+"&code="+code;
        return urlString;
    }
    public static String getVipInfo(){
        String urlString = TUDOU_WIRELESS_DOMAIN+"/user/vip-info?"+statistic;
        return urlString;
    }
    /**
     * 意见反馈的url
     * @return
     */
    public static String getFeedbackQRImage(String addition){
        // addition is appended raw as the appinfo value.
        String urlString = TUDOU_WIRELESS_DOMAIN + "/feedback/info?" + statistic + "&appinfo=" + addition;
        return urlString;
    }

    public static String getRotateChannels() {
    	// The rotate and live builders below skip statistic and send only pid, guid and their own
    	// parameters. They log the URL at error level.
    	StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/rotate/channels?");
    	url.append("pid=").append(TVAdapter.Wireless_pid);
    	url.append("&guid=").append(GUID);
    	url.append("&with_all=1");

    	Logger.e(TAG, "getRotateChannels with url = " + url);
        return url.toString();
    }

    public static String getHotChannels() {
    	StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/rotate/hot/channels?");
    	url.append("pid=").append(TVAdapter.Wireless_pid);
    	url.append("&guid=").append(GUID);

    	Logger.e(TAG, "getHotChannels with url = " + url);
        return url.toString();
    }

    public static String getRotateVideos(String channelId) {
    	// channelId is appended without encoding, between pid and guid.
    	StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/rotate/videos?");
    	url.append("pid=").append(TVAdapter.Wireless_pid);
    	url.append("&channel_id=").append(channelId);
    	url.append("&guid=").append(GUID);

    	Logger.e(TAG, "getRotateVideos with url = " + url);
        return url.toString();
    }

    /**
     * 返回影视相似节目和更多
     *
     * @param sub_title
     *            子标题
     * @param star_info
     *            导演主演
     * @param pl
     *            限制条数
     * @param genre
     *            返回5条相似节目，1 表示返回同频道10条节目，2表示返回热门节目，4表示返回30条更多节目
     * @param accurate
     *            默认设置为1 查询同频道节目时是否进行精确查询，如果accurate=1,查询同频道节目时标签必须在对应频道
     */
    public static String getLiveRecommendations(String sub_title, String star_info, int pl, String genre, String accurate) {
        // None of the keyword values are encoded. Note that the accurate argument is sent under
        // the name "type", not "accurate".
        StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/recommendation/by_keyword?");
        url.append("guid=").append(GUID);
        url.append("&pid=").append(TVAdapter.Wireless_pid);
        url.append("&title=").append(sub_title);
        url.append("&star_info=").append(star_info);
        url.append("&pl=").append(pl);
        url.append("&genre=").append(genre);
        url.append("&type=").append(accurate);

        Logger.e(TAG, "getLiveRecommendations with url = " + url);
        return url.toString();
    }


    /**
     * 魔茗轮播
     * @return
     */
    public static String getLauncherHomeMovesCenterData(){
        String urlString = LAUNCHER_DOMAIN+"/launcher/v2/show/recommend?" + statistic;
        return urlString;
    }
    /**
     * VIP独播
     * @return
     */
    public static String getLauncherHomeVipOnlyData(){
        String urlString = LAUNCHER_DOMAIN+"/launcher/vip/show/recommend?" + statistic;
                return urlString;
    }
    /**
     * 酷市场
     * @return
     */
    public static String getLauncherHomeKuMarketData(){
        // The "/tv/..." paths below sit on LAUNCHER_CMS_DOMAIN, which initServer sets to the same
        // server as LAUNCHER_DOMAIN.
        String urlString =  LAUNCHER_CMS_DOMAIN + "/tv/v1/launcher/app/recommend?" + statistic;
                return urlString;
    }

    /**
     * 获取除台头以外模块的数据
     * @param uid
     * @return
     */
    public static String getLauncherTabUpdateData(String uid){
        // uid comes after statistic and is not encoded.
        String urlString= LAUNCHER_DOMAIN + "/launcher/update/count?" + statistic + "&uid="+uid;
        return urlString;
    }

    /**
     * 获取该地区的天气信息
     * @param province
     * @param city
     * @param district
     * @param area_id
     * @return
     */
    public static String getWeatherUrl(String province,String city,String district,String area_id){
        // The location values go in raw. pid and guid are appended again after statistic, which
        // already starts with pid.
        String url=LAUNCHER_CMS_DOMAIN + "/tv/weather/status?" + statistic+"&province="+province+"&city="+city+"&district="+district+"&areaid="+area_id+"&pid="+TVAdapter.Wireless_pid+"&guid="+GUID;
    	return url;
    }

    /**
     * 系统设置页信息列表
     * @param pg
     * @param pl
     * @return
     */
    public static String getLauncherSettingList(int pg, int pl){
        String urlString = LAUNCHER_CMS_DOMAIN +"/tv/v1/launcher/settings?" + statistic+"&pg="+pg+"&pl="+pl;
        return urlString;
    }

    /**
     * apk icon更新接口
     * @param pg
     * @param pl
     * @param pkgName
     * @return
     */
    public static String getAppIconList(int pg, int pl, String pkgName){
        // Paging is added only when both pg and pl are nonzero. For example, pg 1 with pl 0 sends
        // neither. The package name is added only when it is non-empty.
        StringBuffer sb = new StringBuffer();
        sb.append(LAUNCHER_CMS_DOMAIN +"/tv/v1/launcher/apps_icon?" + statistic);
        if(pg!=0&&pl!=0){
            sb.append("&pg="+pg+"&pl="+pl);
        }
        if(!TextUtils.isEmpty(pkgName)){
            //在单次请求只有一个请求包名的情况下有效
            sb.append("&package_name="+pkgName);
        }
        return sb.toString();
    }

    /**
     * 获取黑名单apk列表
     * @param pg
     * @param pl
     * @param pkgName
     * @return
     */
    public static String getAppBlackList(int pg, int pl, String pkgName){
        // Follows the same paging and package-name rules as getAppIconList, on the blocked-apps
        // path.
        StringBuffer sb = new StringBuffer();
        sb.append(LAUNCHER_CMS_DOMAIN +"/tv/v1/launcher/blocked_apps?" + statistic);
        if(pg!=0&&pl!=0){
            sb.append("&pg="+pg+"&pl="+pl);
        }
        if(!TextUtils.isEmpty(pkgName)){
            //在单次请求只有一个请求包名的情况下有效
            sb.append("&package_name="+pkgName);
        }
        return sb.toString();
    }

    /**
     * 上传云盒子应用列表
     * @param applist
     * @return
     */
    public static String getUploadAppList(String applist){
        // applist is appended as given, after the fixed from=tv marker.
        String url= LAUNCHER_CMS_DOMAIN +"/tv/v1/app/statis/local_apps?" + statistic + "&from=tv&pkg_list="+applist;
        return url;
    }
    public static String getAllChannel(){
        String urlString = LAUNCHER_DOMAIN +"/launcher/homepage/channels?" + statistic;
        return urlString;
    }
    public static String getLiveChannels(){
        // Sends only pid and guid, like the other live and rotate builders.
        StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/live/channels?");
        url.append("pid=").append(TVAdapter.Wireless_pid);
        url.append("&guid=").append(GUID);

        Logger.e(TAG, "getLiveChannels with url = " + url);
        return url.toString();
    }

    public static String getLiveVideos(String channelName,String date){
    	// channelName and date are appended raw. The log line reuses the getRotateVideos label.
    	StringBuilder url = new StringBuilder(LAUNCHER_DOMAIN + "/launcher/live/events?");
    	url.append("channel=").append(channelName);
    	url.append("&date=").append(date);
    	url.append("&guid=").append(GUID);
    	url.append("&pid=").append(TVAdapter.Wireless_pid);
    	
    	Logger.e(TAG, "getRotateVideos with url = " + url);
		return url.toString();
    }
}
