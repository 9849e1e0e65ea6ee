/*
 * Turns parsed ad info into timed exposure items and sends them as video-ad playback moves
 * forward. initOadInfo resets state and fills the adverts queue from each ad's SUS, SU and SUE
 * lists, placing every item at an offset that adds up the lengths of the earlier ads.
 * sendExposedPointAdvert then sends and removes items whose offset has been reached, and
 * sendOddAdvert flushes the rest. aliAdverts holds the same start and end items for play tracking,
 * and the skip fields hold the skip button state taken from the first ad. Type-1 exposures go
 * through the Countly SDK; all others go as HTTP requests on a background thread, with cookies for
 * matching URLs.
 */
package com.youku.player.statis.advert;

import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.base.utils.CookieHelper;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.RequestResult;
import com.youku.player.manager.AppContext;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.vv.AdPlayTracker;
import com.youku.player.statis.vv.TrackStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据和播放器逻辑的关联类
 */
public class AdvertManager {

    private static final String TAG = "AdvertManager";

    /**
     * Created eagerly when the class loads, so the constructor's Countly setup runs then and needs
     * AppContext.getContext() to be available by that time.
     */
    private static final AdvertManager INSTANCE = new AdvertManager();

    /**
     * Items are removed as they are sent; sendOddAdvert sends whatever is left.
     */
    private List<AdvertItem> adverts = new ArrayList<AdvertItem>();// 记录还没有上报的曝光队列数据

    private static final String TYPE_PAD = "ADVERT_TYPE_PAD";// 暂停广告

    private static final String TYPE_OAD = "ADVERT_TYPE_OAD";// 视频广告

    private AdInfo pauseAdInfo = null;

    private AdInfo adInfo = null;// 视频广告

    /**
     * Total ad length in seconds, copied from totalAL_Seconds.
     */
    private int advertLength = 0;

    public int skipTimeMs = 0;// 略过按钮T（单位：毫秒）

    public String skipCountingText = "";

    public String skipEndText = "";

    /**
     * Filled from the first ad's SKIP.IMP list; it is not part of the adverts queue.
     */
    public List<AdvertItem> skipAdverts = new ArrayList<AdvertItem>();

    /**
     * Whole seconds of the last position passed to isSkipTimeReached; it fills the ##VE## macro in
     * skip exposure URLs.
     */
    public int skipSeconds = 0;

    /**
     * ali adctr
     */
    private List<AdvertItem> aliAdverts = new ArrayList<AdvertItem>();

    /**
     * Static so the static sendExposeUrlByApi can read it; when it is null, the ad cookie comes
     * from PlayerSettings instead.
     */
    public static CookieCallback cookieCallback;

    private AdvertManager() {
        Countly.sharedInstance().init(AppContext.getContext(), URLContainer.YOUKU_WIRELESS_AD_SDKCONFIG_URL);
        Countly.sharedInstance().setLogState(false);
    }

    public static AdvertManager getInstance() {
        return INSTANCE;
    }

    public int getAdvertLength() {
        return advertLength;
    }

