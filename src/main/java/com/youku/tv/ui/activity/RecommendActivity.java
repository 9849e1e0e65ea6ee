/*
 * Shows a grid of recommended videos fetched from the recommendation endpoint and lets the user
 * refresh it, log in, or open a video. onCreate calls initUI, which wires the login dialog and the
 * grid callback, shows the loading layout and fires the first request.
 * executeGetUserRecommendTask's success callback stores the response in mBigData, hides both
 * loading indicators and hands the data to the grid. The grid reports clicks back through
 * onVideoClick: the first item requests a fresh batch, or opens the login dialog when logged out,
 * and any other item opens a detail page or the player.
 */
package com.youku.tv.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.vo.BigData;
import com.youku.lib.widget.LoginDialog;
import com.youku.lib.widget.LoginStateListener;
import com.youku.lib.widget.TopBarLoginStatus;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.RecommendGridVideosView;
import com.youku.tv.widget.RecommendProgressDialog;

import java.util.HashMap;

public class RecommendActivity extends BaseActivity implements RecommendGridVideosView.OnVideoCallback {

    private static final String TAG = RecommendActivity.class.getSimpleName();
    /**
     * Gates only the logging inside the request callbacks; updateUserInfo logs regardless of this
     * flag.
     */
    private static final boolean DEBUG = true;

    private RecommendGridVideosView mRecommendVideoView;
    private RecommendProgressDialog mBufferDialog;

    private LoginDialog mLoginDialog;
    private Application mApp;

    private RelativeLayout mLoadingLayout;

