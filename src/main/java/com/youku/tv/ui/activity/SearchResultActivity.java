package com.youku.tv.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.database.SearchHistoryDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.taskdep.BaseTask;
import com.youku.lib.taskdep.ITaskable;
import com.youku.lib.taskdep.TaskDepManger;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.ui.adapter.SearchResultAdapter;
import com.youku.tv.widget.SearchResultListView;
import com.youku.tv.widget.filters.ColumnHead;
import com.youku.tv.widget.filters.FilterColumn;
import com.youku.tv.widget.filters.FilterData;
import com.youku.tv.widget.filters.FilterFragment;
import com.youku.tv.widget.filters.FilterItem;
import com.youku.tv.widget.filters.FilterResult;
import com.youku.tv.widget.filters.IFilterListener;
import com.youku.vo.AppDetail;
import com.youku.vo.HomeDataModel;
import com.youku.vo.SearchFilterResults;
import com.youku.vo.SearchResult4Show;
import com.youku.vo.SearchResult4Video;
import com.youku.vo.SearchResultStar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * One instance serves repeated searches: onNewIntent reuses the views, the filter fragment and the
 * four result lists, and only empties and refills them, so the adapter always receives these same
 * list objects.
 */
public class SearchResultActivity extends BaseActivity {
    private static final String TAG = SearchResultActivity.class.getSimpleName();

    /**
     * Flag values passed to exectueSearchUGC and showSearchResultUI. INIT is the first load
     * together with the other three sources, UGC_NEXT_PAGE appends a video page to the list
     * already shown, and UGC_FILTER rebuilds the video part after a filter choice.
     */
    private static final int INIT = 0;
    private static final int UGC_NEXT_PAGE = 1;
    private static final int UGC_FILTER = 2;

    private RelativeLayout mLoadingLayout;

    private LinearLayout mMainLayout;
    private LinearLayout mFilterBtnLayout;
    private TextView mFilterPrexTV;
    private TextView mFilterContentTV;
    private TextView mSearchKeywordTV;

    private LinearLayout mSearchEmptyLayout;
    private TextView mSearchEmptyTV;

    private SearchResultListView mSearchResultListView;
    private SearchResultAdapter mSearchResultAdapter;
    private FilterFragment mFilterFragment;
    /**
     * Last choice confirmed in the filter panel; it is pushed back into the fragment each time the
     * panel is opened, so the panel reopens showing that choice.
     */
    private FilterResult mLastFilterResult;
    private FrameLayout mFilterFragRoot;

    private String mSearchKeyword;
    /**
     * Video paging and filter state shared by the URL builder in exectueSearchUGC and by every
     * stat call in SokuStat. initSearchInfo creates it, so it is null until the first non-empty
     * keyword has been searched.
     */
    private SearchInfos mSearchInfos;
    /**
     * Chooses what the network-error dialog's retry does: true repeats only the filtered video
     * request, false repeats the whole search.
     */
    private boolean mIsUGCFilter = false;
    // Raised whenever the UGC list starts over, so a next-page reply sent before that is ignored.
    private int mUgcRequestSerial = 0;

    //for soku
    private SokuStat mSoku = new SokuStat();

    /**
     * Holds only the most recent video page reply, not the collected list; mAllUGC collects the
     * pages, while this field feeds the stat page size and the non-empty check in
     * showSearchResultUI.
     */
    private SearchResult4Video mSearchUGCResult; // 获取UGC搜索结果数据
    private SearchResult4Show mSearchCopyRightResult; // 获取版权搜索结果数据
    private HomeDataModel mSearchAppResult;
    private SearchResultStar mSearchStarResult;

    /**
     * Lists handed to SearchResultAdapter. They are cleared, never replaced, on a new search, so
     * an adapter built earlier still refers to the same objects.
     */
    private ArrayList<SearchResultStar.SearchStar> mAllSearchStars;
    private ArrayList<AppDetail> mAllAppDetail;
    private ArrayList<SearchResult4Video.Video> mAllUGC;
    private ArrayList<SearchResult4Show.Show> mAllCopyRight;

    /**
     * Each flag is set by its request's onFailed and cleared by its onSuccess. showSearchResultUI
     * reads them only when nothing was found, to decide whether to offer the retry dialog.
     */
    private boolean appNetworkError = false;
    private boolean starNetworkError = false;
    private boolean copyRightNetworkError = false;
    private boolean ugcNetworkError = false;

    /**
     * Where the search came from, read from the "from" extra in handleSoukuLogOnEnter; it is sent
     * as kref in search stats. The start value equals SokuStat.KREF_SEARCH.
     */
    private int mKerRef = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before search, because search writes to the views it looks up, including
        // in the empty-keyword branch.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_result);
        initUI();
        search(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because search reads the keyword from getIntent(); without it the
        // old keyword would be searched again. Passing true keeps the filter fragment that already
        // exists.
        super.onNewIntent(intent);
        setIntent(intent);
        search(true);
    }