    /**
     * 初始化视频广告信息
     * 
     * @param adInfo
     */
    public void initOadInfo(AdInfo adInfo) {
        // State is reset before the null checks, so passing null or an empty VAL list leaves no
        // pending exposures and a zero ad length.
        adverts.clear();
        this.adInfo = null;
        advertLength = 0;
        // 因为是创建新的内容，需要重置下面变量的值
        TrackStatistics.resetVideoInfo();
        if (adInfo == null) {
            LG.e(TAG, "initOADInfo adInfo is null.");
            return;
        }
        ArrayList<AdInfo.VAL_Item> advItems = adInfo.VAL;
        if (advItems == null || advItems.size() <= 0) {
            LG.d(TAG, "initOADInfo advItems is null. ");
            return;
        }
        LG.d(TAG, "initOADInfo adInfo : " + adInfo);
        this.adInfo = adInfo;

        advertLength = adInfo.totalAL_Seconds;// 广告总时长
        // 发送当前曝光
        AdInfo.VAL_Item valItem = null;
        int length = 0;
        // An item with an empty RS is skipped entirely and does not advance length. For example,
        // ads of AL 15, then empty RS, then AL 10 give offsets 0 and 15.
        for (int i = 0; i < advItems.size(); i++) {
            valItem = advItems.get(i);
            if (valItem == null) {
                continue;
            }
            if (TextUtils.isEmpty(valItem.RS)) {
                LG.d(TAG, "advert index : " + i + " rs is null.");
                continue;
            }
            parseValItemToAdverts(valItem, length);
            length += valItem.AL;

            // Builds a pipe-terminated list of IE values, e.g. "a|b|" after two ads.
            TrackStatistics.sid = TrackStatistics.sid + valItem.IE + "|";
            TrackStatistics.adCount += 1;
            TrackStatistics.duration = String.valueOf(advertLength);

            // This runs only when index 0 passes the null and RS checks above; otherwise the skip
            // fields keep their values from before.
            if (i == 0) {
                if (valItem.EM != null && valItem.EM.SKIP != null && valItem.EM.SKIP.T > 0
                        && !TextUtils.isEmpty(valItem.EM.SKIP.TX1) && !TextUtils.isEmpty(valItem.EM.SKIP.TX2)) {
                    // T is in seconds, so T = 5 gives 5000 ms.
                    skipTimeMs = valItem.EM.SKIP.T * 1000;
                    skipCountingText = valItem.EM.SKIP.TX1;
                    skipEndText = valItem.EM.SKIP.TX2;
                    LG.d(TAG, "advert valItem.IMP T : " + valItem.EM.SKIP.T + " ,impSkipTx1 : " + valItem.EM.SKIP.TX1 + " ,impSkipTx2 : "
                            + valItem.EM.SKIP.TX2);
                    List<AdvertItem> skipItems = createAdverts(valItem.EM.SKIP.IMP, 0, valItem, AdvertItem.START_SUS);
                    skipAdverts = skipItems != null ? skipItems : new ArrayList<AdvertItem>();
                } else {
                    LG.d(TAG, "advert valItem.IMP no data");
                    skipTimeMs = 0;
                    skipCountingText = "";
                    skipEndText = "";
                    skipAdverts.clear();
                }

            }
        }
        LG.d(TAG, "putOADInfo size : " + adverts.size() + " adverts : " + adverts);

    }

    public boolean hasSkipAdvert() {
        // All three values must be set; after clearTrueViewAdvert the texts are null, which
        // TextUtils.isEmpty treats as empty, so this returns false.
        return skipTimeMs > 0 && !TextUtils.isEmpty(skipCountingText) && !TextUtils.isEmpty(skipEndText);
    }

    public void clearTrueViewAdvert() {
        skipTimeMs = 0;
        skipCountingText = null;
        skipEndText = null;
        skipSeconds = 0;
        LG.d(TAG, "clearTrueViewAdvert");
    }

    public boolean isSkipTimeReached(int position) {
        // Side effect: stores the whole seconds of position, truncated, so 5999 ms becomes 5.
        skipSeconds = position / 1000;
        // True only when position is strictly past skipTimeMs: 5000 against 5000 is false, 5001 is
        // true. With skipTimeMs at 0, any positive position is true.
        return (skipTimeMs - position) < 0;
    }

    public void sendExposeSkipAdvert() {
        LG.d(TAG, "sendExposeSkipAdvert");
        for (AdvertItem advert : skipAdverts) {
            if (advert == null) {
                continue;
            }
            String exposeUrl = advert.getExposedUrl();
            // The URLs of the items are rewritten in place, so the macro is filled only once for
            // each item.
            if (!TextUtils.isEmpty(exposeUrl) && exposeUrl.contains("##VE##")) {
                advert.setExposedUrl(exposeUrl.replace("##VE##", String.valueOf(skipSeconds)));
            }
        }
        // These items are not in adverts, so the removal inside disposeAdverts finds nothing
        // there, and the list is cleared afterwards so each skip exposure is sent only once.
        disposeAdverts(skipAdverts, TYPE_OAD);
        skipAdverts.clear();
    }

