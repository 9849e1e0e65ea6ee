/*
 * Shows a subject playlist. It reads a subject id, name and type from the launching intent,
 * fetches the subject's video list over HTTP, fills a vertical RecyclerView and starts playing the
 * first video in a small window beside the list. Clicking the player frame toggles between that
 * small window and full screen. It does this by moving the player's container view between its
 * original parent and the window's root view, and by swapping which of two playback plugins is
 * shown. The isPlayPositon index ties playback start, end-of-playlist handling and scroll-settle
 * callbacks together, and setItemViewSelectState marks that row as selected while clearing the
 * previously played row. Key, back and resume handling branch on isSmall, a static isScrolling
 * flag lets two nested view classes refuse focus while the list is settling, and a collect button
 * stores or removes the subject in a local database.
 */
package com.youku.specialvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MySubjectDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserFavoriteService;
import com.youku.lib.switch3d.Switch3D;
import com.youku.lib.util.BroadcastUtil;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.SpecialVideo;
import com.youku.newplayer.data.SubjectInfo;
import com.youku.newplayer.data.Video;
import com.youku.newplayer.ui.tridimen.PluginTVPlay3DBase;
import com.youku.newplayer.utils.CommUtil;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.newplayer.utils.ICollectVideo;
import com.youku.newplayer.utils.IPlayRecord;
import com.youku.newplayer.utils.PlayerEndState;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.specialvideo.R;
import com.youku.specialvideo.adapter.SpecialVideoAdapter;
import com.youku.specialvideo.listener.RecyclerItemClickListener;
import com.youku.specialvideo.listener.RecyclerItemFocusListener;
import com.youku.specialvideo.model.Backup4ChannelVideos;
import com.youku.specialvideo.model.Backup4PlayData;
import com.youku.specialvideo.ui.FullScreenPlayerTVPlay;
import com.youku.specialvideo.ui.SmallWindowPluginTVPlay;
import com.youku.tv.settings.model.VideoGradeInfo;

import java.util.ArrayList;

/**
 * Extends the player base activity and also receives row focus callbacks from the list adapter
 * through onFocusChange.
 */
public class SpecialVideoActivity extends YoukuTVNewPlayerActivity implements RecyclerItemFocusListener {
    private static final String TAG = SpecialVideoActivity.class.getSimpleName();
    /**
     * Container holding the player surface. scale() detaches it and re-attaches it elsewhere, so
     * its parent changes between small and full-screen mode.
     */
    public RelativeLayout screenViewParentLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * The subject's playlist. It is set only when a request returns at least one video, so it
     * stays null until then, and the methods that index into it run only after showView.
     */
    public ArrayList<Video> videos;
    private SubjectInfo subject_info;
    private String mSid;
    private String mSubjectName;
    private String mType;
    private String cover_image;

    /**
     * True while the player sits in the small window. scale() flips it, and key dispatch, back
     * handling, focus clearing and resume all branch on it.
     */
    public boolean isSmall = true;
    /**
     * Local store of collected subjects, keyed by the subject id from the intent.
     */
    private MySubjectDatabase mySubjectDatabase;

    private SpecialVideoAdapter specialVideoAdapter;

    /**
     * Index in videos of the video being played. It comes from indexOf, so it is -1 for an item
     * not in the list.
     */
    public int isPlayPositon = 0;
    /**
     * Row that was last marked selected, kept so the next selection update can clear it before
     * marking the new row.
     */
    private int lastPlayPosition = 0;
    private TextView special_des;
    private TextView second_title;
    /**
     * Focused view captured just before a programmatic smooth scroll. The scroll-idle callback
     * reads it once and then resets it to null.
     */
    private View lastFocusItemView;

    /**
     * Layout params captured from the small-window container in findViews. scale() mutates and
     * reuses this same object when moving the container back.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Opaque black background put behind the player while it fills the screen.
     */
    private ColorDrawable fullScreenDrawable;
    private LinearLayout root;

    /**
     * Original parent of the player container, recorded when going full screen so shrinking can
     * re-add the container there. It is null until the first full-screen switch.
     */
    private ViewGroup mScreenViewParent;
    private SmallWindowPluginTVPlay smallWindowPluginTVPlay;
    /**
     * Mirrors whether the database holds a row for mSid. It is read in onCreate before findViews,
     * so the button shows the right state from the start.
     */
    private boolean isHasCollected = false;

    /**
     * Physical screen size in pixels, filled by initParamsWithDisplay. When the aspect-ratio
     * setting is original, it sizes the video in full screen.
     */
    private static int sDevicesScreenWidth;
    private static int sDevicesScreenHeight;
    /**
     * Small-window size in pixels, read from dimension resources in onCreate.
     */
    private int width;
    private int height;