    private void initUI() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);
        mMainLayout = (LinearLayout) findViewById(R.id.main);
        mFilterBtnLayout = (LinearLayout) findViewById(R.id.filter_btn_layout);
        // The filter button is one focusable layout, so its image and text child views are marked
        // selected by hand to follow its focus.
        mFilterBtnLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mFilterBtnLayout.findViewById(R.id.btn_filter_img).setSelected(
                        hasFocus);
                mFilterBtnLayout.findViewById(R.id.btn_filter_txt).setSelected(
                        hasFocus);

            }
        });
        mFilterBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no keyword there is no result to filter, so the panel stays closed.
                if (TextUtils.isEmpty(mSearchKeyword))
                    return;

                // The fragment is opened only after getSearchFilter has filled it; if the filter
                // request failed or returned no columns, clicks do nothing.
                if (mFilterFragment != null && mFilterFragment.isReady()) {
                    if (mLastFilterResult != null) {
                        mFilterFragment.set(mLastFilterResult);
                    }
                    showFilterFragment();
                }
            }
        });
        mFilterPrexTV = (TextView) findViewById(R.id.filter_text_pre);
        mFilterContentTV = (TextView) findViewById(R.id.filter_text_content);

        mSearchKeywordTV = (TextView) findViewById(R.id.search_title);
        mSearchEmptyLayout = (LinearLayout) findViewById(R.id.search_result_empty);
        mSearchEmptyTV = (TextView) findViewById(R.id.search_tip_tx);

        mSearchResultListView = (SearchResultListView) findViewById(R.id.search_result_list);
        // Lets the list pass focus on to its row children, so D-pad focus lands on items inside
        // rows rather than on the list itself.
        mSearchResultListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

    }

    /**
     * Resets paging to page 1 and drops any filter for a new keyword. next = 0 blocks next-page
     * requests until the first video reply sets it.
     */
    private void initSearchInfo() {
        if (mSearchInfos == null) {
            mSearchInfos = new SearchInfos();
        }
        mSearchInfos.keyword = mSearchKeyword;
        mSearchInfos.ugcPageRequestedIndex = 1;

        mSearchInfos.ob = "";
        mSearchInfos.seconds = "";
        mSearchInfos.seconds_end = "";
        mSearchInfos.next = 0;
        mSearchInfos.totalCount = 0;
    }

    /**
     * Stores a filter choice and restarts paging at the given page. Null values become empty
     * strings, so URLs and stat checks see "" rather than "null". next and totalCount are cleared
     * until the filtered reply arrives.
     */
    private void setSearchInfo(int pg, String ob, String seconds, String seconds_end) {
        if (mSearchInfos == null) {
            return;
        }
        mSearchInfos.ugcPageRequestedIndex = pg;
        if (ob == null) {
            mSearchInfos.ob = "";
        } else {
            mSearchInfos.ob = ob;
        }
        if (seconds == null) {
            mSearchInfos.seconds = "";
        } else {
            mSearchInfos.seconds = seconds;
        }
        if (seconds_end == null) {
            mSearchInfos.seconds_end = "";
        } else {
            mSearchInfos.seconds_end = seconds_end;
        }

        mSearchInfos.next = 0;
        mSearchInfos.totalCount = 0;
    }

    private void initCopyRightData() {
        mSearchCopyRightResult = null;
        if (mAllCopyRight == null) {
            mAllCopyRight = new ArrayList<SearchResult4Show.Show>();
        } else {
            mAllCopyRight.clear();
        }
    }

    private void initUGCData() {
        // Raising the serial here makes any next-page reply still in flight for the previous list
        // be ignored when it arrives (see the check in exectueSearchUGC).
        mUgcRequestSerial++;
        mSearchUGCResult = null;
        if (mAllUGC == null) {
            mAllUGC = new ArrayList<SearchResult4Video.Video>();
        } else {
            mAllUGC.clear();
        }
    }

    private void initAppData() {
        mSearchAppResult = null;
        if (mAllAppDetail == null) {
            mAllAppDetail = new ArrayList<AppDetail>();
        } else {
            mAllAppDetail.clear();
        }
    }

    private void initStarData() {
        mSearchStarResult = null;
        if (mAllSearchStars == null) {
            mAllSearchStars = new ArrayList<SearchResultStar.SearchStar>();
        } else {
            mAllSearchStars.clear();
        }
    }

    /**
     * Reads the keyword from the current intent; isUpdate is true for onNewIntent and for a full
     * retry, and only decides whether the filter fragment is created again.
     */
    private void search(boolean isUpdate) {
        Intent intent = getIntent();
        mSearchKeyword = intent.getStringExtra("keyword");
        if (!TextUtils.isEmpty(mSearchKeyword)) {

            // The loading view covers the main layout until showSearchResultUI hides it in the
            // task completion callback.
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);

            mSearchKeywordTV.setText(mSearchKeyword);

            // Paging state and emptied lists must be ready before the tasks start, because the
            // video task builds its URL from mSearchInfos and the callbacks fill these lists.
            // handleSoukuLogOnEnter opens a new stat session before any request can report its
            // completion to mSoku.
            initSearchInfo();
            initCopyRightData();
            initUGCData();
            initAppData();
            initStarData();
            initFilterFragment(isUpdate);
            writeSearchHistory();

            handleSoukuLogOnEnter(intent);

            excuteGetAllResult(mSearchKeyword);
        } else {
            mSearchKeywordTV.setText("");
            mSearchResultListView.setVisibility(View.GONE);
            mSearchEmptyLayout.setVisibility(View.VISIBLE);
            String keyword = mSearchKeyword;
            mSearchEmptyTV.setText("抱歉，没有找到 \"" + keyword + "\" 的相关内容");
            mLoadingLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            mFilterBtnLayout.requestFocus();
        }
    }

    /**
     * The fragment is created and added only on the first search; later searches keep it and just
     * fetch the filter options again. It starts hidden with its container blocking focus, so the
     * D-pad cannot reach it until showFilterFragment.
     */
    private void initFilterFragment(boolean isUpdate) {
        if (isUpdate == false) {
            mFilterFragment = new FilterFragment();
            mFilterFragRoot = (FrameLayout) findViewById(R.id.filter_result);
            mFilterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.filter_result, mFilterFragment).commit();
            hideFilterFragment();
        }
        getSearchFilter();
    }

    /**
     * The history insert runs on its own thread so the database write stays off the UI thread; any
     * exception is only printed.
     */
    private void writeSearchHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchHistoryDatabase database = new SearchHistoryDatabase(
                            SearchResultActivity.this);
                    database.insert(mSearchKeyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Combines the four source tasks into one task and runs it. Exceptions from starting it are
     * printed and not passed on, and in that case the loading view stays up.
     */
    private void excuteGetAllResult(final String keywords) {
        TaskDepManger.TaskBuilder taskBuilder = new TaskDepManger.TaskBuilder();
        ITaskable task = taskBuilder
                .depend(createAppTask(keywords))
                .depend(createCopyRightTask(keywords))
                .depend(createStarsTask(keywords))
                .depend(createUGCTask(keywords)).create();
        try {
            assertResult(task, keywords);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    ITaskable createAppTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteGetApps(keywords, this);
            }
        };
        return task;
    }

    ITaskable createCopyRightTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteSearchCopyright(keywords, this);
            }
        };
        return task;
    }

    /**
     * Takes its keyword from mSearchInfos, not from the argument, and always asks for the INIT
     * flag, so the first video page fills mSearchUGCResult without being shown on its own.
     */
    ITaskable createUGCTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                // for UGC
                int pgIndex = INIT;
                exectueSearchUGC(pgIndex, this);
            }
        };
        return task;
    }

    ITaskable createStarsTask(final String keywords) {
        BaseTask task = new BaseTask() {
            @Override
            public void onTask() {
                excuteGetStars(keywords, this);
            }
        };
        return task;
    }

    /**
     * Every completion callback of the four requests calls notifyListener(true), including
     * failures and skipped requests. The result passed to onCompleted is only logged, and the list
     * is built from the stored result fields and error flags.
     */
    private void assertResult(final ITaskable task, final String keywords)
            throws Throwable, InterruptedException {
        TaskDepManger.execute(task, new ITaskable.CallBack() {

            @Override
            public void onCompleted(boolean result) {
                Log.d(TAG, "test result: " + result);
                showSearchResultUI(INIT);
            }
        });
    }

    /**
     * A keyword of one character or less skips the request, but the task is still marked done so
     * the search completes. For example "a" gets no app results, while "ab" sends the request.
     */
    private void excuteGetApps(String keywords, final BaseTask t) {
        final HttpRequestManager<HomeDataModel> mHttpRequestManager = new HttpRequestManager<HomeDataModel>();
        if (keywords != null && keywords.length() > 1) {
            String url = URLContainer.getSuggestApps(keywords);
            HttpIntent httpIntent = new HttpIntent(url);
            mHttpRequestManager.request(httpIntent,
                    new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {

                        @Override
                        public void onFailed(String arg0) {
                            appNetworkError = true;
                            t.notifyListener(true);
                        }

                        @Override
                        public void onSuccess(
                                HttpRequestManager<HomeDataModel> data) {
                            appNetworkError = false;
                            HomeDataModel dataModel = data.getDataObject();
                            // An empty or missing result list leaves mSearchAppResult null, so the
                            // app section is treated as absent when the list is built.
                            if (dataModel != null && dataModel.results != null
                                    && dataModel.results.size() > 0)
                                mSearchAppResult = dataModel;
                            t.notifyListener(true);
                        }

                    }, HomeDataModel.class);
        } else {
            t.notifyListener(true);
        }
    }

    /**
     * Uses the same length-over-one rule as the app request. A star reply is kept only when both
     * its person id and its name are present, and showSearchResultUI checks the same two fields.
     */
    private void excuteGetStars(String keywords, final BaseTask t) {
        final HttpRequestManager<SearchResultStar> mHttpRequestManager = new HttpRequestManager<SearchResultStar>();
        if (keywords != null && keywords.length() > 1) {
            String url = URLContainer.searchStarByKeywords(keywords);
            HttpIntent httpIntent = new HttpIntent(url);
            mHttpRequestManager.request(httpIntent,
                    new IHttpRequest.IHttpRequestCallBack<SearchResultStar>() {

                        @Override
                        public void onFailed(String arg0) {
                            starNetworkError = true;
                            t.notifyListener(true);
                        }

                        @Override
                        public void onSuccess(
                                HttpRequestManager<SearchResultStar> data) {
                            starNetworkError = false;
                            SearchResultStar dataModel = data.getDataObject();
                            if (dataModel != null
                                    && dataModel.results != null
                                    && !TextUtils
                                    .isEmpty(dataModel.results.personid)
                                    && !TextUtils
                                    .isEmpty(dataModel.results.personname))
                                mSearchStarResult = dataModel;

                            t.notifyListener(true);
                        }

                    }, SearchResultStar.class);
        } else {
            t.notifyListener(true);
        }
    }

    /**
     * Unlike the app and star requests, this one is sent whatever the keyword length. It reports
     * its end to mSoku as the "show" half of the first-search stat.
     */
    private void excuteSearchCopyright(final String keyword, final BaseTask t) {
        HttpRequestManager<SearchResult4Show> httpTask = new HttpRequestManager<SearchResult4Show>();
        final String url = URLContainer.searchShowByKeywords(keyword);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<SearchResult4Show>() {
                    @Override
                    public void onSuccess(
                            HttpRequestManager<SearchResult4Show> httpRequestManager) {
                        copyRightNetworkError = false;
                        boolean success = false;
                        try {
                            SearchResult4Show searchResult4Show = httpRequestManager
                                    .getDataObject();
                            // A reply is kept only if its status is "success" and it has at least
                            // one show; otherwise mSearchCopyRightResult stays null and the stat
                            // gets success = false.
                            if (searchResult4Show != null
                                    && "success"
                                    .equals(searchResult4Show.status)
                                    && searchResult4Show.results != null
                                    && searchResult4Show.results.size() > 0) {
                                mSearchCopyRightResult = searchResult4Show;
                                success = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(TAG,
                                    "excuteSearchCopyright exception, keyword = "
                                            + keyword + ", excetpion = "
                                            + e.toString());
                        }
                        // The task is released before the stat call, so an exception thrown inside
                        // the stat code cannot stop the result list from being built.
                        t.notifyListener(true);
                        mSoku.showSearchFinish(success);
                    }

                    @Override
                    public void onFailed(String failReason) {
                        Logger.d(TAG, "excuteSearchCopyright failed, keyword = " + keyword);
                        copyRightNetworkError = true;
                        t.notifyListener(true);
                        mSoku.showSearchFinish(false);
                    }
                }, SearchResult4Show.class);
    }

    /**
     * Requests one video page using the keyword, page index, duration range and order stored in
     * mSearchInfos, DEFAULT_PZ items per page. t is the task to release during the first load and
     * null for next-page and filter requests.
     */
    private void exectueSearchUGC(final int flag, final BaseTask t) {
        // The serial is captured when the request is sent. If initUGCData or executeFilter raise
        // it before the reply comes back, a next-page reply is dropped so it cannot add old
        // results to a new list.
        final int serial = mUgcRequestSerial;
        HttpRequestManager<SearchResult4Video> httpTask = new HttpRequestManager<SearchResult4Video>();
        final String url = URLContainer.searchVideoByKeywords(mSearchInfos.keyword,
                mSearchInfos.ugcPageRequestedIndex, mSearchInfos.seconds, mSearchInfos.seconds_end,
                mSearchInfos.ob, SokuStat.DEFAULT_PZ);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<SearchResult4Video>() {
                    @Override
                    public void onSuccess(
                            HttpRequestManager<SearchResult4Video> httpRequestManager) {
                        // Only next-page replies are checked; INIT and filter replies are always
                        // applied.
                        if (flag == UGC_NEXT_PAGE && serial != mUgcRequestSerial) {
                            return;
                        }
                        ugcNetworkError = false;
                        try {
                            SearchResult4Video searchResult4Video = httpRequestManager.getDataObject();
                            if (searchResult4Video != null && "success"
                                    .equals(searchResult4Video.status)) {
                                // On a "success" reply, the server's total and next flag are
                                // stored and the page index moves on. For example after page 1
                                // succeeds the index is 2, and the next "more" request asks for
                                // page 2 only if next equals 1.
                                mSearchInfos.totalCount = searchResult4Video.total;
                                mSearchInfos.next = searchResult4Video.next;
                                mSearchInfos.ugcPageRequestedIndex++;
                                // A next page that has items is appended to the list that is
                                // already showing, and the method returns early. It has no task to
                                // release, because t is null for next-page requests.
                                if (searchResult4Video.results != null
                                        && searchResult4Video.results.size() > 0
                                        && flag == UGC_NEXT_PAGE) {
                                    mSearchUGCResult = searchResult4Video;
                                    updateUGCData();
                                    mSoku.ugcSearchfinsh(true);
                                    return;
                                }
                            }

                            // Reached for INIT and filter replies, and for next-page replies that
                            // are empty or not "success". The reply is stored even when it is null
                            // or failed, and showSearchResultUI's checks treat such a reply as no
                            // videos.
                            mSearchUGCResult = searchResult4Video;
                            if (flag == UGC_FILTER) {
                                showSearchResultUI(flag);
                            }
                            mSoku.ugcSearchfinsh(true);
                        } catch (Exception e) {
                            Logger.d(TAG, "exectueSearchUGC exception, info = "
                                        + mSearchInfos + ", excetpion = " + e.toString());
                            // A filter request must still swap the loading view for the result or
                            // empty view on an exception, or the loading view would stay up.
                            if (flag == UGC_FILTER) {
                                showSearchResultUI(flag);
                            }
                            mSoku.ugcSearchfinsh(false);
                        }
                        // t is non-null only for the INIT request, so only the first load releases
                        // a task.
                        if (t != null) {
                            t.notifyListener(true);
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        // Failure uses the same stale check. A current filter failure makes
                        // showSearchResultUI show the retry dialog, because ugcNetworkError is set
                        // first.
                        if (flag == UGC_NEXT_PAGE && serial != mUgcRequestSerial) {
                            return;
                        }
                        ugcNetworkError = true;
                        if (flag == UGC_FILTER) {
                            showSearchResultUI(flag);
                        }
                        if (t != null) {
                            t.notifyListener(true);
                        }
                        mSoku.ugcSearchfinsh(false);
                        Logger.d(TAG, "exectueSearchUGC onFailed, info = " + mSearchInfos);
                    }
                }, SearchResult4Video.class);
    }

    /**
     * Called from the adapter's data listener. next == 1 means the last video reply said more
     * pages exist; any other value, including the 0 set by initSearchInfo, sends nothing.
     */
    private void getUGCNextPageData() {

        if (mSearchInfos.next == 1) {
            exectueSearchUGC(UGC_NEXT_PAGE, null);
        }

    }

    /**
     * Appends the latest page in place and notifies the current adapter, keeping the list position
     * instead of building a new adapter.
     */
    private void updateUGCData() {
        if (mSearchUGCResult != null && mSearchUGCResult.results != null
                && mSearchUGCResult.results.size() > 0) {
            for (int i = 0; i < mSearchUGCResult.results.size(); i++) {
                mAllUGC.add(mSearchUGCResult.results.get(i));
            }
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds or rebuilds the list from the stored results. For INIT, all four sources are copied
     * into the shared lists; for UGC_FILTER, only the video list is replaced and the filter label
     * is updated. With nothing in any source, the empty view is shown instead and, after a network
     * error, the retry dialog.
     */
    private void showSearchResultUI(int flag) {
        mLoadingLayout.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.VISIBLE);

        // The list is shown if any single source has content. The star counts only with both a
        // person id and a name, matching the check in excuteGetStars.
        if ((mSearchCopyRightResult != null
                && mSearchCopyRightResult.results != null
                && mSearchCopyRightResult.results.size() != 0)
                || (mSearchUGCResult != null && mSearchUGCResult.results != null && mSearchUGCResult.results
                .size() != 0)
                || (mSearchStarResult != null
                && mSearchStarResult.results != null
                && !TextUtils
                .isEmpty(mSearchStarResult.results.personid) && !TextUtils
                .isEmpty(mSearchStarResult.results.personname))
                || (mSearchAppResult != null && mSearchAppResult.results != null && mSearchAppResult.results
                .size() != 0)) {
            mSearchResultListView.setVisibility(View.VISIBLE);
            mSearchEmptyLayout.setVisibility(View.GONE);
            initFocus();

            // Non-video sources are copied only on the first load. search() has already cleared
            // the lists, so nothing is added twice, and a filter run leaves these sections as they
            // are.
            if (flag != UGC_FILTER) {
                if (mSearchCopyRightResult != null
                        && mSearchCopyRightResult.results != null
                        && mSearchCopyRightResult.results.size() > 0) {
                    for (int i = 0; i < mSearchCopyRightResult.results.size(); i++) {
                        mAllCopyRight.add(mSearchCopyRightResult.results.get(i));
                    }
                }
                if (mSearchStarResult != null
                        && mSearchStarResult.results != null
                        && !TextUtils.isEmpty(mSearchStarResult.results.personid)
                        && !TextUtils.isEmpty(mSearchStarResult.results.personname)) {
                    mAllSearchStars.add(mSearchStarResult.results);
                }
                if (mSearchAppResult != null
                        && mSearchAppResult.results != null
                        && mSearchAppResult.results.size() > 0) {
                    for (int i = 0; i < mSearchAppResult.results.size(); i++) {
                        mAllAppDetail.add(mSearchAppResult.results.get(i));
                    }
                }

            } else {
                // A failed filter request shows the retry dialog and returns before the adapter is
                // rebuilt, so the earlier list stays as it was.
                if (ugcNetworkError) {
                    mIsUGCFilter = true;
                    showNetworkErrorDialog();
                    return;
                } else {
                    // A filtered reply replaces the videos rather than adding to them. The label
                    // joins the two chosen titles with "-" and shows "null" for a column that had
                    // no choice.
                    if (mAllUGC == null) {
                        mAllUGC = new ArrayList<SearchResult4Video.Video>();
                    } else {
                        mAllUGC.clear();
                    }

                    mFilterContentTV.setText(mFilterDuration + "-" + mFilterOrder);
                    mFilterPrexTV.setVisibility(View.VISIBLE);
                    mFilterContentTV.setVisibility(View.VISIBLE);
                }
            }

            // Both paths append the current video reply, which holds the first page on INIT and
            // the filtered first page on UGC_FILTER.
            if (mSearchUGCResult != null
                    && mSearchUGCResult.results != null
                    && mSearchUGCResult.results.size() > 0) {
                for (int i = 0; i < mSearchUGCResult.results.size(); i++) {
                    mAllUGC.add(mSearchUGCResult.results.get(i));
                }
            }

            // A new adapter is made on each call, all of them sharing the same four lists. Its
            // data listener is the only caller of getUGCNextPageData.
            mSearchResultAdapter = new SearchResultAdapter(SearchResultActivity.this,
                    mSearchResultListView, mAllCopyRight, mAllUGC, mAllAppDetail, mAllSearchStars);
            mSearchResultAdapter.setSouku(mSoku);
            mSearchResultAdapter
                    .setDataListener(new SearchResultAdapter.OnGetSearchDataListener() {
                        @Override
                        public void getSearchData() {
                            getUGCNextPageData();
                        }
                    });
            // A footer spacer one px60 tall is added only while the list has no footer, so
            // repeated rebuilds do not stack spacers.
            int footers = mSearchResultListView.getFooterViewsCount();
            if (footers == 0) {
                View view = new View(this);
                view.setFocusable(false);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(
                                R.dimen.px60)));
                mSearchResultListView.addFooterView(view);
            }
            mSearchResultListView.setAdapter(mSearchResultAdapter);

        } else {
            // Nothing found in any source: the message names the keyword, and focus goes to the
            // filter button so the D-pad still has a target.
            mSearchResultListView.setVisibility(View.GONE);
            mSearchEmptyTV.setText("抱歉，没有找到 \"" + mSearchKeyword + "\" 的相关内容");

            mSearchEmptyLayout.setVisibility(View.VISIBLE);
            mFilterBtnLayout.requestFocus();
            // After a filter run, an empty result with no error still updates the label, so the
            // user sees which filter gave no results.
            if (flag == UGC_FILTER) {
                if (ugcNetworkError) {
                    mIsUGCFilter = true;
                    showNetworkErrorDialog();
                } else {
                    mFilterContentTV.setText(mFilterDuration + "-" + mFilterOrder);
                    mFilterPrexTV.setVisibility(View.VISIBLE);
                    mFilterContentTV.setVisibility(View.VISIBLE);
                }
            } else if (copyRightNetworkError || ugcNetworkError
                    || appNetworkError || starNetworkError) {
                // In the first load, an empty result after any source failed offers a retry of the
                // whole search, which is why the flag is set to false.
                mIsUGCFilter = false;
                showNetworkErrorDialog();
            }
        }
    }

    private void initFocus() {
        // Runs once when the main thread's queue is next idle, after the new adapter has laid out
        // its rows. Returning false at the end removes the handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    if ((mAllCopyRight != null && mAllCopyRight.size() != 0) || mAllUGC != null
                            || mAllUGC.size() != 0 || (mAllAppDetail != null
                            && mAllAppDetail.size() != 0) || (mAllSearchStars != null
                            && mAllSearchStars.size() != 0)) {
                        View view = null;

                        // Target focus view: when a non-video section exists, the first item
                        // inside row 1 is taken two levels down; with only videos, the first child
                        // of row 1 is taken. Row 0 is treated as coming before the result rows.
                        if ((mAllAppDetail != null && mAllAppDetail.size() > 0)
                                || (mAllCopyRight != null && mAllCopyRight.size() > 0)
                                || (mAllSearchStars != null && mAllSearchStars.size() > 0)) {

                            view = ((ViewGroup) ((ViewGroup) mSearchResultListView.getChildAt(1))
                                    .getChildAt(0)).getChildAt(0);
                        } else if (mAllUGC != null && mAllUGC.size() > 0) {
                            view = ((ViewGroup) mSearchResultListView.getChildAt(1))
                                    .getChildAt(0);
                        }

                        view.requestFocus();
                        // Scrolls so that row 1 sits px110 from the top of the list. Any exception
                        // from the view walk is caught and printed, and focus is left as it was.
                        mSearchResultListView.setSelectionFromTop(1, (int) getResources().getDimension(R.dimen.px110));
                    } else {
                        mFilterBtnLayout.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    /**
     * Fetches the options for the duration and order columns. The fragment is filled only when the
     * converted data has at least one column; a failure leaves it unfilled, so the filter button
     * stays inactive.
     */
    private void getSearchFilter() {
        HttpRequestManager<SearchFilterResults> httpTask = new HttpRequestManager<SearchFilterResults>();
        String url = URLContainer.getSearchFilter();
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent,
                new IHttpRequest.IHttpRequestCallBack<SearchFilterResults>() {
                    @Override
                    public void onSuccess(
                            HttpRequestManager<SearchFilterResults> httpRequestManager) {
                        try {
                            SearchFilterResults searchFilterResults = httpRequestManager
                                    .getDataObject();
                            if (searchFilterResults != null
                                    && searchFilterResults.results != null
                                    && searchFilterResults.status.equals("success")) {
                                FilterData root = filterResult2FileData(searchFilterResults);
                                if (root != null
                                        && root.columns != null
                                        && root.columns.size() > 0) {
                                    // Only the confirm click matters: it stores the choice for the
                                    // next time the panel opens and starts the filtered video
                                    // search. Selection changes inside the panel are ignored.
                                    mFilterFragment.init(root, new IFilterListener() {
                                        @Override
                                        public void onFilterSelectionChanged(
                                                FilterResult result,
                                                int changedColumn,
                                                int changedIndex) {

                                        }

                                        @Override
                                        public void onFilterClicked(FilterResult result) {
                                            if (result != null) {
                                                Logger.i(TAG, "result.name = " + result.name);
                                                mLastFilterResult = result;
                                                dumpFilterResult(result);
                                                executeFilter(result);
                                            }
                                        }
                                    }, false);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {

                    }
                }, SearchFilterResults.class);
    }

    /**
     * Logs each column head and its items for debugging only; nothing is changed.
     */
    private void dumpFilterResult(FilterResult result) {
        if (result.columns != null) {
            for (int i = 0; i < result.columns.size(); i++) {
                FilterColumn filterColumn = result.columns.get(i);
                if (filterColumn.head != null) {
                    Logger.i(TAG, "id =" + filterColumn.head.id + ", name = " + filterColumn.head.name);
                }
                for (int j = 0; j < filterColumn.items.size(); j++) {
                    FilterItem item = filterColumn.items.get(j);
                    if (item != null) {
                        Logger.i(TAG, "titel = " + item.title + ", value = " + item.values);
                    }

                }
            }
        }
    }

    private String mFilterDuration;
    private String mFilterOrder;

    /**
     * Takes the first item of each column and sorts it by head id ("Duration" or "Order", case
     * ignored, as set in filterResult2FileData). A column whose head or items are null is skipped.
     */
    private void executeFilter(FilterResult result) {
        if (result == null || result.columns == null || result.columns.size() <= 0) {
            return;
        }
        String duration = null;
        String order = null;
        String durationTitle = null;
        String orderTitle = null;
        for (int i = 0; i < result.columns.size(); i++) {
            FilterColumn filterColumn = result.columns.get(i);
            if (filterColumn.head != null && filterColumn.items != null) {
                FilterItem item = filterColumn.items.get(0);
                if (filterColumn.head.id.equalsIgnoreCase("Duration")) {
                    duration = item.values;
                    durationTitle = item.title;
                } else if (filterColumn.head.id.equalsIgnoreCase("Order")) {
                    order = item.values;
                    orderTitle = item.title;
                }
            }
        }

        Logger.i(TAG, "duration = " + duration + ", order = " + order);

        // The duration value is split on "-" into start and end seconds. For example "600-1800"
        // gives seconds "600" and seconds_end "1800". A value with no "-" gives only a start, and
        // a missing duration gives neither.
        String tmps[] = duration == null ? new String[0] : duration.split("-");
        setSearchInfo(1, order, tmps.length > 0 ? tmps[0] : null, tmps.length > 1 ? tmps[1] : null);
        // Raising the serial makes an older next-page reply get dropped instead of being added to
        // the filtered list.
        mUgcRequestSerial++;
        hideFilterFragment();
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);

        mFilterDuration = durationTitle;
        mFilterOrder = orderTitle;
        // Filtered runs always start from page 1, since setSearchInfo reset the index. The reply
        // goes to showSearchResultUI with UGC_FILTER.
        exectueSearchUGC(UGC_FILTER, null);
    }

    private boolean mIsFilterVisible;

    /**
     * While the panel is open, the main layout blocks focus and the fragment's root lets its
     * children take focus, so the D-pad stays inside the panel. hideFilterFragment reverses all
     * three settings.
     */
    private void showFilterFragment() {
        try {
            mIsFilterVisible = true;
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).commit();
            mMainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ((ViewGroup) (mFilterFragment.getView())).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            mFilterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the fragment has no view yet, the cast and call throw and the exception is caught and
     * printed, after the hide has been committed and the main layout's focus restored.
     */
    private void hideFilterFragment() {
        try {
            mIsFilterVisible = false;
            getSupportFragmentManager().beginTransaction().hide(mFilterFragment).commit();
            mMainLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            ((ViewGroup) (mFilterFragment.getView())).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mFilterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the filter reply into at most two columns, duration first and then order. It
     * returns null unless the status is "success" with results present, and a root with no columns
     * when both lists are empty.
     */
    private FilterData filterResult2FileData(SearchFilterResults results) {
        FilterData root = null;
        FilterColumn column = null;
        if (results != null && results.status.equals("success") && results.results != null) {
            SearchFilterResults.Result searchResult = results.results;
            root = new FilterData();
            root.columns = new ArrayList<FilterColumn>();
            if (CollectionUtil.isNotEmpty(searchResult.duration)) {
                column = new FilterColumn();
                column.head = new ColumnHead();
                // The head id is the simple class name of the item type, "Duration" here and
                // "Order" below. executeFilter depends on exactly these ids to tell the columns
                // apart.
                column.head.id = searchResult.duration.get(0).getClass().getSimpleName();
                column.head.name = searchResult.duration.get(0).getClass().getSimpleName();
                column.items = new ArrayList<FilterItem>();

                for (SearchFilterResults.Result.Duration duration : searchResult.duration) {
                    FilterItem durationItem = new FilterItem();
                    durationItem.title = duration.title;
                    durationItem.values = duration.value;
                    column.items.add(durationItem);
                }

                root.columns.add(column);
            }

            // Built the same way as the duration column; each item's title is the shown label and
            // its value is sent as the order parameter.
            if (CollectionUtil.isNotEmpty(searchResult.order)) {
                column = new FilterColumn();
                column.head = new ColumnHead();
                column.head.id = searchResult.order.get(0).getClass().getSimpleName();
                column.head.name = searchResult.order.get(0).getClass().getSimpleName();
                column.items = new ArrayList<FilterItem>();
                for (SearchFilterResults.Result.Order order : searchResult.order) {
                    FilterItem durationItem = new FilterItem();
                    durationItem.title = order.title;
                    durationItem.values = order.value;
                    column.items.add(durationItem);
                }
                root.columns.add(column);
            }

        }
        return root;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key release is consumed here and never reaches the rest of the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP)
            return true;
        else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the filter panel is open, Back closes it instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsFilterVisible == true) {
            hideFilterFragment();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickDialogRetry() {
        if (mIsUGCFilter) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            exectueSearchUGC(UGC_FILTER, null);
        } else {
            search(true);
        }
    }

    @Override
    public void onClickDialogCancel() {

    }

    /**
     * souku
     */
    public class SokuStat {
        /**
         * Session id sent as aaid with every search and click stat: a random UUID followed by the
         * current time in milliseconds, renewed by newSession.
         */
        private String mAaid;
        private boolean mFirstShowStatistics;
        private boolean mFirstSearchFinished;
        private boolean mFirstSearchShowFinished;
        private boolean mFirstSearchUgcFinished;

        public static final int KREF_HOT = 1;
        public static final int KREF_KUBOX = 2;
        public static final int KREF_SEARCH = 3;
        public static final int KREF_VOICE = 4;
        public static final int KREF_HISTORY = 5;
        public static final int SH_NO = 0;
        public static final int SH_YES = 1;
        /**
         * Page size shared by the video URL and the stat page arithmetic.
         */
        public static final int DEFAULT_PZ = 100;

        /**
         * Called on every search entry. It renews the id and resets the flags, so the first search
         * stat of the new search again waits for both requests.
         */
        public void newSession() {
            try {
                mAaid = UUID.randomUUID().toString() + System.currentTimeMillis();
            } catch (Exception e) {
                Logger.e(TAG, "", e);
                mAaid = "0123456789" + System.currentTimeMillis();
            }
            mFirstShowStatistics = true;
            mFirstSearchFinished = false;
            mFirstSearchShowFinished = false;
            mFirstSearchUgcFinished = false;

            Logger.d(TAG, "new session");
            Logger.d(TAG, "new aaid: " + mAaid);
        }

        public void showSearchFinish(boolean success) {
            mFirstSearchShowFinished = true;
            Logger.d(TAG, "showSearchFinish: success: " + success);
            performSokuSearchStatistics(success);
        }

        /**
         * Marks the video half as done. It is also called by later next-page and filter replies,
         * each of which then sends another search stat.
         */
        public void ugcSearchfinsh(boolean success) {
            mFirstSearchUgcFinished = true;
            Logger.d(TAG, "ugcSearchfinsh: success: " + success);
            performSokuSearchStatistics(success);
        }

        /**
         * ki, the keyword k and the typed text ok are URL-encoded as UTF-8. An encoding or null
         * failure is printed and nothing is sent.
         */
        public void sendKubox(int ki, String k, String ok) {
            try {
                String param = "ki=" + ki + "&k=" + URLEncoder.encode(k, "utf-8") +
                        "&ok=" + URLEncoder.encode(ok, "utf-8");
                Logger.d(TAG, "sendKubox: " + param);
                doSendStat(URLContainer.getSokuSearchStatKuBox(param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each stat URL is sent once with no retry and no ETag cache; success or failure is only
         * logged.
         */
        private void doSendStat(String url) {
            HttpIntent i = new HttpIntent(url);
            HttpRequestManager<Void> m = new HttpRequestManager<Void>();
            m.setUseEtagCache(false);
            m.setRetryTimes(0);
            m.request(i, new IHttpRequest.IHttpRequestCallBack<Void>() {
                @Override
                public void onSuccess(HttpRequestManager<Void> arg0) {
                    Logger.d(TAG, "send soku stat successful.");
                }

                @Override
                public void onFailed(String arg0) {
                    Logger.d(TAG, "send soku stat fail.");
                }
            });
        }

        /**
         * Nothing is sent until both halves of the first load have finished; after that, every
         * call sends a search stat until the next newSession.
         */
        private void performSokuSearchStatistics(boolean success) {
            try {
                if (mFirstSearchShowFinished && mFirstSearchUgcFinished) {
                    mFirstSearchFinished = true;
                }
                if (mFirstSearchFinished) {
                    int total = 0;
                    if (mSearchUGCResult != null && mSearchUGCResult.results != null &&
                            mSearchUGCResult.results.size() > 0) {
                        total = mSearchUGCResult.results.size();
                    }
                    int size = 0;
                    // Page size reported for the latest video page. For example a total of 250
                    // gives 250 % 100 = 50, a total of 200 gives 100, and a total of 0 gives 0.
                    if (total != 0) {
                        if (total % DEFAULT_PZ == 0) {
                            size = DEFAULT_PZ;
                        } else {
                            size = total % DEFAULT_PZ;
                        }
                    }

                    // A successful reply has already moved the index on, so it is stepped back to
                    // the page just loaded. For example, after page 1 succeeds the index is 2 and
                    // page 1 is reported.
                    int page = mSearchInfos.ugcPageRequestedIndex;
                    if (success) {
                        page--;
                    }
                    sendSearch(mSearchInfos, page, size, mSearchInfos.keyword, mKerRef,
                            SokuStat.SH_NO, total,
                            (mSearchCopyRightResult != null && mSearchCopyRightResult.results != null)
                                    ? mSearchCopyRightResult.results.size() : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendSearch(SearchInfos info, int page, int pageSize, String k,
                               int kref, int sh, int vs, int ds) {
            try {
                // getFilterParam clears mFirstShowStatistics as it builds its part, so later stats
                // in the session carry the time and order filters.
                String param = "pg=" + page +
                        "&pz=" + pageSize +
                        "&k=" + URLEncoder.encode(k, "utf-8") +
                        "&kref=" + kref +
                        "&sh=" + getSh() +
                        "&vs=" + vs +
                        "&ds=" + ds +
                        "&" + getFilterParam() +
                        "&btype=" + URLEncoder.encode(Build.MODEL, "utf-8") +
                        "&brand=" + URLEncoder.encode(Build.BRAND, "utf-8") +
                        "&os=android" +
                        "&os_ver=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8") +
                        "&uid=" + URLEncoder.encode(TextUtils.isEmpty(Youku.UID) ? "" : Youku.UID
                        , "utf-8") +
                        "&aaid=" + mAaid;
                Logger.d(TAG, "sendSearch: " + param);
                doSendStat(URLContainer.getSokuSearchStatShow(param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * "1" only when the stored video total is negative; otherwise "0", which is also the value
         * for a total of 0.
         */
        private String getSh() {
            String sh = "0";
            if (mSearchInfos.totalCount < 0) {
                sh = "1";
            }
            return sh;
        }

        public void sendShowClick(SearchResult4Show.Show show, int size, int position, int vs) {
            try {
                String param = "type=2" +
                        "&pid=" + show.pk_odshow +
                        "&pname=" + URLEncoder.encode(show.showname, "utf-8") +
                        "&ds=" + size +
                        "&pg=1" +
                        "&vs=" + vs;
                sendClick(position, param);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void sendVideoClick(SearchResult4Video.Video video, int size, int position, int page, int ds) {
            try {
                String param = "type=3" +
                        "&vid=" + video.videoid +
                        "&cid=" + video.cid +
                        "&cats=" + URLEncoder.encode(video.cats == null ? "" : video.cats, "utf-8") +
                        "&vs=" + size +
                        "&pg=" + page +
                        "&ds=" + ds;
                sendClick(position, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds the shared fields (filters, user id, OS version, keyword, sh, session id) to the
         * click-specific part; an empty keyword is sent as "".
         */
        private void sendClick(int position, String extraParam) {
            try {
                String param = "pos=" + position +
                        "&" + extraParam +
                        "&" + getFilterParam() +
                        "&uid=" + URLEncoder.encode(TextUtils.isEmpty(Youku.UID) ? "" : Youku.UID
                        , "utf-8") +
                        "&os_ver=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8") +
                        "&k=" + (TextUtils.isEmpty(mSearchInfos.keyword) ? "" : URLEncoder.encode
                        (mSearchInfos.keyword, "utf-8")) +
                        "&sh=" + getSh() +
                        "&aaid=" + mAaid;
                Logger.d(TAG, "send click: " + param);
                doSendStat(URLContainer.getSokuSearchStatClick(param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the "filter=...&seq=..." part of the stat parameters.
         */
        private String getFilterParam() {
            // Both filters are evaluated before the flag is cleared, so the first stat of a
            // session gets empty filter and seq values and later ones get the real filters.
            String param = "filter=" + getTimefilter() + "&seq=" + getOrderFilter();
            mFirstShowStatistics = false; //whatever reset here
            return param;
        }

        private String getOrderFilter() {
            String orderFilter = "";
            // Sends the stored order value with two remaps: "6" is sent as "3" and "3" as "4"; any
            // other value is sent unchanged. Empty on the first stat or when no order is set.
            if (!mFirstShowStatistics && !TextUtils.isEmpty(mSearchInfos.ob)) {
                orderFilter = mSearchInfos.ob;
                if ("6".equals(orderFilter)) {
                    orderFilter = "3";
                } else if ("3".equals(orderFilter)) {
                    orderFilter = "4";
                }
            }
            return orderFilter;
        }

        private String getTimefilter() {
            String timeFilter = "";
            // Needs both range ends to be non-empty. A part that does not parse counts as 0, and
            // only the start value picks the bucket, apart from the 0 to 600 case.
            if (!mFirstShowStatistics && !TextUtils.isEmpty(mSearchInfos.seconds) && !TextUtils
                    .isEmpty(mSearchInfos.seconds_end)) {
                int second = 0;
                try {
                    second = Integer.parseInt(mSearchInfos.seconds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int second_end = 0;
                try {
                    second_end = Integer.parseInt(mSearchInfos.seconds_end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Buckets by start seconds: 3600 or more gives "4", 1800 or more "3", 600 or more
                // "2", and a 0 to 600 range "1". For example "1800"-"3600" gives "3", and
                // "0"-"600" gives "1".
                if (second >= 60 * 60) {
                    timeFilter = "4";
                } else if (second >= 30 * 60) {
                    timeFilter = "3";
                } else if (second >= 10 * 60) {
                    timeFilter = "2";
                } else if (second == 0 && second_end == 10 * 60) {
                    timeFilter = "1";
                } else {
                    timeFilter = "0";
                }
            }
            return timeFilter;
        }

        /**
         * Sends two app-level stat events first, then the click stat. Any exception, for example
         * from a null video, is printed and stops the rest.
         */
        public void sendClickUGCLog(SearchResult4Video.Video video, int position) {
            try {
                statSearchOpt_Search1Result("搜索结果", "UGC");
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("from", "搜索");
                purchase.put("title", "搜索(搜索结果)");
                purchase.put("vid", null);
                purchase.put("showid", "搜索");
                purchase.put("refercode", "search|ugcVideoClick|"
                        + (position + 1));
                Youku.umengStat(SearchResultActivity.this, "PLAY", purchase);
                statSearchResultsClick("UGC", (video.cats == null || video.cats.trim().equals
                        ("") ? "未知" : video
                        .cats.trim()));
                int total = mAllUGC.size();
                int size = 0;
                // Page size of the last page collected so far. For example 230 collected videos
                // give 30, and exactly 200 give 100. An empty list would also give 100.
                if (total % DEFAULT_PZ == 0) {
                    size = DEFAULT_PZ;
                } else {
                    size = total % DEFAULT_PZ;
                }

                // Converts the 0-based list position into a page and a 1-based spot on that page.
                // For example position 234 gives page 234 / 100 + 1 = 3 and pos 234 - 200 + 1 =
                // 35.
                int page = position / DEFAULT_PZ + 1;
                int pos = position - (page - 1) * DEFAULT_PZ + 1;
                int ds = mAllCopyRight == null
                        ? 0 : mAllCopyRight.size();
                Logger.d(TAG, "position: " + position + " size: " + size + " pos: " + pos);
                sendVideoClick(video, size, pos, page, ds);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The category stats are skipped for a null show, but the click stat is still attempted;
         * position is made 1-based before sending.
         */
        public void sendClickCopyRightLog(SearchResult4Show.Show copyRightVideo, int position) {
            try {
                if (copyRightVideo != null) {
                    String cat = (copyRightVideo.showcategory != null && !copyRightVideo
                            .showcategory
                            .equals("")) ? copyRightVideo.showcategory : "未知";
                    statSearchOpt_Search1Result("搜索结果", "直达区");
                    statSearchResultsClick("版权库", cat);
                }
                int vs = mAllUGC == null ? 0 : mAllUGC.size();
                mSoku.sendShowClick(copyRightVideo, mAllCopyRight.size(), position + 1, vs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a new stat session, then reads the source. Only the source value KREF_KUBOX sends the
     * keyword stat, with the 0-based "index" extra sent as index + 1, so a missing index (default
     * -1) is sent as 0.
     */
    private void handleSoukuLogOnEnter(Intent intent) {
        try {
            mSoku.newSession();
            mKerRef = intent.getIntExtra("from", SokuStat.KREF_SEARCH);
            int index = intent.getIntExtra("index", -1);
            if (mKerRef == SokuStat.KREF_KUBOX) {
                String editText = intent.getStringExtra("edit_text");
                mSoku.sendKubox(index + 1, mSearchKeyword, editText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one name/value pair as a "SEARCH1_RESULT" event through the app-level stat call;
     * failures are printed only.
     */
    private void statSearchOpt_Search1Result(String name, String value) {
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put(name, value);
            Youku.umengStat(SearchResultActivity.this, "SEARCH1_RESULT", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the source type and video category of a clicked result as a "SEARCH_RESULTS_CLICK"
     * event.
     */
    private void statSearchResultsClick(String key, String value) {
        try {
            new HashMap<String, ArrayList<String>>();
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("版权类型", key);
            purchase.put("视频分类", value);
            Youku.umengStat(SearchResultActivity.this, "SEARCH_RESULTS_CLICK", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One mutable instance, reset by initSearchInfo and changed by setSearchInfo and by video
     * replies. Reads and writes all come from UI callbacks and the stat helper.
     */
    private class SearchInfos {
        public String keyword;
        public int ugcPageRequestedIndex;
        public String seconds;
        public String seconds_end;
        public String ob;
        /**
         * Copied from each "success" video reply; 1 enables a next-page request and any other
         * value stops paging.
         */
        public int next;
        public int totalCount;

        @Override
        public String toString() {
            return "seconds: " + seconds + " econds_end: " + seconds_end + " ob: " + ob;
        }
    }
}
