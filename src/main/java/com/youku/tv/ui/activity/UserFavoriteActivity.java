/*
 * Shows a TV screen of the user's favorites under three left-hand tabs: shows, videos and saved
 * subjects. Tab clicks, startup and login success go through fetchData, which posts one delayed
 * message to FavoriteHandler; the handler then calls the matching fetch method on the main thread.
 * Shows and videos come page by page from two services, and scroll listeners ask for the next page
 * near the end of the list. Subjects are read from a local database on a worker thread and posted
 * back through the same handler. The helper methods for loading, the empty tip and the login
 * prompt all toggle the shared right panel, so the order of those calls decides what ends up
 * visible.
 */
package com.youku.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.FavoriteList;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.database.MySubjectDatabase;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.service.UserFavoriteService;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.vo.SubChannelContent;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.IDataCollection;
import com.youku.tv.ui.SimpleSubChannel;
import com.youku.tv.ui.SubChannelRecommendVideos;
import com.youku.tv.ui.UserFavoriteShowModule;
import com.youku.tv.ui.UserFavoriteVideoModule;
import com.youku.tv.util.YoukuMSGlobalUtil;
import com.youku.vo.SubChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFavoriteActivity extends BaseActivity {
    /**
     * Intent extra key whose value becomes vvFrom, the tag put on page references when opening
     * details or the player.
     */
    public static final String HOME_NAV_FAV = "home_nav_fav";
    private String FAVORITE_SHOW="favorite_show";
    private String FAVORITE_VIDEO="favorite_video";
    private String FAVORITE_SUBJECT="favorite_subject";
    /**
     * Page counters for the two paged tabs. They start at 1 and are reset to 1 on a tab click,
     * raised by the scroll listeners and lowered again when a later page fails.
     */
    private int pageNoForShow=1;
    private int pageNoForVideo=1;
    /**
     * Items asked for per request. Shows use 30 and videos use 28.
     */
    private int favoriteShowPageSize=30;
    private int favoriteVideoPageSize=28;

    private UserConcernService userConcernService;
    private UserFavoriteService userFavoriteService;
    /**
     * MSG_FETCH_SHOW, MSG_FETCH_VIDEO and MSG_FETCH_SUBJECT travel in msg.arg1 of a MSG_FETCH_DATA
     * message. They are never used as msg.what, so they can't clash with MSG_REFRESH_SUBJECT (0)
     * or MSG_FETCH_DATA (1).
     */
    private static final int MSG_FETCH_SHOW = 100;
    private static final int MSG_FETCH_VIDEO = 200;
    private static final int MSG_FETCH_SUBJECT = 300;
    private static final int MSG_REFRESH_SUBJECT = 0;
    private static final int MSG_FETCH_DATA = 1;
    private static final long SHOW_DELAY = 350;
    /**
     * Delay before a queued fetch runs. A newer fetchData call inside this window replaces the
     * older one.
     */
    private static final int FETCH_DATA_DELAY_TIME = 300;
    private Button loginButton;
    private View noDataLoginLayout;
    private SubChannelRecommendVideos mFavoriteSubjectContent;
    private UserFavoriteShowModule mFavoriteShowContent;
    private UserFavoriteVideoModule mFavoriteVideoContent;
    private SimpleSubChannel mSubChannel;
    private LoginDialog mLoginDialog;
    private TopBarLoginStatus mTopBar;

    private View mLoading;
    private View mRightPannel;
    private View mEmptyDataTip;
    /**
     * Set in onCreate and cleared in onDestroy. Every sender checks it for null, so nothing is
     * posted after destruction.
     */
    private FavoriteHandler handler;

    private String TAG=UserFavoriteActivity.class.getSimpleName();

    /**
     * Holds one of the three FAVORITE_* field references, and only ever those. This lets
     * onClickDialogRetry compare it with == and lets the handler drop subject results that arrive
     * after the user has left that tab.
     */
    private String currentChannel;

    /**
     * Runs fetches and subject refreshes on the thread that owns the handler, and receives the
     * activity as a parameter instead of holding it directly.
     */
    private static  class FavoriteHandler extends YoukuHandler<UserFavoriteActivity>{
        public FavoriteHandler(UserFavoriteActivity activity) {
            super(activity);
        }

        @Override
        public void handleYKMessage(UserFavoriteActivity activity, Message msg) {
            // arg2 carries the page number. It is only read for the show and video fetches, and
            // the subject fetch ignores it.
            int pageNo= msg.arg2;
            switch (msg.what){
                case MSG_FETCH_DATA:
                    if (msg.arg1 == MSG_FETCH_SHOW) {
                        activity.doFetchFavoriteShow(pageNo);
                    } else if (msg.arg1 == MSG_FETCH_VIDEO) {
                        activity.doFetchFavoriteVideo(pageNo);
                    } else if (msg.arg1 == MSG_FETCH_SUBJECT) {
                        activity.fetchFavoriteSubject();
                    }
                    break;
                case MSG_REFRESH_SUBJECT:
                    List<SubChannelContent.Video> list = (List<SubChannelContent.Video>) msg.obj;
                    // The database query is asynchronous, so the user may have switched tabs by
                    // the time it finishes. The list is only applied if the subject tab is still
                    // current.
                    if (activity.FAVORITE_SUBJECT.equals(activity.currentChannel)) {
                        activity.setFavoriteSubject(list);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorite);
        // The handler must exist before init and fetchData run, because fetchData silently does
        // nothing while handler is null.
        handler=new FavoriteHandler(this);
        init();
        currentChannel=FAVORITE_SHOW;
        // The shows tab is the default, matching setInitPosition(0) in initLefPanel.
        fetchData(MSG_FETCH_SHOW,pageNoForShow);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks both services to drop their listeners while the activity is paused.
        if (userConcernService != null) {
            userConcernService.setUserConcernListener(null);
        }
        if (userFavoriteService != null) {
            userFavoriteService.setUserFavoriteListener(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the base class does not consume go to FocusUtil, which moves D-pad focus inside the
        // window.
        boolean handled = super.onKeyDown(keyCode, event);
        if (!handled) {
            handled = FocusUtil.handleFocusKeyEvent(event, getWindow(), false);
        }
        return handled;
    }

    private void removeHandlerMessage(){
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending fetch or refresh before the handler reference is cleared. Together
        // with the null checks, this stops work from reaching a destroyed activity.
        removeHandlerMessage();
        handler=null;
        super.onDestroy();
    }

    /**
     * Marks the show module as the focus target and makes it the only visible module, then
     * requests one page. Page 1 replaces the module's data and later pages append to it.
     */
    private void doFetchFavoriteShow(final int pageNo) {
        if (mFavoriteShowContent != null) {
            FocusUtil.saveColleagueAndFocusView(mFavoriteShowContent, null);
            showFavoriteShowModule();
            // Called from the handler for the first page and straight from the scroll listener for
            // later pages, so paging skips the delay in fetchData.
            userConcernService.getUserConcerns(pageNo, favoriteShowPageSize, new UserConcernService.UserConcernListener() {
                @Override
                public void onSuccess(FavoriteList concernList, List<Favorite> details) {
                    List<List<Favorite>> data = new ArrayList<List<Favorite>>();
                    hideLoading();

                    // When logged in, the server list inside concernList is used. Otherwise the
                    // separate details list is used.
                    if (Youku.isLogined) {
                        data.add(concernList.results);
                    } else {
                        data.add(details);
                    }

                    // An empty result only counts as "no data" on page 1. An empty later page just
                    // appends nothing and leaves the list as it is.
                    if ((data.get(0).size() == 0) && pageNo == 1) {
                        // The empty-state choice reads YoukuTVBaseApplication.isLogined, while the
                        // list choice above reads Youku.isLogined. A logged-in user sees the empty
                        // tip, and anyone else sees the login prompt.
                        if (YoukuTVBaseApplication.isLogined) {
                            showNoDataTip();
                        } else {
                            showNoDataLogin();
                        }
                    } else {
                        if (concernList != null && concernList.results != null) {
                            Logger.d(TAG, "favorite:" + concernList.results.toString());
                        }
                        hideNoDataTip();
                        hideNoDataLogin();
                    }

                    // The module takes a list of lists. Here it is always a single inner list
                    // holding this page.
                    if (pageNo == 1) {
                        mFavoriteShowContent.setData(data);
                    } else {
                        mFavoriteShowContent.appendData(data);
                    }
                }

                @Override
                public void onFail(String failReason) {
                    // 接口返回错误
                    if (pageNoForShow == 1) {
                        showNetworkErrorDialog();
                    } else if (pageNoForShow == pageNo) {
                        pageNoForShow -= 1;
                        mSavedLastVisibleIndexShow = 0;
                    }
                }
            });
        }
    }

    /**
     * Same flow as doFetchFavoriteShow, but for the video module, its service and a page size of
     * 28.
     */
    private void doFetchFavoriteVideo(final int pageNo) {
        if (mFavoriteVideoContent != null) {
            FocusUtil.saveColleagueAndFocusView(mFavoriteVideoContent, null);
            showFavoriteVideoModule();
            userFavoriteService.getUserFavorite(pageNo, favoriteVideoPageSize, new UserFavoriteService.UserFavoriteListener() {
                @Override
                public void onSuccess(FavoriteList favoriteList, List<Favorite> favorites) {
                    List<List<Favorite>> data = new ArrayList<List<Favorite>>();
                    hideLoading();
                    if (Youku.isLogined) {
                        data.add(favoriteList.results);
                    } else {
                        data.add(favorites);
                    }
                    if ((data.get(0).size() == 0) && pageNo == 1) {
                        if (YoukuTVBaseApplication.isLogined) {
                            showNoDataTip();
                        } else {
                            showNoDataLogin();
                        }
                    } else {
                        hideNoDataTip();
                        hideNoDataLogin();
                    }

                    if (pageNo == 1) {
                        mFavoriteVideoContent.setData(data);
                    } else {
                        mFavoriteVideoContent.appendData(data);
                    }
                }

                @Override
                public void onFail() {
                    // Same rollback rule as for shows: show the dialog on the first page,
                    // otherwise undo the counter only if it still equals the failed page.
                    if (pageNoForVideo == 1) {
                        showNetworkErrorDialog();
                    } else if (pageNoForVideo == pageNo) {
                        pageNoForVideo -= 1;
                        mSavedLastVisibleIndexVideo = 0;
                    }
                }
            });
        }
    }


    /**
     * Also hides the login prompt, so a new fetch starts from a clean state. It hides the right
     * panel until hideLoading shows it again.
     */
    private void showLoading() {
        hideNoDataLogin();
        mRightPannel.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Called first in each success path. Any later showNoDataTip or showNoDataLogin call then
     * hides the panel again.
     */
    void hideLoading() {
        mRightPannel.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    void showNoDataTip() {
        mEmptyDataTip.setVisibility(View.VISIBLE);
        mRightPannel.setVisibility(View.GONE);
    }

    void hideNoDataTip() {
        mEmptyDataTip.setVisibility(View.GONE);
        mRightPannel.setVisibility(View.VISIBLE);
    }

    void showNoDataLogin() {
        noDataLoginLayout.setVisibility(View.VISIBLE);
        mRightPannel.setVisibility(View.GONE);
        // Moves focus to the login button so the prompt can be used with the remote.
        loginButton.requestFocus();
    }

    void hideNoDataLogin() {
        noDataLoginLayout.setVisibility(View.GONE);
        mRightPannel.setVisibility(View.VISIBLE);
    }

    private MySubjectDatabase subjectDatabase;

    private String vvFrom;

    private void init() {
        // Falls back to a fixed tag when the launching intent does not supply one.
        vvFrom = getIntent().getStringExtra(HOME_NAV_FAV);
        if (TextUtils.isEmpty(vvFrom)) {
            vvFrom = "MYFAV_VV";
        }
        // The left panel is built first, because later callbacks such as the login success handler
        // use mSubChannel.
        initLefPanel();
        subjectDatabase = new MySubjectDatabase(getApplicationContext());
        noDataLoginLayout = findViewById(R.id.no_login_nodata_layout);
        loginButton = (Button) findViewById(R.id.user_login_button);
        // Tags the login button as a focus colleague with index 0. The left sub-channel uses index
        // 1.
        loginButton.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 0);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.show();
            }
        });

        mLoginDialog = new LoginDialog(this, R.style.login_dialog);
        // On success the top bar is refreshed, the left list goes back to the first tab and shows
        // are fetched with the current pageNoForShow. Both outcomes report a LOGIN stat event with
        // a different action label.
        mLoginDialog.setLoginStateListener(new LoginStateListener() {
            @Override
            public void onSuccess() {
                updateUserInfo();
                mSubChannel.setSelectedPosition(0);
                currentChannel=FAVORITE_SHOW;
                fetchData(MSG_FETCH_SHOW,pageNoForShow);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("操作", "登录成功");
                Youku.umengStat(UserFavoriteActivity.this, "LOGIN", map);
            }

            @Override
            public void onFailed() {
                showNoNetworkCancelDialog();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("操作", "登录失败");
                Youku.umengStat(UserFavoriteActivity.this, "LOGIN", map);
            }
        });
        mTopBar = (TopBarLoginStatus) findViewById(R.id.top_bar);
        mLoading = findViewById(R.id.loading);
        mRightPannel = findViewById(R.id.right_panel);
        mEmptyDataTip = findViewById(R.id.tv_no_favorite);
        userConcernService = new UserConcernService(getApplicationContext());
        userFavoriteService = new UserFavoriteService(getApplicationContext());

        mFavoriteShowContent = (UserFavoriteShowModule) findViewById(R.id.favorite_show_content);
        mFavoriteShowContent.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteShowContent.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteShowContent.setOnDataClickListener(new IDataCollection.OnDataClickListener<Favorite>() {
            @Override
            public void onDataClick(Favorite item) {
               // Building the page reference sits in its own try block, so an exception there is
               // only logged and the detail screen still opens.
               try {
                    TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                    pageRef.tag = vvFrom;
                    pageRef.datas.put("子频道", "节目");
                    pageRef.datas.put("频道", "我的收藏");
                    setCurPageRef(pageRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent detailIntent = new Intent(getApplicationContext(), DetailActivity.class);
                detailIntent.putExtra("showid", item.showid);
                startActivityWithPageRef(detailIntent);
            }
        });

        mFavoriteVideoContent = (UserFavoriteVideoModule) findViewById(R.id.favorite_video_content);
        mFavoriteVideoContent.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteVideoContent.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteVideoContent.setOnDataClickListener(new IDataCollection.OnDataClickListener<Favorite>() {
            @Override
            public void onDataClick(Favorite item) {
                // Only items whose state equals 3 react to a click. Clicks on any other item are
                // ignored.
                if (item.state == 3) {
                    if (Util.hasInternet()) {
                        PlayHistoryService service = new PlayHistoryService(getApplicationContext());
                        // Reuses the stored play history for this video if there is one. Otherwise
                        // a minimal entry is built from the favorite's image, title and id, which
                        // is enough to pass to the player.
                        PlayHistory playHistory = service.getHistoryByvideoid(item.videoid);
                        if (playHistory == null) {
                            playHistory = new PlayHistory();
                            playHistory.setImg(item.img_hd);
                            playHistory.setTitle(item.title);
                            playHistory.setVideoid(item.videoid);
                        }
                       try {
                            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                            pageRef.tag = vvFrom;
                            pageRef.datas.put("子频道", "视频");
                            pageRef.datas.put("频道", "我的收藏");
                            setCurPageRef(pageRef);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Youku.goPlayer(UserFavoriteActivity.this, playHistory);
                    } else {
                        // Without a connection the player is not started, and the cancel-only
                        // dialog is shown instead.
                        showNoNetworkCancelDialog();
                    }
                }
            }
        });

        // 只在登录状态下支持分页
            mFavoriteShowContent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mfirstVisibleItemShow = firstVisibleItem;
                    mvisibleItemCountShow = visibleItemCount;
                    // "Last visible" here is the first index plus the count. For example, with 30
                    // shows loaded, firstVisibleItem 17 and 12 visible give 29, which equals
                    // totalItemCount - 1 and triggers page 2.
                    int lastVisibleItemIndex = mfirstVisibleItemShow + mvisibleItemCountShow;
                    // The check on visibleItemCount skips layout passes where nothing is on screen
                    // yet and all values are 0.
                    if (Youku.isLogined && mvisibleItemCountShow > 0) {
                        if (lastVisibleItemIndex == totalItemCount - 1) {
                            Logger.d(TAG, "lastVisibleItemIndex = " + lastVisibleItemIndex + ";mSavedLastVisibleIndex=" + mSavedLastVisibleIndexShow);
                            // onScroll fires many times at the same position. Remembering the
                            // triggering index means one scroll to the end asks for only one next
                            // page, until the index changes or a failure clears it.
                            if (lastVisibleItemIndex != mSavedLastVisibleIndexShow) {
                                mSavedLastVisibleIndexShow = lastVisibleItemIndex;
                                pageNoForShow += 1;
                                doFetchFavoriteShow(pageNoForShow);
                            }
                        }
                    }
                }
            });

            mFavoriteVideoContent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    mfirstVisibleItemVideo = firstVisibleItem;
                    mvisibleItemCountVideo = visibleItemCount;
                    // Same trigger as the show list. With 28 videos loaded, first 16 and 11
                    // visible reach 27, which equals 28 - 1 and requests the next page.
                    int lastVisibleItemIndex = mfirstVisibleItemVideo + mvisibleItemCountVideo;
                    if (Youku.isLogined && mvisibleItemCountVideo > 0) {
                        if (lastVisibleItemIndex == totalItemCount - 1) {
                            Logger.d(TAG, "lastVisibleItemIndex = " + lastVisibleItemIndex + ";mSavedLastVisibleIndex=" + mSavedLastVisibleIndexVideo);
                            if (lastVisibleItemIndex != mSavedLastVisibleIndexVideo) {
                                mSavedLastVisibleIndexVideo = lastVisibleItemIndex;
                                pageNoForVideo += 1;
                                doFetchFavoriteVideo(pageNoForVideo);
                            }
                        }
                    }
                }
            });

        mFavoriteSubjectContent = (SubChannelRecommendVideos) findViewById(R.id.favorite_subject_content);
        mFavoriteSubjectContent.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteSubjectContent.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        mFavoriteSubjectContent.setOnDataClickListener(new IDataCollection.OnDataClickListener<SubChannelContent.Video>() {
            @Override
            public void onDataClick(SubChannelContent.Video video) {
                // A subject click goes straight to the subject screen, with no page reference set.
                YoukuMSGlobalUtil.goSubjectActivity(UserFavoriteActivity.this, video);
            }
        });
    }


    /**
     * Scroll state for the two paged lists. The saved indexes start at 0 and are reset on a tab
     * click or when a later page fails.
     */
    private int mvisibleItemCountShow;
    private int mfirstVisibleItemShow;
    private int mvisibleItemCountVideo;
    private int mfirstVisibleItemVideo;
    private int mSavedLastVisibleIndexShow;
    private int mSavedLastVisibleIndexVideo;

    private void initLefPanel() {
        mSubChannel = (SimpleSubChannel) findViewById(R.id.sub_channel);
        mSubChannel.setInitPosition(0);
        mSubChannel.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mSubChannel.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        mSubChannel.setNextFocusUpId(FocusUtil.VIEW_ID_MY_SELF);
        // The three tabs are built here in code. Their sub_channel_id values are the same strings
        // that currentChannel and the click handler compare against.
        List<SubChannel.Result> listLeftChannel = new ArrayList<>();
        SubChannel.Result favoriteShow = new SubChannel.Result();
        favoriteShow.sub_channel_id = FAVORITE_SHOW;
        favoriteShow.sub_channel_title = "节目";
        SubChannel.Result favoriteVideo = new SubChannel.Result();
        favoriteVideo.sub_channel_id = FAVORITE_VIDEO;
        favoriteVideo.sub_channel_title = "视频";
        SubChannel.Result favoriteSubject = new SubChannel.Result();
        favoriteSubject.sub_channel_id = FAVORITE_SUBJECT;
        favoriteSubject.sub_channel_title = "专题";
        listLeftChannel.add(favoriteShow);
        listLeftChannel.add(favoriteVideo);
        listLeftChannel.add(favoriteSubject);
        mSubChannel.setData(listLeftChannel);
        mSubChannel.setOnDataClickListener(new IDataCollection.OnDataClickListener<SubChannel.Result>() {
            @Override
            public void onDataClick(SubChannel.Result item) {
                // Clears any empty tip from the previous tab before the new fetch shows the
                // loading view.
                hideNoDataTip();
                findViewById(R.id.right_panel).setVisibility(View.VISIBLE);
                if (FAVORITE_SHOW.equals(item.sub_channel_id)) {
                    // Re-selecting a paged tab always restarts it from page 1 and clears the
                    // scroll trigger, so the module's data is replaced rather than appended.
                    pageNoForShow=1;
                    mSavedLastVisibleIndexShow=0;
                    fetchData(MSG_FETCH_SHOW,pageNoForShow);
                    currentChannel=FAVORITE_SHOW;
                } else if (FAVORITE_VIDEO.equals(item.sub_channel_id)) {
                    pageNoForVideo=1;
                    mSavedLastVisibleIndexVideo=0;
                    fetchData(MSG_FETCH_VIDEO,pageNoForVideo);
                    currentChannel=FAVORITE_VIDEO;
                } else if (FAVORITE_SUBJECT.equals(item.sub_channel_id)) {
                    // Subjects are not paged. The 0 passed as the page is never read.
                    fetchData(MSG_FETCH_SUBJECT,0);
                    currentChannel=FAVORITE_SUBJECT;
                }
            }
        });
    }

    @Override
    public void onClickDialogRetry() {
        // Retry only covers the two paged tabs, and it asks again for the page the counter
        // currently holds.
        if (currentChannel==FAVORITE_SHOW) {
            fetchData(MSG_FETCH_SHOW, pageNoForShow);
        }

        if (currentChannel==FAVORITE_VIDEO) {
            fetchData(MSG_FETCH_VIDEO, pageNoForVideo);
        }
    }

    @Override
    public void onClickDialogCancel() {

    }



    private void fetchFavoriteSubject() {
        if (mFavoriteSubjectContent != null) {
            // showLoading is called here again, in addition to the call in fetchData, so the
            // loading view stays up while the worker thread runs.
            FocusUtil.saveColleagueAndFocusView(mFavoriteSubjectContent, null);
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a new thread so the database read stays off the UI thread. The
                    // result is handed back through the handler with a 200 ms delay.
                    List<SubChannelContent.Video> subjectlist = subjectDatabase.queryAll();
                    Message message = Message.obtain();
                    message.what = MSG_REFRESH_SUBJECT;
                    message.obj = subjectlist;
                    // the activity may have been destroyed while querying
                    FavoriteHandler favoriteHandler = handler;
                    if (favoriteHandler != null) {
                        favoriteHandler.sendMessageDelayed(message, 200);
                    }
                }
            }).start();
        }
    }

    private void setFavoriteSubject(List<SubChannelContent.Video> subjectList) {
        hideLoading();
        // A null or empty list shows the empty tip instead. Otherwise all videos go into one
        // SubChannelContent, because the module takes a list of sections.
        if (subjectList != null && subjectList.size() > 0) {
            List<SubChannelContent> list = new ArrayList<>();
            SubChannelContent content = new SubChannelContent();
            content.list = new ArrayList<>();
            content.list.addAll(subjectList);
            list.add(content);
            mFavoriteSubjectContent.setData(list);
            showFavoriteSubjectModule();
        } else {
            showNoDataTip();
        }
    }

    /**
     * Each show*Module method changes visibility and focusability together, so D-pad focus can
     * never land on a hidden module.
     */
    private void showFavoriteShowModule() {
        mFavoriteShowContent.setVisibility(View.VISIBLE);
        mFavoriteShowContent.setFocusable(true);
        mFavoriteVideoContent.setVisibility(View.GONE);
        mFavoriteVideoContent.setFocusable(false);
        mFavoriteSubjectContent.setVisibility(View.GONE);
        mFavoriteSubjectContent.setFocusable(false);
    }

    private void showFavoriteVideoModule() {
        mFavoriteShowContent.setVisibility(View.GONE);
        mFavoriteShowContent.setFocusable(false);
        mFavoriteVideoContent.setVisibility(View.VISIBLE);
        mFavoriteVideoContent.setFocusable(true);
        mFavoriteSubjectContent.setVisibility(View.GONE);
        mFavoriteSubjectContent.setFocusable(false);
    }

    private void showFavoriteSubjectModule(){
        mFavoriteShowContent.setVisibility(View.GONE);
        mFavoriteShowContent.setFocusable(false);
        mFavoriteVideoContent.setVisibility(View.GONE);
        mFavoriteVideoContent.setFocusable(false);
        mFavoriteSubjectContent.setVisibility(View.VISIBLE);
        mFavoriteSubjectContent.setFocusable(true);
    }

    /**
     * Shared entry point for every tab load. It shows the loading view at once, cancels any fetch
     * still waiting and schedules the new one after 300 ms, so fast tab switching only loads the
     * last tab chosen.
     */
    private void fetchData(int data_state,int fetchPage) {
        showLoading();
        Message msg = Message.obtain();
        msg.what = MSG_FETCH_DATA;
        msg.arg1 = data_state;
        msg.arg2 = fetchPage;
        if (handler != null) {
            handler.removeMessages(MSG_FETCH_DATA);
            handler.sendMessageDelayed(msg, FETCH_DATA_DELAY_TIME);
        }
    }

    private void updateUserInfo() {
        Logger.d(TAG, "updateUserInfo()");
        InitData data = InitData.getInstance(getApplication());
        // After a login, only the top bar is refreshed once the new user data is ready. On an
        // update error the top bar is left as it was.
        data.updateUserData(new InitData.UpdateUserInfoListener() {
            @Override
            public void onUpdate(int whichData) {
                Logger.d(TAG, "new use info data is ready, so update UI.");
                mTopBar.setUserInfo();
            }

            @Override
            public void onUpdateError() {

            }
        });
    }

}