    private TopBarLoginStatus mTopBar;
    /**
     * Stays null until the first successful response; onClickDialogCancel reads it to tell whether
     * any recommendations have been shown yet.
     */
    private BigData mBigData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend_activity);
        mApp = getApplication();

        initUI();

    }

    @Override
    public void onClickDialogRetry() {

    }

    /**
     * Before any data has loaded there is nothing to fall back to, so cancelling the no-network
     * dialog finishes the activity; after a load it only closes the refresh dialog and keeps the
     * previous grid.
     */
    @Override
    public void onClickDialogCancel() {
        if (mBigData != null) {
            dismissProgressDialog();
        } else {
            finish();
        }
    }

    /**
     * The null check covers calls made before findViewById has run; the visibility check avoids
     * resetting a layout that is already shown.
     */
    private void loading() {
        if (mLoadingLayout != null && mLoadingLayout.getVisibility() != View.VISIBLE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadingFinish() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initUI() {

        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);

        mTopBar = (TopBarLoginStatus) findViewById(R.id.top_bar);

        // Created once and reused each time the first item is clicked while logged out.
        mLoginDialog = new LoginDialog(this, R.style.login_dialog);
        mLoginDialog.setLoginStateListener(new LoginStateListener() {

            @Override
            public void onSuccess() {
                // Only the top bar's user info is refreshed and a LOGIN stat event recorded;
                // recommendations are not re-fetched here, so the user gets personalised results
                // on the next refresh click.
                updateUserInfo();

                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("操作", "登录成功");
                Youku.umengStat(RecommendActivity.this, "LOGIN", purchase);
            }

            @Override
            public void onFailed() {
                showNoNetworkCancelDialog();

                HashMap<String, String> purchase = new HashMap<String, String>();
                purchase.put("操作", "登录失败");
                Youku.umengStat(RecommendActivity.this, "LOGIN", purchase);
            }
        });

        mRecommendVideoView = (RecommendGridVideosView) findViewById(R.id.recommend_video);
        // Registers this activity as the grid's click callback, so every item click arrives in
        // onVideoClick.
        mRecommendVideoView.setVideoCallback(this);

        // The loading layout stays visible until a successful response; onFailed never hides it,
        // so it remains behind the no-network dialog.
        loading();
        executeGetUserRecommendTask();
    }


    private void showProgressDialog() {
        // Built lazily, and dismissProgressDialog nulls it, so each refresh creates a new dialog
        // instance.
        if(mBufferDialog == null) {
            mBufferDialog = new RecommendProgressDialog(this);
            mBufferDialog.setMessage("正在换一换~");   
        }

        mBufferDialog.show();
    }

    private void dismissProgressDialog() {
        if(mBufferDialog != null) {
            mBufferDialog.dismiss();
            mBufferDialog = null;
        }
    }

    @Override
    public void onVideoClick(View view, BigData.Data data, boolean isFirstItem) {

        // The first grid item acts as the refresh control, fetching a new batch with the buffer
        // dialog shown meanwhile.
        if (isFirstItem) {

            if (Youku.isLogined) {
                if (Util.hasInternet()) {
                    showProgressDialog();
                    executeGetUserRecommendTask();

                } else {
                    showNoNetworkCancelDialog();
                }

            } else {
                //跳转到登录界面
                mLoginDialog.show();
            }

        } else {

            // The page reference is set before starting the next activity so that the resulting
            // play is attributed to the RECOMMEND_VV tag with its channel attribute.
            TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
            pageRef.tag = "RECOMMEND_VV";
            pageRef.datas.put("频道", "为我推荐");
            setCurPageRef(pageRef);

            // Items with a show id open the detail page; otherwise the item is treated as a single
            // video and played directly by its video id.
            if(!TextUtils.isEmpty(data.showid)) {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("showid", data.showid);
                Youku.startActivity(this, intent);
            } else {
                try {
                    if(data != null && !TextUtils.isEmpty(data.videoid)) {
                        // An existing history entry is reused so playback resumes from its saved
                        // point; otherwise a new record starting at point 0 is built from the
                        // item's title and image.
                        PlayHistory ph = new PlayHistoryService(this).getHistoryByvideoid(data.videoid);

                        if(ph == null) {
                            ph = new PlayHistory();
                            ph.setVideoid(data.videoid);
                            ph.setTitle(data.title);
                            ph.setVideoinfo("");
                            ph.setImg(data.big_horizontal_image);
                            ph.setPoint(0);
                        }

                        Youku.goPlayer(this,ph);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void executeGetUserRecommendTask() {

        HttpRequestManager<BigData> httpRequestTask = new HttpRequestManager<BigData>();
        String cookie = Youku.COOKIE;
        httpRequestTask.setCookie(cookie);
        // The time cache is disabled so every refresh reaches the server instead of returning the
        // previous batch.
        httpRequestTask.setUseTimeCache(false);

        String das_pid = mApp.getResources().getString(R.string.das_pid);
        String das_code = mApp.getResources().getString(R.string.das_code);
        String userId = "";
        // Logged-out users send an empty user id.
        if (YoukuTVBaseApplication.isLogined) {
            userId = YoukuTVBaseApplication.UID;
        }

        final String urlbigdata = URLContainer.getHomeBigData(das_pid , das_code , 14 , userId);
        // The request is retried twice before onFailed is invoked.
        httpRequestTask.setRetryTimes(2);

        HttpIntent httpIntent = new HttpIntent(urlbigdata, true);

        httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<BigData>() {

            @Override
            public void onSuccess(HttpRequestManager<BigData> httpRequestManager) {
                if(DEBUG) {
                    Logger.d(TAG, "onSuccess");
                }

                // A failure while reading the response or building the grid is reported through
                // the same no-network dialog as a request failure.
                try {
                    mBigData = httpRequestManager.getDataObject();

                    loadingFinish();
                    dismissProgressDialog();
                    mRecommendVideoView.buildLayout(mBigData);
                } catch (Exception e) {
                    showNoNetworkCancelDialog();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String message) {
                // mBigData is left unchanged here, so cancelling this dialog either keeps the
                // previous grid or finishes the activity.
                showNoNetworkCancelDialog();
                if(DEBUG) {
                    Logger.e(TAG, "onFailed getHomeBigData");
                }
            }

        }, BigData.class);
    }

    private void updateUserInfo() {
        Logger.d(TAG, "updateUserInfo()");
        InitData data = InitData.getInstance(getApplication());
        // The update runs asynchronously; onUpdate refreshes the top bar whatever whichData is,
        // and errors are ignored.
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
