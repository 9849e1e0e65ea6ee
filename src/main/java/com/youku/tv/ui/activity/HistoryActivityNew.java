/*
 * Shows the user's play history as a vertical timeline list, drawn by two item managers inside an
 * AxisAdapter subclass: a date banner and a line of video cards. Each onResume resets the loading,
 * no-data and login views and empties the adapter, then asks PlayHistoryFetcher for page 1; a
 * successful login or a successful clear does the same. The asynchronous callback hides the
 * loading view and then either fills the adapter or shows the no-data text or the login prompt,
 * depending on login state. The tiny menu offers clearing only while the last result was
 * non-empty, and it goes through a confirm dialog to the fetcher. A global focus listener keeps
 * isFocusIndeed current so the card focus interrupter can tell whether focus is still inside the
 * list.
 */
package com.youku.tv.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.support.v4.widget.ListView;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.fetcher.PlayHistoryFetcher;
import com.youku.tv.ui.adapter.AxisAdapter;
import com.youku.vo.PlayHistoryAxis;
import com.youku.vo.PlayHistoryWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryActivityNew extends BaseActivity {
    private static final String TAG = HistoryActivityNew.class.getSimpleName();
    private View loginLayout;
    private Button loginButton;
    private PlayHistoryFetcher historyFetcher;
    private View loadingView;
    private View noDataView;
    private BannerManager bannerManager;
    private HistoryAdapter adapter;
    private Detailmanager detailmanager;
    private ListView historyListView;
    /**
     * True while the list itself or any view inside it holds focus. Written only by
     * FocusChangeListener and read by the card focus interrupter.
     */
    private boolean isFocusIndeed;
    /**
     * Play-source tag passed along when a card starts playback. init replaces it with the
     * launching intent's extra and falls back to this default when the extra is missing or empty.
     */
    private String vvFrom = "HISTORY_VV";
    /**
     * Set by every history result and read when the tiny menu is built, so the clear item
     * disappears once a load comes back empty.
     */
    private boolean isHistoryEmpty = false;
    private LoginDialog mLoginDialog;

    /**
     * Intent extra key that init reads for the play-source tag.
     */
    public static final String HOME_NAV_HISTORY = "home_nav_history";

    private TopBarLoginStatus mTopBar;
    private TextView historyMenuPrompt;
    public static final int MENU_ID_CLEAR_HISTORY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history);

        // Must follow setContentView, because init looks up all views from this layout.
        init();
    }

    private void init() {
        vvFrom = getIntent().getStringExtra(HOME_NAV_HISTORY);
        if (TextUtils.isEmpty(vvFrom)) {
            vvFrom = "HISTORY_VV";
        }
        mLoginDialog = new LoginDialog(this, R.style.login_dialog);
        mLoginDialog.setLoginStateListener(new LoginStateListener() {

            @Override
            public void onSuccess() {
                // A fresh login can change whose history is shown, so the list is reloaded and the
                // top bar's user info refreshed.
                startGetPlayHistory();
                updateUserInfo();
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("操作", "登录成功");
                Youku.umengStat(HistoryActivityNew.this,
                        "LOGIN", purchase);
            }

            @Override
            public void onFailed() {
                // Puts focus back on the first card row, the same position used after a load, but
                // only when the adapter has rows to land on.
                if (adapter!=null && adapter.getCount()!=0) {
                    historyListView.requestFocus();
                    historyListView.setSelectionFromTop(1, 200);
                }
                showNoNetworkCancelDialog();
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("操作", "登录失败");
                Youku.umengStat(HistoryActivityNew.this,
                        "LOGIN", purchase);
            }
        });

        loginLayout = findViewById(R.id.no_login_nodata_layout);
        loginButton = (Button) findViewById(R.id.user_login_button);
        // The login button sits in the prompt that is shown when history is empty and the user is
        // not logged in; it only opens the dialog, and the listener above reacts to the outcome.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoginDialog.show();
            }
        });

        mTopBar = (TopBarLoginStatus) findViewById(R.id.top_bar);

        loadingView = findViewById(R.id.loading);
        noDataView = findViewById(R.id.txt_nodata);

        historyMenuPrompt = (TextView) findViewById(R.id.history_menu_prompt);

        historyListView = (ListView) findViewById(R.id.history_list_axis);
        // Lets the cards inside each row take focus. The transparent selector hides the list's own
        // row highlight, so only the focused card shows a state.
        historyListView.setItemsCanFocus(true);
        historyListView.setSelector(new ColorDrawable(0));
        historyListView.setVerticalFadingEdgeEnabled(false);
        // The observer sees focus changes anywhere in the window, not just inside the list, which
        // is what lets isFocusIndeed turn false when focus leaves.
        historyListView.getViewTreeObserver()
                .addOnGlobalFocusChangeListener(new FocusChangeListener());

        bannerManager = new BannerManager();
        // The card manager is built with a maximum item count of 5.
        detailmanager = new Detailmanager(5);
        List<AxisAdapter.ItemManager<PlayHistoryAxis>> itemManagers = new ArrayList<AxisAdapter.ItemManager<PlayHistoryAxis>>();
        itemManagers.add(bannerManager);
        itemManagers.add(detailmanager);

        adapter = new HistoryAdapter(itemManagers);
        historyListView.setAdapter(adapter);

        historyFetcher = new PlayHistoryFetcher(new PlayHistoryService(this));
        // The callback is attached here in onCreate, before onResume issues the first fetch, so no
        // result can arrive without a handler.
        historyFetcher.setFetchCallBack(new PlayhistroyCallBack());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the front, so history played elsewhere is
        // picked up.
        startGetPlayHistory();
    }

    /**
     * Always restarts from page 1. clearData also resets the adapter's pageCount to 0, so the
     * page-1 result passes the page > pageCount check in the success handler.
     */
    private void startGetPlayHistory() {
        showLoading();
        hideNodata();
        hideNodataLoginView();
        adapter.clearData();

        historyFetcher.fetchPlayHistory(1, this);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // INVISIBLE rather than GONE keeps the layout space, so the list does not shift when these
        // views toggle.
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showNodata() {
        noDataView.setVisibility(View.VISIBLE);
    }

    private void hideNodata() {
        noDataView.setVisibility(View.INVISIBLE);
    }


    private void showNodataLoginView() {
        loginLayout.setVisibility(View.VISIBLE);
    }

    private void hideNodataLoginView() {
        loginLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClickDialogRetry() {
        startGetPlayHistory();
    }

    @Override
    public void onClickDialogCancel() {
        finish();
    }

    @Override
    protected void onCreateTinyMenu(TinyMenu menu) {
        // Reflects the most recent result only; before any result arrives the flag is false, so
        // the item is offered.
        if (!isHistoryEmpty) 
            menu.addItem(MENU_ID_CLEAR_HISTORY, "清空");
    }

    @Override
    protected void onTinyMenuItemClick(int itemId) {
        if (itemId == MENU_ID_CLEAR_HISTORY) {
            // The dialog only confirms; the clear itself runs in DLG_CLEAR_HISTORY and its result
            // arrives through the CLEAR case of the fetch callback.
            DialogManager.showDialog(this,
                    600, new DLG_CLEAR_HISTORY());
        } else {
            super.onTinyMenuItemClick(itemId);
        }
    }

    /**
     * Receives both load and clear results. Each callback hides the loading view first, then
     * dispatches on the work type the fetcher reports.
     */
    private class PlayhistroyCallBack implements PlayHistoryFetcher.PlayHistoryFetchCallBack {

        @Override
        public void onSucc(PlayHistoryFetcher.WorkType fetchFlag, int page,
                PlayHistoryWrap playHistoryWrap) {
            hideLoading();
            switch (fetchFlag) {
            case GETHISTORY:
                onGetAllPlayhistroySucc(page, playHistoryWrap);
                break;
            case CLEAR:
                onClearPlayhistroySucc();
                break;
            }
        }

        @Override
        public void onfail(PlayHistoryFetcher.WorkType fetchFlag, int page) {
            hideLoading();
            switch (fetchFlag) {
            case GETHISTORY:
                onGetAllPlayhistroyFail();
                break;
            case CLEAR:
                onClearPlayhistroyFail();
                break;
            }
        }

        private void onGetAllPlayhistroySucc(int page,
                PlayHistoryWrap playHistoryWrap) {
            // Null, missing or empty results all count as no history.
            if (playHistoryWrap != null && playHistoryWrap.results != null
                    && playHistoryWrap.results.size() > 0) {
                // at most 100 entries, 50 per page
                int resultCount = Math.min(playHistoryWrap.total, 100);

                // Ceiling division of the capped total, for example a total of 73 gives (73 + 49)
                // / 50 = 2 pages, 250 is capped to 100 and also gives 2, and 30 gives 1.
                int totalPageCount = (resultCount + 50 - 1)
                        / 50;
                int pageCount = adapter.getPageCount();
                
                // Only a page newer than the last one stored is applied. A repeated or older page
                // leaves the data untouched, but still marks history as non-empty and notifies
                // below.
                if (page > pageCount) {
                    adapter.setTotalPageCount(totalPageCount);
                    adapter.setPageCount(page);
                    adapter.setDatas(playHistoryWrap.results);
                    historyListView.requestFocus();
                    historyListView.setSelectionFromTop(1, 200);    //定位到第一个卡片
                } 

                isHistoryEmpty = false;
                historyMenuPrompt.setVisibility(View.VISIBLE);

            } else {
                // The same empty result shows plain no-data text to a logged-in user and the login
                // prompt to anyone else.
                if (YoukuTVBaseApplication.isLogined) {
                    showNodata();
                } else {
                    showNodataLoginView();
                }

                isHistoryEmpty = true;
                historyMenuPrompt.setVisibility(View.INVISIBLE);
            }

            // Runs in both branches, so an adapter emptied by startGetPlayHistory is redrawn even
            // when nothing new was set.
            adapter.notifyDataSetChanged();
        }

        private void onGetAllPlayhistroyFail() {
            showNoNetworkCancelDialog();

        }

        /**
         * Reloading after a clear lets the empty result switch the list to its no-data state and
         * hide the menu prompt.
         */
        private void onClearPlayhistroySucc() {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "清除历史记录成功");
            Youku.umengStat(HistoryActivityNew.this,
                    "HISTORY", purchase);
            Toast.makeText(HistoryActivityNew.this, "清除成功",
                    Toast.LENGTH_SHORT).show();
            startGetPlayHistory();

        }

        private void onClearPlayhistroyFail() {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("操作", "清除历史记录失败");
            Youku.umengStat(HistoryActivityNew.this,
                    "HISTORY", purchase);
            Toast.makeText(HistoryActivityNew.this, "清除失败",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Keeps paging state next to the rows: pageCount is the highest page applied and
     * totalPageCount is the page count derived from the capped total.
     */
    private class HistoryAdapter extends AxisAdapter<PlayHistoryAxis> {

        public HistoryAdapter(List<AxisAdapter.ItemManager<PlayHistoryAxis>> itemmanagers) {
            super(itemmanagers);
        }

        private int totalPageCount;
        /**
         * Number of rows from the end at which the next page is requested.
         */
        private int buf = 50;
        private int pageCount;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            return view;
        }

        /**
         * Asks for page pageCount + 1 only when more pages remain and the position is exactly the
         * buffer point. The repeated inner check adds no further condition.
         */
        private void deciedeFetchNextPage(int position) {
            Logger.d(TAG, "position:" + position + " adapterCount:"
                    + adapter.getCount() + " pageCount:" + pageCount
                    + " totalPageCount:" + totalPageCount);

            if (pageCount < totalPageCount && isInBuf(position)) {
                if (pageCount < totalPageCount) {
                    Logger.d(TAG, "position:" + position + " wanna more page:"
                            + (pageCount + 1));
                    historyFetcher.fetchPlayHistory(pageCount + 1,
                            HistoryActivityNew.this);
                }
            }
        }

        /**
         * Matches one row only: with 80 rows it is row 30, and with 20 or fewer rows it clamps to
         * row 0.
         */
        private boolean isInBuf(int position) {
            return position == Math.max(0, adapter.getCount() - buf);
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public void clearData() {
            super.clearData();
            pageCount = 0;
        }

    }

    private class FocusChangeListener implements
            ViewTreeObserver.OnGlobalFocusChangeListener {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Counts focus as inside the list when it is on the list itself or on any view whose
            // ancestor is the list.
            if (newFocus == historyListView) {
                isFocusIndeed = true;
            } else if (ViewUtil.isParentOf(historyListView, newFocus)) {
                isFocusIndeed = true;
            } else {
                isFocusIndeed = false;
            }

        }
    };

    /**
     * List variant with a fixed 300 fading-edge length and a fixed 1000 maximum scroll amount,
     * independent of its size.
     */
    public static class HistoryListView extends ListView {

        public HistoryListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public int getVerticalFadingEdgeLength() {
            return 300;
        }

        @Override
        public int getMaxScrollAmount() {
            int scrollAmount = 1000;

            return scrollAmount;
        };

    }

    /**
     * Draws the date rows. isEnabled returns false, so these rows are never selectable and focus
     * moves only between card rows.
     */
    private class BannerManager implements AxisAdapter.ItemManager<PlayHistoryAxis> {

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(HistoryActivityNew.this)
                    .inflate(R.layout.history_item_banner, null);
        }

        @Override
        public void initView(int position, PlayHistoryAxis data, View convertView) {
            if (data != null) {
                TextView date = (TextView) convertView
                        .findViewById(R.id.txt_history_banner);
                date.setText(data.date);
            }
        }

        @Override
        public void initLeftIcon(int position, PlayHistoryAxis data, View convertView) {
            ImageView bannerIcon = (ImageView) convertView.findViewById(R.id.img_history_banner);
            FrameLayout circleLayout = (FrameLayout) convertView.findViewById(R.id.history_circle_layout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) circleLayout.getLayoutParams();
            ImageView cricleBack = (ImageView) convertView.findViewById(R.id.history_banner_line);
            bannerIcon.setImageResource(R.drawable.mine_history_timeline_circle);
            View lineView = convertView.findViewById(R.id.view_history_line);
            // Rows are recycled, so both branches set every value. The top row hides its circle
            // and upper line, uses a different timeline image and adds a top margin, while any
            // other row restores the plain line with zero margin. The margin is changed on the
            // existing params object.
            if (position == 0) {
                params.topMargin= (int) HistoryActivityNew.this.getResources().getDimension(R.dimen.px10);
                bannerIcon.setVisibility(View.INVISIBLE);
                lineView.setVisibility(View.GONE);
                cricleBack.setBackgroundResource(R.drawable.mine_history_timeline_circleline2);
            } else {
                params.topMargin=0;
                bannerIcon.setVisibility(View.VISIBLE);
                cricleBack.setBackgroundResource(R.drawable.mine_history_timeline_line);
                lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean isEnabled(int position, PlayHistoryAxis data) {
            return false;
        }

    }

    private class Detailmanager extends
            AxisAdapter.AbsColumnItemManager<PlayHistoryAxis, PlayHistory> {

        /**
         * The card that most recently gained focus across all rows. The focus interrupter uses it
         * to notify that card when another card takes over.
         */
        private View lastFocusColum = null;

        public Detailmanager(int maxItemCount) {
            super(maxItemCount);
        }

        @Override
        public View createView(ViewGroup parent) {
            View convertView = LayoutInflater.from(HistoryActivityNew.this)
                    .inflate(R.layout.history_item_detail, null);
            return convertView;
        }

        @Override
        public void initLeftIcon(int position, PlayHistoryAxis data, View convertView) {
            ImageView bannerIcon = (ImageView)convertView.findViewById(R.id.img_history_detail);
            bannerIcon.setBackgroundResource(R.drawable.mine_history_timeline_line);
        }
        @Override
        public ViewGroup getLineView(View convertView) {
            return (ViewGroup) convertView.findViewById(R.id.line_history_detail);
        }

        /**
         * Never returns null: a missing row or missing history list yields an empty list.
         * Otherwise the row's own list is returned, not a copy.
         */
        @Override
        public List<PlayHistory> getColumnDatas(PlayHistoryAxis lineData) {
            List<PlayHistory> list = new ArrayList<PlayHistory>();
            if (lineData != null && lineData.histories != null) {
                list = lineData.histories;
            }
            return list;
        }

        @Override
        public View createColumnView(ViewGroup line) {
            // Each card gets px10 margins on both sides, applied only when the helper's view
            // carries margin params.
            View view = ViewBlockHelper.createHorizVideoBlock(HistoryActivityNew.this, line);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams!=null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                Resources r = HistoryActivityNew.this.getResources();
                marginParams.leftMargin=(int) r.getDimension(R.dimen.px10);
                marginParams.rightMargin=(int) r.getDimension(R.dimen.px10);
            }
            return view;
        }

        @Override
        public void initColumnView(int line, int rank, final PlayHistory data,
                View convertView) {

            // clearColumnView hides unused slots, so a recycled card must be made visible again
            // before it is filled.
            convertView.setVisibility(View.VISIBLE);

            ViewBlockHelper.HorizVideoLayoutWorker<PlayHistory> layoutWorker = new ViewBlockHelper.HorizVideoLayoutWorker<PlayHistory>() {

                @Override
                public String getPosterURL(PlayHistory data) {
                    // Missing data or a missing image URL yields an empty URL string.
                    return data != null && !TextUtils.isEmpty(data.getImg()) ? data.getImg()
                            : "";
                }

                @Override
                public CharSequence getInfoOnPoster(PlayHistory data) {
                    return data != null ? PlayHistory.formatTime(data.getDuration())
                            : "";
                }

                @Override
                public CharSequence getTitle(PlayHistory data) {
                    return data != null ? prepareTitle(data) : "";
                }

                @Override
                public int getTitleLineNum(PlayHistory data) {
                    return 2;
                }

                @Override
                public CharSequence getInfo(PlayHistory data) {
                    // The progress text, the device icon and the click action below are all
                    // limited to entries whose state is 3; every other entry shows only its
                    // poster, duration and title.
                    return data != null && data.state==3 ? prepareInfos(data) : "";
                }

                @Override
                public int getInfoIconID(PlayHistory data) {
                    int id=0;

                    // hwclass values 1 to 4 pick the pc, tv, pad and phone selector drawables, and
                    // any other value picks the plain pc icon. An id of 0 is returned when state
                    // is not 3.
                    if (data != null && data.state==3) {
                        switch (data.hwclass) {
                        case 1:
                            id = R.drawable.mine_history_pc_selector;
                            break;
                        case 2:
                            id = R.drawable.mine_history_tv_selector;
                            break;
                        case 3:
                            id = R.drawable.mine_history_pad_selector;
                            break;
                        case 4:
                            id = R.drawable.mine_history_phone_selector;
                            break;
                        default:
                            id = R.drawable.mine_history_pc_icon;
                        }
                    }

                    return id;
                }

                @Override
                public int getInfoAlign(PlayHistory data) {
                    return 9;
                }

                @Override
                public int getInfoLineNum(PlayHistory data) {
                    return 1;
                }

                @Override
                public int getInfoOnPosterLineNum(PlayHistory data) {
                    return 1;
                }

                @Override
                public int getLeftTopCoverImgID(PlayHistory data) {
                    return 0;
                }

            };

            // A card in any other state is set non-clickable, so pressing it starts nothing.
            if (data.state == 3) {
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Youku.playHistoryVideoWithVVFrom(HistoryActivityNew.this, data, vvFrom);
                    }
                });
            } else {
                convertView.setClickable(false);
            }

            // Decides per focus event whether to interrupt. A different card gaining focus sends a
            // lost-focus call to the previous card's own listener, becomes the new last card and
            // is not interrupted. A card losing focus is not interrupted when focus has left the
            // list, or when the list's focused view is some view other than the last card. Every
            // remaining case returns true: the same card regaining focus, or a loss while the
            // list's focus is null or is still the last card.
            ViewBlockHelper.FocusInterrupter focusInterrupter = new ViewBlockHelper.FocusInterrupter() {

                @Override
                public boolean interruptFocus(View column, boolean hasFocus) {

                    boolean interrupt = false;

                    if (hasFocus) {
                        if (column != lastFocusColum) {
                            if (lastFocusColum != null) {
                                View.OnFocusChangeListener ofc = lastFocusColum
                                        .getOnFocusChangeListener();

                                if (ofc != null) {
                                    ofc.onFocusChange(lastFocusColum, false);
                                }
                            }

                            lastFocusColum = column;
                            interrupt = false;
                            return interrupt;
                        }
                    } else {
                        if (!isFocusIndeed) {
                            interrupt = false;
                            return interrupt;
                        } else {
                            View focusView = historyListView.findFocus();

                            if (focusView != null
                                    && focusView != lastFocusColum) {
                                interrupt = false;
                                return interrupt;
                            }
                        }
                    }

                    interrupt = true;
                    return interrupt;
                }
            };

            ViewBlockHelper.initHorizVideoBlock(convertView, data,
                    layoutWorker, focusInterrupter);
        }

        /**
         * INVISIBLE keeps the empty slot's width, so cards in a short row stay aligned with the
         * full rows above.
         */
        @Override
        public void clearColumnView(View columnView) {
            columnView.setVisibility(View.INVISIBLE);
        }

        /**
         * Puts the category in brackets before the title, for example category "Movie" and title
         * "Up" give "[Movie]Up".
         */
        private String prepareTitle(PlayHistory data){
            StringBuilder sb=new StringBuilder();
            sb.append("[").append(data.getCats()).append("]");
            sb.append(data.getTitle());
            return sb.toString();
        }

        /**
         * Prefix, then the video info when present, then the play percent, for example a null
         * video info with percent 40 gives "看到40%".
         */
        private String prepareInfos(PlayHistory data) {
            StringBuilder sb = new StringBuilder();
            if (data.getVideoinfo() != null)
                sb.append("看到").append(data.getVideoinfo());
            else
                sb.append("看到");
            int percent = data.getPlayPercent();
            sb.append(percent + "%");
            return sb.toString();
        }

        @Override
        public boolean isEnabled(int position, PlayHistoryAxis data) {
            return true;
        }

    }

    /**
     * Only the positive button starts the clear; any other button just closes the dialog, leaving
     * the history as it was.
     */
    private class DLG_CLEAR_HISTORY implements BaseDialog.ButtonCallback {

        @Override
        public void callback(int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                historyFetcher.clearAllPlayHistory();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Refreshes the top bar's user info once InitData has new user data. Update errors are
     * ignored, so the top bar keeps its old info.
     */
    private void updateUserInfo() {
        Logger.d(TAG, "updateUserInfo()");
        InitData initData = InitData.getInstance(getApplication());
        initData.updateUserData(new InitData.UpdateUserInfoListener() {

            @Override
            public void onUpdateError() {
            }

            @Override
            public void onUpdate(int code) {
                Logger.d(TAG, "new use info data is ready, so update UI.");
                mTopBar.setUserInfo();
            }
        });
    }
}