    /**
     * @description 在播放视频广告的时候，通过时间点上报曝光
     * @param point 当前播放时间点,单位ms
     */
    public synchronized void sendExposedPointAdvert(int point) {
        // Turns point into an offset on the same scale as exposedTime. For example, advertLength
        // 30 and point 25 give 5, so every pending item with exposedTime ≤ 5 is sent.
        int currentPoint = advertLength - point;
        LG.d(TAG, "sendExposedPointAdvert point : " + point + ", advertLength : " + advertLength + " ,currentPoint : " + currentPoint + " ,size : " + adverts.size());
        // Due items are gathered into a separate list because disposeAdverts removes from adverts,
        // and removing while iterating adverts directly would throw
        // ConcurrentModificationException.
        List<AdvertItem> exposePointList = new ArrayList<AdvertItem>();
        for (AdvertItem advert : adverts) {
            if (advert != null) {
                int exposeTime = advert.getExposedTime();
                if (exposeTime <= currentPoint) {
                    exposePointList.add(advert);
                }
            }
        }
        disposeAdverts(exposePointList, TYPE_OAD);

        List<AdvertItem> aliexposePointList = new ArrayList<AdvertItem>();
        for (AdvertItem advert : aliAdverts) {
            if (advert != null) {
                int exposeTime = advert.getExposedTime();
                if (exposeTime <= currentPoint) {
                    aliexposePointList.add(advert);
                }
            }
        }
        aliSendDisposeAdverts(aliexposePointList, TYPE_OAD, currentPoint);
    }

    /**
     * @description 点击事件,加载下一个url的会掉调用的方法(曝光还没有发送完成的,立即上报)
     */
    public void sendOddAdvert() {
        LG.d(TAG, "sendODDAdvert adverts size before : " + adverts.size());
        List<AdvertItem> oddAdvert = new ArrayList<AdvertItem>();
        // The copy lets disposeAdverts remove from adverts without breaking iteration.
        oddAdvert.addAll(adverts);
        disposeAdverts(oddAdvert, TYPE_OAD);
        LG.d(TAG, "sendODDAdvert adverts size after : " + adverts.size());
        adverts.clear();
    }

    /**
     * For TYPE_OAD, sent items leave aliAdverts, so each start or end is tracked once. SU items,
     * start 2, are ignored here. AdvertItem does not override equals, so removal goes by identity,
     * and freshly created pause items remove nothing.
     */
    public void aliSendDisposeAdverts(List<AdvertItem> ads, String advertType, int currentPoint) {
        LG.d(TAG, "aliSendDisposeAdverts adverts size : " + aliAdverts.size());
        if (ads != null && ads.size() > 0) {
            for (AdvertItem advert : ads) {
                if (advert == null) {
                    continue;
                }
                if (TYPE_OAD.equals(advertType)) {
                    aliAdverts.remove(advert);
                }
                LG.d(TAG, "aliSendDisposeAdverts adverts start : " + advert.getStart());
                if (advert.getStart() == AdvertItem.START_SUS) {
                    AdPlayTracker.markAdSystemStart();
                    AdPlayTracker.markAdRealStart(currentPoint);
                    TrackStatistics.sendAdStart(advert);
                } else if (advert.getStart() == AdvertItem.START_SUE) {
                    AdPlayTracker.markAdSystemEnd();
                    AdPlayTracker.markAdRealEnd(currentPoint);
                    TrackStatistics.sendAdEnd(advert, 2);
                }
            }
        }
    }

    public void endDisposeAdvert(int currentPoint, int type) {
        LG.d(TAG, "aliEndDisposeAdvert currentPoint : " + currentPoint + " ,type : " + type + " aliAdverts size : " + aliAdverts.size());
        // Only the first remaining item is reported, once, with the caller's type code; the list
        // is then cleared whether or not anything was sent.
        if (aliAdverts != null && aliAdverts.size() > 0) {
            AdPlayTracker.markAdSystemEnd();
            AdPlayTracker.markAdRealEnd(currentPoint);
            TrackStatistics.sendAdEnd(aliAdverts.get(0), type);
        }
        aliAdverts.clear();
    }

