/*
 * Builds request URLs for the market's HTTP interface as plain strings, using static state.
 * initServer sets the two base addresses, and getStatisticsParameter builds the shared query
 * fragment in statistic. Most builders splice that fragment in, so both must run before any
 * builder; otherwise Java string concatenation writes the text null into the URL. getInitURL also
 * adds device details and, for beta builds, marks the version.
 */
package com.youku.tv.app.allappscomponent.utils;

import android.os.Build;
import android.text.TextUtils;

import com.baseproject.utils.Util;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

public class UrlContainerForMarket {

    private static final String TAG = UrlContainerForMarket.class
            .getSimpleName();
    /**
     * Device ids read by getStatisticsParameter; a value set after that call reaches URLs only
     * once the method is called again.
     */
    public static String GUID = "";
    public static String GDID = "";

    /**
     * Shared query fragment with no leading '?' or '&'; each builder supplies the separator.
     */
    public static String statistic = null;

    private static String YOUKUTV_MARKET_DOMAIN;
    public static String YOUKUTV_MARKET_STATIS;

    /**
     * Stores its result in statistic instead of returning it. With GUID "g1", GDID empty,
     * versionName "2.0" and no operator or network, it gives pid= with TVAdapter.Wireless_pid,
     * then &guid=g1&ver=2.0. Each optional pair is added only when YoukuUtil.isStringValid accepts
     * its value.
     */
    public static void getStatisticsParameter(String versionName) {

        StringBuilder statisticBuilder = new StringBuilder();

        statisticBuilder.append("pid=").append(TVAdapter.Wireless_pid);

        if (YoukuUtil.isStringValid(GUID)) {
            statisticBuilder.append("&guid=").append(GUID);
        }

        if (YoukuUtil.isStringValid(GDID)) {
            statisticBuilder.append("&gdid=").append(GDID);
        }

        if (YoukuUtil.isStringValid(versionName)) {
            statisticBuilder.append("&ver=" + versionName);
        }

        if (YoukuUtil.isStringValid(DeviceInfo.OPERATOR)) {
            statisticBuilder.append("&operator=" + DeviceInfo.OPERATOR);
        }

        if (YoukuUtil.isStringValid(DeviceInfo.NETWORKTYPE)) {
            statisticBuilder.append("&network=" + DeviceInfo.NETWORKTYPE);
        }

        statistic = statisticBuilder.toString();
        Logger.d("statistic", statistic);

    }

    /**
     * Joins the base, the path, statistic, the appstoreID text when it is not empty, and the
     * URL-encoded package name.
     */
    public static String getAppDetail(String packageName, String appstoreID) {
        StringBuilder sb = new StringBuilder();
        sb.append(YOUKUTV_MARKET_DOMAIN);
        sb.append("xl/v1/app/info?");
        sb.append(statistic);
        if (!TextUtils.isEmpty(appstoreID)) {
            sb.append(appstoreID);
        }
        sb.append("&pkg=").append(YoukuUtil.URLEncoder(packageName));
        return sb.toString();
    }

    public static String getMarketRecommendApp() {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/store/recommend?count=19&" + statistic;
    }

