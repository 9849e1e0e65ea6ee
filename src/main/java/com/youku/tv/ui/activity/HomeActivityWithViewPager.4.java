package com.youku.tv.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.nineoldandroids.animation.ValueAnimator;
import com.youku.lib.InitData;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.RecommendAppInfo;
import com.youku.lib.data.RecommendAppInfos;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.focuslayer.TvAnimationFocusLayout;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.vo.SpecifiChannelEntity;
import com.youku.logger.utils.Logger;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.tv.R;
import com.youku.tv.service.YoukuRecommendAppService;
import com.youku.tv.util.Preference;
import com.youku.tv.widget.RecommendAppDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen built on a ViewPager, with one navigator item per page in a top bar. Navigator child
 * index and pager position are kept equal, so either can be used to find the other.
 */
public class HomeActivityWithViewPager extends BaseActivity {

    private static final String TAG = HomeActivityWithViewPager.class.getSimpleName();

    private ViewPager mPager;
    private TextView mWeatherView;
    private LinearLayout mWeatherLayout;
    private Adapter mPagerAdapter;
    
    private View mOldFocus;
    private View mNewFocus;
    private ViewGroup mTopNavigatorContainer;
    /***
     * Set when refreshed home data is waiting to be applied.
     */
    protected boolean mPendingUpdate;
    private ArrayList<HomeBasePage> mPagerSpecs;
    private boolean mForce = false;
    private View mToolBar;
    private KeyEvent mLastDownKeyEvevnt;
    private int curentPosition = 0;
    private boolean mIsSearchViewExpand = false;
    
    private BigDataStatHandler mBigDataStatHandler;
    private boolean mToasted;