    private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener;

    /**
     * Original state-list background of the player container, restored when returning from full
     * screen.
     */
    private StateListDrawable background;

    /**
     * Re-attached by scale() when returning to small mode, because the full-screen branch removes
     * the container's click listener.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            scale();
        }
    };
    /**
     * Adapter position of the last row that gained focus. scrollToTagertPositon compares it with
     * the target to tell the adapter the scroll direction.
     */
    private int itemPosition;
    /**
     * End state last chosen by getEndStateByHasNextVideo. When it is ENDSTATE_SPECILA_END, the
     * next selection update resets isPlayPositon to 0 once row 0 has a view holder, and then
     * clears it.
     */
    private PlayerEndState lastState;
    /**
     * Static so the static nested view classes can read it. It is set true on
     * SCROLL_STATE_SETTLING and false on SCROLL_STATE_IDLE.
     */
    private static boolean isScrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // getStringExtra returns null for a missing extra, so mSid, mSubjectName and mType may be
        // null here.
        mSid = intent.getStringExtra("sid");
        mSubjectName = intent.getStringExtra("sname");
        mType = intent.getStringExtra("stype");

        super.onCreate(savedInstanceState);
        width = getResources().getDimensionPixelOffset(R.dimen.px1128);
        height = getResources().getDimensionPixelOffset(R.dimen.px638);