    public static String getMarketHomePageDataById(String id) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/navi/item_list?id=" + id + "&" + statistic;
    }

    public static String getMarketDownloadRankDataBySubId(String id, int pg,
            int pl) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/rankgroup/apps?id=" + id + "&pg=" + pg + "&pl="
                + pl + "&" + statistic;
    }

    public static String getSearchResultByKeywordAndType(String keyword,
            String type, int pg, int pl) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/search?keyword=" + keyword + "&type=" + type
                + "&pg=" + pg + "&pl=" + pl + "&" + statistic;
    }

    public static String getMarketCommonRankDataBySubId(String id, int pg,
            int pl) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/rank/apps?id=" + id + "&pg=" + pg + "&pl=" + pl
                + "&" + statistic;
    }

    public static String getMarketNecessityApp(String id, int pg, int pl) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/necessity/apps?id=" + id + "&pg=" + pg + "&pl="
                + pl + "&" + statistic;
    }

    public static String getMarketCategory(int categoryId, int nextId,
            int nextNum) {
        // The positional specifiers take categoryId, nextId as pg and nextNum as pl. For example,
        // (7, 2, 20) yields .../category/7/apps?pg=2&pl=20& followed by statistic, which is itself
        // part of the format string.
        return String
                .format(YOUKUTV_MARKET_DOMAIN
                        + "xl/v1/app/category/%1$d/apps?pg=%2$d&pl=%3$d&"
                        + statistic, categoryId, nextId, nextNum);
    }

    public static String getMarketRelatedApps(String pkgName, int count) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/relate?" + statistic + "&pkg=" + pkgName
                + "&count=" + count;
    }

    public static String getMarketHomeTabs() {
        return YOUKUTV_MARKET_DOMAIN
        + "xl/v1/app/navigator?" + statistic;
    }

    /**
     * pkg_info is encoded with Util.URLEncoder, not the YoukuUtil encoder used elsewhere in this
     * class.
     */
    public static String getMarketAppUpdateMsg(String pkg_info, int updateType) {
        return YOUKUTV_MARKET_DOMAIN
                + "xl/v1/app/batch/update/status?pkg_info="
                + Util.URLEncoder(pkg_info) + "&update=" + updateType + "&"
                + statistic;
    }

    /**
     * Uses the statistics base set by initServer and carries no query string.
     */
    public static String market_statis_applist() {
        return YOUKUTV_MARKET_STATIS
                + "xl/v1/app/statis/list";
    }

    public static String market_statis_appstart(String packageName, String title,
            String versionName, String versionCode, String from) {
        return YOUKUTV_MARKET_STATIS
                + "xl/v1/app/statis/start-up?"
                + statistic
                + "&package_name=" + packageName
                + "&title=" + YoukuUtil.URLEncoder(title)
                + "&version=" + versionName
                + "&version_code=" + versionCode
                + "&from=" + from;
    }

    public static String market_statis_download(String type, String fromType, String packageName,
            String title, String versionName, String versionCode) {
        Logger.i(TAG, "statis_download type:" + type + " pkgname:" + packageName);
        return YOUKUTV_MARKET_STATIS
                + "xl/v1/app/statis/download?"
                + "type=" + type + "&from=" + fromType + "&"
                + statistic + "&package_name=" + packageName
                + "&title=" + YoukuUtil.URLEncoder(title)
                + "&version=" + versionName
                + "&version_code=" + versionCode;
    }

    /**
     * Starts from the caller's domain, not the stored base. BRAND, BTYPE, WT, HT and the OS
     * release go in as read, while the UUID and the later identifiers pass through afterEncode.
     */
    public static String getInitURL(String domain) {
        StringBuffer init_url = new StringBuffer(domain
                + "xl/v1/app/initial?" + statistic);
        init_url.append("&brand=")
                .append(DeviceInfo.BRAND)
                .append("&btype=").append(DeviceInfo.BTYPE).append("&os=")
                .append("Android").append("&os_ver=")
                .append(Build.VERSION.RELEASE).append("&wt=")
                .append(DeviceInfo.WT).append("&ht=")
                .append(DeviceInfo.HT).append("&uuid=")
                .append(afterEncode(DeviceInfo.M_UUID));

        try {

            // beta builds report their version with a "Beta" suffix
            if (YoukuTVBaseApplication.betaVersionName != null
                    && YoukuTVBaseApplication.betaVersionName
                            .toLowerCase().indexOf("beta") != -1) {
                // Cuts the ver value out of statistic: for pid=p&ver=3.1&network=wifi it takes
                // 3.1, and the replace below turns &ver=3.1 into &ver=3.1Beta. When ver is the
                // last pair, indexOf("&") gives -1, substring throws, and the catch leaves the URL
                // unchanged.
                String version = statistic;
                int verindex = statistic.indexOf("&ver=");
                version = statistic.substring(verindex + "&ver=".length());
                int andindex = version.indexOf("&");
                version = version.substring(0, andindex);
                String url = init_url.toString();
                // Matching on the leading '&' leaves the os_ver value untouched.
                url = url.replace("&ver=" + version, "&ver=" + version + "Beta");
                init_url = new StringBuffer(url);
            }
        } catch (Exception e) {
        }

        // Each identifier is appended only when it is non-null and non-empty, so an absent one
        // leaves no empty key in the URL.
        if (DeviceInfo.IMEI != null && !"".equals(DeviceInfo.IMEI))
            init_url.append("&imei=").append(afterEncode(DeviceInfo.IMEI));

        if (DeviceInfo.IMSI != null && !"".equals(DeviceInfo.IMSI))
            init_url.append("&imsi=").append(afterEncode(DeviceInfo.IMSI));

        if (DeviceInfo.MOBILE != null && !"".equals(DeviceInfo.MOBILE))
            init_url.append("&mobile=").append(afterEncode(DeviceInfo.MOBILE));

        if (DeviceInfo.MAC != null && !"".equals(DeviceInfo.MAC))
            init_url.append("&mac=").append(afterEncode(DeviceInfo.MAC));

        if (DeviceInfo.ACTIVE_TIME != null
                && !"".equals(DeviceInfo.ACTIVE_TIME))
            init_url.append("&time=").append(
                    afterEncode(DeviceInfo.ACTIVE_TIME));

        Logger.d(TAG, "!!!--###: " + init_url.toString());

        return init_url.toString();
    }

    protected static String afterEncode(String str) {
        return YoukuUtil.URLEncoder(str);
    }

    /**
     * Points both the catalogue base and the statistics base at the same AppConfig server, adding
     * a trailing slash so the builders' paths join directly.
     */
    public static void initServer(boolean isOfficial) {

        // 正式或测试接口: the host comes from the server setting in assets/app.properties
        YOUKUTV_MARKET_DOMAIN = AppConfig.getServer(isOfficial) + "/";
        YOUKUTV_MARKET_STATIS = AppConfig.getServer(isOfficial) + "/";
    }

}
