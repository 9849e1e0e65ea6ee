/*
 * Shows the user's three paged grids (followed shows, favorites and uploads), lets the remote
 * switch between them, and opens a show or plays a video from a cell. Each tab fills its first
 * page the first time it is selected; concerns load at start unless the intent asks for favorites.
 * A prepare method installs that page into the tab's GridViewPager. Later pages are fetched from
 * the pager's setDataChanged callback once the shown page nears the loaded end. mSyncMap marks a
 * tab's request in flight (0) or idle (null), and resetAllData restarts everything after a login
 * or logout.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Details;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.UserUpload;
import com.youku.lib.data.UserUploads;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.service.UserFavoriteService;
import com.youku.lib.util.DialogManager;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.logger.utils.Logger;
import com.youku.service.login.LoginManager;
import com.youku.tv.From;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.widget.GridViewPager;
import com.youku.tv.widget.MergeDataDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户中心界面
 */
@Deprecated
public class UserCenterActivity extends BaseActivity implements View.OnClickListener,
		LoginStateListener {

    /**
     * Intent extra naming the tab to open first; only the value EXTRA_TAB_FAV changes the start
     * tab, and any other value or no extra starts on concerns.
     */
    public static final String EXTRA_WHICH_TAB = ".extra.WHICH_TAP";
    public static final String EXTRA_TAB_FAV = "fav";

    private RelativeLayout mLoadingLayout;
    private ImageButton ibLogin;
    private LoginDialog loginDialog;

    protected final static String TAG = UserCenterActivity.class.getSimpleName();
    /**
     * Items asked for per request by the concerns and favorites services; the uploads URL is built
     * from the page number alone.
     */
    private final static int PAGE_SIZE = 100;
    /** 当前页之后剩余数据不足50个时发起加载下一页的请求*/
    protected final static int LOAD_THRESHOLD = 50;

    /**标签键名 */
    private final static String KEY_CONCERN = "concern";
    private final static  String KEY_FAVOR= "favor";
    private final static  String KEY_UPLOAD= "upload";

    private RadioButton btnMyConcerns, btnMyFavorites, btnMyUploads;
    private GridViewPager viewpager_myconcerns, viewpager_myFavorites,
            viewPager_myUploads;
    private TextView tvUserName;
    /**从外部跳转过来时需要先获得第一个要显示的tab名字*/
    private String mFirstTAb;

    /**标签数据同步标志位*/
    private HashMap<String, Integer> mSyncMap = new HashMap<String, Integer>();

    /**
     * Created in initDatabase before any fetch runs, so the fetch methods and cell click handlers
     * can use them without null checks.
     */
    private UserConcernService userConcernService;
    private UserFavoriteService userFavoriteService;
    private PlayHistoryService playHistoryService;

    /**
     * Stays null until the first concerns page reaches prepareConcernsData. Later pages are
     * appended, so the list holds every loaded item in order and a cell's dataIndex maps straight
     * into it.
     */
    private  List<Details> mConcernResult;
    private  List<Favorite> mFavoritesResult;
    /**
     * Unlike the other two lists this starts empty, and each first uploads page replaces it with a
     * fresh copy of the results.
     */
    private  List<UserUpload> mUploadsResult = new ArrayList<UserUpload>();

    /**
     * Each flag turns true once that tab's first page (or its empty logged-out list) has been
     * given to its pager. onClick reads the flag to skip a second first load, and resetAllData
     * clears all three.
     */
    private boolean flag_favorites = false;
    private boolean flag_uploads = false;
    private boolean flag_concerns = false;

    /**
     * 1-based number of the next page to request; a value of 1 means the next response replaces
     * the tab's data rather than appending to it. Each counter rises only after a successful
     * response.
     */
    private int mNextConcernPageNumber = 1;
    /** 关注的总数量*/
    protected  int mTotalConcernCount = 0;
    private int mNextFavorPageNumber = 1;
    protected  int mTotalFavorCount = 0;
    private int mNextUploadPageNumber = 1;
    protected  int mTotalUploadCount = 0;

    /**
     * 刚进入时以及登录状态变化后重新请求数据时，重置分页信息
     */
    void initPageData() {
    	// With the counters back at 1 the next response for each tab is treated as a first page,
    	// and zero totals block any load-more until a first page sets them again.
    	mNextConcernPageNumber = 1;
    	mTotalConcernCount = 0;
        mNextFavorPageNumber = 1;
        mTotalFavorCount = 0;
        mNextUploadPageNumber = 1;
        mTotalUploadCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);

        // Read before any view is built so the start-tab branch below can pick concerns or
        // favorites.
        mFirstTAb = getIntent().getStringExtra(EXTRA_WHICH_TAB);

        initPageData();

        if (From.from != "youku_tv") {
        }

        // The order matters: the services must exist before a fetch, and all three pagers must be
        // found before loadFirst or performClick, because each show method sets the visibility of
        // all three pagers.
        initDatabase();
        initUI();
        initConcernsViewpager();
        initFavoritesViewpager();
        initUploadsViewpager();

        /** 如果从外部进入时指定的标签是收藏，切到收藏，否则加载关注*/
        if (EXTRA_TAB_FAV.equals(mFirstTAb)) {

            // performClick runs onClick for the favorites button, which shows that pager and
            // starts its first load; concerns stay unloaded until their button is clicked.
            btnMyFavorites.requestFocus();
            btnMyFavorites.performClick();
        } else {

            loadFirst();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts the concerns first load unless it has already been prepared. The marker is set before
     * the request, so setDataChanged and onClick see a load in flight.
     */
    private void loadFirst() {
        if (!flag_concerns) {

            loading();
            btnMyConcerns.setChecked(true);
            showUserConcerns();
            mSyncMap.put(KEY_CONCERN, 0);
            fetchUserConcern();
        }
    }

    /**
     * Requests the page in mNextConcernPageNumber. On success the page is turned into Details: the
     * first page sets the total and installs the adapter, and later pages are appended to both
     * mConcernResult and the pager. The counter rises only on success, so a failed page is
     * requested again next time. Both paths clear the in-flight marker.
     */
    private void fetchUserConcern() {
        userConcernService.getUserConcerns(mNextConcernPageNumber, PAGE_SIZE, new UserConcernService.UserConcernListener() {
            @Override
            public void onSuccess(FavoriteList concernList, List<Favorite> favorites) {
                loadingFinish();
                // the concerns pager shows Details: the show id, its poster, title and stripe
                List<Details> details = new ArrayList<Details>();
                for (Favorite favorite : favorites) {
                    Details d = new Details();
                    d.showid = favorite.showid;
                    d.img = favorite.show_vthumburl;
                    d.title = favorite.showname;
                    d.stripe_bottom = favorite.middle_stripe;
                    details.add(d);
                }
                // The page number is still the one just requested here, because the increment
                // follows; page 1 therefore always goes through prepareConcernsData.
                if (1 == mNextConcernPageNumber) {
                    mTotalConcernCount = concernList.total;
                    prepareConcernsData(details);
                } else {
                    mConcernResult.addAll(details);
                    // The pager gets its own copy while mConcernResult keeps the same items, so
                    // both see the page in the same order.
                    viewpager_myconcerns.appendData(new ArrayList<Details>(details));
                }
                mNextConcernPageNumber++;
                mSyncMap.put(KEY_CONCERN, null);
            }

            @Override
            public void onFail(String failReason) {
                // The overlay is hidden before the error dialog, and the marker is cleared so a
                // later setDataChanged can retry the same page number.
                loadingFinish();
                showNoNetworkCancelDialog();
                mSyncMap.put(KEY_CONCERN, null);
            }
        });
    }

    /**
     * 提示需要重新登陆的对话框
     **/
    public void showNeedLoginAgainDialog() {
        DialogManager.showDialog(this, DialogManager.NEED_LOGIN_AGAIN,
                new BaseDialog.ButtonCallback() {
                    @Override
                    public void callback(int btnStringId) {
                        // Button id -1 logs out, which resets all tabs, and then reopens the login
                        // dialog; -2 closes the activity; any other id does nothing.
                        switch (btnStringId) {
                            case -1:
                                doLogout();
                                loginDialog.show();
                                break;
                            case -2:
                                finish();
                                break;
                        }
                    }
                });
    }

    /**
     * isLoading turns true only when the overlay actually becomes visible.
     */
    private void loading() {
        // The visibility check keeps repeated calls, such as a later page fetch while the overlay
        // is shown, from setting isLoading again.
        if (mLoadingLayout != null) {
            if(mLoadingLayout.getVisibility()!=View.VISIBLE){
                mLoadingLayout.setVisibility(View.VISIBLE);
                isLoading=true;
            }
        }
    }
    private boolean isLoading= false;
    private void loadingFinish(){
        if (mLoadingLayout != null) {
            // INVISIBLE keeps the overlay's space in the layout while hiding it; the call is
            // harmless when the overlay is already hidden.
            mLoadingLayout.setVisibility(View.INVISIBLE);
            isLoading=false;
        }
    }

    private void initUI() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);

        ibLogin = (ImageButton) findViewById(R.id.ibLogin);
        ibLogin.setOnClickListener(this);
        // The activity is the dialog's LoginStateListener, so a login from this dialog comes back
        // through onSuccess or onFailed below.
        loginDialog = new LoginDialog(this, R.style.login_dialog);
        loginDialog.setLoginStateListener(this);

        btnMyConcerns = (RadioButton) findViewById(R.id.btnMyConcerns);
        btnMyConcerns.setOnClickListener(this);
        btnMyFavorites = (RadioButton) findViewById(R.id.btnMyFavorite);
        btnMyFavorites.setOnClickListener(this);
        btnMyUploads = (RadioButton) findViewById(R.id.btnMyUploads);
        btnMyUploads.setOnClickListener(this);


        tvUserName = (TextView) findViewById(R.id.tvUserName);
        // When logged out the label keeps its layout text; doLogout and onSuccess change it later.
        if (Youku.isLogined) {
            tvUserName.setText(Youku.userName);
        }
    }

    /**
     * Sets up the concerns grid: 12 cells per page in two rows of 6. The listener binds one cell
     * per call from mConcernResult and asks for the next page when needed.
     */
    private void initConcernsViewpager() {


        viewpager_myconcerns = (GridViewPager) findViewById(R.id.concerns_pager);
        viewpager_myconcerns.setAlwaysShowNavigateButton(true);
        viewpager_myconcerns.setFocusView(mFocusView);
        // Same focus lock and navigate-button settings as the other two pagers, so the three tabs
        // behave alike under the remote.
        viewpager_myconcerns.setFocusLock(true, true, false, false);
        viewpager_myconcerns.setPageSizeListener(new GridViewPager.PageSizeListener() {

            @Override
            public int getPageSize(ViewGroup pageView) {
                return 12;
            }
        });

        viewpager_myconcerns.setListener(new GridViewPager.Listener() {

            @Override
            public void setDataChanged(final ViewGroup viewGroup, int index,
                    int pageSize, int pageNum) {
                Logger.d(TAG, "setDataChanged. index: " + index + " pageSize: "
                        + pageSize + " pageNum: " + pageNum);
                // mConcernResult is assigned in prepareConcernsData just before the adapter is
                // set, so this size counts every concern loaded so far.
                int currentTotalConcern = mConcernResult.size();
                Logger.d(TAG, "currentTotalConcern: " + currentTotalConcern
                        + " mTotalConcernCount: " + mTotalConcernCount);
                // Asks for more when the end of the shown page is within LOAD_THRESHOLD of the
                // loaded count, more exist on the server, and no concerns request is in flight.
                // With page size 12 and 100 loaded, page 4 gives (4 + 1) * 12 = 60 >= 100 - 50, so
                // page 2 is fetched, while page 3 gives 48 and does not.
                if ((pageNum + 1) * pageSize >= currentTotalConcern
                        - LOAD_THRESHOLD
                        && currentTotalConcern < mTotalConcernCount
                        && mSyncMap.get(KEY_CONCERN) == null) {
                    Logger.d(TAG, "try to loading next page data. mNextConcernPageNumber: "
                            + mNextConcernPageNumber);
                    mSyncMap.put(KEY_CONCERN, 0);
                    fetchUserConcern();
                }

                // Position in the whole list: page 2, cell 5 with 12 per page gives 2 * 12 + 5 =
                // 29.
                int dataIndex = (pageNum * pageSize) + index;
                Details tempConcDetails = null;
                // An index past the loaded data leaves the item null, and the null check below
                // then skips binding for that cell.
                try {
                    tempConcDetails = mConcernResult.get(dataIndex);
                } catch (Exception e) {
                }
                final int mPageSize = pageSize;
                final Details concDetails = tempConcDetails;
                if (concDetails != null) {
                    ViewGroup rowGroup;

                    // Cells 0 to 5 of a page sit in the first row and 6 to 11 in the second; index
                    // 8 gives row 1, cell 8 % 6 = 2.
                    if ((index % pageSize) < 6) {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(0);
                    } else {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(1);
                    }

                    ViewGroup childViewGroup = (ViewGroup) rowGroup
                            .getChildAt(index % 6);
                    childViewGroup.setVisibility(View.VISIBLE);


                    // The poster sits two containers deep in the cell's first child, which also
                    // holds the stripe text; the title is the cell's second child.
                    ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) childViewGroup
                            .getChildAt(0)).getChildAt(0)).getChildAt(0);
                    MarqueeTextView tvStripeBottom = (MarqueeTextView) ((ViewGroup) childViewGroup
                            .getChildAt(0)).getChildAt(1);
                    MarqueeTextView tvTitle = (MarqueeTextView) childViewGroup
                            .getChildAt(1);
                    // A click opens the show's detail screen by showid, but only for a view
                    // carrying the index tag and only with a network connection; otherwise the
                    // no-network dialog appears.
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (concDetails != null) {
                            }
                            if (v.getTag(R.id.search_list4History) != null) {
                                if (Util.hasInternet()) {
                                    Intent intent = new Intent(
                                            UserCenterActivity.this,
                                            DetailActivity.class);
                                    intent.putExtra("showid", concDetails.showid);
                                    Youku.startActivity(UserCenterActivity.this,
                                            intent);
                                } else {
                                    showNoNetworkCancelDialog();
                                }
                            }
                        }
                    });


                    // The image request is only issued for a view with no tag yet. The tag then
                    // stores dataIndex, which the click and focus listeners read back as the
                    // item's index.
                    if (image.getTag(R.id.search_list4History) == null) {
                        Profile.getImageLoader().get(concDetails.img,
                                ImageLoader.getImageListener(image, 0, 0));
                        image.setTag(R.id.search_list4History, dataIndex);
                    }
                    image.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean focus) {


                            int index = (Integer) v
                                    .getTag(R.id.search_list4History);
                            // When the cell gains focus its index sets the pager's edge flags.
                            // isLeftMost is true only at index 0. isRightMost is true at the last
                            // loaded item or at (getTotalPage() - 0.5) * pageSize - 1. With 2
                            // pages of 12 that second bound is (2 - 0.5) * 12 - 1 = 17, so indexes
                            // 17 and size - 1 count as right-most.
                            if (focus) {

                                if (v.getTag(R.id.search_list4History) != null) {

                                    // 当focus总是position在最右边的一列时,isrightMost =true
                                    // 以下两个条件在单页数组不足一个最大时条件一生效，需要第二个条件来解决
                                    // 例如12个最大值。共10个时条件，条件一生效
                                    if (mConcernResult != null
                                            && index != mConcernResult.size() - 1
                                            && index != (viewpager_myconcerns
                                                    .getTotalPage() - 0.5)
                                                    * mPageSize - 1) { // 并不是最后一列
                                        viewpager_myconcerns.isRightMost = false;
                                    } else {
                                        viewpager_myconcerns.isRightMost = true;
                                    }
                                    if (mConcernResult != null) { // 总数据不为空
                                        if (index == 0) {
                                            viewpager_myconcerns.isLeftMost = true;
                                        } else {
                                            viewpager_myconcerns.isLeftMost = false;
                                        }
                                    }else{
                                    	viewpager_myconcerns.isLeftMost=true;
                                    }
                                }
                            } else {

                                // On losing focus the cell and its index are recorded in the
                                // shared focus view.
                                mFocusView.focusView = v;
                                mFocusView.selectIndex = index;

                            }
                        }
                    });
                    // The pager itself handles key events from the cell, so remote key presses go
                    // through the pager's own code.
                    image.setOnKeyListener(viewpager_myconcerns);
                    tvTitle.setText(concDetails.title);
                    tvStripeBottom.setText(concDetails.stripe_bottom);
                }
            }
        });


    }

    /**
     * Same structure as the concerns grid but with 10 cells per page in two rows of 5. Each cell
     * is one container holding the poster, the title and a view count, and the whole cell takes
     * clicks and focus.
     */
    private void initFavoritesViewpager() {
        viewpager_myFavorites = (GridViewPager) findViewById(R.id.favorites_pager);
        viewpager_myFavorites.setAlwaysShowNavigateButton(true);
        viewpager_myFavorites.setFocusView(mFocusView);
        viewpager_myFavorites.setFocusLock(true, true, false, false);
        viewpager_myFavorites.setPageSizeListener(new GridViewPager.PageSizeListener() {

            @Override
            public int getPageSize(ViewGroup pageView) {
                return 10;
            }
        });

        viewpager_myFavorites.setListener(new GridViewPager.Listener() {

            @Override
            public void setDataChanged(final ViewGroup viewGroup, final int index,
                    final int pageSize, final int pageNum) {
                Logger.d(TAG, "setDataChanged. index: " + index + " pageSize: "
                        + pageSize + " pageNum: " + pageNum);
                // mFavoritesResult is assigned in prepareFavoriteData, which runs before the
                // favorites adapter is set.
                int currentTotalFavor = mFavoritesResult.size();
                Logger.d(TAG, "currentTotalFavor: " + currentTotalFavor
                        + " mTotalFavorCount: " + mTotalFavorCount);
                if ((pageNum + 1) * pageSize >= currentTotalFavor
                        - LOAD_THRESHOLD
                        && currentTotalFavor < mTotalFavorCount
                        && mSyncMap.get(KEY_FAVOR) == null) {
                    Logger.d(TAG, "try to loading next page data. mNextFavorPageNumber: "
                            + mNextFavorPageNumber);
                    mSyncMap.put(KEY_FAVOR, 0);
                    excuteGetUserFavoriteTask();
                }

                int dataIndex = (pageNum * pageSize) + index;
                Favorite tempFavorite = null;
                try {
                    tempFavorite = mFavoritesResult.get(dataIndex);
                } catch (Exception e) {
                }
                final Favorite favorite = tempFavorite;
                final int mPageSize = pageSize;
                final int mPageNum = pageNum;
                if (favorite != null) {
                    ViewGroup rowGroup;

                    // Cells 0 to 4 go to the first row and 5 to 9 to the second; index 7 gives row
                    // 1, cell 7 % 5 = 2.
                    if ((index % pageSize) < 5) {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(0);
                    } else {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(1);
                    }

                    ViewGroup childViewGroup = (ViewGroup) rowGroup
                            .getChildAt(index % 5);
                    childViewGroup.setVisibility(View.VISIBLE);
                    Logger.e("index",
                            "viewpager_myFavorites.getFocusView().selectIndex="
                                    + viewpager_myFavorites.getFocusView().selectIndex
                                    + ",dataIndex =" + dataIndex );


                    final ImageView image = (ImageView) childViewGroup
                            .getChildAt(0);
                    TextView tvTitle = (TextView) childViewGroup.getChildAt(1);
                    TextView tvTotalFavorite = (TextView) ((ViewGroup) childViewGroup
                            .getChildAt(2)).getChildAt(1);
                    // A click starts playback. An existing history record for the video is reused;
                    // otherwise a new one is built from the favorite's image, title and video id.
                    childViewGroup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (image.getTag(R.id.search_list4History) != null) {


                                if (Util.hasInternet()) {

                                    PlayHistory playHistory = playHistoryService
                                            .getHistoryByvideoid(favorite.videoid);
                                    if (playHistory == null) {
                                        playHistory = new PlayHistory();
                                        playHistory.setImg(favorite.img_hd);
                                        playHistory.setTitle(favorite.title);
                                        playHistory
                                                .setVideoid(favorite.videoid);
                                    }
                                    // The statistics event is wrapped in its own try so a failure
                                    // there is only logged and never stops the goPlayer call
                                    // below.
                                    try {
                                    	
                                    	HashMap<String,String> purchase = new HashMap<String,String>();
                            				purchase.put("类型", "收藏");
                            			Youku.umengStat(UserCenterActivity.this, 
                        						"USER_CENTER_OPT", purchase);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Youku.goPlayer(UserCenterActivity.this,
                                            playHistory);
                                } else {
                                    showNoNetworkCancelDialog();
                                }
                            }
                        }
                    });

                    if (image.getTag(R.id.search_list4History) == null) {
                        Profile.getImageLoader().get(favorite.img_hd,
                                ImageLoader.getImageListener(image, 0, 0));
                        image.setTag(R.id.search_list4History, dataIndex);
                    }
                    // The listener reads the index from the image's tag rather than from the
                    // focused cell, because only the image carries the tag.
                    childViewGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean focus) {


                            // The same edge rules as the concerns grid, using the favorites list
                            // and pager. With 10 per page and 3 pages the second right-most bound
                            // is (3 - 0.5) * 10 - 1 = 24.
                            int index = (Integer) image
                                    .getTag(R.id.search_list4History);
                            if (focus) {

                                 Logger.e("index","hasfocus;viewpager_myFavorites.getPrePageNo()="+viewpager_myFavorites.getPrePageNo()+",mPageNum"+mPageNum+"index="+index);
                                if (image.getTag(R.id.search_list4History) != null) {

                                    // 当focus总是在最右边的一列时,isrightMost =true
                                    // 以下两个条件在单页数组不足一个最大时条件一生效，需要第二个条件来解决
                                    // 例如12个最大值。共10个时条件，条件一生效
                                    if (mFavoritesResult != null
                                            && index != mFavoritesResult.size() - 1
                                            && index != (viewpager_myFavorites
                                                    .getTotalPage() - 0.5)
                                                    * mPageSize - 1) { // 并不是最后一列
                                        viewpager_myFavorites.isRightMost = false;
                                    } else {
                                        viewpager_myFavorites.isRightMost = true;
                                        Logger.e("focus","isRightMost=true, index" +index);
                                    }
                                    if (mFavoritesResult!= null ) { // 总数据不为空
                                        if (index == 0) {
                                            viewpager_myFavorites.isLeftMost = true;
                                        } else {
                                            viewpager_myFavorites.isLeftMost = false;
                                        }
                                    }else{
                                        viewpager_myFavorites.isLeftMost=true;
                                    }
                                }
                            } else {


                                Logger.e("index","nofocus;viewpager_myFavorites.getPrePageNo()="+viewpager_myFavorites.getPrePageNo()+",mPageNum"+mPageNum+"index="+index);
                                viewpager_myFavorites.getFocusView().focusView = v;
                                viewpager_myFavorites.getFocusView().selectIndex = index;
                                Logger.e("index","viewpager_myFavorites.getPrePageNo()="+viewpager_myFavorites.getPrePageNo()+",mPageNum"+mPageNum);
                                Logger.e("index","index="+index+"focus="+focus+"viewpager_myFavorites.getFocusView().selectIndex="+viewpager_myFavorites.getFocusView().selectIndex);

                            }
                        }
                    });
                    childViewGroup.setOnKeyListener(viewpager_myFavorites);
                    tvTitle.setText(favorite.title);
                    tvTotalFavorite.setText(YoukuUtil
                            .fromatNumber(favorite.total_pv));
                }
            }
        });

    }

    /**
     * Mirrors the favorites grid: 10 cells in two rows of 5, with the same cell layout. Clicks
     * pass through the state check below before playback starts.
     */
    private void initUploadsViewpager() {
        viewPager_myUploads = (GridViewPager) findViewById(R.id.uploads_pager);
        viewPager_myUploads.setAlwaysShowNavigateButton(true);
        viewPager_myUploads.setFocusView(mFocusView);
        viewPager_myUploads.setFocusLock(true, true, false, false);
        viewPager_myUploads.setPageSizeListener(new GridViewPager.PageSizeListener() {

            @Override
            public int getPageSize(ViewGroup pageView) {
                return 10;
            }
        });

        viewPager_myUploads.setListener(new GridViewPager.Listener() {

            @Override
            public void setDataChanged(final ViewGroup viewGroup, final int index,
                    final int pageSize, final int pageNum) {
                Logger.d(TAG, "setDataChanged. index: " + index + " pageSize: "
                        + pageSize + " pageNum: " + pageNum);
                int currentTotalUpload = mUploadsResult.size();
                Logger.d(TAG, "currentTotalUpload: " + currentTotalUpload
                        + " mTotalUploadCount: " + mTotalUploadCount);
                // Same load-more rule as the other tabs, using the uploads list, total and marker.
                if((pageNum + 1) * pageSize >= currentTotalUpload
                        - LOAD_THRESHOLD
                        && currentTotalUpload < mTotalUploadCount
                        && mSyncMap.get(KEY_UPLOAD)==null){
                    Logger.d(TAG, "try to loading next page data. mNextUploadPageNumber: "
                        + mNextUploadPageNumber);
                    mSyncMap.put(KEY_UPLOAD, 0);
                    excuteGetUserUploadsTask();
                }   

                int dataIndex = pageNum * pageSize + index;
                UserUpload tempuserUpload = null;
                try {
                    tempuserUpload = mUploadsResult.get(dataIndex);
                } catch (Exception e) {
                }
                final int mPageSize = pageSize;
                final UserUpload userUpload = tempuserUpload;
                if (userUpload != null) {
                    ViewGroup rowGroup;

                    if ((index % pageSize) < 5) {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(0);
                    } else {
                        rowGroup = (ViewGroup) viewGroup.getChildAt(1);
                    }

                    ViewGroup childViewGroup = (ViewGroup) rowGroup
                            .getChildAt(index % 5);
                    childViewGroup.setVisibility(View.VISIBLE);
                    final ImageView image = (ImageView) childViewGroup
                            .getChildAt(0);
                    TextView tvTitle = (TextView) childViewGroup.getChildAt(1);
                    TextView tvTotalFavorite = (TextView) ((ViewGroup) childViewGroup
                            .getChildAt(2)).getChildAt(1);
                    childViewGroup.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (image.getTag(R.id.search_list4History) != null) {
                                if (Util.hasInternet()) {

                                    // 只有状态为3的上传视频才能播放
                                    if (userUpload.state != 3) {
                                        DialogManager.showDialog(
                                                UserCenterActivity.this,
                                                -106);
                                    } else {
                                        // As with favorites, an existing history record is reused
                                        // so playback can use it, and a new one also copies the
                                        // upload's category.
                                        PlayHistory playHistory = playHistoryService
                                                .getHistoryByvideoid(userUpload.videoid);
                                        if (playHistory == null) {
                                            playHistory = new PlayHistory();
                                            playHistory
                                                    .setCats(userUpload.cats);
                                            playHistory
                                                    .setImg(userUpload.img_hd);
                                            playHistory
                                                    .setTitle(userUpload.title);
                                            playHistory
                                                    .setVideoid(userUpload.videoid);
                                        }

                                        Youku.goPlayer(
                                                UserCenterActivity.this,
                                                playHistory);
                                    }
                                } else {
                                    showNoNetworkCancelDialog();
                                }
                            }
                        }
                    });

                    // As in the other grids, the image and index tag are set only on a view that
                    // has no tag yet.
                    if (image.getTag(R.id.search_list4History) == null) {
                        Profile.getImageLoader().get(userUpload.img_hd,
                                ImageLoader.getImageListener(image, 0, 0));
                        image.setTag(R.id.search_list4History, dataIndex);
                    }
                    childViewGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean focus) {


                            int index = (Integer) image
                                    .getTag(R.id.search_list4History);
                            if (focus) {

                                if (image.getTag(R.id.search_list4History) != null) {

                                    // 当focus总是在最右边的一列时,isrightMost =true
                                    // 以下两个条件在单页数组不足一个最大时条件一生效，需要第二个条件来解决
                                    // 例如12个最大值。共10个时条件，条件一生效
                                    if (mUploadsResult != null
                                            && index != mUploadsResult.size() - 1
                                            && index != (viewPager_myUploads
                                                    .getTotalPage() - 0.5)
                                                    * mPageSize - 1) { // 并不是最后一列
                                        viewPager_myUploads.isRightMost = false;
                                    } else {
                                        viewPager_myUploads.isRightMost = true;
                                    }
                                    if (mUploadsResult != null ) { // 总数据不为空
                                        if (index == 0) {
                                            viewPager_myUploads.isLeftMost = true;
                                        } else {
                                            viewPager_myUploads.isLeftMost = false;
                                        }
                                    }else{
                                    	viewPager_myUploads.isLeftMost=true;
                                    }
                                }
                            } else {


                                viewPager_myUploads.getFocusView().focusView = v;
                                viewPager_myUploads.getFocusView().selectIndex = index;
                            }
                        }
                    });
                    childViewGroup.setOnKeyListener(viewPager_myUploads);
                    tvTitle.setText(userUpload.title);
                    tvTotalFavorite.setText(YoukuUtil
                            .fromatNumber(userUpload.total_pv));
                }
            }
        });

    }

    /**
     * The three services take this activity as their argument; each fetch and click path uses them
     * later.
     */
    private void initDatabase() {
        userConcernService = new UserConcernService(this);
        userFavoriteService = new UserFavoriteService(this);
        playHistoryService = new PlayHistoryService(this);

    }

    /**
     * Builds the uploads URL from mNextUploadPageNumber and sends it with the stored cookie, then
     * parses the response into UserUploads. The first page sets the total and installs the
     * adapter, and later pages are appended to the list and the pager.
     */
    private void excuteGetUserUploadsTask() {

        // Only the first page shows the overlay, so loading later pages never covers a grid that
        // is already showing.
        if (1 == mNextUploadPageNumber) {
            loading();
        }

        HttpRequestManager httpTask = new HttpRequestManager<UserUploads>();
        httpTask.setCookie(Youku.COOKIE);
        String url = URLContainer.getUserUploadUrl(mNextUploadPageNumber);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(
                    HttpRequestManager httpRequestManager) {
            	// The overlay is hidden before parsing, so a parse failure or a non-success status
            	// leaves no overlay behind.
            	loadingFinish();
                try {
                    UserUploads userUploads = JSON.parseObject(
                            httpRequestManager.getDataString(), UserUploads.class);
                    Logger.d(TAG, "uplaod: " + httpRequestManager.getDataString());

                    if (userUploads != null) {
                        // Only a "success" status with non-null results changes any state. Any
                        // other status leaves the page number unchanged and shows no dialog. A
                        // null status throws and lands in the catch below.
                        if (userUploads.status.equals("success")
                                && userUploads.results != null) {
                            if(1 == mNextUploadPageNumber){
                                // For a first page with between 1 and 99 results the result count
                                // replaces the reported total; a page of 37 makes the total 37, so
                                // no further page is requested.
                                if(userUploads.results.size() > 0
                                        && userUploads.results.size() < 100){
                                    userUploads.total = userUploads.results.size();
                                }
                                mTotalUploadCount = Integer.valueOf(userUploads.total);
                                mUploadsResult = new ArrayList<UserUpload>(userUploads.results);
                                prepareUploadsData(new ArrayList<UserUpload>(userUploads.results));

                            }else{
                                // Later pages extend the list that the grid's cell indexes point
                                // into, and the pager gets its own copy of the same items.
                                mUploadsResult.addAll(userUploads.results);
                                viewPager_myUploads.appendData(new ArrayList<UserUpload>(userUploads.results));
                            }
                            mNextUploadPageNumber++;
                        }
                    }

               } catch (Exception e) {
                   showNoNetworkCancelDialog();
                }
            	// The marker is cleared whether parsing succeeded or failed, so the next
            	// setDataChanged may retry.
            	mSyncMap.put(KEY_UPLOAD, null);
            }

            // A network failure hides the overlay, shows the dialog and frees the tab for a retry
            // without advancing the page number.
            @Override
            public void onFailed(String failReason) {
            	loadingFinish();
                showNoNetworkCancelDialog();
            	mSyncMap.put(KEY_UPLOAD, null);
            }

        }, UserUploads.class);

    }

    /**
     * Same pattern as the concerns fetch, without conversion. Page 1 sets the total and installs
     * the adapter, later pages append, and the page number rises only on success.
     */
    private void excuteGetUserFavoriteTask() {
        if (1 == mNextFavorPageNumber) {
            loading();
        }
        userFavoriteService.getUserFavorite(mNextFavorPageNumber, PAGE_SIZE, new UserFavoriteService.UserFavoriteListener() {
            @Override
            public void onSuccess(FavoriteList favoriteList, List<Favorite> favorites) {
                loadingFinish();
                // The copy passed to prepareFavoriteData becomes mFavoritesResult, while later
                // pages reach the pager through appendData.
                if (1 == mNextFavorPageNumber) {
                    mTotalFavorCount = favoriteList.total;
                    prepareFavoriteData(new ArrayList<Favorite>(favorites));
                } else {
                    mFavoritesResult.addAll(favorites);
                    viewpager_myFavorites.appendData(new ArrayList<Favorite>(favorites));
                }
                mNextFavorPageNumber++;
                mSyncMap.put(KEY_FAVOR, null);
            }

            @Override
            public void onFail() {
                loadingFinish();
                showNoNetworkCancelDialog();
                mSyncMap.put(KEY_FAVOR, null);
            }
        });
    }

    /**
     * Keeps the given list as mConcernResult and hands the pager a copy along with the total and
     * the cell and page layouts.
     */
    private void prepareConcernsData(List<Details> details) {
    	mConcernResult = details;
        viewpager_myconcerns.setAdapter(new ArrayList<Details>(mConcernResult),
                mTotalConcernCount, R.layout.myconcerns_item,
                R.layout.usercenter_pager_main);
        // On screens shorter than 700 pixels the pager's navigate layout is removed entirely.
        if (Youku.getScreenHeight() < 700) {
            viewpager_myconcerns.findViewById(R.id.layout_navigate).setVisibility(View.GONE);
        }
        // Set last, so a repeat of loadFirst or a concerns click is skipped only after the adapter
        // is in place.
        flag_concerns = true;
    }
    /**
     * Marks favorites as prepared, keeps the list and gives the pager a copy with the total.
     */
    private void prepareFavoriteData(List<Favorite> favorites) {
        flag_favorites = true;

        	mFavoritesResult = favorites;

        viewpager_myFavorites.setAdapter(new ArrayList<Favorite>(
                mFavoritesResult), mTotalFavorCount, R.layout.myfavorites_item,
                R.layout.usercenter_pager_main);

        if(Youku.getScreenHeight() < 700){
            viewpager_myFavorites.findViewById(R.id.layout_navigate).setVisibility(View.GONE);
        }

        // The flag was set at the top of this method, so this hides the overlay on every call.
        if (flag_favorites) {
            loadingFinish();
        }
    }
    /**
     * Also used for the logged-out case with an empty list. The empty-state text depends on the
     * login state at the time of the call.
     */
    private void prepareUploadsData(ArrayList<UserUpload> userUploads) {

        viewPager_myUploads.setAdapter(userUploads, mTotalUploadCount,
                R.layout.myfavorites_item, R.layout.usercenter_pager_main);
        if (!Youku.isLogined) {
            viewPager_myUploads.setEmptyText(getString(R.string.sorry_login));
        } else {
            viewPager_myUploads.setEmptyText(getString(R.string.sorry_back));
        }

        if(Youku.getScreenHeight() < 700){
            viewPager_myUploads.findViewById(R.id.layout_navigate).setVisibility(View.GONE);
        }

        // The overlay is hidden here only once favorites have been prepared as well.
        flag_uploads = true;
        if (flag_uploads && flag_favorites) {
            loadingFinish();
        }

    }

    /**
     * Each tab button shows its pager and starts that tab's first load if it has not been
     * prepared. The login button either offers logout or opens the login dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMyConcerns:
            	showUserConcerns();
                // The in-flight marker keeps a click during a concerns load in progress from
                // starting a second concerns load.
                if (!flag_concerns&&mSyncMap.get(KEY_CONCERN) == null) {
                	loadFirst();
                }
                break;
            case R.id.btnMyFavorite:
               	showUserFavorite();
                // Favorites have no in-flight check here. Until the first page arrives
                // flag_favorites stays false, so a second click sends another page-1 request.
                if (!flag_favorites) {
                     excuteGetUserFavoriteTask();
                }
                break;
            case R.id.btnMyUploads:
                showUserUploads();
                // When logged out no request is made. An empty list with a total of 0 is
                // installed, so the empty text prompts for login and no load-more is attempted.
                if (!flag_uploads) {
                    if (Youku.isLogined == true) {
                        excuteGetUserUploadsTask();
                    } else {
                        flag_uploads = true;
                        ArrayList<UserUpload> data = new ArrayList<UserUpload>();
                        mTotalUploadCount = 0;
                        prepareUploadsData(data);
                    }
                }
                break;
            case R.id.ibLogin:


                // When logged in, dialog 222 is shown. Its button id -1 opens the merge dialog for
                // the current account, and both of that dialog's choices log out.
                if (Youku.isLogined) {

                	// Captured before the dialog opens, so the merge dialog gets the name from
                	// before logout.
                	final String oldUsername = Youku.userName;
                    DialogManager.showDialog(
                            this,
                            222, new BaseDialog.ButtonCallback() {

                                @Override
                                public void callback(int btnStringId) {
                                    switch (btnStringId) {
                                        case -1:
                                            new MergeDataDialog(
                                                    UserCenterActivity.this,
                                                    false,
                                                    R.layout.dialog_select,
                                                    oldUsername
                                            )
                                                    .setCallback(new MergeDataDialog.CallBack() {

                                                        @Override
                                                        public void onOk() {
                                                            doLogout();
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            doLogout();
                                                        }

														@Override
														public void onBegin() {
															loading();
														}
                                                    })
                                                    .show();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                } else {
                    // When logged out the button opens the login dialog and records a statistics
                    // event.
                    loginDialog.show();
                    
                    
        			HashMap<String,String> purchase = new HashMap<String,String>();
        			purchase.put("操作", "进入登录页");
        			Youku.umengStat(this, "HISTORY", 
						purchase);
                }
                break;
        }
    }

    /**
     * Exactly one pager is visible at a time; the three show methods differ only in which pager
     * gets VISIBLE.
     */
    private void showUserConcerns() {
        viewpager_myconcerns.setVisibility(View.VISIBLE);
        viewpager_myFavorites.setVisibility(View.GONE);
        viewPager_myUploads.setVisibility(View.GONE);
    }

    private void showUserFavorite() {
        viewpager_myconcerns.setVisibility(View.GONE);
        viewPager_myUploads.setVisibility(View.GONE);
        viewpager_myFavorites.setVisibility(View.VISIBLE);

    }

    private void showUserUploads() {
        viewpager_myconcerns.setVisibility(View.GONE);
        viewPager_myUploads.setVisibility(View.VISIBLE);
        viewpager_myFavorites.setVisibility(View.GONE);
    }

    /**
     * Login callback: shows the new user name, closes the login dialog and records the event. It
     * then opens the merge dialog, where either choice reloads every tab for the new account.
     */
    @Override
    public void onSuccess() {

    	
        // The name is read from the application class, where the login process leaves it.
        final String userName = YoukuTVBaseApplication.userName;
        tvUserName.setText(userName);
        loginDialog.dismiss();
        
        HashMap<String,String> purchase = new HashMap<String,String>();
		purchase.put("操作", "登录成功");
		Youku.umengStat(this, "LOGIN", 
				purchase);
        
        // Exception and Error are both caught and printed, so a failure in the merge dialog leaves
        // the activity open with the old data still shown.
        try{
            new MergeDataDialog(this, true,
                    R.layout.dialog_select, userName)
                    .setCallback(new MergeDataDialog.CallBack() {

                        @Override
                        public void onOk() {
                            resetAllData();
                        }
                        @Override
                        public void onCancel() {
                            resetAllData();
                        }

						@Override
						public void onBegin() {
							loading();
						}
                    }).show();
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the prepared flags and the paging counters, then reloads concerns. Favorites and
     * uploads reload the next time their buttons are clicked, because their flags are now false.
     */
    public void resetAllData() {
        flag_concerns = false;
        flag_favorites = false;
        flag_uploads = false;
        initPageData();
        loadFirst();
    }

    /**
     * A failed login shows the no-network dialog and records a failure event; the data on screen
     * is left as it was.
     */
    @Override
    public void onFailed() {
    	showNoNetworkCancelDialog();
        HashMap<String,String> purchase = new HashMap<String,String>();
		purchase.put("操作", "登录失败");
		Youku.umengStat(this, "LOGIN", 
				purchase);
    }

	@Override
	public void onClickDialogRetry() {
		
	}

	/**
	 * When cancel is chosen, the activity stays open only if both uploads and favorites have been
	 * prepared; otherwise it closes.
	 */
	@Override
	public void onClickDialogCancel() {
		if ( flag_uploads && flag_favorites ) {
            loadingFinish();
        } else {
			finish();
		}
		
	}
	
	/**
	 * Logs out, shows the logged-out label and reloads, so every tab is refetched under the
	 * logged-out state.
	 */
	private void doLogout() {
		LoginManager.getInstance().logout();
		tvUserName.setText(getString(R.string.btn_unlogin_text));
		resetAllData();
	}
	
}