        initParamsWithDisplay();
        mySubjectDatabase = new MySubjectDatabase(getApplicationContext());
        // Must be computed before findViews, which picks the collect button's background from it.
        isHasCollected = mySubjectDatabase.isExistById(mSid);
        findViews();
        // Hides the content and shows the loading view until the request answers.
        excuteTask();
    }

    private void findViews() {
        root = (LinearLayout) findViewById(R.id.ll_root);
        // This listener only logs focus moves between views.
        mGlobalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger.d(TAG, "onGlobalFocusChanged()." + " oldFocus: " + oldFocus + " newFocus: "	+ newFocus);
            }
        };
        root.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);

        special_des = (TextView) findViewById(R.id.special_des);
        second_title = (TextView) findViewById(R.id.second_title);
        screenViewParentLayout = (RelativeLayout) findViewById(R.id.scrennViewParent);
        // Right key on the player frame sends focus back to the list row remembered in the
        // adapter's static lastRightFocusView, then clears that field so it is used once. With no
        // remembered row it returns false and the default focus search applies.
        screenViewParentLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (SpecialVideoAdapter.lastRightFocusView != null) {
                                SpecialVideoAdapter.lastRightFocusView.requestFocus();
                                SpecialVideoAdapter.lastRightFocusView = null;
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        screenViewParentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                scale();
            }
        });
        // Assumes the layout gives the container a StateListDrawable background. It is saved
        // because full screen replaces it with black.
        background = (StateListDrawable) screenViewParentLayout.getBackground();
        final Button collect = (Button) findViewById(R.id.special_collect);
        if (isHasCollected) {
            collect.setBackgroundResource(R.drawable.special_video_collected_btn_selector);
        }

        // Same one-shot Right-key return to the remembered list row as on the player frame.
        collect.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (SpecialVideoAdapter.lastRightFocusView != null) {
                                SpecialVideoAdapter.lastRightFocusView.requestFocus();
                                SpecialVideoAdapter.lastRightFocusView = null;
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // Toggles the stored state. The insert passes cover_image, which stays null unless the
        // request returned subject info with a cover image.
        collect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isHasCollected) {
                    mySubjectDatabase.deleteSubjectById(mSid);
                    collect.setBackgroundResource(R.drawable.special_video_collect_btn_selector);
                    isHasCollected = false;
                } else {
                    mySubjectDatabase.insert(mSubjectName, mSid, mType, cover_image);
                    collect.setBackgroundResource(R.drawable.special_video_collected_btn_selector);
                    isHasCollected = true;
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Only the state callback does work. onScrolled just calls through.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.d(TAG, "onScrollStateChanged:" + newState);
                // On idle the flag is cleared. If the playlist had ended and row 0 is laid out,
                // playback position resets to 0 and the view tag is rebuilt for it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    if (lastState == PlayerEndState.ENDSTATE_SPECILA_END) {
                        SpecialVideoAdapter.SpecialVideoViewHolder mSpecialVideoViewHolder = (SpecialVideoAdapter.SpecialVideoViewHolder) mRecyclerView.findViewHolderForPosition(0);
                        if (mSpecialVideoViewHolder != null) {
                            isPlayPositon = 0;
                            setVVFrom(null);
                            lastState = null;
                        }
                    }
                    // Chooses the row the Right key should return to. A list row focused before a
                    // programmatic scroll is kept if it is still at least partly visible;
                    // otherwise focus moves to the playing row. Without such a view, a remembered
                    // row is kept while visible and replaced by the playing row otherwise.
                    SpecialVideoAdapter.SpecialVideoViewHolder mSpecialVideoViewHolder = (SpecialVideoAdapter.SpecialVideoViewHolder) mRecyclerView.findViewHolderForPosition(isPlayPositon);
                    if (mSpecialVideoViewHolder != null) {
                        if (lastFocusItemView instanceof SpecialVideoAdapter.ItemLayout) {
                            if (!isViewVisible(lastFocusItemView)) {
                              SpecialVideoAdapter.lastRightFocusView = mSpecialVideoViewHolder.parentView;
                              SpecialVideoAdapter.lastRightFocusView.requestFocus();
                            } else {
                              SpecialVideoAdapter.lastRightFocusView = lastFocusItemView;
                            }
                            lastFocusItemView = null;
                        } else {
                            if (SpecialVideoAdapter.lastRightFocusView != null) {
                                if (!isViewVisible(SpecialVideoAdapter.lastRightFocusView)) {
                                    SpecialVideoAdapter.lastRightFocusView = mSpecialVideoViewHolder.parentView;
                                } 
                            } else {
                                SpecialVideoAdapter.lastRightFocusView = mSpecialVideoViewHolder.parentView;
                            }
                        }
                    }
                    // The selection update is deferred to here during scrolls because view holders
                    // for the target row exist only once it is laid out.
                    setItemViewSelectState();
                    lastPlayPosition = isPlayPositon;
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                }
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Captured before any move, so this is the container's small-window params object.
        layoutParams = screenViewParentLayout.getLayoutParams();
        fullScreenDrawable = new ColorDrawable(Color.parseColor("#000000"));

    }

    /**
     * Layout that refuses focus while the list is settling. It reports success without taking
     * focus, so focus stays where the scroll logic put it.
     */
    public static class ScreenViewParentLayout extends RelativeLayout {

        public ScreenViewParentLayout(Context context) {
            super(context);
        }

        public ScreenViewParentLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScreenViewParentLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            if (isScrolling) {
                return true;
            }
            return super.requestFocus(direction, previouslyFocusedRect);
        }

    }

    /**
     * Button with the same focus refusal as ScreenViewParentLayout while isScrolling is true.
     */
    public static class CollectButton extends Button {

        public CollectButton(Context context) {
            super(context);
        }

        public CollectButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CollectButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            if (isScrolling) {
                return true;
            }
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void setView() {
        // Supplies the content layout used by findViews and the view lookups throughout.
        setContentView(R.layout.activit_special_video);
    }

    /**
     * Registers the full-screen and small-window plugins in the same container, then hides the
     * full-screen one so the activity starts in small mode, matching isSmall's initial true.
     */
    @Override
    public void addPlugin() {
        // 全屏播放
        mPluginTVPlay = new FullScreenPlayerTVPlay(this);
        mPluginManager.addPlugin(mPluginTVPlay, mUiContainer);
        // 小窗播放
        smallWindowPluginTVPlay = new SmallWindowPluginTVPlay(this);
        mPluginManager.addPlugin(smallWindowPluginTVPlay, mUiContainer);
        mPluginManager.hidePlugin(mPluginTVPlay);
    }
    
    @Override
    protected boolean isRegisterMultiScreen() {
        // Returns false, opting this activity out of multi-screen registration.
        return false;
    }
    
    /**
     * Shows the loading view, hides the content and requests the subject for mSid. Success
     * restores visibility and fills the list only when there is at least one video. Failure opens
     * a dialog whose retry calls this method again.
     */
    private void excuteTask() {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setVisibility(View.INVISIBLE);
        HttpRequestManager<SpecialVideo> httpTask = new HttpRequestManager<SpecialVideo>();
        String url = URLContainer.getSepcialSubjectURL(mSid);

        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<SpecialVideo>() {

            @Override
            public void onSuccess(
                    HttpRequestManager<SpecialVideo> httpRequestManager) {
                findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                SpecialVideo specialVideo = httpRequestManager.getDataObject();
                SpecialVideo.Result result = specialVideo.results;
                if (result != null && result.videos != null
                        && result.videos.size() > 0) {
                    videos = result.videos;
                    subject_info = result.subject_info;
                    // Subject info replaces the type given by the intent and supplies the cover
                    // image that the collect button stores.
                    if (subject_info != null) {
                        mType = subject_info.layout_type;
                        cover_image = subject_info.cover_image;
                    }
                    showView();
                }
                // Set even when the result had no videos. onResume reads it to decide between the
                // full player resume and the reduced one.
                isRequestSuc = true;
            }

            @Override
            public void onFailed(String arg0) {
                Logger.d(TAG, "request failed:"+arg0);
                showNetworkErrorDialog();
                isRequestSuc = false;
            }

        }, SpecialVideo.class);
    }

    /**
     * Network error dialog. The -2 button id closes the activity, -1 reruns the request, and any
     * other id is ignored.
     */
    public void showNetworkErrorDialog() {
        SelectDialogFactory.ShowDialog(this, R.string.dialog_msg_network_exception,
                R.string.lib_retry, R.string.lib_cancel, 0, new BaseDialog.ButtonCallback() {

            @Override
            public void callback(int btnStringId) {
                switch (btnStringId) {
                    case -2: /* 取消 */
                        finish();
                        break;
                    case -1: /* 重试 */
                        excuteTask();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isRequestSuc;
    /**
     * Sets the static flag that ENDSTATE_CLOSE clears again, fills the header, builds the adapter,
     * wires click and focus callbacks, and starts the first video.
     */
    private void showView() {
        PlayData.isSpecialVideoExist = true;
        ViewTreeObserver vto = mRecyclerView.getViewTreeObserver();
        // One-shot listener that removes itself on the first layout pass, then gives focus to row
        // 0 once its view holder exists.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewTreeObserver obs = mRecyclerView.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                SpecialVideoAdapter.SpecialVideoViewHolder viewHolderForPosition = (SpecialVideoAdapter.SpecialVideoViewHolder)mRecyclerView.findViewHolderForPosition(0);
                if (viewHolderForPosition != null) {
                    viewHolderForPosition.parentView.requestFocus();
                }
            }

        });
        if (subject_info != null) {
            String default_image = subject_info.default_image;
            String second_title = subject_info.second_title;
            this.second_title.setText(second_title);
            if (!TextUtils.isEmpty(default_image)) {
                // The background image loads asynchronously. Errors are ignored, and a response
                // without a bitmap is skipped, so the default background stays.
                Profile.getImageLoader().get(default_image, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                        Bitmap bitmap = arg0.getBitmap();
                        if (bitmap != null) {
                            findViewById(R.id.rl_root).setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                });
            }
        }
        specialVideoAdapter = new SpecialVideoAdapter(this, mRecyclerView, videos);
        mRecyclerView.setAdapter(specialVideoAdapter);
        // Ignores items without a video id. Otherwise it records the chosen item, resets both
        // plugins, logs the click, dismisses the pause ad, clears the grade for non-series videos
        // and ends the current playback with ENDSTATE_PLAY_RELATEDVIDEO, which falls to the base
        // class through the default branch of destroyData_EndState.
        specialVideoAdapter.setOnItemClickListener(new RecyclerItemClickListener() {

            public void onItemClick(View view, int postion, Object bean) {
                ItemVideo iv = (ItemVideo) bean;
                if (iv != null
                        && !TextUtils.isEmpty(iv.videoid)) {
                    mSelectedRelatedVideo = iv;
                    if (mPluginTVPlay != null) {
                        mPluginTVPlay.setStateExit();
                    }
                    if (smallWindowPluginTVPlay != null) {
                        smallWindowPluginTVPlay.setStateIdle();
                    }
                    // Exceptions from click logging are caught, so the selection still proceeds
                    // when the related list or index is missing.
                    try {
                        if (isNotSeriesVideo() && ChannelVideos.showRelated != null) { 
                            CommUtil.onRelatedClickLog(ChannelVideos.showRelated.results.get(iv.index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissPauseAD();
                    if (isNotSeriesVideo()) {
                        VideoGradeInfo.setVideoGrade(null);
                    }
                    destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_RELATEDVIDEO);
                }
            }

        });
        specialVideoAdapter.setOnItemFocus(this);
        // The list is non-empty here because onSuccess calls showView only with at least one
        // video.
        playItemViedo(videos.get(0));
    }


    /**
     * Installs play-history and favorite callbacks that create a new local service per call and
     * broadcast each change. It then records the item's list index, rebuilds the view tag, has
     * CommUtil.getRecord look up the stored record and run playAnother, and finally scrolls the
     * list to the row. The item is cast to Video.
     */
    public void playItemViedo(final ItemVideo iv) {
        CompatUtil.setImplPlayRecord(new IPlayRecord() {
            @Override
            public PlayHistory checkRecord(String vid) {
                Logger.d(TAG, "vid==" + vid);
                return new PlayHistoryService(getApplicationContext()).getHistoryByvideoid(vid);
            }
            
            @Override
            public void addRecord(PlayHistory history) {
                new PlayHistoryService(getApplicationContext()).addToPlayHistory(history);
                BroadcastUtil.addHistory(history);
            }
        });

        CompatUtil.setImplCollectVideo(new ICollectVideo() {
            @Override
            public void removeCollection(String vid) {
                new UserFavoriteService(getApplicationContext()).remove(vid);
                BroadcastUtil.removeFavorite(vid);
            }
            
            @Override
            public boolean checkCollection(String vid) {
                return new UserFavoriteService(getApplicationContext()).exist(vid);
            }
            
            @Override
            public void addCollection(Favorite favorite) {
                new UserFavoriteService(getApplicationContext()).addToMyFavorite(favorite);
                BroadcastUtil.addFavorite(favorite);
            }
        });

        initParams();
        CommUtil.setUpdatePlayHistory(false);
        Video video = (Video) iv;
        isPlayPositon = videos.indexOf(iv);
        setVVFrom(null);
        try {
            // A failing record lookup is only logged, and the list still scrolls to the row below.
            CommUtil.getRecord(iv.videoid, getPlayHandler(),
                    new Runnable() {

                        @Override
                        public void run() {
                            playAnother(iv);
                        }
                    });
        } catch (Exception e) {
            Logger.e(TAG, "checkRecord e=" + e);
        }
        scrollToTagertPositon(isPlayPositon, video);
    }

    @Override
    protected void checkRecord_PlayAnother(ItemVideo iv) {
        Video video = (Video)iv;
        isPlayPositon = videos.indexOf(iv);
        setVVFrom(null);
        super.checkRecord_PlayAnother(iv);
        scrollToTagertPositon(isPlayPositon, video);
    }

    /**
     * Refreshes the previously played row and shows the new description. If the target row is not
     * fully visible, it saves the focused view, sets the adapter's direction flags and
     * smooth-scrolls, leaving the selection update to the idle callback. For example, with
     * itemPosition 2 and target 7 the down flag is set. A fully visible row is updated at once.
     */
    private void scrollToTagertPositon(int position, Video video) {
        specialVideoAdapter.notifyItemChanged(lastPlayPosition);
        inflateDesc(video.desc);
        if (!isPositionCompleteVisible(position)) {
            lastFocusItemView = getCurrentFocus();
            if (itemPosition < position) {
                specialVideoAdapter.mIsActionDown = true;
                specialVideoAdapter.mIsActionUp = false;
            } else {
                specialVideoAdapter.mIsActionDown = false;
                specialVideoAdapter.mIsActionUp = true;
            }
            Logger.d(TAG, "lastFocusItemView--needScroll:"+lastFocusItemView);
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            Logger.d(TAG, "lastFocusItemView--notNeedScroll:"+position + "-lastPlayPosition-" +lastPlayPosition);
            setItemViewSelectState();
            lastPlayPosition = position;
        }
    }

    /**
     * First applies the end-of-playlist reset. It then clears the old row and marks the playing
     * row, touching only rows that currently have view holders; rows off screen get their state
     * from onFocusChange when focused.
     */
    private void setItemViewSelectState() {
        if (lastState == PlayerEndState.ENDSTATE_SPECILA_END) {
            SpecialVideoAdapter.SpecialVideoViewHolder mSpecialVideoViewHolder = (SpecialVideoAdapter.SpecialVideoViewHolder) mRecyclerView.findViewHolderForPosition(0);
            if (mSpecialVideoViewHolder != null) {
                isPlayPositon = 0;
                lastState = null;
            }
        }
        SpecialVideoAdapter.SpecialVideoViewHolder mIsPlayVideoViewHolder = (SpecialVideoAdapter.SpecialVideoViewHolder) mRecyclerView.findViewHolderForPosition(isPlayPositon);
        // Skipped when the positions match, so the same row is not deselected and reselected.
        if (lastPlayPosition != isPlayPositon) {
            SpecialVideoAdapter.SpecialVideoViewHolder mLastPlayerVideoViewHolder = (SpecialVideoAdapter.SpecialVideoViewHolder) mRecyclerView.findViewHolderForPosition(lastPlayPosition);
            if (mLastPlayerVideoViewHolder != null) {
                mLastPlayerVideoViewHolder.parentView.setSelected(false);
            }
        }
        if (mIsPlayVideoViewHolder != null) {
            mIsPlayVideoViewHolder.parentView.setSelected(true);
        }
    }

    /**
     * True when the view's adapter position lies in the first-to-last visible range, partly
     * visible rows included.
     */
    private boolean isViewVisible(View view) {
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastPosition = manager.findLastVisibleItemPosition();
        int i = manager.getPosition(view);
        Logger.d(TAG, "lastFocusItemView-position:"+i+"-firstVisibleItemPosition:"+firstVisibleItemPosition+"-lastPosition:"+lastPosition);
        return i >= firstVisibleItemPosition && i <= lastPosition;
    }

    /**
     * Like isViewVisible, but counts only rows shown completely.
     */
    private boolean isViewCompleteVisible(View view) {
        int firstCompletelyVisPosition = manager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyPosition = manager.findLastCompletelyVisibleItemPosition();
        int i = manager.getPosition(view);
        return i >= firstCompletelyVisPosition && i <= lastCompletelyPosition;
    }

    /**
     * For example, with completely visible rows 3 to 8, position 8 gives true and 9 gives false,
     * which makes scrollToTagertPositon scroll.
     */
    private boolean isPositionCompleteVisible(int position) {
        int firstCompletelyVisPosition = manager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyPosition = manager.findLastCompletelyVisibleItemPosition();
        return position >= firstCompletelyVisPosition && position <= lastCompletelyPosition;
    }

    @Override
    protected void setVVFrom(Intent intent) {
        if (String.valueOf(isPlayPositon + 1).length() > 1) {
            vvFrom = "专题_" + mSubjectName + "_" + (isPlayPositon + 1);
        } else {
            vvFrom = "专题_" + mSubjectName + "_0" + (isPlayPositon + 1);
        }
    }

    /**
     * Overrides the base resume. The full resume runs only after a successful request; otherwise
     * the base class's parentOnResume path is used instead.
     */
    protected void onResume() {
        if (isRequestSuc) {
            super.onResume();
        } else {
            super.parentOnResume();
        }
    }

    /**
     * Saves the ad flag, play data and channel videos to their backups, then releases the player
     * and drops the reference. scale() does nothing until a player exists again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isPreAdPlaying()) {
            Backup4PlayData.resumeAdPlaying = true;
        }
        Backup4PlayData.savePlayData();
        Backup4ChannelVideos.saveChannelVideos();
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.release();
            mYoukuVideoPlayer = null;
        }
    }

    /**
     * Toggles the player between the small window and full screen by moving its container. Each
     * move happens between setIgnoreDestroy(true) and setIgnoreDestroy(false), and this bracket
     * must stay around the remove and add. The call does nothing when no player exists.
     */
    public void scale() {
        if (mYoukuVideoPlayer != null) {
            if (!isSmall) {
                root.setVisibility(View.VISIBLE);
                mPluginManager.hidePlugin(mPluginTVPlay);
                mPluginManager.showPlugin(smallWindowPluginTVPlay);
                mYoukuVideoPlayer.setIgnoreDestroy(true);
                mYoukuVideoPlayer.setPlayerIsSmall(true);
                ViewGroup root = (ViewGroup) screenViewParentLayout.getRootView();
                root.removeView(screenViewParentLayout);
                // Restores the small size on the params object, which the full-screen branch had
                // set to MATCH_PARENT.
                layoutParams.width = width;
                layoutParams.height = height;

                // With the original aspect ratio, the video is sized to the container's pixel
                // size, and later to the screen size in full screen.
                if (isOriginal()) {
                    mYoukuVideoPlayer.setPlayerScreenPercent(100, -1, width, height);
                }

                screenViewParentLayout.setBackgroundDrawable(background);
                screenViewParentLayout.setOnClickListener(mOnClickListener);
                screenViewParentLayout.setFocusable(true);
                // Re-adds the container to the parent saved when going full screen, then gives it
                // focus so the Right key and click work again.
                mScreenViewParent.addView(screenViewParentLayout, layoutParams);
                mYoukuVideoPlayer.setIgnoreDestroy(false);
                isSmall = true;
                screenViewParentLayout.requestFocus();
                mRecyclerView.setFocusable(true);
            } else {
                root.setVisibility(View.GONE);
                mPluginManager.hidePlugin(smallWindowPluginTVPlay);
                mPluginManager.showPlugin(mPluginTVPlay);
                // Saves the current parent before removing the container so the reverse branch can
                // put it back.
                mScreenViewParent = (ViewGroup) screenViewParentLayout.getParent();
                ViewGroup root = (ViewGroup) screenViewParentLayout.getRootView();
                mYoukuVideoPlayer.setIgnoreDestroy(true);
                mYoukuVideoPlayer.setPlayerIsSmall(false);
                mScreenViewParent.removeView(screenViewParentLayout);
                screenViewParentLayout.setBackgroundDrawable(fullScreenDrawable);
                screenViewParentLayout.setOnClickListener(null);
                if (isOriginal()) {
                    mYoukuVideoPlayer.setPlayerScreenPercent(100, -1, sDevicesScreenWidth, sDevicesScreenHeight);
                }
                ViewGroup.LayoutParams layoutParams = screenViewParentLayout
                        .getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                screenViewParentLayout.setPadding(0, 0, 0, 0);
                screenViewParentLayout.setFocusable(false);
                mRecyclerView.setFocusable(false);
                // Adding to the root view with MATCH_PARENT and no padding makes the container
                // cover the whole window, while the list and the container stop taking focus.
                root.addView(screenViewParentLayout, layoutParams);
                mYoukuVideoPlayer.setIgnoreDestroy(false);
                isSmall = false;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(TAG, event.getAction() + "--" + event.getKeyCode());
        return isSmall ? parentDispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    protected void dispatchBackKeyEvent() {
        if (isSmall) {
            super.dispatchBackKeyEvent();
        } else {
            scale();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isSmall ? super.parentOnKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isSmall ? super.parentOnKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        setComplete(true);
        destroyData_EndState(PlayerEndState.ENDSTATE_CLOSE);
    }

    /**
     * True unless the stored aspect-ratio preference equals the full-screen option; an empty value
     * also counts as original.
     */
    public boolean isOriginal() {
        String curAspectRatio = YoukuTVBaseApplication.getPreferenceString(Settings.ASPECT_RATIO,
                Settings.SettingOption.ASPECT_RATIO_ORIGINAL.getValue());
        return TextUtils.isEmpty(curAspectRatio)
                || !curAspectRatio
                .equals(Settings.SettingOption.ASPECT_RATIO_FULLSCREEN.getValue());
    }

    @Override
    protected void initPlugin() {
        super.initPlugin();
        if (smallWindowPluginTVPlay != null) {
            smallWindowPluginTVPlay.initViewState();
        }
    }

    @Override
    protected void onResumeVideoPlaying() {
        this.resumeAdPlaying = Backup4PlayData.resumeAdPlaying;
        Backup4PlayData.restorePlayData();
        Backup4ChannelVideos.restoreChannelVideos();
        if (YoukuTVBaseApplication.isSupport3D) {
            Switch3D.Format3D format3d = PluginTVPlay3DBase.get3DFormat();
            if (!format3d.equals(Switch3D.Format3D.NONE)) {
                enable3D(format3d);
            }
        }
        
        if (!onResumeAdPlaying() && !onResumeLiveVideoPlaying() && !isMediaPlaying()) {
            if (isSmall) {
                isResumeFromBackground = true;
                initMediaPlayer();
                keyDownOK2Play();
            } else {
                super.onResumeVideoPlaying();
            }
            
        }
    }

    /**
     * Starts from DisplayMetrics, then overrides with the raw size through reflection on API 14 to
     * 16 and with getRealSize on API 17 and later. Any reflection failure keeps the earlier value.
     * The result goes to static fields shared by all instances.
     */
    private void initParamsWithDisplay() {
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        sDevicesScreenWidth = metrics.widthPixels;
        sDevicesScreenHeight = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                sDevicesScreenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                sDevicesScreenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
            } catch (Exception e) {
                // keep the metrics size
            }
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                sDevicesScreenWidth = realSize.x;
                sDevicesScreenHeight = realSize.y;
            } catch (Exception e) {
                // keep the metrics size
            }
        }
    }

    @Override
    protected void onDestroy() {
        Backup4PlayData.destroyData();
        Backup4ChannelVideos.destroyData();
        if (SpecialVideoAdapter.lastRightFocusView != null) {
            SpecialVideoAdapter.lastRightFocusView = null;
        }
        findViewById(R.id.rl_root).setBackgroundDrawable(null);
        super.onDestroy();
    }
    @Override
    protected boolean isNeedClearFocus() {
        return !isSmall;
    }
    
    @Override
    protected PlayerEndState getEndStateByHasNextVideo() {
        lastState = hasNextVideo() ? PlayerEndState.ENDSTATE_PLAY_NEXT : PlayerEndState.ENDSTATE_SPECILA_END;
        return lastState;
    }

    @Override
    public void destroyData_EndState(PlayerEndState state) {
        endState = state;
        switch (state) {
        case ENDSTATE_SPECILA_END:
            setComplete(true);
            Video video = videos.get(0);
            if (video != null) {
                destroyData();
                checkRecord_PlayAnother(video);
                scrollToTagertPositon(0, video);
            }
            break;
        case ENDSTATE_CLOSE:
            PlayData.isSpecialVideoExist = false;
            sendVVBegin4Error();
            destroyData();
            finishPlay();
            break;
        default:
            super.destroyData_EndState(state);
            break;
        }
    }

    @Override
    public ItemVideo getNextVideo() {
        ItemVideo iv = null;
        try {
            iv = ChannelVideos.getNext(PlayData.getVid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iv == null) {
            try {
                iv = getNext(PlayData.getVid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return iv;
    }

    /**
     * Linear search by video id. An id not in the list gives the first video, and the last video
     * gives null, which ends the playlist. For example, with five videos and the id at index 2 it
     * returns index 3, and at index 4 it returns null. Any exception is logged and null is
     * returned.
     */
    public ItemVideo getNext(String vid) {
        ItemVideo video = null;
        try {
            if (videos == null || videos.size() == 0) {
                video = null;
            } else {
                int selectIndex = -1;
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i) != null
                            && videos.get(i).videoid.equals(vid)) {
                        selectIndex = i;
                        break;
                    }
                }
                Logger.d(TAG, "getNext selectIndex==" + selectIndex);
                if (selectIndex == -1) {
                    video = videos.get(0);
                } else if (selectIndex == videos.size() - 1)
                    video = null;
                else
                    video = videos.get(selectIndex + 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, "videos.getNext()", e);
        }

        return video;
    }

    @Override
    public boolean isFromSpecial() {
        return true;
    }

    @Override
    public void onFocusChange(View v, RecyclerView.ViewHolder holder, boolean hasFocus, int position) {
        if (hasFocus) {
            itemPosition = position;
        }
        v.setSelected(position == isPlayPositon);
    }

    /**
     * Sets the description, then after the next layout cuts it to two lines and appends an
     * ellipsis. For example, with the second line ending at character 60 of 100 and that line
     * filling 60% of the width, 5 characters are removed, leaving 55 plus the ellipsis. The
     * listener removes itself so it runs once per call.
     */
    private void inflateDesc(String content) {
        this.special_des.setText(content);
        ViewTreeObserver vto = special_des.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                ViewTreeObserver obs = special_des.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                special_des.getText().length();
                int line = special_des.getLineCount();
                int deleteCount = 3;
                int maxLine = 2;
                String total = special_des.getText().toString();
                if (line > maxLine) {
                    // getLineEnd(1) is the end of the second line, since line indices start at 0.
                    int lineEndIndex = special_des.getLayout().getLineEnd(1);
                    if (lineEndIndex < total.length()) {
                        deleteCount = adjustDeleteCount(special_des, maxLine, deleteCount);
                        String newString = special_des.getText().subSequence(0, lineEndIndex - deleteCount).toString();
                        total = newString + "...";
                    }
                }
                special_des.setText(total);
            }

            /**
             * 根据最大行文字宽度与textview的宽度比例来决定删除的字符数量
             */
            private int adjustDeleteCount(TextView tv, int maxLine, int deleteCount) {
                // Measures the last allowed line's text width against the TextView width. Below
                // 50% it removes 2 characters, below 75% it removes 5, and otherwise it keeps the
                // given count of 3.
                if (maxLine -1 > 0) {
                    int maxLineEnd = tv.getLayout().getLineEnd(maxLine -1);
                    int maxLineStart = tv.getLayout().getLineStart(maxLine -1);
                    Rect r = new Rect();
                    tv.getPaint().getTextBounds(tv.getText().toString(), maxLineStart, maxLineEnd, r);
                    float rectWidth = r.right - r.left;
                    float totalWidth = tv.getWidth();
                    float percent = rectWidth / totalWidth;
                    if (percent < 0.5) {
                        deleteCount = 2;
                    } else if (percent < 0.75) {
                        deleteCount = 5;
                    }
                }
                return deleteCount;
            }
        });
    }

    @Override
    public void showRetryErrorDialog() {
        SelectDialogFactory.ShowDialog(this, R.string.player_load_failed, R.string.player_tip_retry,
                R.string.player_bt_continue, 0, new BaseDialog.ButtonCallback() {

            @Override
            public void callback(int btnStringId) {
                switch (btnStringId) {
                    case -2:
                        playHandler.sendEmptyMessage(ON_COMPLETION);
                        break;
                    case -1:
                        PlayData.clearRetryTimes();
                        destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_ERROR);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void setPlayerIsSmall() {
        mYoukuVideoPlayer.setPlayerIsSmall(isSmall);
    }
}
