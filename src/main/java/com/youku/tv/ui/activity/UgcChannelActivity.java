/*
 * Shows one channel screen: it reads the channel id, cid and name from the launching intent,
 * fetches that channel's sub-channel list, and loads a content fragment whenever the user picks a
 * sub-channel. A pick removes the previous fragments, cancels any recommend request still running
 * and posts a delayed message to FetchHandler, which calls doShowContents; a newer pick within the
 * delay removes the pending message, so only the last pick loads. Type "6" fetches recommended
 * modules over HTTP and caches good results in mChannelMap; types "3", "4", "10" and "5" hand off
 * to video fragments. Failures open dialogs whose retry repeats the same type dispatch.
 */
package com.youku.tv.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.http.URLContainer;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.statistics.StatUtils;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.AbsChannelVideos;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.SimpleSubChannel;
import com.youku.tv.ui.fragment.UgcNormalVideosFragment;
import com.youku.tv.ui.fragment.UgcRecommendFragment;
import com.youku.tv.ui.fragment.YoukuVideosFragment;
import com.youku.vo.SubChannel;
import com.youku.vo.UgcRecommendVideos;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User-generated content channel
 * 
 */
public class UgcChannelActivity extends BaseActivity {

    private static final String TAG = UgcChannelActivity.class.getSimpleName();
    /**
     * Intent extra keys; the channel id and name are required by onCreate, while the cid is
     * optional and feeds the sub-channel URL, the icon lookup and the fallback cid for video
     * fragments.
     */
    public static final String EXTRA_STR_CHANNEL_ID = "extraChannelID";
    public static final String EXTRA_STR_CHANNEL_NAME = "extraChannelName";
    public static final String EXTRA_STR_C_ID = "extraCID";
    private static final boolean DEBUG_VIEW_STATE = false;
    /**
     * Debounce delay between a sub-channel pick and loading its content, so scrolling across
     * several items loads only the one the user stops on.
     */
    private static final long FETCH_DELAY = 350L;
    private static final boolean USE_CACHED_CHANNEL_DATA = false;
    private int mLastClickId;

    private ImageView mIconImageView;
    private TextView mTitleTextView;

    private ViewGroup mContentContainer;
    private AbsChannelVideos mYoukuVideos;
    private SimpleSubChannel mSubChannel;

    private String mChannelId;
    private String mCid;
    private String mChannelName;

    /**
     * Holds the recommend fragment of the current sub-channel; handleSubChannelChange removes it
     * and clears the field before the next load.
     */
    private Fragment mLastModuleFrag;
    /**
     * Holds the video fragment for types "3", "4", "10" and "5"; it is removed on each sub-channel
     * change just like mLastModuleFrag.
     */
    private Fragment mLastVideoFrag;

    /**
     * Stays null until the first sub-channel pick; onClickDialogRetry reads null as "the
     * sub-channel list itself failed" and fetches it again.
     */
    private SubChannel.Result mCurSubChannel;
    private FetchHandler handler;

