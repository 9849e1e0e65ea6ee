/*
 * Loads the home screen's data sets for the app, keeps the results in one shared instance and
 * tells a listener when a refresh is complete. fetchData starts asynchronous requests for
 * navigation channel titles, top items, recommendations, a specific channel, big data, recommended
 * apps and user info. Each completion sets its flag bit in mRevdData and, where a digest is taken,
 * compares an MD5 of the response with the previous one to set the DATA_* bit in mChangedData.
 * notifyListenerIfNecessary then asks isReady, which needs every bit in the mDataAll mask to be
 * received and some content digest to have moved. updateUserData can also refresh only the user
 * info, through UpdateUserInfoListener.
 */
package com.youku.lib;

import android.app.Application;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.BigData;
import com.youku.lib.vo.NaviChannelTitleResult;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.lib.vo.RecommendApp;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.lib.vo.TopEntity;
import com.youku.lib.vo.UserInfo;
import com.youku.logger.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitData {
    /**
     * Each DATA_* value is a distinct power of two, so the same constants mark bits in mDataAll,
     * mRevdData, mChangedData and the result passed to onUpdate.
     */
    public static final int DATA_USER_INFO = 1;
    public static final int DATA_RECOM = 2;
    public static final int DATA_TOP = 4;
    public static final int DATA_BIG_DATA = 8;
    public static final int DATA_APP = 16;
    public static final int DATA_SPECIFIC_CHANNEL = 32;
    public static final int DATA_NAVI_CHANNEL_TITLE = 64;

    private static final String TAG = InitData.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static InitData sInstance = null;
    public static boolean SHOW_MULTISCREEN = false;

    public Recommend20Entity mRecommend;
    public TopEntity mTop;
    public UserInfo mUserInfor;
    /**
     * Bits of data sets whose digest differed from the previous response; fetchData resets it to 0
     * at the start of a round.
     */
    public int mChangedData = 0;
    /**
     * Mask of data sets that must be received before isReady can be true. By default it is
     * 2|4|8|16|32 = 62; fetchData adds DATA_USER_INFO when logged in (63). DATA_NAVI_CHANNEL_TITLE
     * (64) is never in it, so the title request never gates readiness. The field is static, so the
     * mask outlives the instance.
     */
    private static int mDataAll = DATA_RECOM | DATA_TOP
            | DATA_BIG_DATA | DATA_APP | DATA_SPECIFIC_CHANNEL;
    private Application mApp;
    /**
     * Bits of data sets received; fetchData does not clear it, so bits set in an earlier round
     * still count toward isReady.
     */
    public int mRevdData = 0;
    /**
     * Each data set keeps a pair of digests: the current one and the one it replaced, which the
     * change checks and isReady compare.
     */
    private static String mOldRecDataDigest = "";
    private static String mRecDataDigest = "";

    protected static final boolean DEBUG_DIGEST = false;

    /**
     * Previous big data object, compared with the new one so DATA_BIG_DATA is set only when both
     * the digest and the object differ.
     */
    private static BigData mOldBigData = new BigData();
    public static String mOldBigDataDigest = "";
    public static String mBigDataDigest = "";
    private static String mOldTopDataDigest = "";
    private static String mTopDataDigest = "";
    private static String mOldUserInfoDigest = "";
    private static String mUserInfoDigest = "";
    private static String mOldAppDigest = "";
    private static String mAppDigest = "";

    /**
     * Set false when a fetch starts and true once the title request ends, whether it succeeded or
     * failed.
     */
    public boolean isGetNaviChannelTitleReady = false;

    /**
     * Maps a navigation channel type to its title; entries are added on each success and never
     * removed here.
     */
    public HashMap<String, String> mNaviChannelTitleMap = new HashMap<String, String>();

    public BigData mBigData = new BigData();
    public SpecifiChannelEntity mSpecificChannel;
    public RecommendApp mRecommendApp = new RecommendApp();

    private PlayHistoryService mPlayHistoryService;
    /**
     * Becomes true only after a recommended apps request succeeds; from then on fetchData skips
     * that request.
     */
    private boolean hasRequestedRecommendApps = false;
    /**
     * MD5 digester shared by every callback; it is null if MD5 is unavailable, and then no digest
     * is taken and no change bit is set.
     */
    private MessageDigest mDigester;

    // ----------------------------------------------------------------------------------------------------------------
    public static InitData getInstance(Application app) {
        // Created lazily on first call; later calls return the existing instance and ignore the
        // Application they pass.
        if (sInstance == null) {
            sInstance = new InitData(app);
        }

        return sInstance;
    }

    private InitData(Application app) {
        mApp = app;

        mUserInfor = new UserInfo();
        mPlayHistoryService = new PlayHistoryService(app);

        try {
            // A NoSuchAlgorithmException is only printed, leaving mDigester null.
            mDigester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        hasRequestedRecommendApps = false;
    }

    /**
     * Starts all requests without waiting; their callbacks may arrive in any order, and each one
     * calls notifyListenerIfNecessary, so the listener sees onSuccess from whichever completion
     * first finds isReady true, and again from later ones that still find it true.
     */
    public void fetchData(final FetchDataListener listener) {
        // The user info bit joins the required mask only for a logged-in user, and is dropped
        // otherwise.
        if (YoukuTVBaseApplication.isLogined) {
            mDataAll |= DATA_USER_INFO;
        } else {
            mDataAll &= ~DATA_USER_INFO;
        }

        mChangedData = 0;

        isGetNaviChannelTitleReady = false;

        String urlNaviChannelTitle = URLContainer.getHomeNaviChannelTitle();
        HttpRequestManager<NaviChannelTitleResult> httpRequestTaskNaviChannelTitle = new HttpRequestManager<NaviChannelTitleResult>();
        HttpIntent intentNaviChannelTitle = new HttpIntent(
                urlNaviChannelTitle);
        httpRequestTaskNaviChannelTitle
                .request(
                        intentNaviChannelTitle,
                        new IHttpRequest.IHttpRequestCallBack<NaviChannelTitleResult>() {

                            @Override
                            public void onSuccess(
                                    HttpRequestManager<NaviChannelTitleResult> manager) {
                                // Marked ready before parsing, so a parse exception below still
                                // leaves the flag true and the bit set.
                                isGetNaviChannelTitleReady = true;
                                try {
                                    NaviChannelTitleResult entity = manager
                                            .getDataObject();

                                    if (entity != null) {
                                        // Titles are stored under each channel's type; a repeated
                                        // type keeps the last title.
                                        if (entity.navi_channel != null && entity.navi_channel.size() > 0) {
                                            for (int i = 0; i < entity.navi_channel.size(); i++) {
                                                Logger.d(TAG, "add navi title : " + entity.navi_channel.get(i).title);
                                                mNaviChannelTitleMap.put(
                                                        entity.navi_channel.get(i).type, entity.navi_channel.get(i).title);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The title bit is outside mDataAll, so setting it only triggers
                                // another readiness check.
                                mRevdData |= DATA_NAVI_CHANNEL_TITLE;
                                notifyListenerIfNecessary(listener, false);
                            }

                            @Override
                            public void onFailed(String errormsg) {
                                isGetNaviChannelTitleReady = true;
                                Logger.e(TAG, "getNaviChannelTitle onFailed");
                                mRevdData |= DATA_NAVI_CHANNEL_TITLE;
                                notifyListenerIfNecessary(listener, true);
                            }
                        }, NaviChannelTitleResult.class);

        String urlhometop = URLContainer.getHomeTop();
        HttpRequestManager<TopEntity> httpRequestTaskhometop = new HttpRequestManager<TopEntity>();
        HttpIntent intenthometop = new HttpIntent(
                urlhometop);
        httpRequestTaskhometop
                .request(
                        intenthometop,
                        new IHttpRequest.IHttpRequestCallBack<TopEntity>() {

                            @Override
                            public void onSuccess(
                                    HttpRequestManager<TopEntity> manager) {
                                try {
                                    mTop = manager.getDataObject();
                                    String jstr = manager.getDataString();
                                    // The digest covers the raw response text, so any change in
                                    // the JSON sets DATA_TOP, while an identical response clears
                                    // it. Empty text skips the digest, leaving both digests and
                                    // DATA_TOP as they were.
                                    if (mDigester != null
                                            && !TextUtils.isEmpty(jstr)) {
                                        mDigester.reset();
                                        mDigester.update(jstr.getBytes());
                                        String digeststr = new String(
                                                mDigester.digest());
                                        // Shifting the current digest into the old slot before
                                        // storing the new one is what lets isReady see whether
                                        // this round moved it.
                                        mOldTopDataDigest = mTopDataDigest;
                                        mTopDataDigest = digeststr;
                                        if (!mTopDataDigest
                                                .equals(mOldTopDataDigest)) {
                                            mChangedData |= DATA_TOP;
                                        } else {
                                            mChangedData &= ~DATA_TOP;
                                        }

                                    }
                                    mRevdData |= DATA_TOP;
                                    notifyListenerIfNecessary(listener, false);
                                } catch (Exception e) {
                                    // An exception after parsing is handled as a failure, which
                                    // clears the received bit again.
                                    onFailed(null);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(String errormsg) {
                                Logger.e(TAG, "getHomeTop onFailed");
                                // Clearing the bit keeps isReady false, since DATA_TOP is always
                                // in the required mask; the listener receives onError(-1).
                                mRevdData &= ~DATA_TOP;
                                notifyListenerIfNecessary(listener, true);
                            }
                        }, TopEntity.class);

        String url = URLContainer.getHomeRecommend();
        HttpRequestManager<Recommend20Entity> httpRequestTask = new HttpRequestManager<Recommend20Entity>();
        HttpIntent intent = new HttpIntent(url);
        httpRequestTask.request(intent,
                new IHttpRequest.IHttpRequestCallBack<Recommend20Entity>() {

                    @Override
                    public void onSuccess(
                            HttpRequestManager<Recommend20Entity> manager) {
                        try {

                            // Same digest scheme as the top data: the response text is hashed and
                            // compared with the previous hash to set or clear DATA_RECOM.
                            mRecommend = manager.getDataObject();
                            String jstr = manager.getDataString();
                            if (mDigester != null
                                    && !TextUtils.isEmpty(jstr)) {
                                mDigester.reset();
                                mDigester.update(jstr.getBytes());
                                String digeststr = new String(
                                        mDigester.digest());
                                mOldRecDataDigest = mRecDataDigest;
                                mRecDataDigest = digeststr;
                                if (!mRecDataDigest
                                        .equals(mOldRecDataDigest)) {
                                    mChangedData |= DATA_RECOM;
                                } else {
                                    mChangedData &= ~DATA_RECOM;
                                }

                            }

                            mRevdData |= DATA_RECOM;
                            notifyListenerIfNecessary(listener, false);
                        } catch (Exception e) {
                            onFailed(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errormsg) {
                        Logger.e(TAG, "Recommend20Entity onFailed ");
                        // Clearing DATA_RECOM holds readiness back, because it is always required,
                        // and reports onError(-1).
                        mRevdData &= ~DATA_RECOM;
                        notifyListenerIfNecessary(listener, true);
                    }
                }, Recommend20Entity.class);

        String specificChannelurl = URLContainer.getHomeSpecificChannelURL();
        HttpRequestManager<SpecifiChannelEntity> httpRequestTaskspecificChannel = new HttpRequestManager<SpecifiChannelEntity>();
        HttpIntent intentspecificChannel = new HttpIntent(specificChannelurl);

        httpRequestTaskspecificChannel.request(intentspecificChannel,
                new IHttpRequest.IHttpRequestCallBack<SpecifiChannelEntity>() {

                    @Override
                    public void onSuccess(
                            HttpRequestManager<SpecifiChannelEntity> manager) {
                        try {

                            // No digest is kept for this data set, so it never sets a change bit
                            // and does not affect the digest test in isReady.
                            mSpecificChannel = manager.getDataObject();
                            String jstr = manager.getDataString();
                            if (mDigester != null
                                    && !TextUtils.isEmpty(jstr)) {
                            }

                            mRevdData |= DATA_SPECIFIC_CHANNEL;
                            notifyListenerIfNecessary(listener, false);
                        } catch (Exception e) {
                            onFailed(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errormsg) {
                        Logger.e(TAG,
                                "getHomeSpecificChannel onFailed ");
                        // The net effect is that the bit is set, so a failed specific channel
                        // request still counts as received and the listener gets no error.
                        mRevdData &= ~DATA_SPECIFIC_CHANNEL;

                        mRevdData |= DATA_SPECIFIC_CHANNEL;
                        notifyListenerIfNecessary(listener, false);
                    }
                }, SpecifiChannelEntity.class);

        HttpRequestManager<BigData> httpRequestTaskBigData = new HttpRequestManager<BigData>();
        // The big data request carries the login cookie and, when logged in, the user id; a
        // logged-out user sends an empty id.
        httpRequestTaskBigData.setCookie(YoukuTVBaseApplication.COOKIE);
        String das_pid = mApp.getResources()
                .getString(R.string.das_pid);
        String das_code = mApp.getResources()
                .getString(R.string.das_code);
        String userid = "";
        if (YoukuTVBaseApplication.isLogined) {
            userid = YoukuTVBaseApplication.UID;
        }

        // The resource strings and the count 6 go into the URL built by URLContainer.
        String urlbigdata = URLContainer.getHomeBigData(das_pid,das_code, 6, userid);

        HttpIntent intentBigData = new HttpIntent(urlbigdata, true);
        httpRequestTaskBigData.request(intentBigData,
                new IHttpRequest.IHttpRequestCallBack<BigData>() {

                    @Override
                    public void onSuccess(
                            HttpRequestManager<BigData> manager) {
                        try {

                            mBigData = manager.getDataObject();
                            String jstr = manager.getDataString();
                            if (mDigester != null
                                    && !TextUtils.isEmpty(jstr)) {
                                mDigester.reset();
                                mDigester.update(jstr.getBytes());
                                String digeststr = new String(
                                        mDigester.digest());
                                mOldBigDataDigest = mBigDataDigest;
                                mBigDataDigest = digeststr;
                                // Both tests must differ: a new digest over an equal BigData
                                // object still clears DATA_BIG_DATA.
                                if (!mBigDataDigest
                                        .equals(mOldBigDataDigest)
                                        && !mBigData.equals(mOldBigData)) {
                                    mChangedData |= DATA_BIG_DATA;
                                } else {
                                    mChangedData &= ~DATA_BIG_DATA;

                                }

                            }
                            // The previous object is replaced on every success, even when no
                            // digest was taken.
                            mOldBigData = mBigData;

                            mRevdData |= DATA_BIG_DATA;
                            notifyListenerIfNecessary(listener, false);
                        } catch (Exception e) {
                            onFailed(null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errormsg) {
                        Logger.e(TAG, "getHomeBigData onFailed");
                        // Like the specific channel, a failure leaves the bit set, so big data
                        // never blocks readiness and no error is reported.
                        mRevdData &= ~DATA_BIG_DATA;
                        mRevdData |= DATA_BIG_DATA;
                        notifyListenerIfNecessary(listener, false);
                    }
                }, BigData.class);

        // getRecommendApps;
        String app = URLContainer.getHomeAppRecommend(6);
        // Apps are requested only until one request succeeds. Once skipped, DATA_APP is taken out
        // of the static mask so readiness does not wait for it; nothing in this class sets it
        // back.
        if (!hasRequestedRecommendApps) {
            new HttpRequestManager<RecommendApp>().request(new HttpIntent(app),
                    new IHttpRequest.IHttpRequestCallBack<RecommendApp>() {

                        @Override
                        public void onSuccess(
                                HttpRequestManager<RecommendApp> manager) {
                            // Set before parsing, so a later exception still stops further app
                            // requests.
                            hasRequestedRecommendApps = true;
                            mRecommendApp = manager.getDataObject();
                            try {
                                String jstr = manager.getDataString();
                                if (mDigester != null
                                        && !TextUtils.isEmpty(jstr)) {
                                    mDigester.reset();
                                    mDigester.update(jstr.getBytes());
                                    String digeststr = new String(
                                            mDigester.digest());
                                    mOldAppDigest = mAppDigest;
                                    mAppDigest = digeststr;
                                    if (!mAppDigest.equals(mOldAppDigest)) {
                                        mChangedData |= DATA_APP;
                                    } else {
                                        mChangedData &= ~DATA_APP;
                                    }

                                }

                            } catch (Exception e) {
                                onFailed("");
                                e.printStackTrace();
                            }
                            // The app bit is set on success and failure alike, so this request
                            // never holds back readiness or reports an error.
                            mRevdData |= DATA_APP;
                            notifyListenerIfNecessary(listener, false);
                        }

                        @Override
                        public void onFailed(String errcode) {
                            mRevdData |= DATA_APP;
                            notifyListenerIfNecessary(listener, false);
                        }
                    }, RecommendApp.class);
        } else {
            mDataAll &= ~DATA_APP;
        }

        // User data
        updateUserData(YoukuTVBaseApplication.isLogined, listener, null);
    }

    /**
     * 重新刷新用户信息
     *
     * @param listener
     */
    public void updateUserData(UpdateUserInfoListener listener) {
        // Clears all change bits, so after this only DATA_USER_INFO can be set, by the digest of
        // the new user info.
        mChangedData = 0;
        updateUserData(YoukuTVBaseApplication.isLogined, null, listener);
    }

    /**
     * Serializes mUserInfor with Java serialization into a buffer that starts at 5 KB and hashes
     * the bytes. ISO-8859-1 maps each byte to one char and back, so the hashed bytes equal the
     * serialized ones. A serialization failure is only printed and leaves the digests and
     * DATA_USER_INFO unchanged.
     */
    private void updateUserinfoDigest() {
        // Digest
        ByteArrayOutputStream bout = null;
        ObjectOutputStream oout;
        try {
            bout = new ByteArrayOutputStream((int) 1024 * 5);
            oout = new ObjectOutputStream(bout);
            oout.writeObject(mUserInfor);
            String jstr = new String(bout.toByteArray(), "ISO-8859-1");

            if (mDigester != null && !TextUtils.isEmpty(jstr)) {
                mDigester.reset();
                mDigester.update(jstr.getBytes("ISO-8859-1"));
                String digeststr = new String(mDigester.digest());
                mOldUserInfoDigest = mUserInfoDigest;
                mUserInfoDigest = digeststr;
                if (!mUserInfoDigest.equals(mOldUserInfoDigest)) {
                    mChangedData |= DATA_USER_INFO;
                } else {
                    mChangedData &= ~DATA_USER_INFO;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A logged-in user gets info from the server with cookie and no time cache; otherwise a fresh
     * UserInfo is filled from the play history service. Both paths notify the fetch listener, if
     * any, and the update listener, if any.
     */
    private void updateUserData(boolean isLogined, final FetchDataListener listener,
            final UpdateUserInfoListener updatelistener) {
        // Cleared first so a stale change bit cannot survive a refresh that fails or leaves the
        // digest equal.
        mChangedData &= ~DATA_USER_INFO;

        if (isLogined) {
            String url = URLContainer.getHomeUserInfo(YoukuTVBaseApplication.UID);

            HttpRequestManager<UserInfo> httpRequestTask = new HttpRequestManager<UserInfo>();
            httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
            httpRequestTask.setUseTimeCache(false);
            HttpIntent intent = new HttpIntent(url, true);

            httpRequestTask.request(intent,
                    new IHttpRequest.IHttpRequestCallBack<UserInfo>() {

                        @Override
                        public void onFailed(String errormsg) {
                            // Clearing and then setting leaves the bit set, so a failed user info
                            // request still counts as received; only the update listener hears of
                            // the error.
                            Logger.e(TAG, "getHomeUserInfo onFailed");
                            mRevdData &= ~DATA_USER_INFO;
                            mRevdData |= DATA_USER_INFO;
                            notifyListenerIfNecessary(listener, false);

                            if (updatelistener != null) {
                                updatelistener.onUpdateError();
                            }
                        }

                        @Override
                        public void onSuccess(HttpRequestManager<UserInfo> manager) {
                            Logger.d(TAG, "getHomeUserInfo onSuccess");
                            UserInfo userInfo = manager.getDataObject();
                            // A missing body or missing results is treated as a failure.
                            if (userInfo == null || userInfo.results == null) {
                                onFailed(null);
                                return;
                            }
                            mUserInfor = userInfo;

                            // The digest is taken before the history entries get their PlayHistory
                            // objects, so it reflects the data as received.
                            updateUserinfoDigest();
                            createPlayHistoryData();

                            if (mUserInfor.results.history_info != null && mUserInfor.results.history_info.size() > 0) {
                                for (UserInfo.HistoryInfo hi : mUserInfor.results.history_info) {
                                    // Runs only after createPlayHistoryData has filled each
                                    // entry's data, which this call uses.
                                    YoukuUtil.createHistoryVideoInfo(mApp.getApplicationContext(), hi.data);
                                }
                            }
                            mRevdData |= DATA_USER_INFO;
                            notifyListenerIfNecessary(listener, false);

                            if (updatelistener != null) {
                                updatelistener.onUpdate(DATA_USER_INFO);
                            }
                        }

                        // Copies the server fields of each history entry into a new PlayHistory
                        // stored on that entry, replacing any data it had.
                        private void createPlayHistoryData() {
                            if (mUserInfor.results.history_info != null) {
                                for (UserInfo.HistoryInfo info : mUserInfor.results.history_info) {
                                    info.data = new PlayHistory();
                                    info.data.lastupdate = info.lastupdate;
                                    info.data.setCats(info.cats);
                                    info.data.setShowid(info.showid);
                                    info.data.setShowname(info.showname);
                                    info.data.setVideoid(info.videoid);
                                    info.data.setTitle(info.title);
                                    info.data.setVideoinfo(info.videoinfo);
                                    info.data.setPoint(info.point);
                                    info.data.setHWClass(info.hwclass);
                                    info.data.setImg(info.img_hd);
                                    info.data.setShow_videostage(info.show_videostage);
                                }
                            }
                        }

                    }, UserInfo.class);
        } else {
            // The previous user info is replaced at once, before the history service answers.
            mUserInfor = new UserInfo();
            mPlayHistoryService.getAllPlayHistory(new PlayHistoryService.PlayHistoryListener() {

                @Override
                public void onSuccess(CloudPlayHistory cloudPlayHistory) {
                    PlayHistory[] playHistories = cloudPlayHistory.results;
                    if (playHistories != null && playHistories.length > 0) {
                        List<UserInfo.HistoryInfo> hInfos = new ArrayList<UserInfo.HistoryInfo>();
                        for (int i = 0; i < playHistories.length; i++) {
                            PlayHistory h = playHistories[i];
                            // Entries without a show id are skipped; at most two are kept, in
                            // service order. For example, entries with show ids a, empty, b, c
                            // give a and b.
                            if (!TextUtils.isEmpty(h.getShowid())) {
                                // get max 2 history info
                                if (hInfos.size() >= 2) {
                                    break;
                                }
                                UserInfo.HistoryInfo info = new UserInfo.HistoryInfo();
                                info.data = h;
                                info.cats = h.getCats();
                                info.showname = h.getShowname();
                                info.title = h.getTitle();
                                // Title and show name fall back to each other, so an entry with
                                // only one of them shows it in both places.
                                if (TextUtils.isEmpty(info.title)) {
                                    info.title = h.getShowname();
                                }
                                if (TextUtils.isEmpty(info.showname)) {
                                    info.showname = h.getTitle();
                                }
                                // The play percent is used only when the duration is positive;
                                // otherwise it stays 0.
                                int playPercent = 0;
                                int duration = h.getDuration();
                                if (duration > 0) {
                                    playPercent = h.getPlayPercent();
                                }
                                info.playpercent = playPercent;
                                hInfos.add(info);
                            }
                        }

                        mUserInfor.results.history_info = hInfos;
                    }

                    // The digest is taken even when no history was found, so DATA_USER_INFO still
                    // reflects whether the user info changed.
                    updateUserinfoDigest();
                    mRevdData |= DATA_USER_INFO;

                    Logger.i(TAG, " mRevdData: " + mRevdData + "["
                            + Integer.toBinaryString(mRevdData) + "] ALL: " + mDataAll
                            + "[" + Integer.toBinaryString(mDataAll) + "]");

                    notifyListenerIfNecessary(listener, false);
                    if (updatelistener != null) {
                        updatelistener.onUpdate(DATA_USER_INFO);
                    }
                    // Both outcomes detach the listener from the service once it has answered.
                    nullListener();
                }

                void nullListener() {
                    mPlayHistoryService.setPlayHistoryListener(null);
                }

                @Override
                public void onFail() {
                    if (updatelistener != null) {
                        updatelistener.onUpdateError();
                    }
                    notifyListenerIfNecessary(listener, true);
                    nullListener();
                }
            });
        }
    }

    /**
     * A null listener skips both calls. With error true the listener gets onError(-1) and then, if
     * isReady holds, also onSuccess in the same call.
     */
    protected void notifyListenerIfNecessary(FetchDataListener listener, boolean error) {
        if (listener == null) {
            return;
        }

        if (error) {
            listener.onError(-1);
        }

        if (isReady()) {
            listener.onSuccess();
        }
    }

    /**
     * Two conditions: every bit in mDataAll is in mRevdData, and the last round changed the
     * recommend, top or big data digest, or no big data digest exists yet. For example, with
     * mDataAll 62 and mRevdData 126, the first holds; if all three digests equal their old values
     * and mBigDataDigest is non-empty, the result is still false.
     */
    public boolean isReady() {
        return ((mRevdData & mDataAll) == mDataAll) &&
            (!mOldRecDataDigest.equals(mRecDataDigest) || !mOldTopDataDigest
                    .equals(mTopDataDigest) || !mOldBigDataDigest
                    .equals(mBigDataDigest) || mBigDataDigest.equals(""));
    }

    /**
     * Listener for updateUserData, called once the user info refresh succeeds or fails.
     */
    public interface UpdateUserInfoListener {
        /**
         * 刷新成功的回调
         *
         * @param result
         */
        public void onUpdate(int result);

        /**
         * 刷新失败的回调
         */
        public void onUpdateError();
    }

    /**
     * Listener for fetchData: onError receives -1 for a failed required request, and onSuccess
     * comes each time a completion finds isReady true.
     */
    public interface FetchDataListener {
        public void onSuccess();

        public void onError(int error);
    }
}