    /**
     * Grows (expend true) or shrinks the weather label between the px35 and px80 widths and the
     * px16 and px24 text sizes. duration must be at least 100, because the text animation runs 100
     * ms shorter and ValueAnimator rejects a negative duration.
     */
    private void doWeatherTextAnimator(Context ctx, int duration, boolean expend) {
        ValueAnimator widthAnimator;
        ValueAnimator textSizeAnimator;
        if (expend) {
            widthAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px35),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px80));
            textSizeAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px16),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px24));
        } else {
            widthAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px80),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px35));
            textSizeAnimator = ValueAnimator.ofInt(ctx.getResources().getDimensionPixelSize(R.dimen.px24),
                    ctx.getResources().getDimensionPixelSize(R.dimen.px16));
        }
        // The same LayoutParams instance is written to both the label and its layout, so they
        // always get the same width.
        final ViewGroup.LayoutParams lp = mWeatherView.getLayoutParams();
        textSizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.width = (Integer) animation.getAnimatedValue();
                mWeatherView.setLayoutParams(lp);
                mWeatherLayout.setLayoutParams(lp);
            }
        });
        textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float textSize = ((Integer) animation.getAnimatedValue()).intValue();
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes read from
                // the dimension resources.
                mWeatherView.setTextSize(0, textSize);
            }
        });
        widthAnimator.setDuration(duration).start();
        // Text size finishes 100 ms before the width. For example, 500 gives 500 ms for the width
        // and 400 ms for the text.
        textSizeAnimator.setDuration(duration - 100).start();
    }
    
    /**
     * Does nothing when the multi-screen tip should be hidden. With autoHide, the tip is hidden
     * 3000 ms later through a post on mToolBar.
     */
    void showTip(String tipString, boolean autoHide) {
        if(shouldHideMultiScreen()){
            return;
        }else{
            showMultiScreenTip(tipString);
            if(autoHide) {
                mToolBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTip();
                    }
                }, 3000);
            }
        }
    }
    
    void hideTip() {
        hideMultiScreenTip();
    }
    
    /**
     * Shows the multi-screen tip once per change of versionCode until the user has clicked
     * multiscreen. The new version is stored before the tip is shown, so it appears only once per
     * version.
     */
    private void checkIfNeedToShowTip() {
        boolean clicked = Preference.hasClickedMultiscreen();
        if (clicked) {
            return;
        }
        int versionCode = 0;
        try {
            // If the lookup fails, versionCode stays 0 and is still compared with and stored over
            // the last version.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        int lastVersionCode = Preference.getLastAppVersion();
        if (versionCode != lastVersionCode) {
            Preference.setLastAppVersion(versionCode);
            showTip("多屏互动上线了，欢迎体验", false);
        }
    }
    @SuppressLint("NewApi")
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        
        if (Build.VERSION.SDK_INT >= 11) {
        }
        
        // Page order is recommend, then one page per specific channel, then all channels, then
        // user, then the optional app page. The navigator items and the indices in
        // changeData2dirtyPages follow this order.
        mPagerSpecs = new ArrayList<HomeActivityWithViewPager.HomeBasePage>();
        mPagerSpecs.add(new HomeRecommendPage(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                "homepage")));
        if(shouldShowSpecificChannelPager()) {
            List<SpecifiChannelEntity.Results> _list = InitData.getInstance(null).mSpecificChannel.results;
            int index = 0;
            for (SpecifiChannelEntity.Results _result : _list) {
                mPagerSpecs.add(new HomeSpecificChannelPage(this, _result.title,index, _result.icon));
                index++;
            }
        }
        mPagerSpecs.add(new HomeChannelPage(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                "all_channel")));
        mPagerSpecs.add(new HomeUserPage(this));
        if (shouldShowAppPager()) {
            mPagerSpecs.add(new HomeRecommendApp(this, InitData.getInstance(null).mNaviChannelTitleMap.get(
                    "app")));
        }
        
        // Forced mode drops every page built above and leaves only the app page.
        if (mForce) {
            mPagerSpecs.clear();
            mPagerSpecs.add(new HomeRecommendApp(this));
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "onPageSelected(), page: " + position);
                curentPosition = position;
                performPageSelected(position);
                // Selecting the app page is what triggers the periodic recommend-app request.
                if(mPagerSpecs.get(position) instanceof HomeRecommendApp) {
                    checkShowRecommendAppDialog();
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mPagerAdapter = new Adapter(mPager.getContext(), mPagerSpecs);
        mPager.setAdapter(mPagerAdapter);
        
        initTopNavigator();
    }
    

    /**
     * Asks the server for a recommended app at most once per request_interval hours (default 24).
     * The division truncates to whole hours. For example, 30 h elapsed with an interval of 24
     * gives 30 >= 24, so a request is sent, while 23.9 h gives 23 and no request. A stored time of
     * 0 always requests.
     */
    protected void checkShowRecommendAppDialog() {
        Logger.d(TAG, "checkShowRecommendAppDialog");
        long last_request = YoukuTVBaseApplication.getPreferenceLong("last_request_to_show_recommend_app", 0);
        int requestInterval = YoukuTVBaseApplication.getPreferenceInt("request_interval", 24);
        // Captured before the request, so the stored timestamp is the time the request was sent,
        // not when the reply arrived.
        final long currentTime = System.currentTimeMillis();
        Logger.e(TAG, "RecommendAppInfos, requestInterval = " + requestInterval + "; real interval = " + (currentTime - last_request)/(60*60*1000));
        if (last_request == 0 || (currentTime - last_request)/(60*60*1000) >= requestInterval) {
            HttpRequestManager<RecommendAppInfos> httpRequestTask = new HttpRequestManager<RecommendAppInfos>();
            httpRequestTask.setRetryTimes(2);
            httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
            String url = URLContainer.getRecommendThirdAppUrl();
            HttpIntent httpIntent = new HttpIntent(url, true);
            Logger.e(TAG, "fetchRecommendAppInfo url= " + url);
            httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<RecommendAppInfos>() {

                @Override
                public void onSuccess(HttpRequestManager<RecommendAppInfos> httpRequestManager) {
                    try {
                        Logger.e(TAG, "RecommendAppInfos = " + httpRequestManager.getDataString());
                        RecommendAppInfos infos = httpRequestManager.getDataObject();
                        // Interval and timestamp are saved only on a "success" status. A failed or
                        // rejected reply leaves them unchanged, so the next selection of the app
                        // page asks again.
                        if (infos != null && infos.status.equals("success")) {
                            Logger.e(TAG, "RecommendAppInfos, item = " + infos.results.toString());
                            Logger.e(TAG, "RecommendAppInfos, server interval = " + infos.results.display_period);
                            YoukuTVBaseApplication.putPreferenceInt("request_interval", infos.results.display_period);
                            YoukuTVBaseApplication.putPreferenceLong("last_request_to_show_recommend_app", currentTime);
                            showRecommendAppDialog(infos.results);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "UserfavoriteService : Exception");
                    }
                }

                private void showRecommendAppDialog(final RecommendAppInfo info) {
                    // The dialog is shown only for an app that is not installed and has a
                    // description, a download URL and an image.
                    if (!checkAppInstalled(info.package_name)
                            && !TextUtils.isEmpty(info.desc)
                            && !TextUtils.isEmpty(info.download_url)
                            && !TextUtils.isEmpty(info.image)) {
                        final RecommendAppDialog recommendAppDialog = new RecommendAppDialog(
                                HomeActivityWithViewPager.this, R.style.PayDialog);
                        recommendAppDialog.setDescription(info.desc);
                        recommendAppDialog.setMobileApp(info.is_phone_app == 1 ? true : false);
                        recommendAppDialog.setIconOrQrcodeUrl(info.image);
                        recommendAppDialog.setPositiveButton("试用一下", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(
                                        HomeActivityWithViewPager.this,
                                        YoukuRecommendAppService.class);
                                i.putExtra("apk_url", info.download_url);
                                startService(i);
                                recommendAppDialog.dismiss();
                            }
                        });
                        recommendAppDialog.setNegativeButton("不用了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recommendAppDialog.dismiss();
                            }
                        });
                        recommendAppDialog.show();
                    }
                }

                @Override
                public void onFailed(String faildReason) {
                }
            }, RecommendAppInfos.class);
        }
    }
    /**
     * Any lookup exception, such as NameNotFoundException, counts as not installed.
     */
    private boolean checkAppInstalled(String pkgName) {
        boolean installed = false;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(pkgName, 0);
            if (pi != null) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }
    /**
     * Builds one navigator item per page, then moves the tagged items into a
     * TvAnimationFocusLayout that replaces the inflated container.
     */
    private void initTopNavigator() {
        mTopNavigatorContainer = (ViewGroup) findViewById(R.id.top_viewpager_navigator);
        ViewGroup.LayoutParams layoutParams = mTopNavigatorContainer.getLayoutParams();
        ViewGroup parent = (ViewGroup) mTopNavigatorContainer.getParent();
        // The container is detached first and re-added later as the new layout, at the end of the
        // parent with the saved layout params.
        parent.removeView(mTopNavigatorContainer);
        for (HomeBasePage spec : mPagerSpecs) {
            View.inflate(this, R.layout.home_top_navigator_item, mTopNavigatorContainer);
            // The item just inflated is the last child. Its index is the page's position.
            TextView tv = (TextView) mTopNavigatorContainer.getChildAt(mTopNavigatorContainer.getChildCount() - 1).findViewById(R.id.text);
            tv.setText(spec.getContentViewTitle());
            if (spec.getContentViewTitleFlagResource() != 0) {
                ImageView iv = (ImageView) mTopNavigatorContainer.getChildAt(mTopNavigatorContainer.getChildCount() - 1).findViewById(R.id.nav_flag);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(spec.getContentViewTitleFlagResource());
            }
        }
        
        TvAnimationFocusLayout itemLayout = new TvAnimationFocusLayout(this);
        if (Build.VERSION.SDK_INT >= 11) {
        }
        final String tag = "navgator_item";
        final Rect offsetR = new Rect(-16, -10, 16, 10);
        moveViewWithTag(itemLayout, mTopNavigatorContainer, tag, offsetR);
        
        ArrayList<View> list = new ArrayList<View>();
        ViewUtil.findViewsWithTag(itemLayout, list, tag);
        
        for (View v : list) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time a click arrives, mTopNavigatorContainer already refers to the
                    // replacement layout, so indexOfChild gives the page position.
                    int position = mTopNavigatorContainer.indexOfChild(v);
                    mPager.setCurrentItem(position);
                }
            });
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        topBarItemIndention(false);
                        if(mIsSearchViewExpand){
                            expandSearchView(HomeActivityWithViewPager.this, 500, false);
                        }
                        int position = mTopNavigatorContainer.indexOfChild(v);
                        mPager.setCurrentItem(position);

                        // The current page is looked up by child index, because ViewPager child
                        // order need not match adapter position.
                        final int currentItem = HomeViewPager
                                .currentItem2childIndex(mPager);
                        View childView = mPager.getChildAt(currentItem);
                        if (childView instanceof HomeScrollView) {
                            // The page is scrolled back to its left edge and its first item is
                            // saved as the focus target only when focus moved from one navigator
                            // item to another.
                            if (mNewFocus != null
                                    && mOldFocus != null
                                    && mNewFocus.getParent() == mTopNavigatorContainer
                                    && mOldFocus.getParent() == mTopNavigatorContainer) {
                                ((HomeScrollView) childView).scrollBy(
                                        -childView.getScrollX(), 0);
                                FocusUtil.saveFocus(((ViewGroup) ((HomeScrollView) childView)
                                        .getChildAt(0)).getChildAt(0));
                            }
                        }

                        View save = mTopNavigatorContainer.getChildAt(position);
                        updateSelectedState(save);
                    }
                    ((View)v.getParent()).invalidate();

                    FocusUtil.saveFocus(mToolBar.findViewById(R.id.rl_search_layout));

                }
            });
        }
        
        // The replacement layout takes the old id, so lookups by R.id.top_viewpager_navigator and
        // the focus ids below resolve to it.
        itemLayout.setId(mTopNavigatorContainer.getId());
        mTopNavigatorContainer = itemLayout;
        parent.addView(mTopNavigatorContainer, layoutParams);
        mTopNavigatorContainer.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        // Left and right focus stay inside the bar. Up goes to the search logo and down goes to
        // the pager.
        mTopNavigatorContainer.setNextFocusLeftId(FocusUtil.VIEW_ID_MY_SELF);
        mTopNavigatorContainer.setNextFocusRightId(FocusUtil.VIEW_ID_MY_SELF);
        mTopNavigatorContainer.setNextFocusUpId(R.id.iv_search_logo);
        mTopNavigatorContainer.setNextFocusDownId(R.id.viewpager);
        mTopNavigatorContainer.bringToFront();
        mTopNavigatorContainer.setClipChildren(false);
        mTopNavigatorContainer.setClipToPadding(false);
    }

    private void performPageSelected(int position) {
        // Big-data statistics count as shown only while page 0 is selected.
        if (position == 0) {
            mBigDataStatHandler.onUiShow();
        } else {
            mBigDataStatHandler.onUiHide();
        }
        updateSelectedState(mTopNavigatorContainer.getChildAt(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        if (!result) {
            // Keys the activity does not consume fall through to FocusUtil focus navigation.
            result = FocusUtil.handleFocusKeyEvent(event, getWindow(), false);
        }
        return result;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles only BACK on key up. If focus is outside the navigator, focus moves up to the
     * navigator. If focus is on a navigator item other than the first, it moves to the first item.
     * Returns true only when focus was restored, which leaves the exit logic to dispatchKeyEvent.
     */
    boolean handleBackKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return handled;
        }
        View currentFocus = getWindow().getDecorView().findFocus();
        
        if (currentFocus != null && !ViewUtil.isParentOf(mTopNavigatorContainer, currentFocus)) {
            FocusUtil.saveColleagueAndFocusView(FocusUtil.findFocusColleagueUp(currentFocus), null);
            handled = FocusUtil.restoreColleagueFocus(FocusUtil.findFocusColleagueUp(mTopNavigatorContainer), View.FOCUS_DOWN);
        }

        if (currentFocus != null && ViewUtil.isParentOf(mTopNavigatorContainer, currentFocus)) {
            if(mTopNavigatorContainer.getChildAt(0) != currentFocus) {
                FocusUtil.saveColleagueAndFocusView(FocusUtil.findFocusColleagueUp(currentFocus), mTopNavigatorContainer.getChildAt(0));
                handled = FocusUtil.restoreColleagueFocus(FocusUtil.findFocusColleagueUp(mTopNavigatorContainer), View.FOCUS_DOWN);
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled back presses are consumed here and never reach super.
        if (!handleBackKeyEvent(event)) {
            boolean result = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // ESCAPE key up is dropped without dispatching.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    return false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.mLastDownKeyEvevnt = event;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Exiting takes two BACK presses within 5000 ms. The first press shows a
                    // toast, and a Timer thread clears the flag after 5 s.
                    if (!mToasted) {
                        mToasted = true;
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "清楚按键记录");
                                mToasted = false;
                            }
                        }, 5000);
                        showToast("再次点击返回将退出优酷", Toast.LENGTH_SHORT);
                        return result;
                    } else {
                        YoukuTVBaseApplication.exit(HomeActivityWithViewPager.this) ;
                        unbindYoukuCoreService();
                        return result;
                    }
                }
                // Any other key up resets the double-back state.
                mToasted = false;
            }
            result = super.dispatchKeyEvent(event);
            return result;
        }
        return true;
    }

    @Override
    public void onClickDialogRetry() {
    }

    @Override
    public void onClickDialogCancel() {
    }

    /**
     * Refetches home data. The refreshed pages are applied at the next idle of the calling
     * thread's queue, unless the player is showing. In that case mPendingUpdate is left true so
     * the update can be applied later.
     */
    private void updateHomeData() {
        Logger.v(TAG, "refresh home data ...");
        
        final InitData data = InitData.getInstance(getApplication());
        // Cleared before the fetch so that its value comes only from this request.
        data.mRevdData = 0;
        data.fetchData(new InitData.FetchDataListener() {
            @Override
            public void onSuccess() {
                getMainLooper();
                MessageQueue queue = Looper.myQueue();
                queue.addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (canUpdate()) {
                            updateViewPagerDataIfNecessary();
                            mPendingUpdate = false;
                        } else {
                            mPendingUpdate = true;
                        }
                        // Returning false removes the idle handler after its first run.
                        return false;
                    }
                    private boolean canUpdate() {
                        return !YoukuTVNewPlayerActivity.isInPlayer();
                    }
                });
                
                Logger.v(TAG, "refresh home data success.");
            }

            @Override
            public void onError(int errorCode) {
                mPendingUpdate = false;
                Logger.w(TAG, "refresh home data fail.");
            }
        });
        
    }

    /**
     * Maps bits of mChangedData to pages that need a refresh. Bit 2 marks pages 0 and 1, bit 4
     * marks pages 0 and 2, bit 8 marks page 1, and bit 1 marks page 4. For example, 6 marks pages
     * 0, 1 and 2. The index writes assume at least five pages, so the write to index 4 throws
     * ArrayIndexOutOfBoundsException when the adapter has fewer.
     */
    private boolean[] changeData2dirtyPages() {
        boolean[] result = new boolean[mPagerAdapter.getCount()];
        InitData data = InitData.getInstance(getApplication());
        int changeData = data.mChangedData;
        if ((changeData & 2) == 2) {
            result[0] = true;
            result[1] = true;
        } 
        if ((changeData & 4) == 4) {
            result[0] = true;
            result[2] = true;
        }
        if ((changeData & 8) == 8) {
            result[1] = true;
        }
        if ((changeData & 1) == 1) {
            result[4] = true;
        }
        
        return result;
    }

    
}