    /**
     * 获得应用层限制拦截的资源URL
     * 
     * @return
     */
    public List<String> getResourceUrls() {
        List<String> urls = new ArrayList<String>();
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            for (AdInfo.VAL_Item valItem : adInfo.VAL) {
                if (valItem != null) {
                    // Unlike initOadInfo, items with an empty RS are still added here.
                    urls.add(valItem.RS);
                }
            }
        }
        return urls;
    }

    /***
     * 设置暂停广告播放信息类
     * 
     * @param adInfo
     */
    public void initPauseOadInfo(AdInfo adInfo) {
        LG.d(TAG, "initPauseOADInfo adInfo : " + adInfo);
        this.pauseAdInfo = adInfo;
    }

    /**
     * 视频暂停的时候发送PUY_SUS
     */
    public void sendPauseAdSus() {
        LG.d(TAG, "sendPauseADSUS");
        AdInfo.VAL_Item curVA = null;
        if (pauseAdInfo != null && pauseAdInfo.VAL != null && pauseAdInfo.VAL.size() > 0) {
            curVA = pauseAdInfo.VAL.get(0);
        }

        if (curVA != null) {
            LG.d(TAG, "PauseADSUS");
            // Pause ads use only the first VAL item, at offset 0. TYPE_PAD keeps the main adverts
            // queue untouched.
            List<AdvertItem> adverts = createAdverts(curVA.SUS, 0, curVA, AdvertItem.START_SUS);
            disposeAdverts(adverts, TYPE_PAD);
            aliSendDisposeAdverts(adverts, TYPE_OAD, 0);
        }
    }

    /**
     * 当暂停消失的时候，应该发PUY_SUE
     */
    public synchronized void disposePauseAdSue() {
        LG.d(TAG, "disposePauseADSUE");
        AdInfo.VAL_Item curVA = null;
        if (pauseAdInfo != null && pauseAdInfo.VAL != null && pauseAdInfo.VAL.size() > 0) {
            curVA = pauseAdInfo.VAL.get(0);// 由于暂停只有一个广告，因此获取第一个即可
        }

        if (curVA != null) {
            LG.d(TAG, "PauseADSUS");
            List<AdvertItem> adverts = createAdverts(curVA.SUE, 0, curVA, AdvertItem.START_SUE);

            // Clearing this makes a second call send nothing until initPauseOadInfo is called
            // again.
            pauseAdInfo = null;// 其实不应该写在这里的，但是现在先姑且放在这里吧。

            disposeAdverts(adverts, TYPE_PAD);// 处理暂停广告
            aliSendDisposeAdverts(adverts, TYPE_OAD, 0); // 统计上报
        }
    }

    /**
     * @description 发送曝光，视频广告的曝光发送后从待上报队列中清除
     * @param ads
     * @param advertType 广告类型
     */
    private void disposeAdverts(List<AdvertItem> ads, String advertType) {
        if (ads != null && ads.size() > 0) {
            for (AdvertItem advert : ads) {
                // Only video-ad sends shrink the pending queue; pause-ad items are sent without
                // touching it.
                if (TYPE_OAD.equals(advertType)) {
                    adverts.remove(advert);
                }
                sendExposeUrl(advert);
            }
        }
    }

    /**
     * @description 发送广告曝光，第一方曝光地址使用AdSdk发送，其他曝光地址通过API请求发送
     * @param advert
     */
    private void sendExposeUrl(AdvertItem advert) {
        LG.d(TAG, "sendExposeUrl advert : " + advert);
        // Only type 1 uses the SDK; types 0, 2 and 3 all go through an HTTP request.
        if (advert.getExposedType() == AdvertItem.EXPOSE_TYPE_FIRST) {
            // 第一方曝光使用AdSDK方式发送
            sendExposeUrlViaSdk(advert.getExposedUrl());
        } else {
            // 其他曝光通过API请求发送
            sendExposeUrlByApi(advert.getExposedUrl());
        }
    }

    /**
     * 解析具体的VAL_Item到具体的AdvertItem
     * 
     * @param valItem
     * @param length
     * @return
     */
    private List<AdvertItem> parseValItemToAdverts(AdInfo.VAL_Item valItem, int length) {
        // 获取广告播放SUS,SUE,SU
        List<AdvertItem> ads = null;
        // SUS
        ArrayList<AdInfo.VAL_Item.SU_Item_E> sus = valItem.SUS;// 开始上报的广告url，内容都是数组
        // SUS and SU items are placed at su_item.T + length. SUE items are placed at AL + length,
        // so for an ad of AL 15 that starts at 10, its SUE entries fall at T + 25.
        ads = createAdverts(sus, length, valItem, AdvertItem.START_SUS);
        if (ads != null && ads.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SUS : " + length);
            adverts.addAll(ads);
            addAliAdverts(ads);
        }
        // SU
        ArrayList<AdInfo.VAL_Item.SU_Item_E> su = valItem.SU;// 中间上报的广告url，内容都是数组
        ads = createAdverts(su, length, valItem, AdvertItem.START_SU);
        if (ads != null && ads.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SU : " + length);
            adverts.addAll(ads);

        }
        // SUE
        ArrayList<AdInfo.VAL_Item.SU_Item_E> sue = valItem.SUE;// 结束上报的广告url，内容都是数组
        ads = createAdverts(sue, valItem.AL + length, valItem, AdvertItem.START_SUE);// 结束是在这个广告的最后
        if (ads != null && ads.size() > 0) {
            LG.d(TAG, "parseVALItemToAdverts SUE : " + length);
            adverts.addAll(ads);
            addAliAdverts(ads);
        }
        LG.d(TAG, "parseVALItemToAdverts adverts : " + adverts);
        LG.d(TAG, "parseVALItemToAdverts aliAdverts : " + aliAdverts);
        // Returns the shared adverts field, not just this item's new entries.
        return adverts;
    }

    /**
     * @description adctr—add-Advert(增加广告)
     * @param ads
     */
    private void addAliAdverts(List<AdvertItem> ads) {
        for (AdvertItem advert : ads) {
            if (advert == null) {
                continue;
            }
            // Only items whose SDK flag is 0 are tracked for play statistics.
            if (advert.getExposedType() == 0) {
                // aliAdverts记录这个开始的曝光链接,只是为了统计用的
                aliAdverts.add(advert);
            }
        }
    }

    /**
     * 具体广告数据类转换成AdvertItem
     * 
     * @param sus 一组曝光域对象集合
     * @param length 传递应该加的偏移累加值
     * @param valItem 一个曝光域对象
     * @param start 0为开始上报的曝光 1为结束上报的曝光 2为普通曝光
     * @return
     */
    private List<AdvertItem> createAdverts(List<AdInfo.VAL_Item.SU_Item_E> sus, int length, AdInfo.VAL_Item valItem, int start) {
        // sus曝光域对象集合,length传递应该加的偏移累加值
        List<AdvertItem> adverts = null;
        // 开始的广告曝光
        if (sus != null && sus.size() > 0) {
            AdInfo.VAL_Item.SU_Item_E su_item = null;

            AdvertItem advertItem = null;
            if (valItem != null) {
                adverts = new ArrayList<AdvertItem>();
                for (int i = 0; i < sus.size(); i++) {
                    su_item = sus.get(i);
                    if (su_item == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(su_item.U)) {
                        continue;
                    }
                    advertItem = new AdvertItem();
                    // Example: T = 5 with length 15, the sum of the earlier ads' AL, gives
                    // exposedTime 20.
                    advertItem.setExposedTime(su_item.T + length);
                    advertItem.setExposedUrl(su_item.U);
                    advertItem.setExposedType(su_item.SDK);
                    advertItem.setAdLength(valItem.AL);
                    advertItem.setIe(valItem.IE);
                    advertItem.setType(valItem.AT);
                    advertItem.setStart(start);
                    adverts.add(advertItem);
                }
            }
        }
        return adverts;
    }

    private void sendExposeUrlViaSdk(String url) {
        LG.d(TAG, "sendExposeUrlViaSDK url=" + url);
        Countly.sharedInstance().onExpose(url);
    }

    private static void sendExposeUrlByApi(final String url) {
        LG.d(TAG, "sendExposeUrlByAPI url = " + url);
        final RequestParam<RequestResult> param = new RequestParam<RequestResult>(new JSONParser(null));
        param.setURL(url);
        // Cookies are attached only to URLs that CookieHelper matches. The request keeps updating
        // cookies without overwriting them, as set by the three flags.
        if (CookieHelper.isMatch(url)) {
            param.isSetCookie = true;
            param.isUpdateCookie = true;
            param.isCoverCookie = false;
            String cookie = "";
            if (cookieCallback != null) {
                cookie = cookieCallback.getAdCookie();
            } else {
                cookie = PlayerSettings.getPlayRequestAdCookie(AppContext.getContext());
            }
            LG.d(TAG, "sendExposeUrlByAPI request Cookie set : " + !TextUtils.isEmpty(cookie));
            CookieHelper.setRequestCookie(param, cookie);
        }
        // The request runs off the calling thread, so this returns before the exposure is sent.
        ThreadTools.getInstance().startNormalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppContext.getInstance().getPlayerClient().request(param);
                    LG.d(TAG, "sendExposeUrlByAPI response url : " + url + " ,baseURL : " + param.baseURL);
                    // Response cookies are saved only when param.baseURL still equals the original
                    // url after the request.
                    if (url.equals(param.baseURL)) {
                        if (CookieHelper.isMatch(url)) {
                            CookieHelper.saveCookie(CookieHelper.getResponseCookieStr(param));
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed, and the exposure is not retried; the item has
                    // already left the queue.
                    e.printStackTrace();
                }
            }
        }, "sendExposeUrlByAPI");
    }
}
