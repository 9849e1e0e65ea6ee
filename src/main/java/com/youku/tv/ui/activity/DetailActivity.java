/*
 * Shows one video show's detail page on a TV screen and lets the user play it, pick an episode,
 * mark it as a favourite, buy it or open related shows and people. onResume starts the detail
 * request, and its success posts UPDATE_MOVIE_UI to the UpdateUI handler. The handler fills the
 * views and then requests the episode list and the related list. The episode list fills
 * tvDramaInfo and, after a short delay, shows a popup with the history text. The play button, the
 * episode dialog and remote multiscreen commands all go through onDramaClick, then handleVIP, then
 * doPlayVideo, which builds a PlayHistory for the player. playHistoryVideoId,
 * isReceiveVideoIdFromOutSide, source_type, tvDramaInfo and the focus flags are shared by all of
 * these steps, so the order of the callbacks matters.
 */
package com.youku.tv.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Profile;
import com.baseproject.utils.Util;
import com.baseproject.volley.VolleyError;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Details;
import com.youku.lib.data.Favorite;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.RelatedPerson;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.service.UserConcernService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.MergeDataCallback;
import com.youku.lib.widget.YoukuHandler;
import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;
import com.youku.lib.widget.selectdialog.BaseDialog;
import com.youku.lib.widget.selectdialog.NewSelectDialog;
import com.youku.lib.widget.selectdialog.SelectDialogFactory;
import com.youku.lib.youkumultiscreen.DetailCommandType;
import com.youku.logger.utils.Logger;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.data.PayInfo;
import com.youku.newplayer.dialog.PayDialog;
import com.youku.newplayer.dialog.VipCardPwdDialog;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.newplayer.utils.CommUtil;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.model.VideoGradeInfo;
import com.youku.tv.ui.adapter.DetailPageItemAdapter;
import com.youku.tv.widget.HorizontalScrollView_Donut;
import com.youku.vo.DetailTV;
import com.youku.vo.DetailTVList;
import com.youku.vo.MViewPagerList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The page is built in onCreate and init but loaded in onResume, so every return to the page
 * fetches the detail again. doClickRelatedVideo reloads this same instance for a new show instead
 * of starting another activity, so per-show state must be reset by whoever changes mShowId.
 */
public class DetailActivity extends BaseActivityWithStackManagement {
    private static final String TAG = "DetailActivity";

    /**
     * Intent extra that init reads for the show to load. When it is absent, init falls back to a
     * fixed show id written in the code.
     */
    public static final String EXTRA_SHOW_ID = "showid";

    /**
     * Intent extra naming the video to play. When it is present, init sets
     * isReceiveVideoIdFromOutSide, and the server play_log and local history then no longer
     * replace playHistoryVideoId until a related show is clicked.
     */
    public static final String EXTRA_VIDEO_ID = "videoid";

    public static final String EXTRA_3D_VIDEO_ID = "3d_videoid";

    private static final String STAT_TAG = "detail_action";

    /**
     * Category codes kept in source_type. The code only compares source_type against them for
     * equality, so what matters is that each value differs from the others. excuteTaskForMovie
     * chooses one of them from the category text in the detail response.
     */
    public static final int SOURCE_TYPE_VARIETY = 85;

    public static final int SOURCE_TYPE_RECORD = 84;

    public static final int SOURCE_TYPE_MOVIE = 96;

    public static final int SOURCE_TYPE_TV = 97;

    public static final int SOURCE_TYPE_CARTOON = 100;

    public static final int SOURCE_TYPE_EDU = 87;

    /**
     * Message codes dispatched in UpdateUI.handleYKMessage. They share one handler with
     * DISMISS_POPWINDOW, and the dispatch is an if-else chain on msg.what, so each code that is in
     * use must differ from the others.
     */
    private static final int UPDATE_MOVIE_UI = 0;

    private static final int UPDATE_RELATED_MOVIE_UI = 1;

    /**
     * Sent with a 1300 ms delay once the episode list has loaded. Handling it is the only place
     * that sets canShowPopWindow, and it then tries to show the history popup.
     */
    public static final int MSG_IMAGE_LOADED = 2;

    /**
     * Episodes per tab in the episode dialog. TV shows use 20 per tab, while movies, cartoons and
     * the variety group use 10. For example, 45 TV episodes give the tabs 1-20, 21-40 and 41-45.
     */
    private static final int TV_PAGE_SIZE = 20;

    private static final int VARIETY_PAGE_SIZE = 10;

    /**
     * Latest parsed detail response. The request callback sets it, and the handler sets it again
     * from the message. The click handlers, history text and playback code read detail from it
     * directly, so they expect a detail to have loaded first.
     */
    private DetailTV detailInfo;

    private TextView mTitle;

    private TextView mRating;

    private TextView mVV;

    private ImageView mCenterImage;

    private TextView txvInfo;

    private Button btnFavorite;

    private Button btnBuy;

    /**
     * Mirrors whether userConcernService holds this show. The favourite button reads it to decide
     * whether a press adds the show or removes it.
     */
    private boolean isFavorite = false;

    private NewSelectDialog mDialog;

    private Favorite mFavorite;

    private Button mPlayButton;

    private Button mShowDramaButton;

    private Button mFullDesc;

    private RelativeLayout layoutBg;

    private UserConcernService userConcernService;

    private PlayHistoryService playHistoryService;

    /**
     * Category text from the detail response, copied into every statistics map. It is null until
     * the first detail response arrives.
     */
    private String mCat = null;

    /**
     * Lets onDramaClick prefer the server's play_log video only on the first play press while
     * logged in. Later presses use the local play history instead.
     */
    private boolean isFirst = true;

    private String mShowId;

    /**
     * Makes the handler start the related-video request only once for each init.
     * doClickRelatedVideo calls excuteTaskForRelatedMovie directly, so the flag does not block
     * reloads for a new show.
     */
    private boolean isShowTaskForRelatedMovie = false;

    private RecyclerView mRecyclerView;

    private DetailPageItemAdapter mRecyclerAdapter;

    /**
     * True only after bindService returned without throwing. onDestroy reads it so that it unbinds
     * only a connection this activity actually made.
     */
    private boolean localBindCoreService = false;

    /**
     * Stops localModel from being registered twice, since both onServiceConnected and onResume
     * call registerModule and either one may run first.
     */
    private boolean haveRegister = false;

    /**
     * Cleared before leaving for the full description or a star page, so the pay-info refresh
     * after returning does not pull focus back to play. The pay and card-activation results set it
     * again.
     */
    private boolean isNeedPlayButtonRequestFocus = true;

    /**
     * One connection object is kept for the activity's lifetime, because unbindService needs the
     * same instance that was passed to bindService.
     */
    private final LocalMultiScreenCoreServiceConnection localCoreServiceConnection = new LocalMultiScreenCoreServiceConnection();

    /**
     * Binder proxy to the multiscreen service. It is null before the connection is made and after
     * a disconnect, and registerModule and unRegisterModule check for null before using it.
     */
    private IRemoteMultiScreenService localRemoteMultiScreenService;

