/*
 * Base screen for a TV video grid. A list of sub-channels is fetched over HTTP and shown on the
 * left, and it drives a paged, auto-loading grid on the right, with an optional filter panel
 * layered over the grid. Startup fetches the sub-channel list. Picking an entry drops any filter
 * and loads the grid for that entry, while applying a filter reloads the grid with URL parameters
 * built from the chosen values. A failed sub-channel fetch and a failed first grid page share one
 * retry counter, which is reset on success and ends in an error dialog. Subclasses supply the
 * URLs, the parsing, icon and title, click handling, statistics and whether filtering exists.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.vo.SubChannelContent;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.ui.AbsAutoLoadGridVideosView;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.SimpleSubChannel;
import com.youku.tv.ui.fragment.IFilter;
import com.youku.tv.widget.filters.ColumnHead;
import com.youku.tv.widget.filters.FilterColumn;
import com.youku.tv.widget.filters.FilterData;
import com.youku.tv.widget.filters.FilterFragment;
import com.youku.tv.widget.filters.FilterItem;
import com.youku.tv.widget.filters.FilterResult;
import com.youku.tv.widget.filters.IFilterListener;
import com.youku.vo.FilterContent;
import com.youku.vo.MViewPagerList;
import com.youku.vo.SubChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class AbsVideosGridActivity extends BaseActivity {
    protected static final String TAG = ChannelActivity.class.getSimpleName();

    public static final String EXTRA_FILTER_ID = "extra_filter_id";
    public static final String EXTRA_CID = "extra_cid";
    /**
     * Retries allowed after a failed fetch before the error dialog appears. Starting at 3,
     * failures count down 3→2→1→0, and the next failure shows the dialog, so there are four
     * attempts in all.
     */
    private static final int RETRY_COUNT = 3;
    private AbsAutoLoadGridVideosView autoLoadGridVideosView;
    private View mLoading;
    private View mFilterContainer;
    private TextView mFilterContent;
    private TextView mChannelTitle;
    private ImageView mChannelIcon;
    private View filterButton;
    private View mFocusedView; // to save the focused view while
                               // showing the filter and restore it while exit
                               // the filter
    private FilterResult mFilter;
    private HttpRequestManager mManager;
    private FilterFragment mFiterFrag;
    private FrameLayout filterFragRoot;
    /**
     * Sub-channel entry passed to every grid load; it is set only when a sub-channel entry is
     * clicked.
     */
    private SubChannel.Result curSubCatgory;
    private TextView filterNoDataTextView;
    private ViewGroup mContentContainer;
    private SimpleSubChannel mSubChannel;
    /**
     * Whether a usable sub-channel list has arrived. It decides whether a retry refetches the list
     * or reloads the grid, and whether cancelling the error dialog closes the screen.
     */
    private boolean mSubChannelDataIsAvaiable = false;
    /**
     * Shared by the sub-channel fetch and the grid's first-page load. It is reset to RETRY_COUNT
     * after either succeeds, or when the user picks retry in the dialog.
     */
    private int mRetryCount = RETRY_COUNT;
    /**
     * Set just before the sub-channel data is handed to the list, so a click that arrives while it
     * is set skips the click statistic; the click handler clears it.
     */
    private boolean isSubchannelCilckSimulate = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs parseIntent and creates the request manager before the layout is set, so views
        // cannot be looked up inside parseIntent. The manager must exist before
        // execFetchSubChannel runs at the end.
        init();
        setContentView(R.layout.activity_videogrid);

        mFilterContainer = findViewById(R.id.filter_container);
        mFilterContent = (TextView) findViewById(R.id.filter_content);
        mChannelIcon = (ImageView) findViewById(R.id.icon);
        Drawable channelIcon = onCreateChannelIcon();
        if (channelIcon != null) {
            mChannelIcon.setImageDrawable(channelIcon);
        } else {
            mChannelIcon.setVisibility(View.GONE);
        }
        mChannelTitle = (TextView) findViewById(R.id.title);
        String channelTitle = onCreateChannelTitle();
        if (!TextUtils.isEmpty(channelTitle)) {
            mChannelTitle.setText(channelTitle);
        }
        filterNoDataTextView = (TextView) findViewById(R.id.txt_filter_no_data);
        mContentContainer = (ViewGroup) findViewById(R.id.content_container);
        mSubChannel = (SimpleSubChannel) findViewById(R.id.sub_channel);
        String initFilterId = getIntent().getStringExtra(EXTRA_FILTER_ID);
        // The extra is passed on only when non-empty, so an absent or blank value leaves the
        // list's own default.
        if (!TextUtils.isEmpty(initFilterId)) {
            mSubChannel.setInitFilterId(initFilterId);
        }
        mSubChannel.setOnDataClickListener(new SubChannelClickListener());
        // The focus tags and self-pointing next-focus ids are FocusUtil conventions;
        // FocusUtil.handleFocusKeyEvent receives every key-down that the base class leaves
        // unconsumed.
        mSubChannel.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mSubChannel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mSubChannel.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        View left = findViewById(R.id.left_panel);
        left.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 0);
        autoLoadGridVideosView = (AbsAutoLoadGridVideosView) findViewById(R.id.all_video);
        autoLoadGridVideosView.setAutoLoadWorker(onCreateAutoLoadWorker());
        autoLoadGridVideosView.setNetWorkCallback(new GridVideosNetWorkCallback());
        autoLoadGridVideosView.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 0);
        autoLoadGridVideosView.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        autoLoadGridVideosView.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        AbsAutoLoadGridVideosView.OnVideoClickListener videoClickListener = onCreateVideoClickListener();
        if (videoClickListener != null) {
            autoLoadGridVideosView.setVideoClickListener(videoClickListener);
        }
        if (isEnableFilter()) {
            mFiterFrag = onCreateFilterFragment();
            filterFragRoot = (FrameLayout) findViewById(R.id.filter_fragment_container);
            // The fragment is added and hidden at once, and its container blocks descendant focus
            // so D-pad navigation cannot land inside the hidden panel; showFilter lifts the block.
            filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.filter_fragment_container, mFiterFrag).hide(mFiterFrag).commit();
        }
        mLoading = findViewById(R.id.loading);
        filterButton = findViewById(R.id.btn_filter);
        if (isEnableFilter()) {
            filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    filterButton.findViewById(R.id.btn_filter_img).setSelected(hasFocus);
                    filterButton.findViewById(R.id.btn_filter_txt).setSelected(hasFocus);
                }
            });
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click while the panel is already showing is ignored.
                    if (mFiterFrag.isHidden()) {
                        showFilter();
                    }
                }
            });
            filterButton.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.GONE);
        }
        TextView tipMenuTextView = (TextView) findViewById(R.id.txt_tip_press_menu);
        if (isEnableFilter()) {
            tipMenuTextView.setText(R.string.press_menu_filter_search);
        } else {
            tipMenuTextView.setText(R.string.press_menu_search);
        }
        // The sub-channel request starts last, once every view its success path touches has been
        // looked up.
        execFetchSubChannel();
    };

    protected void resetResurrectPos() {
        if (autoLoadGridVideosView != null) {
            autoLoadGridVideosView.resetResurrectPos();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (autoLoadGridVideosView != null) {
        }
    }

    /**
     * Builds a slash-joined summary from the first key of each category's inner map, in the outer
     * map's iteration order. For example, {type:{Action:..}, year:{2010:..}} gives "Action/2010".
     * An empty inner map adds nothing but keeps its separator, so {a:{}, b:{X:..}} gives "/X". A
     * null or empty result gives "".
     */
    protected String creatFilterDes(IFilter.FilterResult result) {
        String s = "";
        if (result != null && result.mResult != null && result.mResult.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, Map<String, String>>> iterator = result.mResult.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> catentry = iterator.next();
                Iterator<Map.Entry<String, String>> valueIterator = catentry.getValue().entrySet().iterator();
                if (valueIterator.hasNext()) {
                    Map.Entry<String, String> entry = valueIterator.next();
                    sb.append(entry.getKey());
                }
                if (iterator.hasNext()) {
                    sb.append("/");
                }
            }
            s = sb.toString();
        }

        return s;
    }

    private void init() {
        parseIntent();
        mManager = new HttpRequestManager();
    }

    public abstract void parseIntent();

    public abstract AbsAutoLoadGridVideosView.AutoLoader onCreateAutoLoadWorker();

    public AbsAutoLoadGridVideosView.OnVideoClickListener onCreateVideoClickListener() {
        return null;
    }

    public abstract Drawable onCreateChannelIcon();

    public abstract String onCreateChannelTitle();

    /**
     * Both overloads show the spinner and empty the grid before loading for the current
     * sub-channel; the spinner goes away when page one succeeds or the error dialog is cancelled.
     */
    private void showVideos(IFilter.FilterResult filter) {
        showLoading();
        autoLoadGridVideosView.clearData();
        autoLoadGridVideosView.startLoading(curSubCatgory, filter);
    }

    private void showVideos(String filter) {
        showLoading();
        autoLoadGridVideosView.clearData();
        autoLoadGridVideosView.startLoading(curSubCatgory, filter, "");
    }

    /**
     * Opens the panel only once the fragment reports ready. The panel is first filled with the
     * current filter, and the focused view is saved so that back can restore it.
     */
    private void showFilter() {
        if (isEnableFilter() && mFiterFrag.isReady()) {
            mFiterFrag.set(mFilter);
            mFocusedView = getWindow().getDecorView().findFocus();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mFiterFrag);
            transaction.commit();
            // Focus moves from the content to the panel: the content container blocks its
            // children, the panel view takes focus before its children and is asked for focus, and
            // the root now lets children take focus.
            mContentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ((ViewGroup) mFiterFrag.getView()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            ((ViewGroup) mFiterFrag.getView()).requestFocus();
            filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

    }

    /**
     * Reverses showFilter's focus settings. It does not restore the saved view; onKeyUp does that
     * when the panel is closed with back.
     */
    private void hideFilter() {

        if (isEnableFilter()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mFiterFrag);
            transaction.commit();

            mContentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ((ViewGroup) mFiterFrag.getView()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            filterFragRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        }
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Called on any failed sub-channel fetch or failed first-page grid load. While retries remain,
     * it repeats whichever step failed: the sub-channel fetch if no list has arrived yet,
     * otherwise the grid load with the current sub-channel and filter parameters. Once the count
     * reaches 0, it shows the network error dialog instead.
     */
    protected void retryIfNecessary() {
        if (mRetryCount > 0) {
            if (!mSubChannelDataIsAvaiable) {
                execFetchSubChannel();
            } else {
                autoLoadGridVideosView.startLoading(curSubCatgory, toFilterParam(mFilter), "");
            }
            mRetryCount--;
        } else {
            showNetworkErrorDialog();
        }

    }

    public abstract String getSubChannelsURL();

    public abstract SubChannel convertStr2SubChannel(String str);

    private void execFetchSubChannel() {
        // With no connection, the cancel dialog shows straight away and no retry is spent.
        if (!Util.hasInternet()) {
            showNoNetworkCancelDialog();
        } else {
            String url = getSubChannelsURL();
            HttpIntent httpIntent = new HttpIntent(url);
            mManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager request) {
                    try {
                        SubChannel subChannel = convertStr2SubChannel(request.getDataString());
                        // A list counts as usable only if it is non-null and non-empty and its
                        // first element is non-null; anything else is handled like a failed
                        // request.
                        if (subChannel != null && subChannel.results != null
                                && !subChannel.results.isEmpty()
                                && subChannel.results.get(0) != null) {
                            isSubchannelCilckSimulate = true;
                            mSubChannel.setData(subChannel.results);
                            // The left panel is made visible here, after a usable list has
                            // arrived.
                            findViewById(R.id.left_panel).setVisibility(View.VISIBLE);
                            mRetryCount = RETRY_COUNT;
                            mSubChannelDataIsAvaiable = true;
                        } else {
                            retryIfNecessary();
                            mSubChannelDataIsAvaiable = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        retryIfNecessary();
                        mSubChannelDataIsAvaiable = false;
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    retryIfNecessary();
                    mSubChannelDataIsAvaiable = false;
                }

            });
        }
    }

    @Override
    public void onClickDialogRetry() {
        // The full count is restored before repeating the failed step, so the user gets a fresh
        // set of retries.
        mRetryCount = RETRY_COUNT;
        retryIfNecessary();
    }

    @Override
    public void onClickDialogCancel() {
        hideLoading();
        // Without a sub-channel list there is nothing to show, so the screen closes; otherwise
        // focus returns to the list.
        if (!mSubChannelDataIsAvaiable) {
            finish();
        } else {
            mSubChannel.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key closes the filter panel on every event with that key code, before normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            hideFilter();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The base class gets the first chance; keys it leaves unconsumed go to FocusUtil to move
     * focus between the tagged panels.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stopHandle = super.onKeyDown(keyCode, event);
        if (!stopHandle) {
            stopHandle = FocusUtil.handleFocusKeyEvent(event, getWindow());
        }
        return stopHandle;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean stopHandle;
        // Back with the filter panel open closes the panel, restores the focus saved in showFilter
        // and consumes the event, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFiterFrag != null && !mFiterFrag.isHidden()) {
            hideFilter();
            if (mFocusedView != null) {
                mFocusedView.requestFocus();
            }
            stopHandle = true;
        } else {
            stopHandle = super.onKeyUp(keyCode, event);
        }
        return stopHandle;
    }

    @Override
    protected void onCreateTinyMenu(TinyMenu menu) {
        // Item id 4 opens the filter panel and is offered only when filtering is enabled. Item 1
        // is search, and a click on it goes to the base class.
        if (isEnableFilter()) {
            menu.addItem(4, "筛选");
        }
        menu.addItem(1, "搜索");
    }

    @Override
    protected void onTinyMenuItemClick(int id) {
        // 统计:
        sendMenuClickStat(id);

        if (id == 4) {
            YoukuTVBaseApplication.umengStat(AbsVideosGridActivity.this,
                    "QUICK_TOOLBAR_CLICK_OPT", "筛选");
            showFilter();
        } else {

            super.onTinyMenuItemClick(id);
        }
    };

    protected abstract void sendMenuClickStat(int menuId);

    private class GridVideosNetWorkCallback implements
            AbsAutoLoadGridVideosView.NetWorkCallback<MViewPagerList> {

        @Override
        public void onRequestSuccess(int current_pn, MViewPagerList result) {
            // A page number of 1 or less is the first page of a fresh load. Success there resets
            // the retry count, hides the spinner and shows the no-data text if the list is empty;
            // later pages only hide that text.
            if (current_pn <= 1) {
                mRetryCount = RETRY_COUNT;
                hideLoading();
                if (result != null && result.results != null && result.results.size() > 0) {
                    hideFilterNoData();
                } else {
                    showFilterNoData();
                }
            } else {
                hideFilterNoData();
            }
        }

        @Override
        public void onRequestFailed(int current_pn) {
            // Only a failed first page is retried; a failed later page leaves what is already
            // shown.
            if (current_pn <= 1) {
                retryIfNecessary();
            } else {
                hideFilterNoData();
            }
        }
    }

    private void hideFilterNoData() {
        filterNoDataTextView.setVisibility(View.GONE);
    }

    private void showFilterNoData() {
        filterNoDataTextView.setVisibility(View.VISIBLE);
    }

    private class SubChannelClickListener implements IDataCollection.OnDataClickListener<SubChannel.Result> {

        @Override
        public void onDataClick(SubChannel.Result item) {
            curSubCatgory = item;
            // A click that arrives while the simulated flag is set is not counted in statistics;
            // the flag is then cleared so later clicks are counted.
            if (!isSubchannelCilckSimulate) {
                sendSubChannelClickStat(item);
            }
            // Each sub-channel click drops any applied filter. With mFilter cleared here, the
            // summary bar is hidden and the grid loads with an empty filter string.
            mFilter = null;
            hideFilterNoData();
            isSubchannelCilckSimulate = false;
            findViewById(R.id.right_panel).setVisibility(View.VISIBLE);
            String filterStr = "";
            if (mFilter == null) {
                mFilterContainer.setVisibility(View.INVISIBLE);
            } else {
                filterStr = toFilterParam(mFilter);
            }
            showVideos(filterStr);
        }

    }

    protected abstract void sendSubChannelClickStat(SubChannel.Result item);

    public abstract boolean isEnableFilter();

    public abstract FilterFragment onCreateFilterFragment();

    protected FilterFragment getFilterFragment() {
        return mFiterFrag;
    }

    /**
     * Fetches the filter definitions. On a "success" status with at least one group, it
     * initialises the filter fragment with them and with a listener that applies the chosen
     * filter. A parse failure shows a toast and a request failure is only logged.
     */
    protected void excuteGetFilters() {
        HttpRequestManager<FilterContent> httpTask = new HttpRequestManager<FilterContent>();
        String url = URLContainer.getMemberFilters();
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<FilterContent>() {
            @Override
            public void onSuccess(HttpRequestManager<FilterContent> request) {
                Logger.d(TAG, "----FILTER_SUCCESS----");
                FilterContent filterContent;
                try {
                    filterContent = request.getDataObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The toast is wrapped so that a failure while showing it cannot escape
                        // the callback.
                        Toast.makeText(AbsVideosGridActivity.this, Youku.getStr(R.string.retry_network_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    return;
                }
                if (filterContent != null && "success".equals(filterContent.status)) {
                    if (filterContent.results != null && filterContent.results.size() > 0) {
                        getFilterFragment().init(createFilterData(filterContent),
                                new IFilterListener() {

                                    @Override
                                    public void onFilterSelectionChanged(FilterResult result,
                                            int changedColumn, int changedIndex) {
                                    }

                                    @Override
                                    public void onFilterClicked(FilterResult result) {
                                        Logger.d(TAG,
                                                "onFilterResult(). result: "
                                                        + result);
                                        // Applying a filter shows its text in the summary bar and
                                        // stores it for toFilterParam and for retries. It then
                                        // closes the panel, clears the sub-channel selection and
                                        // reloads the grid, with the last clicked sub-channel
                                        // still passed to the load.
                                        mFilterContainer
                                                .setVisibility(View.VISIBLE);
                                        String filterDes = result
                                                .toString();
                                        mFilterContent.setText(filterDes);
                                        mFilter = result;
                                        hideFilter();
                                        autoLoadGridVideosView.clearData();
                                        hideFilterNoData();
                                        mSubChannel.clearSelected();
                                        showVideos(toFilterParam(mFilter));
                                    }
                                }, false);
                    }
                }
            }

            // Maps each filter group to one column whose head id and name are both the group's
            // cat, and whose items copy each entry's title and value. A group with no items gets a
            // column whose items are left unset.
            private FilterData createFilterData(FilterContent filterContent) {
                FilterData data = new FilterData();
                data.name = ChannelActivity.class.getSimpleName();
                data.columns = new ArrayList<FilterColumn>();
                if (null != filterContent && CollectionUtil.isNotEmpty(filterContent.results)) {
                    for (FilterContent.FilterGroup group : filterContent.results) {
                        FilterColumn column = new FilterColumn();
                        column.head = new ColumnHead();
                        column.head.id = group.cat;
                        column.head.name = group.cat;

                        if (CollectionUtil.isNotEmpty(group.items)) {
                            column.items = new ArrayList<FilterItem>();
                            FilterItem fi;
                            for (FilterContent.FilterGroup.FilterItem fc : group.items) {
                                fi = new FilterItem();
                                fi.title = fc.title;
                                fi.values = fc.value;
                                column.items.add(fi);
                            }
                        }
                        data.columns.add(column);
                    }
                }
                return data;
            }

            @Override
            public void onFailed(String failReason) {
                Logger.e(TAG, "get filter failed");
            }

        }, FilterContent.class);
    }

    /**
     * Builds a query fragment with one "&id=value" pair per column, using the head id and the
     * URL-encoded values of the column's first item. For example, columns area and year whose
     * first items hold X and Y give "&area=enc(X)&year=enc(Y)". A null filter or a filter with no
     * columns gives an empty string.
     */
    private String toFilterParam(FilterResult result) {
        StringBuilder sb = new StringBuilder();
        if (result != null && CollectionUtil.isNotEmpty(result.columns)) {
            for (int i = 0; i < result.columns.size(); i++) {
                sb.append("&").append(result.columns.get(i).head.id).append("=")
                        .append(YoukuUtil.URLEncoder(result.columns.get(i).items.get(0).values));
            }
        }
        return sb.toString();
    }
}