    /**
     * Recommend results keyed by sub-channel id; only responses that pass the success checks are
     * stored.
     */
    private HashMap<String, UgcRecommendVideos> mChannelMap;

    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_channel);
        mChannelId = getIntent().getStringExtra(EXTRA_STR_CHANNEL_ID);
        mCid = getIntent().getStringExtra(EXTRA_STR_C_ID);
        mChannelName = getIntent().getStringExtra(EXTRA_STR_CHANNEL_NAME);
        // Without an id or name the activity finishes and returns before init, so every view field
        // and the handler stay null; onDestroy copes with the null handler.
        if (TextUtils.isEmpty(mChannelId) || TextUtils.isEmpty(mChannelName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        init();
    }

    private void init() {
        // The map and handler are created before the listeners that use them, and the sub-channel
        // fetch starts last, once all views are bound.
        mChannelMap = new HashMap<>();
        handler = new FetchHandler(this);
        mTitleTextView = (TextView) findViewById(R.id.txt_title_channel);
        mTitleTextView.setText(mChannelName);
        mIconImageView = (ImageView) findViewById(R.id.img_icon_title_channel);
        int iconID = getIconDrawableID();
        if (iconID > 0) {
            mIconImageView.setImageResource(iconID);
        }
        mContentContainer = (ViewGroup) findViewById(R.id.content_container);
        mLoading = findViewById(R.id.loading);
        mSubChannel = (SimpleSubChannel) findViewById(R.id.sub_channel);
        // Up, down and left focus are pointed at the FocusUtil self marker, and the tag marks this
        // view for FocusUtil.
        mSubChannel.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mSubChannel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mSubChannel.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        mSubChannel.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mSubChannel.setOnDataClickListener(new IDataCollection.OnDataClickListener<SubChannel.Result>() {
            @Override
            public void onDataClick(SubChannel.Result item) {
                // A null item is ignored, so neither the current sub-channel nor the statistics
                // change.
                if (item != null) {
                    mCurSubChannel = item;
                    handleSubChannelChange();
                    // send sub channel click statistics
                    sendSubChannelClickStat(item);
                }
            }
        });
        // The listener is called on every global layout, so the lookup and callback setup repeat
        // each time; the videos view may be missing, hence the null check.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mYoukuVideos = (AbsChannelVideos) findViewById(R.id.ugc_videos);
                        if (mYoukuVideos != null) {
                            mYoukuVideos.setCallBack(new AbsChannelVideos.Callback() {
                                @Override
                                public void onNetworkError() {
                                    // With no connection the no-network dialog is shown; otherwise
                                    // the generic network error dialog.
                                    if (!Util.hasInternet()) {
                                        showNoNetworkCancelDialog();
                                    } else {
                                        showNetworkErrorDialog();
                                    }
                                }
                            });
                        }
                    }
                });

        // update ref for vv
        TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
        // Initial page reference for the channel; setVVRef replaces it once a video is clicked.
        pageRef.tag = "OTHER_CHANNEL_VV";
        setCurPageRef(pageRef);

        execFetchSubChannel(mCid, mChannelId);
    }

    @Override
    public void onClickDialogRetry() {
        // Retry repeats the dispatch of doShowContents, but without the delay, the connectivity
        // check or the loading indicator; a type outside "3", "4", "10", "5" and "6" does nothing.
        if (mCurSubChannel == null) {
            execFetchSubChannel(mCid, mChannelId);
        } else if ("3".equals(mCurSubChannel.type)) {
            showNormalVideoFragment();
        } else if ("4".equals(mCurSubChannel.type)
                || "10".equals(mCurSubChannel.type)) {
            showNewVideosFragment();
        } else if ("5".equals(mCurSubChannel.type)) {
            showHotVideosFragment();
        } else if ("6".equals(mCurSubChannel.type)) {
            doFetchRecommendVideos();
        }
    }

    @Override
    public void onClickDialogCancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The focus helper moves focus only when the base class did not consume the key.
        boolean ret = super.onKeyDown(keyCode, event);
        if (!ret) {
            ret = FocusUtil.handleFocusKeyEvent(event, getWindow(), false);
        }
        return ret;
    }

    @Override
    protected void onCreateTinyMenu(TinyMenu menu) {
        // Item id 1 is the one sendMenuClickStat labels; other ids are sent with an empty label.
        menu.addItem(1, "搜索");
    }

    @Override
    public void showNetworkErrorDialog() {
        super.showNetworkErrorDialog();
        // Every error path goes through here, so the loading indicator never stays on behind the
        // dialog.
        hideLoading();
    }

    public void handleSubChannelChange() {
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the removals go through even after the activity state has
        // been saved.
        if (mLastModuleFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(mLastModuleFrag).commitAllowingStateLoss();
            mLastModuleFrag = null;
        }
        if (mLastVideoFrag != null) {
            getSupportFragmentManager().beginTransaction().remove(mLastVideoFrag).commitAllowingStateLoss();
            mLastVideoFrag = null;
        }
        // Cancelling the running recommend request keeps its callback from showing the old
        // sub-channel's modules over the new one.
        clearTask();
        removeHandlerMessage();
        // Example: picks at 0 ms and 200 ms; the second pick removes the first message, so only
        // the second loads, at 550 ms.
        handler.sendEmptyMessageDelayed(0, FETCH_DELAY);
    }

    /**
     * Reached only through message 0, which is posted after mCurSubChannel is set, so the field is
     * not null here.
     */
    private void doShowContents() {
        if (!Util.hasInternet()) {
            showNoNetworkCancelDialog();
            return;
        }
        if ("3".equals(mCurSubChannel.type)) {
            showNormalVideoFragment();
        } else if ("4".equals(mCurSubChannel.type)
                || "10".equals(mCurSubChannel.type)) {
            showNewVideosFragment();
        } else if ("5".equals(mCurSubChannel.type)) {
            showHotVideosFragment();
        } else if ("6".equals(mCurSubChannel.type)) {
            UgcRecommendVideos rvideos = mChannelMap
                    .get(mCurSubChannel.sub_channel_id);
            doFetchRecommendVideos();
        }
        // The indicator is shown after dispatch for every type; the recommend success path and the
        // error dialogs hide it, and nothing else in this class does.
        showLoading();
    }

    /**
     * Replaces whatever fragment is in the container; the null check guards a request finishing
     * with no sub-channel selected.
     */
    private void showRecommendFragment(UgcRecommendVideos videos) {
        if (mCurSubChannel == null) {
            Logger.e(TAG, "data is invalid. ingore.");
            return;
        }
        UgcRecommendFragment fragment = new UgcRecommendFragment();
        fragment.setVideos(videos);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment_container, fragment).commitAllowingStateLoss();
        mLastModuleFrag = fragment;
    }

    private void showNormalVideoFragment() {
        // Type "3" passes only the sub-channel id, as a fragment argument.
        mLastVideoFrag = new UgcNormalVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extraStrChannelID", mCurSubChannel.sub_channel_id);
        mLastVideoFrag.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment_container, mLastVideoFrag).commitAllowingStateLoss();
    }

    private void showNewVideosFragment() {
        // A sub-channel cid of "0" falls back to the activity cid; with an activity cid of 97 and
        // a sub-channel cid of "0", the fragment gets 97. This "new" variant passes "1" and the
        // sub-channel filter.
        mLastVideoFrag = new YoukuVideosFragment(
                "0".equals(mCurSubChannel.cid) ? mCid : mCurSubChannel.cid,
                "1", mCurSubChannel.filter);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment_container, mLastVideoFrag).commitAllowingStateLoss();
    }

    private void showHotVideosFragment() {
        // Same cid fallback as showNewVideosFragment, but passes "2" and no filter.
        mLastVideoFrag = new YoukuVideosFragment(
                "0".equals(mCurSubChannel.cid) ? mCid : mCurSubChannel.cid,
                "2");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment_container, mLastVideoFrag).commitAllowingStateLoss();
    }

    /**
     * show loading icon
     */
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * hide loading icon
     */
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Tracks only the recommend request; it is cleared when that request ends, so clearTask
     * cancels only one still in flight.
     */
    private HttpRequestManager originHttpTask = null;

    private void doFetchRecommendVideos() {
        HttpRequestManager<UgcRecommendVideos.UgcRecommendVideosWrapper> httpTask = new HttpRequestManager<UgcRecommendVideos.UgcRecommendVideosWrapper>();
        httpTask.setRetryTimes(2);
        String url = URLContainer
                .getRecommendUgcVideosUrl(mCurSubChannel.sub_channel_id);
        HttpIntent httpIntent = new HttpIntent(url);
        // Stored before request is called so that clearTask can cancel it while it runs.
        originHttpTask = httpTask;
        httpTask
                .request(
                        httpIntent,
                        new IHttpRequest.IHttpRequestCallBack<UgcRecommendVideos.UgcRecommendVideosWrapper>() {

                            @Override
                            public void onSuccess(
                                    HttpRequestManager<UgcRecommendVideos.UgcRecommendVideosWrapper> httpRequestManager) {
                                try {
                                    UgcRecommendVideos.UgcRecommendVideosWrapper obj = httpRequestManager
                                            .getDataObject();
                                    UgcRecommendVideos rvideos = obj.results;
                                    // The result is accepted only with status "success" and a
                                    // non-empty module list; anything else opens the error dialog,
                                    // which also hides the loading indicator.
                                    if (rvideos != null
                                            && "success".equals(obj.status)
                                            && rvideos.modules_and_videos != null
                                            && rvideos.modules_and_videos.size() > 0) {
                                        // Cached under the sub-channel that is current when the
                                        // response arrives.
                                        mChannelMap
                                                .put(mCurSubChannel.sub_channel_id,
                                                        rvideos);
                                        showRecommendFragment(rvideos);
                                        hideLoading();
                                    } else {
                                        showNetworkErrorDialog();
                                        Logger.e(TAG, "network data is invalid.");
                                    }
                                } catch (Exception e) {
                                    showNetworkErrorDialog();
                                    Logger.e(TAG, "Exception", e);
                                }
                                // Cleared on every outcome, so a later clearTask does not cancel a
                                // finished request.
                                originHttpTask = null;
                            }

                            @Override
                            public void onFailed(String failReason) {
                                showNetworkErrorDialog();
                                originHttpTask = null;
                            }

                        }, UgcRecommendVideos.UgcRecommendVideosWrapper.class);
    }

    /**
     * Maps message 0 to doShowContents on the activity passed in by YoukuHandler; other message
     * codes are ignored.
     */
    private static class FetchHandler extends
            YoukuHandler<UgcChannelActivity> {

        public FetchHandler(UgcChannelActivity activity) {
            super(activity);
        }

        @Override
        public void handleYKMessage(UgcChannelActivity activity, Message msg) {
            switch (msg.what) {
                case 0:
                    activity.doShowContents();
                    break;
                default:
                    break;
            }
        }

    }

    private void removeHandlerMessage() {
        if (handler != null) {
            // A null token removes every pending message and callback, the pending content load
            // among them.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending loads and the recommend request are stopped before the handler is dropped, so no
        // callback runs on a destroyed screen.
        removeHandlerMessage();
        clearTask();
        handler = null;
        super.onDestroy();
    }

    private void clearTask() {
        if (originHttpTask != null) {
            Logger.d(TAG, "exist pre-origin http task,so cancel origin task----------");
            originHttpTask.cancel();
            originHttpTask = null;
        }
    }

    /**
     * With no connection only the dialog is shown and no request is made. This request is not
     * stored in originHttpTask, so clearTask cannot cancel it.
     */
    private void execFetchSubChannel(String cid, String channelId) {
        if (!Util.hasInternet()) {
            showNoNetworkCancelDialog();
            return;
        }
        HttpRequestManager<SubChannel> httpTask = new HttpRequestManager<SubChannel>();
        httpTask.setRetryTimes(2);
        String url = URLContainer.getYokuSubChannel(cid, channelId);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<SubChannel>() {

                    @Override
                    public void onSuccess(
                            HttpRequestManager<SubChannel> httpRequestManager) {
                        // The indicator is hidden first, whether or not the data turns out to be
                        // valid.
                        hideLoading();
                        try {
                            SubChannel obj = httpRequestManager.getDataObject();
                            // The first element must be non-null; an empty list makes get(0)
                            // throw, which the catch below turns into the error dialog.
                            if (null != obj
                                    && null != obj.results
                                    && null != obj.results.get(0)
                                    && "success".equals(obj.status)) {
                                mSubChannel.setData(obj.results);
                            } else {
                                showNetworkErrorDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNetworkErrorDialog();
                        } catch (Error e) {
                            e.printStackTrace();
                            showNetworkErrorDialog();
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        showNetworkErrorDialog();
                    }

                }, SubChannel.class);
    }

    private int getIconDrawableID() {
        // The drawable is found by reflection: a cid of 97 looks up field icon_cid_97; a missing
        // field, including the name built from a null cid, logs a warning and falls back to the
        // default icon.
        String IDName = "icon_cid_" + mCid;
        try {
            return R.drawable.class.getField(IDName).getInt(null);
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        return R.drawable.icon_cid_def;
    }

    @Override
    protected void onTinyMenuItemClick(int id) {
        super.onTinyMenuItemClick(id);

        // The statistic is sent after the base class has handled the item.
        sendMenuClickStat(id);
    }

    private void sendMenuClickStat(int id) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();

            String evtExt = "";
            // Only menu id 1 gets a label; any other id is reported with an empty one.
            if (id == 1) {
                evtExt = "搜索";
            }
            map.put("操作", evtExt);
            map.put("频道", this.mChannelName);
            Youku.umengStat(UgcChannelActivity.this, "QUICK_MENU_OPT", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSubChannelClickStat(SubChannel.Result srr) {
        if (srr != null) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("子频道", srr.sub_channel_title);
                map.put("频道", mChannelName);
                Youku.umengStat(UgcChannelActivity.this, "SUB_CHANNEL_CLICK1", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the click event and then updates the page reference used for later statistics.
     */
    public void handleVideoClickStastics() {
        sendVideoClickStat();
        setVVRef();
    }

    private void sendVideoClickStat() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // With no sub-channel picked this throws a NullPointerException, which is caught, and
            // no event is sent.
            map.put("子频道", mCurSubChannel.sub_channel_title);
            map.put("频道", mChannelName);
            Youku.umengStat(UgcChannelActivity.this, "CHANNEL_VIDEO_CLICK1", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVVRef() {
        // update ref for vv
        TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
        try {
            ArrayList<TVBaseActivity.PageRef> mPageRefList = parseLastPageRef();
            // Coming from the home navigator channel keeps the last page reference tag; otherwise
            // the tag joins the channel and sub-channel titles, such as "A_B" for channel A and
            // sub-channel B.
            if (StatUtils.isFromHomeNavigatorChannel(mPageRefList)) {
                TVBaseActivity.PageRef ref = mPageRefList.get(mPageRefList.size() - 1);
                pageRef.tag = ref.tag;
            } else {
                pageRef.tag = this.mChannelName + "_" + mCurSubChannel.sub_channel_title;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing the previous references falls back to a fixed tag.
            pageRef.tag = "SUB_CHANNEL_VV";
        }
        pageRef.datas.put("子频道", mCurSubChannel.sub_channel_title);
        pageRef.datas.put("频道", mChannelName);
        setCurPageRef(pageRef);
    }

}
