/*
 * Shows a star's profile page for the name and id passed in the launching intent. Data arrives
 * through a chain of three requests: the detail request with the default category, then a request
 * with the "all" category whose show groups are appended to the first result, then the
 * related-person request. That chain finally builds the row list and its adapter. In parallel the
 * background image is loaded and a blurred copy is made off the main thread. Scrolling swaps the
 * sharp and blurred backgrounds and toggles an animated name bar. Clicking a related star reloads
 * this same activity in place.
 */
package com.youku.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.ui.TVBaseActivity;
import com.youku.lib.util.BlurUtils;
import com.youku.lib.widget.recyclerview.listener.HorizontalRecyclerItemClickListener;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.ui.adapter.StarPageCommonLineAdapter;
import com.youku.vo.StarInfo;
import com.youku.vo.StarInfoCommonShow;
import com.youku.vo.StarInfoShowList;
import com.youku.vo.StarPageLineItemBean;
import com.youku.vo.StarRelativeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarPageDetailActivity extends BaseActivityWithStackManagement {
    private static final String TAG = StarPageDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; both values are read as strings, and the id is what
     * every request URL is built from.
     */
    public static final String EXTRA_STAR_NAME = "star_name";
    public static final String EXTRA_STAR_ID   = "star_id";

    /**
     * Category values for the two detail requests: the default result is fetched first, and the
     * "all" result is merged into it afterwards.
     */
    private static final String CATEGORY_DEFAULT = "default";
    private static final String CATEGORY_ALL = "all";

    private String mStarName;
    private String mStarId;

    private RelativeLayout mLoadingLayout;
    private ImageView mStarBlurBg;
    private TextView mStarNameTextView;
    private RecyclerView mRecyclerView;
    private LinearLayout mStarNameLayout;
    private TextView mStarNameTextViewWithAnim;
    private LinearLayout mStarNameLayoutWithAnim;

    private StarInfo mStarInfo;
    private List<StarPageLineItemBean> mData;
    private StarPageCommonLineAdapter mAdapter;

    /**
     * True from the moment a related-star reload begins until the next detail request starts. It
     * stays true only when that reload stopped early for lack of internet, which changes what the
     * dialog's retry and cancel buttons do.
     */
    private boolean isRefreshPage = false;

    /**
     * Sharp drawable captured in doBlurStarBg and shown while the header row is fully visible.
     * Cleared on reload and on destroy, which also tells a pending blur task that its result is
     * stale.
     */
    private Drawable normalStarDrawable = null;
    /**
     * Blurred copy produced by doBlurStarBg, shown once the list scrolls away from the header.
     * This activity owns it and recycles it on reload and on destroy.
     */
    private Bitmap blurStarBitmap = null;

    private String backgroundImg = null;

    private PlayHistoryService playHistoryService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_page_layout);
        // Used by the video click listener to look up any saved playback history before starting
        // the player.
        playHistoryService = new PlayHistoryService(getApplicationContext());
        mStarName = getIntent().getStringExtra(EXTRA_STAR_NAME);
        mStarId = getIntent().getStringExtra(EXTRA_STAR_ID);
        Logger.d(TAG, "star name is : " + mStarName);
        Logger.d(TAG, "star id is : " + mStarId);
        // The views must be bound before the fetch starts, because every request callback touches
        // them.
        initView();
        executeGetDetailStarInfoTask();
    }

    private void initView() {
        mStarNameTextViewWithAnim = (TextView) findViewById(R.id.star_name_textview_with_anim);
        mStarNameTextView = (TextView) findViewById(R.id.star_name_textview);
        mStarNameLayoutWithAnim = (LinearLayout) findViewById(R.id.star_name_layout_with_anim);
        mStarNameLayout = (LinearLayout) findViewById(R.id.star_name_layout);
        initNameLayout();

        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading);
        mStarBlurBg = (ImageView) findViewById(R.id.star_blur_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration decoration = new StarPageVerticalDecoration(getApplicationContext(), R.drawable.recycleview_vertical_divider_bg);
        mRecyclerView.addItemDecoration(decoration);

        // Only transitions matter here. The visibility check makes the name bar animate once per
        // change rather than on every scroll event. A position of -1, meaning no row is fully
        // visible, counts as scrolled away.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisPosition = manager.findFirstCompletelyVisibleItemPosition();
                if (firstCompletelyVisPosition != 0) {
                    if (mStarNameLayoutWithAnim.getVisibility() != View.VISIBLE) {
                        setNameLayoutVisibility(View.VISIBLE);
                        // The blur may still be running or may have failed; until it exists, the
                        // current background stays as it is.
                        if (null != blurStarBitmap) {
                            mStarBlurBg.setImageBitmap(blurStarBitmap);
                        }
                    }
                } else {
                    if (mStarNameLayoutWithAnim.getVisibility() == View.VISIBLE) {
                        setNameLayoutVisibility(View.GONE);
                        if (null != normalStarDrawable) {
                            mStarBlurBg.setImageDrawable(normalStarDrawable);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClickDialogRetry() {
        // After an aborted related-star reload, retry keeps showing the dialog while offline. In
        // every other case it re-runs the full request chain for the current mStarId.
        if (isRefreshPage && !Util.hasInternet()) {
            showNoNetworkCancelDialog();
        }else
            executeGetDetailStarInfoTask();
    }

    @Override
    public void onClickDialogCancel() {
        // On the first load, cancelling leaves the activity. During a reload it keeps the previous
        // star's page on screen.
        if (!isRefreshPage) {
            finish();
        }
    }

    /**
     * Builds the related-people row, viewType 3, or returns null when the content list is null or
     * empty. Any exception, such as one caused by missing results, is caught and also yields null,
     * so the caller simply omits the row.
     */
    private StarPageLineItemBean initRelativeInfo(StarRelativeResult relativeResult) {
        StarPageLineItemBean bean = null;
        try {
            if (null != relativeResult.results.content && relativeResult.results.content.size() != 0) {
                bean = new StarPageLineItemBean();
                bean.viewType = 3;
                bean.relativeResult = relativeResult;
                bean.itemClickListener = new HorizontalRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion, Object bean) {
                        //reload this page with the clicked relative star.
                        StarRelativeResult.RelativePerson result = (StarRelativeResult.RelativePerson) bean;
                        sendClickStat(true, result.personname, null, null);
                        // Reloads this page for the clicked person instead of starting a new
                        // activity, so back navigation does not return to the previous star.
                        refreshStarInfoLayout(result.personname, result.personid);
                    }
                };
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    private void loading() {
        // The guard avoids redundant visibility changes, since every step of the request chain
        // calls this.
        if(mLoadingLayout != null && mLoadingLayout.getVisibility() != View.VISIBLE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadingFinish() {
        if(mLoadingLayout != null) {
            // INVISIBLE rather than GONE keeps the loading layout's space in the layout.
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Start of the request chain; it is used both on create and on retry or reload. The flag is
     * reset here, so a reload that gets this far behaves like a first load in the dialog handlers.
     */
    private void executeGetDetailStarInfoTask(){
        loading();
        isRefreshPage = false;
        HttpRequestManager<StarInfo> httpRequestTask= new HttpRequestManager<>();
        httpRequestTask.setRetryTimes(2);
        String url = URLContainer.getStarDetailInfoUrl(mStarId, CATEGORY_DEFAULT, 10, 1);
        HttpIntent httpIntent=new HttpIntent(url);
        httpRequestTask.request(httpIntent,new IHttpRequest.IHttpRequestCallBack<StarInfo>(){
            @Override
            public void onFailed(String message) {
                Logger.d(TAG, "onFailed : " + message);
                showNoNetworkCancelDialog();
            }

            @Override
            public void onSuccess(HttpRequestManager<StarInfo> httpRequestManager) {
                Logger.d(TAG, "CATEGORY_DEFAULT->onSuccess : " + httpRequestManager.getDataString());
                mStarInfo = httpRequestManager.getDataObject();
                // A response that is not "success" or has no results ends the chain with the
                // no-network dialog plus a toast, and no list is built.
                if (mStarInfo.status.equals("success") && null != mStarInfo.results) {
                    //背景图片
                    backgroundImg = mStarInfo.results.background_img;
                    // An empty URL is only logged; executeGetBackgroundImg skips it, so the
                    // background stays as it was.
                    if (backgroundImg == null || backgroundImg.equals("")) {
                        Logger.d(TAG, "background image is null, use a feak url with Sam");
                    }
                    // The image load runs independently of the show request started on the next
                    // step, so the blur may finish before or after the list is built.
                    executeGetBackgroundImg();

                    //再一次网络请求，获取到影视作品的信息
                    executeGetShowStarInfoTask();
                } else {
                    showNoNetworkCancelDialog();
                    Toast.makeText(getApplicationContext(), "接口返回数据为空！", Toast.LENGTH_SHORT).show();
                }
            }
        },StarInfo.class);
    }

    /**
     * Second step of the chain. It expects mStarInfo to already hold a successful default result,
     * because the merge writes into mStarInfo.results.
     */
    private void executeGetShowStarInfoTask(){
        loading();
        HttpRequestManager<StarInfo> httpRequestTask= new HttpRequestManager<>();
        httpRequestTask.setRetryTimes(2);
        String url = URLContainer.getStarDetailInfoUrl(mStarId, CATEGORY_ALL, 10, 1);
        HttpIntent httpIntent=new HttpIntent(url);
        httpRequestTask.request(httpIntent,new IHttpRequest.IHttpRequestCallBack<StarInfo>(){
            @Override
            public void onFailed(String message) {
                Logger.d(TAG, "onFailed : " + message);
                // Failure is not fatal here: the chain continues with only the default-category
                // data.
                executeGetStarRelativePersonTask(mStarInfo);
            }

            @Override
            public void onSuccess(HttpRequestManager<StarInfo> httpRequestManager) {
                Logger.d(TAG, "CATEGORY_ALL->onSuccess : " + httpRequestManager.getDataString());
                StarInfo info = httpRequestManager.getDataObject();
                if (info.status.equals("success") && null != info.results && null != info.results.show_results && info.results.show_results.size() > 0) {
                    // Creates the list when the default result had no show groups. The "all"
                    // groups are then appended after any default groups.
                    if (null == mStarInfo.results.show_results)
                        mStarInfo.results.show_results = new ArrayList<>();
                    mStarInfo.results.show_results.addAll(info.results.show_results);
                } else  {
                    Logger.e(TAG, "CATEGORY_ALL-> status is not success===!!!");
                }
                //继续下一个接口获取相关人物信息。
                executeGetStarRelativePersonTask(mStarInfo);
            }
        },StarInfo.class);
    }

    /**
     * Builds the rows in order: a header row (viewType 0), one row per show group with a non-empty
     * show_list, and an optional related-people row. For example, groups typed "show" with 3
     * items, "video" with 0 items and "clip" with 2 items give header, type 1, type 2, and then
     * type 3 if related people exist. That makes 4 rows.
     */
    private void buildRecyclerViewData(StarInfo info, StarRelativeResult relativeResult) {
        if (null != info && info.status.equals("success") && null != info.results) {
            mData = new ArrayList<>();
            //add star
            StarPageLineItemBean bean = new StarPageLineItemBean();
            bean.viewType = 0;
            bean.setStarDetail(info.results);

            mData.add(bean);

            //add star info.
            if(info.results.show_results != null && info.results.show_results.size() > 0 ) {
                Logger.e(TAG, "show item size : " + info.results.show_results.size());
                for(int i=0; i<info.results.show_results.size(); i++) {

                    if ( info.results.show_results.get(i).show_list == null || info.results.show_results.get(i).show_list.size() == 0) {
                        continue;
                    }

                    StarPageLineItemBean showBean = new StarPageLineItemBean();
                    // Only the exact type "show" opens the detail page; any other or null type is
                    // treated as playable videos.
                    if (info.results.show_results.get(i).type != null && info.results.show_results.get(i).type.equals("show")) {
                        showBean.viewType = 1;
                        showBean.itemClickListener = showItemClickListener;
                    } else {
                        showBean.viewType = 2;
                        showBean.itemClickListener = videoItemClickListener;
                    }

                    showBean.showItemBeanList = new StarInfoShowList();
                    showBean.showItemBeanList = info.results.show_results.get(i);

                    Logger.d(TAG, "title : " + showBean.showItemBeanList.title);
                    mData.add(showBean);
                }
            }

            if (null != relativeResult && relativeResult.status.equals("success") && null != relativeResult.results) {
                StarPageLineItemBean relativeBean = initRelativeInfo(relativeResult);
                if (null != relativeBean) {
                    mData.add(relativeBean);
                }
            }

            // A fresh adapter is created on every build, which replaces whatever the list showed
            // before. The static name layout is handed to it.
            mAdapter = new StarPageCommonLineAdapter(getApplicationContext(), mData, mRecyclerView, mStarId);
            mAdapter.setStarNameLayout(mStarNameLayout);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Logger.d(TAG, "executeGetStarInfoTask-->get data is null.");
        }
    }

    /**
     * The flag is set before the internet check so that, if the reload aborts, cancelling the
     * dialog keeps the current page open.
     */
    private void refreshStarInfoLayout(String starName, String starId) {
        isRefreshPage = true;
        if (!Util.hasInternet()) {
            showNoNetworkCancelDialog();
            return;
        }
        Logger.d(TAG, "refresh star info layout==");
        Logger.d(TAG, "starName : " + starName + " starId : " + starId);
        // The previous star's blur must not survive into the new page. The background is reset to
        // transparent until the new image arrives.
        if (null != blurStarBitmap) {
            Logger.d(TAG, "blueStarBitmap need recycle.");
            blurStarBitmap.recycle();
            blurStarBitmap = null;
        }

        normalStarDrawable = null;
        mStarBlurBg.setImageResource(R.drawable.transparent_bg);

        //initView.
        mStarName = starName;
        // mStarId must be updated before the fetch because every request URL is built from it.
        mStarId = starId;
        initNameLayout();

        //init.
        mRecyclerView.removeAllViews();
        // The adapter and data are dropped before refetching; buildRecyclerViewData installs new
        // ones once the chain completes.
        mStarInfo = null;
        mAdapter = null;
        mData.clear();
        executeGetDetailStarInfoTask();
    }

    /**
     * Adds a gap under every row and paints the divider drawable inside it. For example, a child
     * whose bottom is 300 with no bottom margin and a 2px divider gets a strip from 300 to 302.
     */
    public class StarPageVerticalDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public StarPageVerticalDecoration(Context ctx, int drawableResId) {
            mDivider = ctx.getResources().getDrawable(drawableResId);
        }

        /**
         * Draws one strip per visible child from its bottom edge plus bottom margin, as tall as the
         * drawable, spanning the parent's padded width.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state) {
            // The offset height must match the drawn strip height, or the divider would overlap
            // the next row or leave a gap.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Show items record the click, push this activity onto the managed stack, and open the detail
     * page with the clicked show id.
     */
    private HorizontalRecyclerItemClickListener showItemClickListener = new HorizontalRecyclerItemClickListener(){
        @Override
        public void onItemClick(View view, int postion, Object bean) {
            StarInfoCommonShow showBean = (StarInfoCommonShow) bean;
            sendClickStat(false, null, showBean.showname, showBean.showid);
            addMySelfToStack();

            Intent detail =new Intent(StarPageDetailActivity.this, DetailActivity.class);
            detail.putExtra("showid",showBean.showid);
            startActivityWithPageRef(detail);
        }
    };

    private HorizontalRecyclerItemClickListener videoItemClickListener = new HorizontalRecyclerItemClickListener(){
        @Override
        public void onItemClick(View view, int postion, Object bean) {
            StarInfoCommonShow showBean = (StarInfoCommonShow) bean;
            sendClickStat(false, null, showBean.title, showBean.videoid);
            // Existing history keeps its saved point so playback resumes. A new entry starts at 0.
            // In both cases the video id and title are taken from the clicked item.
            PlayHistory ph = playHistoryService.getHistoryByvideoid(showBean.videoid);
            Logger.d(TAG, "vid=: " + showBean.videoid);
            if(ph==null){
                ph=new PlayHistory();
                ph.setVideoid(showBean.videoid);
                ph.setTitle(showBean.title);
                ph.setPoint(0);
            }else{
                ph.setVideoid(showBean.videoid);
                ph.setTitle(showBean.title);
            }
            addMySelfToStack();
            Youku.goPlayer(StarPageDetailActivity.this, ph);
        }
    };

    /**
     * Keeps the two name layouts mutually exclusive, and animates only the animated one. Values
     * other than GONE and VISIBLE are ignored.
     */
    private void setNameLayoutVisibility(int visibility) {
        if (visibility == View.GONE) {
            mStarNameLayoutWithAnim.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.star_name_out_animation));
            mStarNameLayoutWithAnim.setVisibility(visibility);
            mStarNameLayout.setVisibility(View.VISIBLE);
        } else if (visibility == View.VISIBLE) {
            mStarNameLayoutWithAnim.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.star_name_in_animation));
            mStarNameLayoutWithAnim.setVisibility(visibility);
            mStarNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both layouts start hidden and show only after a scroll. It is called again on reload so the
     * new name replaces the old one.
     */
    private void initNameLayout() {
        mStarNameTextViewWithAnim.setText(mStarName);
        mStarNameTextView.setText(mStarName);
        mStarNameLayout.setVisibility(View.GONE);
        mStarNameLayoutWithAnim.setVisibility(View.GONE);
    }

    // get star relative person.
    private void executeGetStarRelativePersonTask(final StarInfo starInfo){
        loading();
        HttpRequestManager<StarRelativeResult> httpRequestTask= new HttpRequestManager<>();
        httpRequestTask.setRetryTimes(2);
        String url = URLContainer.getStarRelativedPersonUrl(mStarId, 8);
        HttpIntent httpIntent=new HttpIntent(url);
        httpRequestTask.request(httpIntent,new IHttpRequest.IHttpRequestCallBack<StarRelativeResult>(){
            @Override
            public void onFailed(String message) {
                loadingFinish();
                Logger.d(TAG, "onFailed : " + message);
                buildRecyclerViewData(starInfo, null);
            }

            @Override
            public void onSuccess(HttpRequestManager<StarRelativeResult> httpRequestManager) {
                loadingFinish();
                Logger.d(TAG, "executeGetStarRelativePersonTask->onSuccess : " + httpRequestManager.getDataString());
                StarRelativeResult info = httpRequestManager.getDataObject();
                buildRecyclerViewData(starInfo, info);
            }
        },StarRelativeResult.class);
    }

    /**
     * Reports a click event with its attributes. Both show and video clicks also set the page
     * reference tag before navigating. Any exception is swallowed so that statistics never block
     * the click action.
     */
    protected void sendClickStat(boolean isClickRelativedStar, String relativeStarName, String showName, String showId) {
        try {
            String oper;
            HashMap<String, String> purchase = new HashMap<>();
            if (isClickRelativedStar) {
                oper = "点击相关艺人";
                purchase.put("相关艺人", relativeStarName);
            } else {
                oper = "点击艺人参演节目";
                purchase.put("节目名称", showName);
                purchase.put("节目id", showId);

                TVBaseActivity.PageRef pageRef = new TVBaseActivity.PageRef();
                pageRef.tag = "STAR_PAGE_VV";
                setCurPageRef(pageRef);
            }
            purchase.put("操作", oper);
            purchase.put("当前艺人",mStarName);

            Youku.umengStat(StarPageDetailActivity.this, "STAR_PAGE_ITEM_OPT",purchase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the blur bitmap. Clearing normalStarDrawable also makes any blur task still
        // running recycle its result when it finishes.
        if (null != blurStarBitmap) {
            blurStarBitmap.recycle();
            blurStarBitmap = null;
        }
        normalStarDrawable = null;
    }

    /**
     * On error the default background is shown and blurred instead. A response without a bitmap is
     * ignored, so only a delivered bitmap triggers the blur.
     */
    private void executeGetBackgroundImg() {
        if (null != backgroundImg && !backgroundImg.equals("")) {
            Profile.getImageLoader().get(backgroundImg, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mStarBlurBg.setImageResource(R.drawable.bg);
                    doBlurStarBg();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean intermediate) {
                    if (null != imageContainer && null != imageContainer.getBitmap()) {
                        mStarBlurBg.setImageBitmap(imageContainer.getBitmap());
                        doBlurStarBg();
                    }
                }
            });
        }
    }

    /**
     * Treats whatever the background view currently shows as the sharp image, then blurs a copy
     * off the main thread. The cast requires a BitmapDrawable. Halving both sides, for example
     * 1920x1080 to 960x540, cuts the pixels the blur must process by four before 20 is passed to
     * BlurUtils.
     */
    private void doBlurStarBg() {
        final long startMs = System.currentTimeMillis();
        final Drawable source = mStarBlurBg.getDrawable();
        normalStarDrawable = source;

        new AsyncTask<Drawable, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Drawable... params) {
                Bitmap b = ((BitmapDrawable) params[0]).getBitmap();
                Bitmap scaled = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, false);
                Logger.d(TAG, "height : " + scaled.getHeight());
                Logger.d(TAG, "width : " + scaled.getWidth());
                Bitmap blurred = BlurUtils.doBlurJniArray(scaled, 20, false);
                Logger.d(TAG, "cost " + (System.currentTimeMillis() - startMs) + "ms");
                return blurred;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // If a reload or destroy replaced or cleared the sharp drawable while the task
                // ran, the result belongs to a stale page. It is recycled instead of being stored.
                if (normalStarDrawable == source) {
                    blurStarBitmap = result;
                } else if (null != result) {
                    result.recycle();
                }
            }
        }.execute(normalStarDrawable);
    }
}