    /**
     * Command handler handed to the multiscreen service. Its methods are called from the remote
     * side rather than the main thread, so any UI work is posted through runOnUiThread.
     */
    private final IModel localModel = new IModel.Stub() {

        @Override
        public boolean canExcuteCommand(Bundle bundle) throws RemoteException {
            if (bundle != null) {
                String method = bundle.getString("method");
                if (!TextUtils.isEmpty(method)) {
                    for (DetailCommandType type : DetailCommandType.values()) {
                        if (method.equals(type.getName())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void excuteCommand(Bundle bundle) throws RemoteException {
            if (bundle != null) {
                String method = bundle.getString("method");
                DetailCommandType type = DetailCommandType.parseNameToCommandType(method);
                switch (type) {

                    case ACT_PLAY_LOCAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayBtnClick();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registers localModel with the service once the binder exists. haveRegister is set before the
     * remote call, so a registration that throws is not tried again until unRegisterModule clears
     * the flag. Exceptions are only printed.
     */
    private void registerModule() {
        Logger.d(TAG, "registerModule haveRegister : " + haveRegister
                + " ,localRemoteMultiScreenService : " + localRemoteMultiScreenService);
        try {
            if (!haveRegister && localRemoteMultiScreenService != null) {
                haveRegister = true;
                localRemoteMultiScreenService.registerCallback(localModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPause. haveRegister is cleared before the remote call, so the next onResume
     * registers again even if unregistering throws.
     */
    private void unRegisterModule() {
        Logger.d(TAG, "unRegisterModule haveRegister : " + haveRegister
                + " ,localRemoteMultiScreenService : " + localRemoteMultiScreenService);
        try {
            if (localRemoteMultiScreenService != null) {
                haveRegister = false;
                localRemoteMultiScreenService.unregisterCallback(localModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These predicates read source_type, which init resets to SOURCE_TYPE_VARIETY. Until the
     * detail response sets the real category, each check answers as if the show were a variety
     * show.
     */
    private boolean isTv() {
        return source_type == SOURCE_TYPE_TV;
    }

    private boolean isCartoon() {
        return source_type == SOURCE_TYPE_CARTOON;
    }

    /**
     * Variety, education and record shows are handled the same way everywhere. They look episodes
     * up by list position, label buttons with titles, and count their episodes as the number of
     * entries in the list.
     */
    private boolean isVarietyGroup() {
        return isVariety() || isEducation() || isRecord();
    }

    private boolean isVariety() {
        return source_type == SOURCE_TYPE_VARIETY;
    }

    private boolean isMovie() {
        return source_type == SOURCE_TYPE_MOVIE;
    }

    private boolean isEducation() {
        return source_type == SOURCE_TYPE_EDU;
    }

    private boolean isRecord() {
        return source_type == SOURCE_TYPE_RECORD;
    }

    /**
     * A movie counts as single when it has one entry or none. Other types count as single only
     * when no episodes are known. For example, a movie with totalCount 1 hides the episode button,
     * but a TV show with totalCount 1 keeps it.
     */
    private boolean isSingleDramaVideo() {
        if (isMovie()) {
            return tvDramaInfo.totalCount <= 1;
        } else {
            return tvDramaInfo.totalCount <= 0;
        }
    }

    /**
     * activity_going_to_shutdown controls whether showPopWindow runs. Attaching to the window
     * clears it and detaching sets it, so the popup is not shown while the window is detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity_going_to_shutdown = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity_going_to_shutdown = true;
    }

    /**
     * Handler tied to the activity, which handleYKMessage receives as object. Network callbacks
     * post their results here, so every view update for the detail, the related list and the popup
     * runs in this one handler.
     */
    private static class UpdateUI extends YoukuHandler<DetailActivity> {

        public UpdateUI(DetailActivity activity) {
            super(activity);
        }

        @Override
        public void handleYKMessage(final DetailActivity object, Message msg) {
            Logger.d(TAG, "----" + (msg.what == UPDATE_MOVIE_UI ? "UPDATE_MOVIE_UI" : "UPDATE_RELATED_MOVIE_UI") + "----");
            if (msg.what == UPDATE_MOVIE_UI) {
                // The detail is taken from the message rather than from the field, so the views
                // show exactly the response that was posted, even if the field changed afterwards.
                object.detailInfo = (DetailTV) msg.obj;
                if (object.detailInfo != null) {
                    if (object.detailInfo.detail != null) {
                        // 海报
                        Profile.getImageLoader().get(object.detailInfo.detail.img,
                                ImageLoader.getImageListener(object.mCenterImage, 0, 0));

                        // 电影标题
                        if (!TextUtils.isEmpty(object.detailInfo.detail.title)) {
                            object.mTitle.setText(object.detailInfo.detail.title);
                        } else {
                            object.mTitle.setText(Youku.getStr(R.string.no_video_name));
                        }
                        // stripe_bottom replaces the lastHistory text only when it is not empty.
                        // When it is empty, the view keeps whatever text it already had.
                        TextView lastHistory = (TextView) object.findViewById(R.id.lastHistory);
                        if (!TextUtils.isEmpty(object.detailInfo.detail.stripe_bottom)) {
                            lastHistory.setText(object.detailInfo.detail.stripe_bottom);
                        }

                        ViewGroup detailArea = (ViewGroup) object
                                .findViewById(R.id.detail_area);

                        // 显示视频级别
                        VideoGradeInfo.setVideoGrade(object.detailInfo.detail);
                        object.showVideoGradeInfo();

                        // 总播放次数
                        if (!TextUtils.isEmpty(object.detailInfo.detail.total_vv)) {
                            object.mVV.setText(YoukuUtil.fromatNumber(object.detailInfo.detail.total_vv));
                        } else {
                            object.mVV.setText("---");
                        }

                        object.setShowDetails(object.detailInfo.detail);

                        // 分数
                        if (!TextUtils.isEmpty(object.detailInfo.detail.reputation)) {
                            String rating = object.detailInfo.detail.reputation;
                            // Keeps one digit after the first dot, so "8.76" becomes "8.7".
                            // Without a dot, indexOf returns -1, and substring(0, 1) keeps only
                            // the first character.
                            rating = rating.substring(0, rating.indexOf(".") + 2);

                            object.mRating.setVisibility(View.VISIBLE);

                            SpannableString span = new SpannableString(rating);
                            // The part before the dot gets the larger px36 size and the rest gets
                            // px24. For "8.7", end is 1, so "8" is large and ".7" is small.
                            // Math.max keeps end at 1 or more when there is no dot.
                            int end = Math.max(1, rating.indexOf("."));
                            span.setSpan(
                                    new AbsoluteSizeSpan((int) object.getResources()
                                            .getDimension(R.dimen.px36)), 0, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(
                                    new AbsoluteSizeSpan((int) object.getResources()
                                            .getDimension(R.dimen.px24)), end, span.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            object.mRating.setText(span);
                        } else {
                            object.mRating.setVisibility(View.INVISIBLE);
                        }

                        // 简介
                        inflateDesc(detailArea, object);

                        // full desc click
                        object.mFullDesc = (Button) detailArea.findViewById(R.id.btnFullDesc);
                        // The listener reads detailInfo when it is clicked, not when it is set up,
                        // so the full-description page always shows the text of the show loaded
                        // most recently.
                        object.mFullDesc.setOnClickListener(new Button.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                object.isNeedPlayButtonRequestFocus = false;
                                object.sendStatOnFullDescClick();
                                Intent i = new Intent(object, DetailFullDescActivity.class);
                                i.putExtra("desc", object.detailInfo.detail.desc);
                                object.startActivity(i);
                            }
                        });

                        // related person
                        ViewGroup layoutRelatedPerson = (ViewGroup) object
                                .findViewById(R.id.layout_related_person);
                        object.setRelatedPersons(layoutRelatedPerson, object.detailInfo.detail);

                        // Builds a Favorite from the fields of the newly loaded detail. addConcern
                        // builds its own Favorite when the button is pressed.
                        object.mFavorite = new Favorite();
                        object.mFavorite.category = object.detailInfo.detail.cats;
                        object.mFavorite.img_hd = object.detailInfo.detail.img_default;
                        object.mFavorite.title = object.detailInfo.detail.title;
                        object.mFavorite.total_pv = object.detailInfo.detail.total_vv;
                        object.mFavorite.videoid = object.detailInfo.detail.videoid;
                        // Resets the sort order sent with the episode list request, so every newly
                        // loaded show starts from order "1".
                        object.tvDramaInfo.mOrder = "1";

                        // Only applies when the intent gave no video id. playHistoryVideoId is
                        // cleared, and logged-in users then take the server's last watched video
                        // if it is not empty. Otherwise it stays null and falls back to local
                        // history below.
                        if (!object.isReceiveVideoIdFromOutSide) {
                            object.playHistoryVideoId = null;

                            if (Youku.isLogined) {
                                if (object.detailInfo.detail.play_log == null) {
                                    object.playHistoryVideoId = null;
                                } else if (!TextUtils
                                        .isEmpty(object.detailInfo.detail.play_log.last_videoid)) {
                                    object.playHistoryVideoId = object.detailInfo.detail.play_log.last_videoid;
                                } else {
                                    object.playHistoryVideoId = null;
                                }
                            }
                        }

                        // maybe from enter page from other app, or from
                        // playHistoryService
                        if (TextUtils.isEmpty(object.playHistoryVideoId)) {
                            // Falls back to the local database record for mShowId when neither the
                            // intent nor the server gave a video id. The local value is used only
                            // if its video id is not empty.
                            PlayHistory localHistory = object.playHistoryService
                                    .getHistoryByShowId(object.mShowId);
                            if (localHistory != null && !TextUtils.isEmpty(localHistory.getVideoid())) {
                                object.playHistoryVideoId = localHistory.getVideoid();
                            }
                        }

                        // Requests page mPageNum of the episode list with 100 passed as the
                        // request size. The response replaces tvDramaInfo.dramas as a whole rather
                        // than appending to it.
                        object.tvDramaInfo.loadNextPage(object.tvDramaInfo.mPageNum, 100);

                        // The related list is requested only on the first detail load after init.
                        // Later detail reloads from onResume skip it.
                        if (!object.isShowTaskForRelatedMovie) {
                            object.isShowTaskForRelatedMovie = true;
                            object.excuteTaskForRelatedMovie();
                        }
                        // Sends the DETAIL_STARTED event once for each init. Detail reloads from
                        // onResume or from related clicks do not send it again.
                        if (object.onDetailStartUp) {
                            object.onDetailStartUp = false;

                            try {
                                YoukuTVBaseApplication.umengStat(object,
                                        "DETAIL_STARTED",
                                        object.detailInfo.detail.cats);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }

            } else if (UPDATE_RELATED_MOVIE_UI == msg.what) {
                MViewPagerList detailMovieRelated = (MViewPagerList) msg.obj;

                // fill stat info into the items before the current show
                int relatedSize = detailMovieRelated.results.size();
                // Copies the list-level statistics fields onto each entry that comes before the
                // entry for the current show, with pos set to its index. The loop stops at that
                // entry, so it and the entries after it keep their own fields. Any exception just
                // ends the copying.
                try {
                    for (int i = 0; i < relatedSize; i++) {
                        if (detailMovieRelated.results.get(i).showid
                                .equals(object.detailInfo.detail.showid)) {
                            break;
                        } else {
                            detailMovieRelated.results.get(i).apptype = detailMovieRelated.apptype;
                            detailMovieRelated.results.get(i).req_id = detailMovieRelated.req_id;
                            detailMovieRelated.results.get(i).module = detailMovieRelated.module;
                            detailMovieRelated.results.get(i).apppg = detailMovieRelated.pg;
                            detailMovieRelated.results.get(i).pos = i;
                        }
                    }
                } catch (Exception e) {
                }

                // Drops the old adapter and its child views before a new adapter is built for the
                // new list.
                object.resetRecyclerView();
                object.setRecyclerData(detailMovieRelated.results);

            } else if (MSG_IMAGE_LOADED == msg.what) {
                // This is the only place canShowPopWindow becomes true. showPopWindow then shows
                // the history tip if there is text for it.
                object.canShowPopWindow = true;
                object.showPopWindow();
            } else if (DISMISS_POPWINDOW == msg.what) {
                object.dismissPopWindow();
            }
        }

        /**
         * Puts the description, with its label prefix, into infoContent. After layout, it cuts the
         * text to detail_info_max_line lines, adds "..." and shows the full-text button when the
         * text runs longer. An empty description shows the prefix with the unknown marker.
         */
        private void inflateDesc(ViewGroup detailArea, DetailActivity object) {
            final TextView tv = (TextView) detailArea.findViewById(R.id.infoContent);
            String content = "";
            if (!TextUtils.isEmpty(object.detailInfo.detail.desc)) {
                content = "简介：" + object.detailInfo.detail.desc;
            } else {
                content = "简介：未知";
            }
            content = content.trim();

            // 首次时把原始文本保存到 tag 中
            if (tv.getTag() == null) {
                tv.setTag(tv.getText());
            }
            tv.setText(content);

            // Line counts are only known after layout, so the check runs in a global layout
            // listener. The listener removes itself first, so it runs once for each call.
            ViewTreeObserver vto = tv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = tv.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);

                    int len = tv.getText().length();

                    // 正文行数超过最大行数时，采取折叠的展现方式
                    Button fullDesc = (Button) ((ViewGroup) tv.getParent())
                            .findViewById(R.id.btnFullDesc);
                    // The button is looked up under the text view's parent, so the text view and
                    // the full-description button must share a parent in the layout.
                    int line = tv.getLineCount();
                    int maxLine = object.getResources().getInteger(R.integer.detail_info_max_line);
                    String total = tv.getText().toString();

                    if (line > maxLine) {
                        int delCount = 10;
                        int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);

                        // If the last allowed line already ends at the end of the text, nothing is
                        // hidden and the full-text button stays gone.
                        if (lineEndIndex < total.length()) {
                            // 超出行的部分没有完全显示
                            // 给出‘...’与‘全文’的展示
                            fullDesc.setVisibility(View.VISIBLE);

                            delCount = adjustDeleteCount(tv, maxLine, delCount);

                            CharSequence info = tv.getText().subSequence(0,
                                    lineEndIndex - delCount);
                            total = info.toString() + "...";

                        } else {
                            fullDesc.setVisibility(View.GONE);
                        }
                    } else {
                        // 否则，全部显示
                        fullDesc.setVisibility(View.GONE);
                    }
                    tv.setText(total);
                }

                // Starts from cutting 10 characters. If the last visible line's measured width is
                // under half the view width, only 2 are cut; under three quarters, 5. For example,
                // 300 px of text in a 1000 px view gives 0.3, so 2 are cut. With maxLine 1 the 10
                // stays.
                private int adjustDeleteCount(final TextView tv, int maxLine, int delCount) {
                    // Measure the last visible line with getTextBounds and cut
                    // fewer characters when that line is short.
                    if (maxLine - 1 > 0) {
                        int maxLineEnd;
                        int maxLineStart;
                        maxLineEnd = tv.getLayout().getLineEnd(maxLine - 1);
                        maxLineStart = tv.getLayout().getLineStart(maxLine - 1);

                        Rect r = new Rect();
                        tv.getPaint().getTextBounds(tv.getText().toString(),
                                maxLineStart, maxLineEnd, r);
                        float rectWidth = r.right - r.left;
                        float totalWidth = tv.getWidth();

                        float percent = rectWidth / totalWidth;
                        if (percent < 0.5) {
                            delCount = 2;
                        } else if (percent < 0.75) {
                            delCount = 5;
                        }
                    }
                    return delCount;
                }
            });
        }
    }

    /**
     * Paging and list state of the episode list. init resets it, the episode list callback fills
     * it, and the dialog, the history text and the lookup helpers read it.
     */
    public class DramaInfo {

        public int mPageNum = 1;

        public int mPageSize;

        public int totalCount;

        public String mOrder = "1";

        public int tabCount;

        /**
         * For TV, slot i holds the entry whose video_stage is i+1, or null if that episode is
         * missing. For every other type, it holds the entries in the order they were received.
         * Readers must allow for null slots.
         */
        public List<DetailTVList.result> dramas = new ArrayList<DetailTVList.result>();

        /**
         * Puts the paging values back to the state of a fresh instance and empties the episode
         * list in place, so every reference to the list sees the change.
         */
        public void reset() {
            mPageNum = 1;
            mOrder = "1";
            mPageSize = 0;
            totalCount = 0;
            tabCount = 0;
            if (dramas != null) {
                dramas.clear();
            }
        }

        /**
         * Records the page number and starts the episode list request with requestSize as the
         * request size and the current sort order.
         */
        public void loadNextPage(int pageIndex, int requestSize) {
            mPageNum = pageIndex;
            Logger.d(TAG, "down load next page");
            Logger.d(TAG, "next page number is " + mPageNum);
            excuteTaskForTVList(requestSize, mPageNum, mOrder);
        }

    }

    /**
     * Set to null in onDestroy. Network callbacks check for null before posting, so responses that
     * arrive late are dropped.
     */
    private UpdateUI mUIHandler;

    @Override
    protected void onCreateTinyMenu(BaseActivity.TinyMenu menu) {
    }

    /**
     * Created on the first init and reset on later ones, such as from onNewIntent, so the same
     * instance stays in use for the activity's lifetime.
     */
    private DramaInfo tvDramaInfo;

    public static final int DETAIL_VARIETY_LIST_FAIL = 1410;

    public static final int DETAIL_VARIETY_LIST_SUCCESS = 1409;

    /**
     * Episode button in the dialog layouts, made of a label and a flag image. The text setters
     * pass through to the label, and the dialog sets the flag image directly through dramaImg.
     */
    public static class DramaItemLayout extends RelativeLayout {
        public void setTextColor(int color) {
            dramaTx.setTextColor(color);
        }

        public void setTextColor(ColorStateList color) {
            dramaTx.setTextColor(color);
        }

        public void setText(String text) {
            dramaTx.setText(text);
        }

        private TextView dramaTx;

        private ImageView dramaImg;

        public DramaItemLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public DramaItemLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DramaItemLayout(Context context) {
            super(context);
        }

        /**
         * The child views exist only once inflation has finished, so they are looked up here. The
         * setters would fail on null fields if they were called before this.
         */
        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            initLayout();
        }

        public void initLayout() {
            dramaTx = (TextView) findViewById(R.id.item_drama_tx);
            dramaImg = (ImageView) findViewById(R.id.item_drama_img);
        }
    }

    /**
     * Episode picker with a scrolling row of range tabs above a grid of episode buttons. Focusing
     * a tab refills the grid with that tab's page of episodes.
     */
    public class DramaDialog extends Dialog {

        public DramaDialog(Context context) {
            super(context, R.style.drama_dialog);
        }

        /**
         * Builds only an empty horizontal row, with id title_layout, inside a scroll view.
         * setDialogData fills the row later and does nothing while the row is missing.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dlg_detail_show_drama);

            // titlelayout is the container in the dialog layout that holds the scrolling tab row.
            ViewGroup vp = (ViewGroup) findViewById(R.id.titlelayout);

            // for scrolling x-axis.
            HorizontalScrollView_Donut scrollView = new HorizontalScrollView_Donut(
                    DetailActivity.this);
            scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            LinearLayout.LayoutParams scrollviewLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout areaLayout = new LinearLayout(DetailActivity.this);
            areaLayout.setOrientation(LinearLayout.HORIZONTAL);
            areaLayout.setId(R.id.title_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            scrollView.addView(areaLayout, params);
            vp.addView(scrollView, scrollviewLP);
        }

        /**
         * Rebuilds the tab row and the episode grid. The grid layout is chosen by source_type, one
         * tab is added for each of the tabCount pages, and setAnchor then focuses the page that
         * holds the current episode.
         */
        private void setDialogData() {
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout); // 标题区
            TextView title;
            if (null != titleLayout) {
                titleLayout.removeAllViews();
                LinearLayout dramaArea = (LinearLayout) findViewById(R.id.drama_area); // 剧集按钮区
                dramaArea.removeAllViews();

                // Types that match neither branch get an empty episode area, so the tab focus
                // listener finds no grid to fill.
                if (isTv()) {
                    View.inflate(DetailActivity.this, R.layout.drama_tv_layout, dramaArea);

                } else if (isMovie() || isVarietyGroup() || isCartoon()) {
                    View.inflate(DetailActivity.this, R.layout.drama_variety_layout, dramaArea);
                }

                // Tab labels run from mPageSize*i+1 to mPageSize*(i+1), and the last tab is capped
                // by totalCount. For example, 45 episodes with a page size of 20 give 1-20, 21-40
                // and 41-45.
                for (int i = 0; i < tvDramaInfo.tabCount; i++) {
                    title = new TextView(DetailActivity.this);
                    title.setText((tvDramaInfo.mPageSize * i + 1) + "-"
                            + (tvDramaInfo.mPageSize * (i + 1)));

                    if (i == tvDramaInfo.tabCount - 1) {
                        title.setText((tvDramaInfo.mPageSize * i + 1) + "-"
                                + Math.min(tvDramaInfo.totalCount, tvDramaInfo.mPageSize
                                * (i + 1)));
                    }
                    title.setBackgroundResource(R.drawable.detail_dlg_tab);
                    title.setFocusable(true);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                            R.dimen.px30));
                    title.setTextColor(getResources().getColorStateList(R.color.drama_tab_keys));
                    title.setGravity(Gravity.CENTER);
                    title.setClickable(true);
                    title.setFocusableInTouchMode(true);
                    title.setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(final View v, boolean hasFocus) {
                            // On focus, every button in the grid is filled for page pageIndex. Its
                            // number is stg = mPageSize*pageIndex + i*rowLen + j + 1. For example,
                            // with a page size of 20 and rows of 10, page 1, row 1, button 2 gives
                            // stg 33.
                            if (hasFocus) {
                                int pageIndex = Integer.parseInt(v.getTag().toString());
                                ViewGroup dramaArea = (ViewGroup) ((ViewGroup) findViewById(R.id.drama_area))
                                        .getChildAt(0);
                                for (int i = 0, len = dramaArea.getChildCount(); i < len; i++) {
                                    LinearLayout row = (LinearLayout) dramaArea.getChildAt(i);
                                    for (int j = 0, rowLen = row.getChildCount(); j < rowLen; j++) {
                                        int stg = tvDramaInfo.mPageSize * pageIndex + i
                                                * rowLen + j + 1;

                                        DramaItemLayout dramaText =
                                                ((DramaItemLayout) row.getChildAt(j));
                                        // Buttons numbered beyond the list size are hidden but
                                        // keep their place, so the grid keeps its shape on the
                                        // last, shorter page.
                                        if (stg > tvDramaInfo.dramas.size()) {
                                            dramaText.setVisibility(View.INVISIBLE);
                                        } else {
                                            dramaText.setVisibility(View.VISIBLE);

                                            // D-pad handling inside the grid. Up from the top
                                            // moves to this page's tab. Left or right at the end
                                            // of a row wraps to the neighbouring row. At the first
                                            // or last button of the grid, it moves to the previous
                                            // or next tab.
                                            dramaText.setOnKeyListener(new View.OnKeyListener() {

                                                @Override
                                                public boolean onKey(final View v, final int keyCode,
                                                        KeyEvent event) {
                                                    final ViewGroup finalRow = row;
                                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                                                            FocusFinder focusFinder = FocusFinder
                                                                    .getInstance();

                                                            View nextFocus = focusFinder
                                                                    .findNextFocus(dramaArea, v, View.FOCUS_UP);
                                                            // There is no focusable view above within the grid,
                                                            // so focus goes back to this page's tab.
                                                            // focusOnTitle stops the refill that follows from
                                                            // pulling focus back into the grid.
                                                            if (nextFocus == null) {
                                                                focusOnTitle = true;
                                                                int pageIndex = Integer
                                                                        .parseInt(v
                                                                                .getTag(R.id.drama_detail_tab_index)
                                                                                .toString());
                                                                ((ViewGroup) findViewById(R.id.title_layout))
                                                                        .getChildAt(pageIndex)
                                                                        .requestFocus();
                                                                return true;
                                                            }
                                                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                                            FocusFinder focusFinder = FocusFinder
                                                                    .getInstance();

                                                            View nextFocus = focusFinder
                                                                    .findNextFocus(dramaArea, v, View.FOCUS_LEFT);

                                                            // At the start of a row, left goes to the last
                                                            // button of the previous row. On the first row it
                                                            // goes to the previous tab instead.
                                                            if (nextFocus == null) {
                                                                int rowIndex = dramaArea.indexOfChild(finalRow);
                                                                if (rowIndex > 0) {
                                                                    ViewGroup prevRow = ((ViewGroup) dramaArea
                                                                            .getChildAt(rowIndex - 1));
                                                                    prevRow.getChildAt(prevRow.getChildCount() - 1)
                                                                            .requestFocus();
                                                                    return true;

                                                                }

                                                                // Tells the refill caused by the next tab focus
                                                                // where to put focus: the last button for a left
                                                                // move, the first button for a right move.
                                                                tabFocus = TYPE_ON_TAB_FOCUS.focus_from_key_left;
                                                                int pageIndex = Integer
                                                                        .parseInt(v
                                                                                .getTag(R.id.drama_detail_tab_index)
                                                                                .toString());
                                                                // On the first page there is no previous tab. The
                                                                // key is still consumed, so focus does not leave the
                                                                // grid.
                                                                int prevPage = pageIndex - 1;
                                                                if (prevPage >= 0
                                                                        && prevPage < tvDramaInfo.tabCount) {

                                                                    View titleTab = ((ViewGroup) findViewById(R.id.title_layout))
                                                                            .getChildAt(prevPage);
                                                                    titleTab.requestFocus();
                                                                    // Clears every selected sibling before selecting
                                                                    // this tab, so only one tab shows as selected.
                                                                    ViewGroup vg = (ViewGroup) titleTab
                                                                            .getParent();
                                                                    if (vg != null) {
                                                                        for (int i = 0; i < vg
                                                                                .getChildCount(); i++) {
                                                                            View view = vg
                                                                                    .getChildAt(i);
                                                                            if (view != null
                                                                                    && view.isSelected()) {
                                                                                view.setSelected(false);
                                                                            }
                                                                        }
                                                                    }
                                                                    titleTab.setSelected(true);

                                                                }

                                                                return true;
                                                            }

                                                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                                            FocusFinder focusFinder = FocusFinder
                                                                    .getInstance();

                                                            // Searches only within this row. Reaching the row's
                                                            // end therefore triggers the wrap, even if a button
                                                            // in another row lies to the right.
                                                            View nextFocus = focusFinder
                                                                    .findNextFocus(finalRow,
                                                                            v,
                                                                            View.FOCUS_RIGHT);
                                                            // At the end of a row, right goes to the first
                                                            // button of the next row. On the last row it goes to
                                                            // the next tab, if there is one.
                                                            if (nextFocus == null) {
                                                                int rowIndex = dramaArea
                                                                        .indexOfChild(finalRow);
                                                                if (rowIndex < dramaArea
                                                                        .getChildCount() - 1) {
                                                                    ((ViewGroup) dramaArea
                                                                            .getChildAt(rowIndex + 1))
                                                                            .getChildAt(0)
                                                                            .requestFocus();
                                                                    return true;

                                                                }

                                                                tabFocus = TYPE_ON_TAB_FOCUS.focus_from_key_right;
                                                                int pageIndex = Integer
                                                                        .parseInt(v
                                                                                .getTag(R.id.drama_detail_tab_index)
                                                                                .toString());
                                                                int nextPage = pageIndex + 1;
                                                                if (nextPage >= 0
                                                                        && nextPage < tvDramaInfo.tabCount) {
                                                                    View titleTab = ((ViewGroup) findViewById(R.id.title_layout))
                                                                            .getChildAt(nextPage);
                                                                    titleTab.requestFocus();
                                                                    ViewGroup vg = (ViewGroup) titleTab
                                                                            .getParent();
                                                                    if (vg != null) {
                                                                        for (int i = 0; i < vg
                                                                                .getChildCount(); i++) {
                                                                            View view = vg
                                                                                    .getChildAt(i);
                                                                            if (view != null
                                                                                    && view.isSelected()) {
                                                                                view.setSelected(false);
                                                                            }
                                                                        }
                                                                    }
                                                                    titleTab.setSelected(true);

                                                                }

                                                                return true;
                                                            }

                                                        }
                                                    }
                                                    return false;
                                                }
                                            });

                                            // hasCopyRight only means that an entry exists for
                                            // this number. The lookup is by position for movies
                                            // and the variety group, and by video_stage for other
                                            // types.
                                            DetailTVList.result r = getDramaByStg(stg);
                                            boolean hasCopyRight;
                                            if (r != null) {
                                                hasCopyRight = true;
                                            } else {
                                                hasCopyRight = false;
                                            }
                                            if (r != null) {
                                                if (r != null) {
                                                    YoukuUtil.getDramaImageFlag(dramaText.dramaImg,
                                                            r.pay_type, r.is_trailer, r.is_new_release);
                                                }
                                            }
                                            // The page and expected number are stored on the
                                            // button, and the click listener reads them from the
                                            // view when the button is pressed.
                                            dramaText.setTag(R.id.drama_detail_tab_index, pageIndex);
                                            dramaText.setTag(R.id.drama_detail_stg_expected, stg);

                                            // 剧集按钮的文本
                                            if (isTv()) {
                                                // On the first TV page, numbers below 10 get a
                                                // leading zero, so 7 shows as "07". Later pages show
                                                // the plain number. Missing TV episodes are drawn in
                                                // gray.
                                                if (pageIndex == 0 && stg < 10) {
                                                    dramaText.setText("0" + stg);
                                                } else {
                                                    dramaText.setText(stg + "");
                                                }
                                                if (hasCopyRight) {
                                                    dramaText.setTextColor(getResources()
                                                            .getColorStateList(R.color.drama_text_keys));
                                                } else {
                                                    dramaText.setTextColor(Color.GRAY);
                                                }

                                            } else if (isVarietyGroup()) {
                                                // Variety-group labels are the date with an issue
                                                // marker followed by the title, or just the title
                                                // when there is no date. Missing entries keep their
                                                // old text.
                                                if (hasCopyRight) {
                                                    if (TextUtils.isEmpty(r.video_date)) {
                                                        dramaText.setText(r.title);
                                                    } else {
                                                        dramaText.setText(r.video_date + "期 " + r.title);
                                                    }
                                                }
                                            } else if (isMovie()) {
                                                if (hasCopyRight) {
                                                    dramaText.setText(r.title);
                                                }
                                            } else if (isCartoon()) {
                                                // A missing cartoon episode gets the no-resource
                                                // background, a dark gray color and a fixed text
                                                // saying it cannot be played.
                                                String cartoonTitle = "暂时无法播放该剧集";
                                                if (hasCopyRight) {
                                                    Logger.d(TAG, "title : " + r.title);
                                                    cartoonTitle = r.title;
                                                    dramaText.setBackgroundResource(
                                                            R.drawable.item_drama_text);
                                                    dramaText.setTextColor(getResources()
                                                            .getColorStateList(R.color.drama_text_keys));
                                                } else {
                                                    dramaText.setTextColor(0xff515458);
                                                    dramaText.setBackgroundResource(
                                                            R.drawable.item_drama_text_no_resource);
                                                }
                                                dramaText.setText(cartoonTitle);
                                            }

                                            // 剧集按钮的选中状态
                                            if (hasCopyRight) {

                                                // The entry marked hasHistory by setHistoryString
                                                // shows as selected. It takes focus only on a plain
                                                // refill, not while focus is on the tabs or during a
                                                // key-driven page change.
                                                if (r.hasHistory) {
                                                    dramaText.setSelected(true);
                                                    if (!focusOnTitle
                                                            && tabFocus
                                                            .equals(TYPE_ON_TAB_FOCUS.focus_from_other)) {
                                                        dramaText.requestFocus();
                                                    }
                                                } else {
                                                    dramaText.setSelected(false);
                                                }
                                            } else {
                                                dramaText.setSelected(false);
                                            }

                                            // Plays the entry for the stored number. A missing
                                            // entry shows an error toast, because playIfPossible
                                            // is false here. Each of the two statistics events has
                                            // its own try block, so a failure in the first does
                                            // not skip the second.
                                            dramaText.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    int expectedStg = Integer.parseInt(v.getTag(
                                                            R.id.drama_detail_stg_expected)
                                                            .toString());
                                                    DetailTVList.result r = getDramaByStg(expectedStg);

                                                    onDramaClick(r, false);
                                                    try {
                                                        HashMap<String, String> purchase = new HashMap<String, String>();
                                                        purchase.put("cat", mCat);
                                                        purchase.put("opt", "选集面板-播放");
                                                        String refercode = getIntent().getStringExtra("refercode");
                                                        Logger.d(TAG, "dramaText onClick refercode=" + refercode);
                                                        if (!TextUtils.isEmpty(refercode)) {
                                                            purchase.put("refercode", refercode + "|detail");
                                                        }
                                                        YoukuTVBaseApplication.umengStat(DetailActivity.this,
                                                                "DETAIL_OPT", purchase);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        HashMap<String, String> statParams = new HashMap<String, String>();
                                                        statParams.put("频道", mCat);
                                                        statParams.put("类型", "选集");

                                                        YoukuTVBaseApplication.umengStat(DetailActivity.this,
                                                                STAT_TAG, statParams);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                // After a key-driven page change, focus lands on the last button
                                // of the last row for a left move or on the first button for a
                                // right move. tabFocus then goes back to its neutral value.
                                if (!tabFocus.equals(TYPE_ON_TAB_FOCUS.focus_from_other)
                                        && !focusOnTitle) {
                                    View shouldRequestFocusFromUserKeyMove;
                                    if (tabFocus.equals(TYPE_ON_TAB_FOCUS.focus_from_key_left)) {
                                        LinearLayout finalRow = (LinearLayout) dramaArea
                                                .getChildAt(dramaArea.getChildCount() - 1);
                                        shouldRequestFocusFromUserKeyMove = finalRow
                                                .getChildAt(finalRow.getChildCount() - 1);
                                    } else {
                                        LinearLayout firstRow = (LinearLayout) dramaArea
                                                .getChildAt(0);
                                        shouldRequestFocusFromUserKeyMove = firstRow.getChildAt(0);
                                    }
                                    if (shouldRequestFocusFromUserKeyMove != null) {
                                        shouldRequestFocusFromUserKeyMove.requestFocus();
                                    }
                                    tabFocus = TYPE_ON_TAB_FOCUS.focus_from_other;
                                }
                            }
                        }
                    });
                    // The tab's index, which the focus listener reads back as pageIndex.
                    title.setTag(i);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px200), (int) getResources().getDimension(R.dimen.px60));

                    lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px20), 0);
                    titleLayout.addView(title, lp);
                    // 对于每一个剧集标题（也就是横向那个区域）设置监听器
                    title.setOnTouchListener(new View.OnTouchListener() {

                        // Touching a tab focuses it and makes it the only selected tab. Returning
                        // true consumes the press, so no click follows.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                focusOnTitle = true;
                                v.requestFocus();
                                ViewGroup vg = (ViewGroup) v.getParent();
                                if (vg != null) {
                                    for (int i = 0; i < vg.getChildCount(); i++) {
                                        View view = vg.getChildAt(i);
                                        if (view != null && view.isSelected()) {
                                            view.setSelected(false);
                                        }
                                    }
                                }
                                v.setSelected(true);
                                return true;
                            }
                            return false;
                        }
                    });

                    // Left or right at either end of the tab row is consumed, so focus cannot
                    // leave the row. Otherwise focus moves on and this tab is deselected.
                    title.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(final View v, final int keyCode,
                                final KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                                    FocusFinder focusFinder = FocusFinder.getInstance();

                                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                        View nextFocus = focusFinder.findNextFocus(
                                                (ViewGroup) v.getParent(), v, View.FOCUS_RIGHT);
                                        if (nextFocus == null) {
                                            return true;
                                        }
                                    }
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                        View nextFocus = focusFinder.findNextFocus(
                                                (ViewGroup) v.getParent(), v, View.FOCUS_LEFT);

                                        if (nextFocus == null) {
                                            return true;
                                        }
                                    }
                                    focusOnTitle = true;
                                    v.setSelected(false);
                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    // Down sends focus into the episode area and keeps this tab
                                    // selected to mark which page is shown.
                                    LinearLayout dramaArea = (LinearLayout) findViewById(R.id.drama_area);
                                    dramaArea.requestFocus();
                                    v.setSelected(true);
                                    focusOnTitle = false;
                                    return true;
                                } else {
                                    return false;
                                }
                            }

                            return false;
                        }
                    });
                }
                // 刷新当前选集位置
                setAnchor();
            }
        }
    }

    /**
     * Records where the last page change came from. focus_from_other means no key-driven move is
     * waiting.
     */
    private enum TYPE_ON_TAB_FOCUS {
        focus_from_other, focus_from_key_left, focus_from_key_right
    }

    /**
     * Reset to focus_from_other after each key-driven refill has placed focus.
     */
    private TYPE_ON_TAB_FOCUS tabFocus = TYPE_ON_TAB_FOCUS.focus_from_other;

    private DramaDialog dramaDlg;

    /**
     * Set once the dialog has been filled while visible. Until then, opening the dialog fills it.
     */
    private boolean isDramaDataready;

    /**
     * True while focus is in the tab row. It stops grid refills from taking focus and from running
     * the key-move placement.
     */
    private boolean focusOnTitle;

    /**
     * Creates the dialog and sizes its window to the px1280 by px720 dimensions. The contents come
     * later through setDialogData.
     */
    private void createDramaDialog() {
        dramaDlg = new DramaDialog(this);
        WindowManager.LayoutParams lp = dramaDlg.getWindow().getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.px1280);
        lp.height = (int) getResources().getDimension(R.dimen.px720);
        dramaDlg.getWindow().setAttributes(lp);
    }

    /**
     * Episode waiting for login. Any of the merge callbacks plays it and then clears it, so it is
     * played at most once for each login prompt.
     */
    private DetailTVList.result vipLoginedVideo;

    private LoginDialog loginDialog;

    /**
     * All three merge outcomes end the same way: the waiting episode plays if there is one.
     */
    private void initLoginDialog() {
        loginDialog = new LoginDialog(this, R.style.login_dialog);
        loginDialog.setMergeDialogCallback(new MergeDataCallback() {

            @Override
            public void noMergeDialogShow() {
                if (vipLoginedVideo != null) {
                    doPlayVideo(vipLoginedVideo);
                    vipLoginedVideo = null;
                }
            }

            @Override
            public void mergeDataSuccess() {
                if (vipLoginedVideo != null) {
                    doPlayVideo(vipLoginedVideo);
                    vipLoginedVideo = null;
                }
            }

            @Override
            public void mergeDataCancel() {
                if (vipLoginedVideo != null) {
                    doPlayVideo(vipLoginedVideo);
                    vipLoginedVideo = null;
                }
            }
        });
    }

    /**
     * Order matters here. The database services and view fields must exist before the listeners
     * and init use them. The service bind is attempted once and its result recorded. Loading
     * starts in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailpagemovie);
        layoutBg = (RelativeLayout) findViewById(R.id.fullscreen);
        layoutBg.setBackgroundResource(R.drawable.bg);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Created before any request is made, because the network callbacks post to this handler.
        mUIHandler = new UpdateUI(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.detail_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // prepareLayout must run before the listeners below are attached, because it assigns the
        // button fields.
        initDatabase();
        prepareLayout();

        mShowDramaButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens only when episodes are known. It is filled on the first open
                // unless the list callback already filled it while it was showing.
                if (tvDramaInfo.totalCount > 0) {
                    dramaDlg.show();
                    focusOnTitle = false;
                    if (!isDramaDataready) {
                        dramaDlg.setDialogData();
                    }
                }
            }
        });

        // Down from play goes to the view with id star_focus_item.
        mPlayButton.setNextFocusDownId(R.id.star_focus_item);
        mPlayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlayBtnClick();
            }
        });

        // Both branches read detailInfo.detail, so the favourite button expects a loaded detail.
        // The list callback re-enables the button after a related click.
        btnFavorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收藏/取消收藏
                if (isFavorite) {
                    // 取消收藏视频
                    cancelConcern(detailInfo.detail);
                } else {
                    // 收藏视频
                    addConcern(detailInfo.detail);
                }
            }
        });

        // bindService with BIND_AUTO_CREATE starts the multiscreen service if needed.
        // onServiceConnected then registers localModel.
        if (!localBindCoreService) {
            try {
                final Intent service = new Intent(DetailActivity.this, MultiscreenService.class);
                bindService(service, localCoreServiceConnection, BIND_AUTO_CREATE);
                localBindCoreService = true;
            } catch (Exception e) {
                e.printStackTrace();
                localBindCoreService = false;
            }
        }

        init();
    }

    /**
     * Reads the intent into the show id and video id, resets per-show state, and rebuilds the
     * popup, the episode dialog and the login dialog. onNewIntent also calls it, so a new intent
     * replaces all of these objects.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra(EXTRA_SHOW_ID) != null) {
            mShowId = intent.getStringExtra(EXTRA_SHOW_ID);
        } else {
            mShowId = "5d626d3ab42a11e0a046";
        }

        if (intent != null && intent.getStringExtra(EXTRA_VIDEO_ID) != null) {
            isReceiveVideoIdFromOutSide = true;
            playHistoryVideoId = intent.getStringExtra(EXTRA_VIDEO_ID);
        } else {
            isReceiveVideoIdFromOutSide = false;
            playHistoryVideoId = null;
        }

        // Starts as variety until the detail response sets the real category.
        source_type = SOURCE_TYPE_VARIETY;

        if (tvDramaInfo == null)
            tvDramaInfo = new DramaInfo();
        else
            tvDramaInfo.reset();

        // Lets the next detail handling send DETAIL_STARTED once.
        onDetailStartUp = true;

        isShowTaskForRelatedMovie = false;
        initPopWindow();
        createDramaDialog();
        initLoginDialog();
    }

    /**
     * Plays through onDramaClick, and any exception there is logged and swallowed so the
     * statistics still run. After that, one trial event or two play events are sent, depending on
     * PayInfo.isTrial.
     */
    private void onPlayBtnClick() {
        Logger.d(TAG, "button clicked");

        try {
            onDramaClick(mShowId);
        } catch (Exception e) {
            Logger.d(TAG,
                    "detailMovie=: " + detailInfo);
            Logger.e(TAG, "mPlayButton.onClick====="
                    + e);
            e.printStackTrace();
        }

        if (PayInfo.isTrial()) {
            sendStateOnTryBtnClick();
        } else {
            try {

                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("cat", mCat);
                purchase.put("opt", "播放按钮-播放");
                String refercode = getIntent().getStringExtra("refercode");
                Logger.d(TAG, "onPlayBtnClick refercode=" + refercode);
                if (!TextUtils.isEmpty(refercode)) {
                    purchase.put("refercode", refercode + "|detail");
                }
                YoukuTVBaseApplication.umengStat(this, "DETAIL_OPT", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("频道", mCat);
                statParams.put("类型", "播放");

                YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the favourite state from the local store and makes the button visible. It runs on
     * every resume and every episode list load.
     */
    private void initConcernUI() {
        if (userConcernService.exist(mShowId)) {
            btnFavorite.setBackgroundResource(R.drawable.btn_detail_collected_bg_selector);
            isFavorite = true;
        } else {
            btnFavorite.setBackgroundResource(R.drawable.btn_detail_collect_bg_selector);
            isFavorite = false;
        }
        if (btnFavorite.getVisibility() != View.VISIBLE)
            btnFavorite.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the show's fields into a Favorite, stores it, switches the button to its collected
     * look and sends three statistics events. It needs a loaded detail.
     */
    private void addConcern(Details details) {
        Favorite favorite = new Favorite();
        favorite.category = details.cats;
        favorite.completed = details.completed;
        favorite.duration = String.valueOf(details.duration);
        favorite.show_vthumburl = details.img;
        favorite.middle_stripe = details.stripe_bottom;
        favorite.showid = details.showid;
        favorite.showname = details.title;
        favorite.pk_odshow = details.pk_odshow;
        userConcernService.addToMyConcerns(favorite);
        btnFavorite.setBackgroundResource(R.drawable.btn_detail_collected_bg_selector);

        isFavorite = true;

        try {

            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put("opt",
                    "添加追剧");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_OPT", purchase);

            purchase.clear();
            purchase.put("节目类型", mCat);
            YoukuTVBaseApplication.umengStat(this, "DETAIL_SUB", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("频道", mCat);
            statParams.put("类型", "收藏");

            YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each statistics sender builds its own map in its own try block, so a failure in one event
     * does not stop the next one.
     */
    private void sendStatOnFullDescClick() {

        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put("opt", "点击简介全文");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_CLICK_FULL_DESC", purchase);

            purchase.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("频道", mCat);
            statParams.put("类型", "全文");

            YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStateOnTryBtnClick() {
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put("opt", "点击试看");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_CLICK_TRY", purchase);
            purchase.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("频道", mCat);
            statParams.put("类型", "试看");

            YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStateOnBuyBtnClick() {
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put("opt", "点击购买");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_CLICK_BUY", purchase);
            purchase.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a favourite only needs showid and pk_odshow to identify the stored entry.
     */
    private void cancelConcern(Details detail) {
        Favorite favorite = new Favorite();
        favorite.showid = detail.showid;
        favorite.pk_odshow = detail.pk_odshow;
        userConcernService.remove(favorite);
        btnFavorite.setBackgroundResource(R.drawable.btn_detail_collect_bg_selector);

        isFavorite = false;
        try {
            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put(
                    "opt",
                    "取消追剧");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_OPT", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("频道", mCat);
            statParams.put("类型", "取消收藏");

            YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the display fields, skipping empty values and the unknown marker. For example, the
     * fields 2010, empty and action give "  |  2010  |  action", and cutting the leading separator
     * gives "2010  |  action". With no fields, the text is cleared.
     */
    private void setShowDetails(final Details detail) {
        // 用 | 连接各展示字段，开头不加 |

        if (txvInfo != null) {

            if (detail != null && detail.display_fields != null && detail.display_fields.size() > 0) {
                final String invalidValue = "未知";
                final String separator = "  |  ";
                StringBuilder s = new StringBuilder();
                for (String value : detail.display_fields) {
                    if (TextUtils.isEmpty(value) || value.equals(invalidValue)) {
                        continue;
                    }
                    s.append(separator)
                            .append(value);
                }

                String result = s.toString();
                // Every kept value adds a separator in front of it, so exactly one leading
                // separator is cut. If every value was skipped, the result is empty.
                if (!TextUtils.isEmpty(result) && result.startsWith(separator)) {
                    result = result.substring(result.indexOf(separator) + separator.length());
                }
                Logger.d(TAG, "setShowDetails result=" + result);
                txvInfo.setText(result);
            } else {
                txvInfo.setText("");
            }
        }

    }

    /**
     * Removes the old items and forgets the adapter before a new one is attached.
     */
    private void resetRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerAdapter = null;
        }
    }

    /**
     * Clicks on items go to doClickRelatedVideo with the item and its position.
     */
    private void setRecyclerData(ArrayList<MViewPagerList.result> results) {
        mRecyclerAdapter = new DetailPageItemAdapter(getApplicationContext(), mRecyclerView, results);
        mRecyclerAdapter.setOnItemClickListener(new HorizontalRecyclerItemClickListener() {

            @Override
            public void onItemClick(View view, int postion, Object object) {
                doClickRelatedVideo((MViewPagerList.result) object, postion);
            }
        });
        // Up from any related item goes to the play button.
        mRecyclerAdapter.setItemNextFocusUpId(R.id.btnPlay);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * Popup that shows the history text. showPopWindow sets the text and places the popup above
     * the play button.
     */
    private void initPopWindow() {
        final View contentView = View.inflate(this, R.layout.detail_pop_layout, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Both services are created with this activity as their context.
     */
    private void initDatabase() {
        playHistoryService = new PlayHistoryService(this);
        userConcernService = new UserConcernService(this);
    }

    private void excuteTask() {

        excuteTaskForMovie();
    }

    /**
     * Each resume reloads the detail, registers the remote callback again and refreshes the
     * history text, the episode button, the favourite state and the pay state. Local history
     * replaces the video id only when the intent gave none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        excuteTask();
        registerModule();

        PlayHistory playHistory = playHistoryService.getHistoryByShowId(mShowId);

        if (!isReceiveVideoIdFromOutSide) {
            if (playHistory != null) {
                playHistoryVideoId = playHistory.getVideoid();
            } else {
                playHistoryVideoId = null;
            }
        }

        setHistoryString();

        // Uses the episode data from the previous load. When the new list arrives, the list
        // callback sets the button again.
        if (isSingleDramaVideo()) {
            mShowDramaButton.setVisibility(View.GONE);
        } else if (tvDramaInfo.dramas != null && tvDramaInfo.dramas.size() > 0) {
            mShowDramaButton.setVisibility(View.VISIBLE);
        }

        initConcernUI();
        initBuyUI();
    }

    /**
     * Finds the entry for the history video, or else for the detail's default video, and focuses
     * its tab. For example, index 25 with a page size of 20 gives tab 1. With no match, the tab
     * row itself gets focus.
     */
    private void setAnchor() {
        setHistoryString();

        LinearLayout titleLayout = (LinearLayout) dramaDlg.getWindow().getDecorView()
                .findViewById(R.id.title_layout);
        if (titleLayout != null) {
            DetailTVList.result r;
            if (playHistoryVideoId != null) {
                r = getDramaByVideoId(playHistoryVideoId);
            } else {
                r = getDramaByVideoId(detailInfo.detail.videoid);
            }

            if (r != null) {
                int stg = getDramaIndex(r);
                // Integer division maps a list index to its page. Tabs outside the row's child
                // range are skipped.
                int pageIndex = stg / tvDramaInfo.mPageSize;
                if (pageIndex >= 0 && pageIndex < titleLayout.getChildCount()) {
                    titleLayout.getChildAt(pageIndex).requestFocus();
                    titleLayout.getChildAt(pageIndex).setSelected(true);
                }
            } else {
                titleLayout.requestFocus();
            }

            focusOnTitle = false;
        }
    }

    /**
     * Fills the fixed child slots with persons in order and hides any slots beyond the data. The
     * last shown slot points right-focus at itself, and down from the full-description button goes
     * to that slot. Without persons, the section hides and down from full description goes to
     * play.
     */
    private void setRelatedPersons(final ViewGroup layout, Details details) {
        if (layout == null || details == null) {
            Logger.e(TAG, "setRelatedPersons(): layout or data is null !");
            return;
        }

        if (details.related_person != null && details.related_person.size() > 0) {
            final int viewSize = layout.getChildCount();
            final int dataSize = details.related_person.size();
            for (int i = 0; i < viewSize; i++) {
                View childView = layout.getChildAt(i);

                // Clears any right-focus target left from an earlier show, because a different
                // slot may be last now.
                restoreNextFocus(childView);

                if (i >= dataSize) {
                    childView.setVisibility(View.GONE);
                } else {
                    if (i == dataSize - 1) {
                        layout.getChildAt(i).setNextFocusRightId(
                                (layout.getChildAt(i).getId()));
                        if (mFullDesc != null) {
                            mFullDesc.setNextFocusDownId(layout.getChildAt(i)
                                    .getId());
                        }
                    }

                    details.related_person.get(i).index = i;
                    childView.setTag(details.related_person.get(i));
                    childView.setOnClickListener(relatedPersonOnClickListener);
                    setPersonInfo(details.related_person.get(i), childView);
                    childView.setVisibility(View.VISIBLE);
                }
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            if (mFullDesc != null) {
                mFullDesc.setNextFocusDownId(R.id.btnPlay);
            }

            layout.setVisibility(View.GONE);
        }
    }

    /**
     * NO_ID makes the view fall back to the default focus search.
     */
    private void restoreNextFocus(final View childView) {
        childView.setNextFocusRightId(View.NO_ID);
    }

    /**
     * Loads the person's picture and name into the slot. An error shows the default person image,
     * and an immediate reply without a bitmap shows a placeholder until the real bitmap arrives.
     */
    private void setPersonInfo(final RelatedPerson person, final View container) {
        if (person == null || container == null) {
            return;
        }

        final ImageView frontView = (ImageView) container.findViewById(R.id.front);
        Profile.getImageLoader().get(person.thumburl_hd, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                frontView.setImageResource(R.drawable.detail_related_person_default);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                if (imageContainer != null && imageContainer.getBitmap() != null) {
                    frontView.setImageBitmap(imageContainer.getBitmap());
                } else if (isImmediate) {
                    frontView.setImageResource(R.drawable.flip_image_bg);
                }
            }
        });
        TextView backView = (TextView) container.findViewById(R.id.back);
        backView.setText(person.personname);
    }

    private String historyString;

    /**
     * The entry last marked hasHistory, kept so that the mark can move when the history video
     * changes.
     */
    private DetailTVList.result lastHistory;

    /**
     * Marks the entry matching the history video, or else the default video, and builds the tip
     * text. The text reads as a resume prompt only for history that the intent did not supply.
     * Movies and the variety group name the show and the entry title, other types give the episode
     * number, and single videos get no text.
     */
    private void setHistoryString() {
        historyString = "";
        String vid = null;
        if (playHistoryVideoId != null) {
            vid = playHistoryVideoId;
        } else if (detailInfo != null) {
            vid = detailInfo.detail.videoid;
        }

        if (tvDramaInfo.dramas != null) {
            String historyPrefix;
            if (playHistoryVideoId != null && !isReceiveVideoIdFromOutSide) {
                historyPrefix = "上次观看到";
            } else {
                historyPrefix = "即将为您播放";
            }
            String historySuffix;
            if (playHistoryVideoId != null && !isReceiveVideoIdFromOutSide) {
                historySuffix = "," + "继续观看";
            } else {
                historySuffix = "";
            }
            for (int i = 0; i < tvDramaInfo.dramas.size(); i++) {
                DetailTVList.result r = tvDramaInfo.dramas.get(i);
                if (r != null && r.videoid.equals(vid)) {
                    r.hasHistory = true;
                    // Clears the mark on the previous entry only when it is a different video, so
                    // the same entry keeps its mark across refreshes.
                    if (lastHistory != null && !lastHistory.videoid.equals(r.videoid)) {
                        lastHistory.hasHistory = false;
                    }
                    lastHistory = r;
                    if (isSingleDramaVideo()) {
                        historyString = "";
                    } else if (this.isMovie() || this.isVarietyGroup()) {
                        historyString = historyPrefix + detailInfo.detail.title + "的" + r.title + historySuffix;
                    } else {
                        historyString = historyPrefix + "第" + r.video_stage
                                + Youku.getStr(R.string.lib_set) + historySuffix;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Back with no episode dialog showing closes the popup and sets the shutdown flag, so a
     * delayed message cannot bring the popup back while the page closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!dramaDlg.isShowing()) {
                dismissPopWindow();
                activity_going_to_shutdown = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires the window to be attached, the image-loaded message to have been handled, and the
     * popup not to be showing already. The tip is hidden 5000 ms later by DISMISS_POPWINDOW, and
     * any earlier hide message is replaced.
     */
    private void showPopWindow() {
        try {
            if (!activity_going_to_shutdown && canShowPopWindow && popWindow != null && !popWindow.isShowing()) {
                setHistoryString();
                dismissPopWindow();
                if (!TextUtils.isEmpty(historyString)) {
                    TextView tv = (TextView) popWindow.getContentView().findViewById(R.id.text);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                            R.dimen.px30));
                    tv.setText(historyString);
                    // The y offset is minus twice the button height minus px15. For example, a 60
                    // px button with px15 at 15 gives -135, which lifts the popup above the
                    // button.
                    popWindow.showAsDropDown(mPlayButton,
                            0,
                            (int) (mPlayButton.getHeight() * -2 - getResources().getDimension(
                                    R.dimen.px15)));
                    if (mUIHandler != null) {
                        mUIHandler.removeMessages(DISMISS_POPWINDOW);
                        mUIHandler.sendEmptyMessageDelayed(DISMISS_POPWINDOW, 5000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Error as well as Exception, so dismissing during teardown cannot crash the page.
     */
    private void dismissPopWindow() {
        try {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private PopupWindow popWindow;

    private static final int SHOW_POPWINDOW = 2;

    /**
     * Posted with a delay by showPopWindow to hide the popup.
     */
    private static final int DISMISS_POPWINDOW = 3;

    /**
     * Pairs with registerModule in onResume, so remote play commands reach only the page in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unRegisterModule();
    }

    private boolean onDetailStartUp = false;

    private int source_type;

    private boolean activity_going_to_shutdown = false;

    private boolean canShowPopWindow = false;

    /**
     * Sets the shutdown flag and removes every queued message first, so no delayed popup or UI
     * update runs after teardown. Network callbacks see the null handler and stop posting.
     */
    @Override
    protected void onDestroy() {
        activity_going_to_shutdown = true;
        dismissPopWindow();
        popWindow = null;
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        super.onDestroy();

        if (layoutBg != null) {
            layoutBg.setBackgroundDrawable(null);
            layoutBg = null;
        }
        if (mCenterImage != null) {
            try {
                mCenterImage.setImageResource(R.drawable.sl_image_nopading);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unbinding errors are ignored, and the flag is cleared, so the unbind is attempted only
        // once.
        if (localBindCoreService) {
            try {
                unbindService(localCoreServiceConnection);
            } catch (Exception e) {
            }
            localBindCoreService = false;
        }

    }

    /**
     * True when the intent named a video. It then takes priority over server and local history
     * until a related show is clicked.
     */
    private boolean isReceiveVideoIdFromOutSide = false;

    /**
     * Video to resume or start. null means the detail's default video is used.
     */
    private String playHistoryVideoId = null;

    /**
     * Tags the next page reference, sends statistics, pushes this activity onto the stack and
     * opens the star page with the person's name and id.
     */
    private OnClickListener relatedPersonOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
            pageRef.tag = "DETAIL_STAR_VV";
            setCurPageRef(pageRef);

            RelatedPerson person = (RelatedPerson) v.getTag();
            try {
                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("cat", mCat);
                purchase.put("opt",
                        "点击相关艺人");
                purchase.put("starname", person.personname);
                YoukuTVBaseApplication.umengStat(DetailActivity.this,
                        "DETAIL_CLICK_RELATIVED_STAR", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                HashMap<String, String> statParams = new HashMap<String, String>();
                statParams.put("频道", mCat);
                statParams.put("类型", "明星");
                statParams.put("名称", person.personname);
                statParams
                        .put("明星位置", String.valueOf(person.index));

                YoukuTVBaseApplication.umengStat(DetailActivity.this, STAT_TAG, statParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the returning pay-info refresh from moving focus to play.
            isNeedPlayButtonRequestFocus = false;
            addMySelfToStack();
            final Intent intent = new Intent(DetailActivity.this, StarPageDetailActivity.class);
            intent.putExtra("star_name", person.personname);
            intent.putExtra("star_id", person.personid);
            intent.putExtra("isFromNewStar", true);
            startActivityWithPageRef(intent);
        }
    };

    /**
     * Reloads this same page for the clicked show: it changes mShowId, cancels the pending popup,
     * and disables the buttons until the new episode list enables them again. The statistics run
     * even when no show id is available.
     */
    private void doClickRelatedVideo(MViewPagerList.result result, int position) {
        isReceiveVideoIdFromOutSide = false;

        TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
        pageRef.tag = "DETAIL_RECOMMEND_VV";
        setCurPageRef(pageRef);

        if (result != null) {
            mShowId = result.showid;
        }
        // Sets the level extra to -1, so handleVIP and the player use level -1 for the new show.
        getIntent().putExtra("level", -1);
        if (mShowId != null && !"".equals(mShowId)) {
            mCenterImage.setTag(R.id.image_cached, null);
            // Blocks the tip until the new list's image-loaded message arrives.
            canShowPopWindow = false;
            if (mUIHandler != null) {
                mUIHandler.removeMessages(MSG_IMAGE_LOADED);
            }
            dismissPopWindow();
            excuteTaskForMovie();
            excuteTaskForRelatedMovie();
            // Clearing historyString and disabling the buttons keeps old data from being used
            // before the new episode list arrives.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyString = null;
                    mPlayButton.requestFocus();
                    mPlayButton.setEnabled(false);
                    mShowDramaButton.setEnabled(false);
                    btnFavorite.setEnabled(false);
                }
            });
            initBuyUI();
        }

        // Logs the click with the entry's statistics fields. A null entry fails inside the try
        // block and is only printed.
        sendBigDataClickLog(result);
        try {

            HashMap<String, String> purchase = new HashMap<String, String>();
            purchase.put("cat", mCat);
            purchase.put("opt",
                    "点击相关推荐");
            YoukuTVBaseApplication.umengStat(this, "DETAIL_OPT", purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HashMap<String, String> statParams = new HashMap<String, String>();
            statParams.put("频道", mCat);
            statParams.put("类型", "相关");
            statParams
                    .put("相关位置", String.valueOf(position));

            YoukuTVBaseApplication.umengStat(this, STAT_TAG, statParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a click-tracking request from the entry's statistics fields, adding the user number
     * only when logged in. A rand value is added as the MD5 of the current time, the video id and
     * the GUID. The request is sent once, with no callback.
     */
    private void sendBigDataClickLog(MViewPagerList.result result) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("http://click.example/tvclick?")
                    .append("cookie_id=").append(URLContainer.GUID);
            if (Youku.isLogined) {
                sb.append("&uid=").append(
                        YoukuUtil.getUIDNumber(Youku.UID));
            }
            sb.append("&apt=").append(result.apptype)
                    .append("&pg=").append(result.apppg)
                    .append("&md=").append(result.module)
                    .append("&pos=").append(result.pos)
                    .append("&dvid=").append(result.id)
                    .append("&dsid=").append(result.pk_odshow)
                    .append("&dct=").append(result.dct)
                    .append("&abver=").append(result.ver)
                    .append("&dma=").append(result.dma)
                    .append("&ord=").append(result.ord)
                    .append("&req_id=").append(result.req_id)
                    .append("&alginfo=")
                    .append(result.algInfo)
                    .append("&rand=")
                    .append(Util.getMD5Str(Util.getTime() + result.videoid + URLContainer.GUID));
            // No ETag cache and no retries, so each click is sent at most once and the response is
            // ignored.
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            final HttpIntent httpIntent = new HttpIntent(sb.toString());
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the button and text fields. The play button's focus shows the history tip, so the
     * tip appears whenever focus comes back to play.
     */
    private void prepareLayout() {

        mPlayButton = (Button) findViewById(R.id.btnPlay);
        // Focus alone triggers the tip. Whether it actually shows depends on canShowPopWindow and
        // the shutdown flag.
        mPlayButton.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPopWindow();
                }
            }
        });

        mShowDramaButton = (Button) findViewById(R.id.btnShowDrama);
        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        mCenterImage = (ImageView) findViewById(R.id.centerimage);
        mTitle = (TextView) findViewById(R.id.title);
        txvInfo = (TextView) findViewById(R.id.info);
        mRating = (TextView) findViewById(R.id.rating);
        mVV = (TextView) findViewById(R.id.textView_detail_movie_vv);

        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.d(TAG, "btnBuy onClick");
                onClickBtnBuy();
            }
        });
    }

    /**
     * Requests the detail with the cookie and without the time cache. A success status with a
     * detail posts UPDATE_MOVIE_UI, and everything else shows the network error dialog, whose
     * retry calls this method again.
     */
    private void excuteTaskForMovie() {
        HttpRequestManager<DetailTV> httpTask = new HttpRequestManager<DetailTV>();
        httpTask.setCookie(Youku.COOKIE);
        httpTask.setUseTimeCache(false);
        String url = URLContainer.getDetailInfoById(mShowId, Youku.getCurrentFormat());
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<DetailTV>() {

            @Override
            public void onSuccess(HttpRequestManager<DetailTV> request) {
                Logger.d(TAG,
                        "----DETAIL_MOVIE_SUCCESS----");
                closeNetorkErrorDialog();

                try {
                    detailInfo = request.getDataObject();
                    if (detailInfo != null) {
                        // A response without detail throws here. The catch clears detailInfo and
                        // shows the error dialog.
                        final String category = detailInfo.detail.cats;
                        Logger.d(TAG, "detail : " + request.getDataString());
                        Logger.d(TAG, "detail videoId : " + detailInfo.detail.videoid);
                        mCat = category;
                        // Maps the category text to source_type. Unknown or empty text leaves the
                        // previous value in place.
                        if (!TextUtils.isEmpty(category)) {
                            if (category.equals("电影")) {
                                source_type = SOURCE_TYPE_MOVIE;
                            } else if (category.equals("电视剧")) {
                                source_type = SOURCE_TYPE_TV;
                            } else if (category.equals("动漫")) {
                                source_type = SOURCE_TYPE_CARTOON;
                            } else if (category.equals("综艺")) {
                                source_type = SOURCE_TYPE_VARIETY;
                            } else if (category.equals("教育")) {
                                source_type = SOURCE_TYPE_EDU;
                            } else if (category.equals("纪录片")) {
                                source_type = SOURCE_TYPE_RECORD;
                            }
                        }

                        // TV and any unmatched type get 20 per page, and the others get 10.
                        if (isTv()) {
                            tvDramaInfo.mPageSize = TV_PAGE_SIZE;

                        } else if (isVarietyGroup() || isMovie() || isCartoon()) {
                            tvDramaInfo.mPageSize = VARIETY_PAGE_SIZE;

                        } else {
                            tvDramaInfo.mPageSize = TV_PAGE_SIZE;

                        }
                    }

                    // Sets the play button look right away, before the handler fills the page.
                    updatePlayButton();

                } catch (Exception e) {
                    e.printStackTrace();
                    detailInfo = null;
                    showNetworkErrorDialog();
                }
                // Only a success status with a detail reaches the handler. Parse errors have
                // already shown the dialog, so a failed parse shows it a second time.
                if (detailInfo != null && "success".equals(detailInfo.status)) {
                    if (detailInfo.detail != null) {
                        Message message = Message.obtain();
                        message.obj = detailInfo;
                        message.what = UPDATE_MOVIE_UI;
                        if (mUIHandler != null) {
                            mUIHandler.sendMessage(message);
                        }
                    } else {
                        showNetworkErrorDialog();
                    }
                } else {
                    showNetworkErrorDialog();
                }
            }

            @Override
            public void onFailed(String errString) {
                Logger.e(TAG, "!!==!! detail onFailed  cookie set: "
                        + !TextUtils.isEmpty(Youku.COOKIE) + " ua: "
                        + YoukuTVBaseApplication.User_Agent);
                showNetworkErrorDialog();
            }

        }, DetailTV.class);
    }

    /**
     * Requests up to 20 related entries. Only a non-empty list with a success status reaches the
     * handler, and failures do nothing.
     */
    private void excuteTaskForRelatedMovie() {
        HttpRequestManager<MViewPagerList> httpTask = new HttpRequestManager<MViewPagerList>();
        String url = URLContainer.getRelatedUrl(mShowId, 20);
        HttpIntent httpIntent = new HttpIntent(url);
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<MViewPagerList>() {

            @Override
            public void onSuccess(HttpRequestManager<MViewPagerList> request) {
                Logger.d(TAG,
                        "----DETAIL_RELATED_MOVIE_SUCCESS----");
                closeNetorkErrorDialog();
                MViewPagerList detailRelatedMovie;
                try {

                    detailRelatedMovie =
                            request.getDataObject();
                    Logger.e(TAG,
                            "!!==!! detail relate list: " + request.getDataString());
                } catch (Exception e) {
                    e.printStackTrace();
                    detailRelatedMovie = null;
                }
                // An empty or failed list leaves the previous related items on screen.
                if (detailRelatedMovie != null && "success".equals(detailRelatedMovie.status)
                        && detailRelatedMovie.results != null
                        && detailRelatedMovie.results.size() > 0) {
                    Message message = Message.obtain();
                    message.obj = detailRelatedMovie;
                    message.what = UPDATE_RELATED_MOVIE_UI;
                    if (mUIHandler != null) {
                        mUIHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailed(String arg0) {
            }

        }, MViewPagerList.class);
    }

    /**
     * One retry for the episode list for each activity instance. Once it is used, later failures
     * hide the episode button.
     */
    private int tryDramaTimes = 1;

    private void onDramaLoadError() {
        if (tryDramaTimes > 0) {
            tryDramaTimes--;
            tvDramaInfo.loadNextPage(tvDramaInfo.mPageNum, 100);
        } else {
            if (mShowDramaButton.getVisibility() == View.VISIBLE) {
                mShowDramaButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Movies use the paged list URL and other types use the full list URL. The popup and the
     * pending image message are cleared so the tip waits for the new list.
     */
    private void excuteTaskForTVList(int pz, int pg, String order) {
        if (mUIHandler != null) {
            dismissPopWindow();
            mUIHandler.removeMessages(MSG_IMAGE_LOADED);
        }

        HttpRequestManager<DetailTVList> httpTask = new HttpRequestManager<DetailTVList>();

        HttpIntent httpIntent;
        // The branch reads source_type, which the detail callback must set before the handler
        // requests the list.
        if (source_type != SOURCE_TYPE_MOVIE) {

            String url = URLContainer.getDramaListTotal(mShowId, pz, pg, order, Youku
                    .getCurrentFormat());

            httpIntent = new HttpIntent(url);
        } else {
            String url = URLContainer.getDramaListByPage(mShowId, pz, pg, order, Youku
                    .getCurrentFormat());

            httpIntent = new HttpIntent(url);
        }

        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<DetailTVList>() {

            @Override
            public void onSuccess(HttpRequestManager<DetailTVList> httpRequestManager) {
                Logger.d(TAG,
                        "----DETAIL_TV_LIST_SUCCESS----");
                try {
                    DetailTVList resultList =
                            httpRequestManager.getDataObject();
                    if (resultList != null && "success".equals(resultList.status)) {
                        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
                        findViewById(R.id.detailLayout).setVisibility(View.VISIBLE);
                        // Lists for shows whose completed value is not 1 are reversed, and
                        // show_videoseq is then numbered in the reversed order.
                        if (detailInfo.detail.completed != 1) {
                            Collections.reverse(resultList.results);
                        }
                        // show_videoseq is the entry's index after any reversal, starting at 0.
                        for (int i = 0; i < resultList.results.size(); i++) {
                            final DetailTVList.result r =
                                    resultList.results.get(i);
                            r.show_videoseq = i;
                        }
                        // Movies and the variety group count their entries. Other types take the
                        // last entry's video_stage, so stages up to 40 give 40 even when some are
                        // missing.
                        if (isMovie() || isVarietyGroup()) {
                            tvDramaInfo.totalCount = resultList.results.size();
                        } else {
                            final DetailTVList.result r =
                                    resultList.results.get(resultList.results
                                            .size() - 1);
                            tvDramaInfo.totalCount = r.video_stage;
                        }

                        // Ceiling division. For example, 45 with a page size of 20 gives 2 + 1 = 3
                        // tabs, and 40 gives exactly 2.
                        tvDramaInfo.tabCount = tvDramaInfo.totalCount / tvDramaInfo.mPageSize + (tvDramaInfo.totalCount % tvDramaInfo.mPageSize > 0 ? 1 : 0);

                        if (isSingleDramaVideo()) {
                            mShowDramaButton.setVisibility(View.GONE);
                        } else {
                            mShowDramaButton.setVisibility(View.VISIBLE);
                        }
                        // Refreshes the favourite state after a related click, since the show has
                        // changed.
                        initConcernUI();
                        mergeDramaDatas(tvDramaInfo.totalCount, resultList);
                        setHistoryString();

                        // The tip waits 1300 ms after the list, and any earlier wait is replaced.
                        if (mUIHandler != null) {
                            mUIHandler.removeMessages(MSG_IMAGE_LOADED);
                            dismissPopWindow();
                            mUIHandler.sendEmptyMessageDelayed(MSG_IMAGE_LOADED, 1300);
                        }

                        if (detailInfo.detail != null) {

                            // If the dialog is open, it is refilled on the next UI loop pass, and
                            // isDramaDataready is set so the next open does not refill it.
                            if (dramaDlg.isShowing()) {
                                getWindow().getDecorView().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        dramaDlg.setDialogData();
                                        isDramaDataready = true;
                                    }
                                });
                            }
                        }

                        // Enables the buttons that doClickRelatedVideo disabled.
                        mPlayButton.setEnabled(true);
                        mShowDramaButton.setEnabled(true);
                        btnFavorite.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Any exception in handling, including an empty list or a missing detail,
                    // counts as a load failure and uses the retry.
                    e.printStackTrace();
                    onDramaLoadError();
                }
            }

            // For TV, entries go into slot video_stage - 1 for slots 0 to totalCount-1, leaving
            // null where a stage is missing. For example, stages 1, 2 and 4 give e1, e2, null, e4.
            // A duplicate stage keeps the later entry. Other types copy the list as it is.
            private void mergeDramaDatas(int totalCount, DetailTVList resultList) {
                if (tvDramaInfo.dramas != null && tvDramaInfo.dramas.size() > 0) {
                    tvDramaInfo.dramas.clear();
                }

                HashMap<Integer, DetailTVList.result> tmpMap = new HashMap<Integer, DetailTVList.result>(resultList.results.size(), 1f);
                for (int i = 0; i < resultList.results.size(); i++) {
                    tmpMap.put(resultList.results.get(i).video_stage - 1, resultList.results.get(i));
                }

                // Stages above totalCount are never read from the map, and stage 0 maps to key -1,
                // which is never read either.
                if (isTv()) {
                    for (int i = 0; i < totalCount; i++) {
                        tvDramaInfo.dramas.add(tmpMap.get(i));
                    }
                } else {
                    tvDramaInfo.dramas.addAll(resultList.results);
                }
                tmpMap.clear();
            }

            @Override
            public void onFailed(String arg0) {
                Logger.d(TAG,
                        "----DETAIL_TV_LIST_FAIL----");
                onDramaLoadError();
            }
        }, DetailTVList.class);
    }

    /**
     * Chooses the entry the play button starts: the intent's video if there is one; otherwise, on
     * the first press while logged in, the server's last video; otherwise local history; otherwise
     * the detail's default video. When nothing matches, onDramaClick builds a default entry.
     */
    private void onDramaClick(String showid) {
        PlayHistory ph = playHistoryService.getHistoryByShowId(showid);

        DetailTVList.result r = null;
        if (isReceiveVideoIdFromOutSide) {
            r = getDramaByVideoId(playHistoryVideoId);
        } else {
            // isFirst is cleared even when play_log is missing, so the server value is considered
            // only once.
            if (Youku.isLogined && isFirst) {
                isFirst = false;
                if (detailInfo != null
                        && detailInfo.detail != null
                        && detailInfo.detail.play_log != null
                        && !TextUtils.isEmpty(detailInfo.detail.play_log.last_videoid)) {
                    ph = new PlayHistory();
                    ph.setVideoid(detailInfo.detail.play_log.last_videoid);
                }
            }
            if (ph != null) {
                r = getDramaByVideoId(ph.getVideoid());
            } else {
                r = getDramaByVideoId(detailInfo.detail.videoid);
            }

        }

        onDramaClick(r, true);
    }

    /**
     * Level 3 or 4 from the intent counts as high quality when the hd3 limit is positive. Such
     * videos need login, which a confirm dialog offers. Everything else plays directly.
     */
    private void handleVIP(final DetailTVList.result r) {
        if (detailInfo.detail.paid == 1) {
        }
        int videoLevel = getIntent().getIntExtra("level", -1);
        boolean is1080p = videoLevel == 3
                && YoukuTVBaseApplication.getHd3Limit() > 0;
        boolean is4k = videoLevel == 4
                && YoukuTVBaseApplication.getHd3Limit() > 0;
        if (is1080p || is4k) {

            if (!Youku.isLogined) {
                int notice = 0;
                if (is1080p) {
                    notice = R.string.fullhd_video_should_login;
                } else if (is4k) {
                    notice = R.string.fourk_video_should_login;
                } else {
                    notice = R.string.paid_video_should_login;
                }
                // notice is always set inside this branch, so the dialog always shows when a
                // logged-out user picks a level 3 or 4 video.
                if (notice != 0) {

                    SelectDialogFactory.ShowDialog(this, notice,
                            R.string.lib_ensure, R.string.lib_cancel, 0,
                            new BaseDialog.ButtonCallback() {

                                @Override
                                public void callback(int btnStringId) {
                                    // A button id of -1 opens the login dialog and remembers the
                                    // episode. The merge callbacks then play it.
                                    if (btnStringId == -1) {
                                        vipLoginedVideo = r;
                                        loginDialog.show();
                                    }
                                }
                            });
                }
            } else {
                doPlayVideo(r);
            }
        } else {
            doPlayVideo(r);
        }
    }

    /**
     * A missing entry picked from the grid shows an error toast. When it comes from the play
     * button, a stage 1 entry is built from the detail's default video and image instead.
     */
    private void onDramaClick(DetailTVList.result r, boolean playIfPossible) {
        if (r == null) {
            if (!playIfPossible) {
                Toast.makeText(this, R.string.player_error_f104,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The entry has only a stage, sequence, image and video id, which is what
                // doPlayVideo reads from it.
                DetailTVList d = new DetailTVList();
                DetailTVList.result defaultDrama = new DetailTVList.result();
                defaultDrama.video_stage = 1;
                defaultDrama.show_videoseq = 1;
                defaultDrama.img = detailInfo.detail.img_default;
                defaultDrama.videoid = detailInfo.detail.videoid;
                handleVIP(defaultDrama);
            }

        } else {
            handleVIP(r);
        }
    }

    /**
     * Builds the PlayHistory passed to the player, closes the episode dialog, and opens the player
     * with the intent's level and special-subject extras. It needs detailInfo.detail, which it
     * reads throughout.
     */
    private void doPlayVideo(DetailTVList.result r) {

        Intent intent = new Intent();
        intent.putExtra("videoid", r.videoid);

        PlayHistory ph;

        // When logged in, a fresh record is built. Its start point comes from the server play_log
        // when the video matches, or else from the local record of this show when the video
        // matches, or else 0.
        if (Youku.isLogined) {
            ph = new PlayHistory();
            ph.setShowid(detailInfo.detail.showid);
            ph.setTitle(detailInfo.detail.title);
            ph.setVideoid(r.videoid);

            // Resumes from the server's last_point only when the entry is the server's last
            // watched video.
            if (r != null && r.videoid != null
                    && detailInfo != null
                    && detailInfo.detail != null
                    && detailInfo.detail.play_log != null
                    && !TextUtils.isEmpty(detailInfo.detail.play_log.last_videoid)
                    && r.videoid.equals(detailInfo.detail.play_log.last_videoid)) {
                ph.setPoint(detailInfo.detail.play_log.last_point);
            } else {
                // A local record of this show for the same video is used whole, so its own start
                // point and fields are kept.
                PlayHistory localHistory = playHistoryService.getHistoryByShowId(mShowId);
                if (localHistory != null) {
                    if (r != null && r.videoid.equals(localHistory.getVideoid())) {
                        ph = localHistory;
                    } else {
                        ph.setPoint(0);
                    }
                } else {
                    ph.setPoint(0);
                }
            }

            ph.setStage(r.video_stage);
            ph.setVideoinfo(Youku.getStr(R.string.lib_the)
                    + r.video_stage + Youku.getStr(R.string.lib_set));
            String img = r.img;
            if (TextUtils.isEmpty(img)) {
                img = r.img_hd;
            }
            if (TextUtils.isEmpty(img)) {
                Logger.w(TAG, "no image data.");
            }
            ph.setImg(img);
            ph.setCats(detailInfo.detail.cats);
            ph.setShow_videoseq(r.show_videoseq);
            ph.setTotal_pv(detailInfo.detail.total_vv);

        } else {
            // When logged out, the local record of this exact video is reused with the show id and
            // view count refreshed. Otherwise a new record starts at point 0.
            ph = playHistoryService.getHistoryByvideoid(r.videoid);
            Logger.d(
                    TAG, "vid=: " + r.videoid);
            if (ph == null) {
                ph = new PlayHistory();
                ph.setVideoid(r.videoid);
                ph.setShowid(detailInfo.detail.showid);
                ph.setTitle(detailInfo.detail.title);
                ph.setStage(r.video_stage);
                ph.setVideoinfo(Youku.getStr(R.string.lib_the)
                        + r.video_stage + Youku.getStr(R.string.lib_set));
                String img = r.img;
                if (TextUtils.isEmpty(img)) {
                    img = r.img_hd;
                }
                if (TextUtils.isEmpty(img)) {
                    Logger.w(TAG, "no image data.");
                }
                ph.setImg(img);
                ph.setCats(detailInfo.detail.cats);
                ph.setShow_videoseq(r.show_videoseq);
                ph.setTotal_pv(detailInfo.detail.total_vv);
                ph.setPoint(0);
            } else {
                ph.setShowid(detailInfo.detail.showid);
                ph.setTotal_pv(detailInfo.detail.total_vv);
            }
        }

        // Closes the episode dialog, so coming back from the player shows the detail page.
        if(dramaDlg!=null){
            dramaDlg.dismiss();
        }

        // For movies the entry title is used, except when it begins with the show title, in which
        // case the show title is kept. For example, an entry "Film extra" in show "Film" gives
        // "Film".
        String category = detailInfo.detail.cats;
        if (category != null && category.equals("电影") && r != null
                && !TextUtils.isEmpty(r.title)) {
            ph.setTitle(r.title);
            if (detailInfo != null && detailInfo.detail != null
                    && !TextUtils.isEmpty(detailInfo.detail.title)
                    && r.title.indexOf(detailInfo.detail.title) == 0) {
                ph.setTitle(detailInfo.detail.title);
            }
        }

        // Clears the page reference when the user came back from the player's exit
        // recommendations, so the new play is not tagged with it.
        String lastPageRefTag = getLasePageRefTag();
        if (!TextUtils.isEmpty(lastPageRefTag)
                && (lastPageRefTag.equals("PLAYER_EXIT_RECOMMEND_VV"))) {
            setCurPageRef(null);
        }

        Youku.goPlayer(DetailActivity.this, ph, detailInfo.detail.cats, null,
                getIntent().getIntExtra("level", -1), null, false,
                getIntent().getBooleanExtra("from_specialsubject", false),
                getIntent().getIntExtra("from_specialsubject_position", 0));
        Logger.d(TAG,
                "vid: " + r.videoid);
    }

    /**
     * Returning from settings reloads the detail, whose URL includes the current format.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Youku.REQUEST_CODE_SETTING) {
            excuteTask();
        }
    }

    /**
     * Dismisses the network error dialog only if it exists. Both successful request callbacks call
     * this.
     */
    private void closeNetorkErrorDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Retry on the network error dialog repeats the detail request.
     */
    @Override
    public void onClickDialogRetry() {
        excuteTaskForMovie();
    }

    /**
     * Cancel on the network error dialog closes the page.
     */
    @Override
    public void onClickDialogCancel() {
        finish();
    }

    /**
     * 综艺类和电影按位置取剧集，其他按 video_stage 匹配剧集号。
     */
    private DetailTVList.result getDramaByStg(int stg) {
        // In position lookup, stg 1 is index 0, and the grid hides any numbers above the list size
        // before it looks them up.
        if (isVarietyGroup() || isMovie()) {
            return tvDramaInfo.dramas.get(stg - 1);
        } else {
            for (int i = 0; i < tvDramaInfo.dramas.size(); i++) {
                if (tvDramaInfo.dramas.get(i) != null
                        && tvDramaInfo.dramas.get(i).video_stage == stg) {
                    return tvDramaInfo.dramas.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Returns the first entry whose videoid equals the argument, skipping null slots. Returns null
     * when nothing matches.
     */
    private DetailTVList.result getDramaByVideoId(String videoid) {
        for (int i = 0; i < tvDramaInfo.dramas.size(); i++) {
            final DetailTVList.result r = tvDramaInfo.dramas.get(i);
            if (r != null && r.videoid.equals(videoid)) {
                return tvDramaInfo.dramas.get(i);
            }
        }
        return null;
    }

    // 得到该视频在剧集列表中的索引

    private int getDramaIndex(DetailTVList.result r) {
        // Returns 0 when r or its id is null or nothing matches, which setAnchor treats as the
        // first page.
        if (r == null || r.videoid == null) {
            return 0;
        }

        for (int i = 0; i < tvDramaInfo.dramas.size(); i++) {
            final DetailTVList.result drama = tvDramaInfo.dramas.get(i);
            if (drama != null && r.videoid.equals(drama.videoid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Replaces the stored intent before init reads it. The data then loads in the onResume that
     * follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 初始化一些必要的视频指定信息
        init();
    }

    /**
     * Fetches the show's pay info into the shared PayInfo.payShowInfo, then sets the play button
     * look and the poster flag. A failure clears the info, so the page shows as free.
     */
    private void initBuyUI() {
        CommUtil.requestPayShowInfo(mShowId, new IHttpRequest.IHttpRequestCallBack<PayInfo.PayShow>() {

            @Override
            public void onSuccess(HttpRequestManager<PayInfo.PayShow> httpRequestManager) {
                Logger.d(TAG, "initBuyUI onSuccess " + httpRequestManager.getDataString());
                // Every later PayInfo check on this page reads this value until the next fetch.
                PayInfo.payShowInfo = (PayInfo.PayShow) httpRequestManager.getDataObject();
                if (need2Pay()) {
                    Logger.d(TAG, "initBuyUI onSuccess isTrial");
                    updatePlayButton();
                    requestFocusForPlayButton();
                } else {
                    restorePlayButton();
                }

                initCenterImageFlag();
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "initBuyUI onFailed " + failReason);
                PayInfo.payShowInfo = null;
                restorePlayButton();

                initCenterImageFlag();
            }
        });
    }

    /**
     * The free-for-members flag takes priority over the pay flag, and 0 clears the image.
     */
    private void initCenterImageFlag() {
        ImageView centerImageFlag = (ImageView) findViewById(R.id.centerimage_flag);
        if (PayInfo.isFree4Vip()) {
            centerImageFlag.setImageResource(R.drawable.list_poster_flag_user);
        } else if (PayInfo.isNeedToPay()) {
            centerImageFlag.setImageResource(R.drawable.list_poster_flag_pay);
        } else {
            centerImageFlag.setImageResource(0);
        }
    }

    /**
     * Opens the pay dialog set up with pay, card and login callbacks. When no dialog can be made,
     * a toast is shown instead.
     */
    private void onClickBtnBuy() {
        final PayDialog payDialog = CommUtil.createPayDialog(this);
        if (payDialog == null) {
            showToast("对不起，当前影片暂时无法购买。。。", Toast.LENGTH_SHORT);
        } else {
            // The show id is given to the dialog only when the show must be paid for.
            if (PayInfo.isNeedToPay()) {
                payDialog.setShowId(mShowId);
            }
            // A successful payment lets focus return to play and reloads the pay info.
            payDialog.setPayResultCallback(new PayDialog.IPayResultCallback() {

                @Override
                public void onPaySuccess() {
                    isNeedPlayButtonRequestFocus = true;
                    initBuyUI();
                }

                @Override
                public void onPayFailed(final String message) {
                }

                @Override
                public void onPayFailed() {
                    isNeedPlayButtonRequestFocus = true;
                }

                @Override
                public void onSelectActivateVipCard() {
                    showVipCardPwdDialog();
                }
            });
            // After login inside the pay dialog, the pay info is fetched again.
            payDialog.setLoginCallBack(new ILogin.ICallBack() {

                @Override
                public void onSuccess() {
                    Logger.d(TAG, "login onSuccess");
                    loginSuccess(payDialog);
                }

                @Override
                public void onFailed(LoginException exception) {
                    Logger.d(TAG, "login onFailed " + exception);
                }
            });
            payDialog.show();
            sendStateOnBuyBtnClick();
        }
    }

    /**
     * If the show is no longer a trial after login, the dialog closes, a toast confirms the login
     * and the play button is restored. A failed fetch does nothing.
     */
    private void loginSuccess(final PayDialog payDialog) {
        CommUtil.requestPayShowInfo(mShowId, new IHttpRequest.IHttpRequestCallBack<PayInfo.PayShow>() {

            @Override
            public void onSuccess(HttpRequestManager<PayInfo.PayShow> response) {
                Logger.d(TAG, "loginSuccess requestPayShowInfo " + response.getDataString());
                PayInfo.payShowInfo = response.getDataObject();
                if (!PayInfo.isTrial()) {
                    payDialog.dismiss();
                    showToast(Youku.getStr(R.string.pay_dialog_login_success), Toast.LENGTH_LONG);
                    restorePlayButton();
                }
            }

            @Override
            public void onFailed(String failReason) {
            }
        });
    }

    /**
     * On successful activation the pay info is reloaded. Either result lets focus return to play.
     */
    public void showVipCardPwdDialog() {
        final VipCardPwdDialog vipCardPwdDialog = new VipCardPwdDialog(this);
        vipCardPwdDialog.setActivateResultCallback(new VipCardPwdDialog.IActivateResultCallback() {

            @Override
            public void onSuccess() {
                isNeedPlayButtonRequestFocus = true;
                initBuyUI();
            }

            @Override
            public void onFailed() {
                isNeedPlayButtonRequestFocus = true;
            }
        });
        vipCardPwdDialog.show();
    }

    /**
     * Sets the play button look and then gives it focus when allowed.
     */
    private void restorePlayButton() {
        updatePlayButton();
        requestFocusForPlayButton();
    }

    /**
     * Focus moves to play only when no detour cleared isNeedPlayButtonRequestFocus.
     */
    private void requestFocusForPlayButton() {
        if (isNeedPlayButtonRequestFocus && mPlayButton != null) {
            mPlayButton.requestFocus();
        }
    }

    /**
     * A trial shows the trial background. Otherwise play uses the play background, except when the
     * show type is the trailer marker, in which case the button keeps its current background.
     */
    private void updatePlayButton() {
        if (need2Pay()) {
            setResOfPlayButton(R.drawable.btn_detail_trial_bg_selector);
        } else if (detailInfo == null
                || detailInfo.detail == null
                || !("预告片".equals(detailInfo.detail.show_videotype))) {
            setResOfPlayButton(R.drawable.btn_detail_play_bg_selector);
        }
    }

    /**
     * Paying is judged only by the trial state of the shared pay info.
     */
    private boolean need2Pay() {
        return PayInfo.isTrial();
    }

    private void setResOfPlayButton(int bgResId) {
        if (mPlayButton != null) {
            mPlayButton.setBackgroundResource(bgResId);
        }
    }

    /**
     * Shows the grade label in the color given by getVideoGradeBgRes, or hides the view when there
     * is no label.
     */
    private void showVideoGradeInfo() {
        String label = VideoGradeInfo.getContentLabel();
        Logger.d(TAG, "showVideoGradeInfo label=" + label);
        TextView tv = (TextView) findViewById(R.id.txv_video_grade);
        if (!TextUtils.isEmpty(label)) {
            tv.setText(label);
            tv.setTextColor(getResources().getColor(getVideoGradeBgRes(label)));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The first table row whose label string appears in label gives the color, so the row order
     * matters. Returns 0 when no row matches.
     */
    private int getVideoGradeBgRes(String label) {
        int resId = 0;
        if (!TextUtils.isEmpty(label)) {
            int[][] resIds = getVideoGradeResArray();
            for (int i = 0; i < resIds.length; i++) {
                String l = YoukuTVBaseApplication.getStr(resIds[i][0]);
                if (label.contains(l)) {
                    resId = resIds[i][1];
                    break;
                }
            }
        }
        return resId;
    }

    /**
     * Pairs of child-lock label string and text color, checked in this order.
     */
    private int[][] getVideoGradeResArray() {
        int[][] resIds = {
                {R.string.lib_option_title_child_lock_level_common,
                        R.color.color_79d21a},
                {R.string.lib_option_title_child_lock_level_under12,
                        R.color.color_059fe7},
                {R.string.lib_option_title_child_lock_level_under17,
                        R.color.color_ca10bb},
                {R.string.lib_option_title_child_lock_level_protected,
                        R.color.color_f99800},
                {R.string.lib_option_title_child_lock_level_limit,
                        R.color.color_fa351a}};
        return resIds;
    }

    /**
     * Keeps the service binder for registerModule and unRegisterModule.
     */
    private class LocalMultiScreenCoreServiceConnection implements ServiceConnection {

        /**
         * Wraps the binder in the remote interface and registers at once, since onResume may have
         * run before the connection was made.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            localRemoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(service);
            registerModule();
        }

        /**
         * Only drops the proxy. haveRegister stays set, so registerModule does not register again
         * until onPause clears the flag.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            localRemoteMultiScreenService = null;
        }
    }

}
